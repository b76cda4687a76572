/*
 * Generates the Java source of an assessment class named Template as a JavaParser syntax tree and
 * writes it under the given home directory as Exercise/Template.java. generate must run its three
 * steps in order. The skeleton creates the class with getEvaluations and getTestCasesToGenerate.
 * The evaluation pass finds those methods in the shared compilation unit and adds one registration
 * and one checkEval method for each evaluation that has marked instructions. Only then is the tree
 * printed to the file. Each marked instruction becomes statements that call methods on
 * super.inspector, keep object results in final locals, compare primitive and String results, or
 * loop over list results and report through boolean flags.
 */
package template.generator;

import app.document.model.ExerciseStore;
import app.document.model.InstructionType;

import japa.parser.ast.CompilationUnit;
import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.body.BodyDeclaration;
import japa.parser.ast.body.ClassOrInterfaceDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.ModifierSet;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.body.VariableDeclaratorId;
import japa.parser.ast.expr.ArrayInitializerExpr;
import japa.parser.ast.expr.AssignExpr;
import japa.parser.ast.expr.BinaryExpr;
import japa.parser.ast.expr.BinaryExpr.Operator;
import japa.parser.ast.expr.BooleanLiteralExpr;
import japa.parser.ast.expr.CastExpr;
import japa.parser.ast.expr.CharLiteralExpr;
import japa.parser.ast.expr.DoubleLiteralExpr;
import japa.parser.ast.expr.EnclosedExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.IntegerLiteralExpr;
import japa.parser.ast.expr.LongLiteralExpr;
import japa.parser.ast.expr.MethodCallExpr;
import japa.parser.ast.expr.NameExpr;
import japa.parser.ast.expr.NullLiteralExpr;
import japa.parser.ast.expr.ObjectCreationExpr;
import japa.parser.ast.expr.StringLiteralExpr;
import japa.parser.ast.expr.UnaryExpr;
import japa.parser.ast.expr.VariableDeclarationExpr;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.BreakStmt;
import japa.parser.ast.stmt.ContinueStmt;
import japa.parser.ast.stmt.ExpressionStmt;
import japa.parser.ast.stmt.ForeachStmt;
import japa.parser.ast.stmt.IfStmt;
import japa.parser.ast.stmt.ReturnStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.type.ClassOrInterfaceType;
import japa.parser.ast.type.PrimitiveType;
import japa.parser.ast.type.PrimitiveType.Primitive;
import japa.parser.ast.type.ReferenceType;
import japa.parser.ast.type.Type;

import misc.FileUtils;
import misc.Misc;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Each instance owns one compilation unit that the build steps change in place; the only type ever
 * added to it is the Template class, which is why findMethod and addEvaluationEntry can read it as
 * the first type.
 */
public class TemplateGenerator {
	
	/**
	 * Every evaluation, instruction and child-instruction id used here, and the info map behind
	 * each one, is read from this singleton store.
	 */
	private final ExerciseStore store;
	private final File templateFile;
	/**
	 * Serves as both the generated class name and the output file name, because a public class
	 * must be declared in a file of the same name.
	 */
	private final String templateName = "Template";
	/**
	 * The syntax tree that every build step adds to and that writeTemplate prints.
	 */
	private final CompilationUnit unit; 
	
	public TemplateGenerator(File home) {
		this.store = ExerciseStore.getInstance();
		// Example: a home of /work gives /work/Exercise/Template.java on a Unix-style file system.
		String templatePath = home.getAbsolutePath()+File.separator;
		templatePath += "Exercise"+File.separator+templateName+".java";
		this.templateFile = new File(templatePath);
		this.unit = new CompilationUnit(); 
	}
	
	public void generate(){
		// Order matters: the next step looks up getEvaluations in the first type of the unit, and
		// only the skeleton creates that type.
		buildTemplateSkeleton();
		addEvaluationChecks();
		writeTemplate();
	}

	/**
	 * Builds the shell of public class Template extends Evaluator. The imports are added up front
	 * because generated code uses simple names such as Field, Method, LinkedList and Evaluation.
	 */
	private void buildTemplateSkeleton() {
		//Create imports
		List<ImportDeclaration> imports = new LinkedList<ImportDeclaration>();
		List<TypeDeclaration> types = new LinkedList<TypeDeclaration>();
		ClassOrInterfaceDeclaration templateDeclaration
				= new ClassOrInterfaceDeclaration();
		List<ClassOrInterfaceType> extendedTypes
				= new LinkedList<ClassOrInterfaceType>(); 
		imports.add(new ImportDeclaration(new NameExpr("java.lang.reflect.Field"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("java.lang.reflect.Method"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("java.lang.reflect.Constructor"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("java.lang.reflect.TypeVariable"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("java.util.LinkedList"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("java.util.List"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("assessment.evaluator.Evaluation"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("assessment.evaluator.Evaluator"), false, false));
		imports.add(new ImportDeclaration(new NameExpr("assessment.evaluator.Generator"), false, false));
		extendedTypes.add(new ClassOrInterfaceType("Evaluator"));
		
		//Set imports and template class
		unit.setImports(imports);
		unit.setTypes(types);
		types.add(templateDeclaration);
		templateDeclaration.setExtends(extendedTypes);
		templateDeclaration.setName(templateName);
		templateDeclaration.setModifiers(ModifierSet.PUBLIC);
		
		//Members
		List<BodyDeclaration> members = new LinkedList<BodyDeclaration>();
		templateDeclaration.setMembers(members);
		
		//getEvaluations method
		MethodDeclaration getEvalsDecl = new MethodDeclaration();
		// getEvaluations starts with two statements, a final list declaration and return
		// evaluations. addEvaluationEntry inserts each registration just before the return, so the
		// return must stay last.
		Type listOfEval = new ClassOrInterfaceType("List<Evaluation>"); 
		BlockStmt getEvalsBlock = new BlockStmt();
		List<Statement> getEvalStmts = new LinkedList<Statement>();
		VariableDeclarationExpr genEvalDeclarationExpr 
			= new VariableDeclarationExpr();
		ExpressionStmt genEvalDeclarationStmt 
			= new ExpressionStmt(genEvalDeclarationExpr);
		List<VariableDeclarator> evaluationsDeclarators = new LinkedList<VariableDeclarator>();
		VariableDeclarator evaluationsDeclarator = new VariableDeclarator();
		ObjectCreationExpr createList = new ObjectCreationExpr();
		ReturnStmt returnEvals = new ReturnStmt();
		
		members.add(getEvalsDecl);
		getEvalsDecl.setModifiers(ModifierSet.PROTECTED);
		getEvalsDecl.setName("getEvaluations");
		getEvalsDecl.setType(listOfEval);
		getEvalsDecl.setBody(getEvalsBlock);
		getEvalsBlock.setStmts(getEvalStmts);
		getEvalStmts.add(genEvalDeclarationStmt);
		getEvalStmts.add(returnEvals);
		genEvalDeclarationExpr.setModifiers(ModifierSet.FINAL);
		genEvalDeclarationExpr.setType(listOfEval);
		genEvalDeclarationExpr.setVars(evaluationsDeclarators);
		evaluationsDeclarators.add(evaluationsDeclarator);
		evaluationsDeclarator.setId(new VariableDeclaratorId("evaluations"));
		evaluationsDeclarator.setInit(createList);
		createList.setType(new ClassOrInterfaceType("LinkedList<Evaluation>"));
		returnEvals.setExpr(new NameExpr("evaluations"));
		
		//getTestCasesToGenerate method
		MethodDeclaration generatorsDecl = new MethodDeclaration();
		// getTestCasesToGenerate is generated to return null; nothing in this class adds
		// generators to it.
		Type listOfGenerators = new ClassOrInterfaceType("List<Generator>"); 
		BlockStmt generatorsBlock = new BlockStmt();
		List<Statement> generatorsStmts = new LinkedList<Statement>();
		ReturnStmt returnGenerators = new ReturnStmt();
		
		members.add(generatorsDecl);
		generatorsDecl.setModifiers(ModifierSet.PROTECTED);
		generatorsDecl.setName("getTestCasesToGenerate");
		generatorsDecl.setType(listOfGenerators);
		generatorsDecl.setBody(generatorsBlock);
		generatorsBlock.setStmts(generatorsStmts);
		generatorsStmts.add(returnGenerators);
		returnGenerators.setExpr(new NullLiteralExpr());
	}
	
	/**
	 * Takes evaluation ids in store order and skips any whose marked instruction list is empty, so
	 * those get neither a registration nor a check method. Each remaining evaluation is
	 * registered, and its new checkEval method is filled with its instruction statements followed
	 * by return true.
	 */
	private void addEvaluationChecks(){
		List<Integer> evalIds = store.getEvaluationIds();
		for(Integer evalId : evalIds){
			List<Integer> instructionIds 
					= store.getMarkedInstructionIds(evalId);
			if(instructionIds.isEmpty()){
				continue;
			}
			Map<String, Object> evalInfo 
					= store.getEvaluationInfo(evalId);
			String evalDescription = (String)evalInfo.get("description");
			String className = (String)evalInfo.get("clazz");
			// The maxMark entry is cast to Double and unboxed, so a missing entry throws a
			// NullPointerException here.
			double maxMark = (Double)evalInfo.get("maxMark");
			String errorMessage = (String)evalInfo.get("errorMessage");
			MethodDeclaration checkEvalDecl 
				= addEvaluationEntry(evalId, className, evalDescription, 
						maxMark, errorMessage);
			BlockStmt checkMethod = checkEvalDecl.getBody();
			List<Statement> checkStmts 
				= checkMethod.getStmts();
			// A null check name marks the top level of the method, so every failed check in these
			// statements becomes return false, and return true is reached only when all checks
			// pass.
			List<Statement> instructionStmts 
				= generateInstructions(evalId, instructionIds, null, null);
			checkStmts.addAll(instructionStmts);
			ReturnStmt returnStmt = new ReturnStmt(new BooleanLiteralExpr(true));
			checkStmts.add(returnStmt);
		}
	}
	
	private void writeTemplate(){
		// toString pretty-prints the whole tree as Java source.
		String templateSource = unit.toString();
		Misc.write(templateFile, templateSource, false);
	}
	
	//AUXILIARY METHODS
	private MethodDeclaration findMethod(String methodName){
		// Searches only the first type of the unit, which is the Template class. The first method
		// with a matching name wins, and a missing name throws.
		TypeDeclaration template = unit.getTypes().get(0);
		List<BodyDeclaration> templateMembers = template.getMembers();
		for (BodyDeclaration templateMember : templateMembers) {
			if(!(templateMember instanceof MethodDeclaration))
				continue;
			MethodDeclaration methodDec = (MethodDeclaration)templateMember;
			if(methodDec.getName().equals(methodName))
				return methodDec;
		}
		throw new RuntimeException("Method not found");
	}
	
	/**
	 * Pairs each argument value with its declared type. Values are read from info keys "0", "1"
	 * and so on until the first missing index, and types are taken in order from argTypes split on
	 * commas and spaces. Example: argTypes "int, String" with info {"0":"3","1":"x"} gives [int,3]
	 * and [String,x]. If there are more values than type tokens, nextToken throws
	 * NoSuchElementException; extra type tokens are ignored.
	 */
	private List<String[]> readTypedArgs(Map<String, Object> info, String argTypes){
		List<String[]> typedArgs = new LinkedList<String[]>();
		StringTokenizer st = new StringTokenizer(argTypes,", ");
		int i=0;
		while(info.containsKey(""+i)){
			String type = st.nextToken();
			String value = (String)info.get(""+i);
			typedArgs.add(new String[]{type, value});
			i++;
		}
		return typedArgs;
	}
	
	/**
	 * Reads exactly total values, from keys "0" to total-1. Unlike readTypedArgs, a missing key
	 * adds a null entry instead of ending the read.
	 */
	private List<String> readArgValues(Map<String, Object> info, int total){
		List<String> argValues = new LinkedList<String>();
		for(int i=0; i<total; i++){
			String value = (String)info.get(""+i);
			argValues.add(value);
		}
		return argValues;
	}
	
	/**
	 * Registers an evaluation and creates its empty check method. The registration is emitted as
	 * evaluations.add(new Evaluation("Eval"+id, clazz, description, maxMark)), with the
	 * description escaped for double quotes. It is inserted before the final return of
	 * getEvaluations, so registrations keep the order of the calls. For evalId 3 and maxMark 2 the
	 * arguments include "Eval3" and 2.0.
	 */
	private MethodDeclaration addEvaluationEntry(int evalId, String clazz, 
			String description, double maxMark, String errorMessage){
		List<Statement> methodStmts = findMethod("getEvaluations").getBody().getStmts(); 
	    //Add evaluation to evaluations collection
		MethodCallExpr addCall = new MethodCallExpr();
		ExpressionStmt addStmt = new ExpressionStmt(addCall);
		List<Expression> addArgs = new LinkedList<Expression>();
		ObjectCreationExpr evalCreation = new ObjectCreationExpr();
		List<Expression> evalCreationArgs = new LinkedList<Expression>();
		//add call
		addCall.setScope(new NameExpr("evaluations"));
		addCall.setName("add");
		addCall.setArgs(addArgs);
		addArgs.add(evalCreation);
		//create evaluation
		evalCreation.setType(new ClassOrInterfaceType("Evaluation"));
		// The arguments are added in the order the Evaluation constructor call is printed: id,
		// class, description, maximum mark.
		evalCreation.setArgs(evalCreationArgs);
		//setting identifier
		evalCreationArgs.add(new StringLiteralExpr("Eval"+evalId));
		//setting class
		evalCreationArgs.add(new StringLiteralExpr(clazz));
		//setting description
		evalCreationArgs.add(new StringLiteralExpr(FileUtils.escape(description, '"')));
		//setting maxMark
		evalCreationArgs.add(new DoubleLiteralExpr(""+maxMark));
		//add add call as a statement
		methodStmts.add(methodStmts.size()-1, addStmt);
		
		//create an evalCheck method
		TypeDeclaration template = unit.getTypes().get(0);
		List<BodyDeclaration> templateMembers = template.getMembers();
		// The method is named checkEval plus the evaluation id and appended to the class as public
		// boolean with an empty body, which the caller fills; distinct ids are needed to keep the
		// method names distinct.
		MethodDeclaration checkEvalDecl = new MethodDeclaration();
		BlockStmt body = new BlockStmt(new LinkedList<Statement>());
		templateMembers.add(checkEvalDecl);
		checkEvalDecl.setModifiers(ModifierSet.PUBLIC);
		checkEvalDecl.setName("checkEval"+evalId);
		checkEvalDecl.setType(new PrimitiveType(Primitive.Boolean));
		checkEvalDecl.setBody(body);
		return checkEvalDecl;
	}
	
	/**
	 * Concatenates the statements of each instruction in list order. checkName and onePolicy are
	 * null at the top level of a method; inside a loop they hold that loop's flag name and policy.
	 */
	private List<Statement> generateInstructions(int evalId, List<Integer> instructionIds, 
			String checkName, String onePolicy){
		List<Statement> instructionStmts = new LinkedList<Statement>();
		for (Integer instrId : instructionIds) {
			InstructionType instructionType 
					= store.getInstructionType(evalId, instrId);
			Map<String, Object> instrInfo 
					= store.getInstructionInfo(evalId, instrId);
			List<Statement> stmts = generateInstruction(evalId, instrId, instructionType, instrInfo, 
					checkName, onePolicy);
			instructionStmts.addAll(stmts);
		}
		return instructionStmts;
	}

	/**
	 * Dispatches on the instruction type; each branch returns the statements for one instruction,
	 * and a null or unrecognised type throws.
	 */
	private List<Statement> generateInstruction(int evalId, int instrId, InstructionType type, 
			Map<String, Object> info, String checkName, String onePolicy){
		List<Statement> stmts;
		if(type==InstructionType.Array){
			stmts = generateArrayCall(evalId, instrId, info, checkName, onePolicy);
		} else if(type==InstructionType.Void){
			stmts = generateVoidCall(evalId, instrId, info, checkName, onePolicy);
		} else if(type==InstructionType.Primitive){
			stmts = generatePrimitiveCall(evalId, instrId, info, checkName, onePolicy);
		} else if(type==InstructionType.Object){
			stmts = generateObjectCall(evalId, instrId, info, checkName, onePolicy);
		} else if(type==InstructionType.List){
			stmts = generateListLoop(evalId, instrId, info, checkName, onePolicy);
		} else {
			throw new RuntimeException("Instruction type unknown");
		}
		return stmts;
	}
	
	/**
	 * Emits the inspector call as a bare statement; the result is dropped and nothing is checked.
	 */
	private List<Statement> generateVoidCall(int evalId, int instrId, Map<String, Object> info, 
			String checkName, String onePolicy){
		List<Statement> stmts = new LinkedList<Statement>();
		Expression methodCall = buildMethodCallExpr(info);
		ExpressionStmt callStmt = new ExpressionStmt(methodCall);
		stmts.add(callStmt);
		return stmts;
	}
	
	/**
	 * Emits one if statement whose action runs when the call's result fails the stored comparison.
	 */
	private List<Statement> generatePrimitiveCall(int evalId, int instrId, Map<String, Object> info, 
		String checkName, String onePolicy){
		List<Statement> stmts = new LinkedList<Statement>();
		IfStmt check = buildValueCheck(info, checkName, onePolicy);
		stmts.add(check);
		return stmts;
	}
	
	/**
	 * Keeps the call's result in a final local named by objectName, so later instructions can pass
	 * it by name. The null check is added only when mustExist reads true, ignoring case;
	 * parseBoolean gives false for null or any other text.
	 */
	private List<Statement> generateObjectCall(int evalId, int instrId, Map<String, Object> info, 
		String checkName, String onePolicy){
		List<Statement> stmts = new LinkedList<Statement>();
		boolean notNull = Boolean.parseBoolean((String)info.get("mustExist"));
		ExpressionStmt objectCreationStmt = buildInstructionStmt(info);
		stmts.add(objectCreationStmt);
		if(notNull){
			IfStmt nullCheck = buildNullCheck(info, checkName, onePolicy);
			stmts.add(nullCheck);
		}
		return stmts;
	}
	
	/**
	 * Emits a flag declaration, a foreach over the call's result, and a check of the flag after
	 * the loop. The flag is named objectName plus Checker, so objectName fields gives
	 * fieldsChecker. Child instructions are generated inside the loop with this flag and the
	 * loop's iterablePolicy, so their failures act on the flag or move to the next element instead
	 * of returning. After the loop, a false flag fails the enclosing level through its own check
	 * name and policy, which lets a nested loop report to the loop around it.
	 */
	private List<Statement> generateListLoop(int evalId, int instrId, Map<String, Object> info,
		String checkName, String onePolicy){
		List<Statement> stmts = new LinkedList<Statement>();
		String iteratedName = (String)info.get("objectName");
		String oneLoopCheckName = iteratedName+"Checker";
		String loopOnePolicy = (String)info.get("iterablePolicy");
		ForeachStmt loopStmt = buildForeachStmt(info);
		// The cast holds because buildForeachStmt always sets a BlockStmt body.
		BlockStmt body = (BlockStmt)loopStmt.getBody();
		List<Integer> childInstructionIds = store.getMarkedChildInstructionIds(evalId, instrId);
		List<Statement> loopChildrenStmts = generateInstructions(evalId, childInstructionIds, 
				oneLoopCheckName, loopOnePolicy);
		
		//Build check structures
		boolean initialFlagValue = !loopOnePolicy.contains(" one ");
		ExpressionStmt checkDeclStmt = buildVarDeclaration(false, "boolean", 
				oneLoopCheckName, new BooleanLiteralExpr(initialFlagValue));
		IfStmt falseCheckStmt= buildFalseCheck(oneLoopCheckName, checkName, onePolicy);
		
		//Compose
		//-check declaration
		stmts.add(checkDeclStmt);
		//-foreach loop
		stmts.add(loopStmt);
		{
			//--loop children statements
			body.setStmts(loopChildrenStmts);
			//--break statement ("one" policy)
			if(!loopOnePolicy.contains(" all ")){
				// Unless the policy contains " all ", the body ends by setting the flag to the
				// opposite of its start value and breaking. A child check that fails earlier
				// continues to the next element. So under a " one " policy, the first element that
				// passes every child check sets the flag true and ends the loop.
				List<Statement> flagAssignment = buildFlagAssignment(oneLoopCheckName, !initialFlagValue);
				loopChildrenStmts.addAll(flagAssignment);
			}
		}
		//-one flag check
		stmts.add(falseCheckStmt);
		
		return stmts;
	}
	
	/**
	 * Declares a final array local from the stored item values, so later calls can pass it by name
	 * as an array-typed argument.
	 */
	private List<Statement> generateArrayCall(int evalId, int instrId, Map<String, Object> info, 
			String checkName, String onePolicy){
		List<Statement> stmts = new LinkedList<Statement>();
		ExpressionStmt arrayDeclarationStmt = buildArrayDeclaration(info);
		stmts.add(arrayDeclarationStmt);
		return stmts;
	}
	
	//Statements methods
	private ExpressionStmt buildInstructionStmt(Map<String, Object> instrInfo){
		// instructionInfo is read by position: index 2 is the declared or return type, 3 the
		// inspector method name and 4 the comma-separated argument types.
		String[] instructionInfo = (String[])instrInfo.get("instructionInfo");
		String declaredName = (String)instrInfo.get("objectName");
		List<String[]> typedArgs = readTypedArgs(instrInfo, instructionInfo[4]);
		return buildCallDeclaration(instructionInfo, 
				declaredName, typedArgs);
	}
	
	private ExpressionStmt buildCallDeclaration(String[] instructionInfo, 
			String declaredName, List<String[]> typedArgs){
		// Emits final <instructionInfo[2]> <declaredName> = super.inspector.<method>(args);.
		MethodCallExpr newInstr = buildMethodCallArgs(instructionInfo, typedArgs);
		return buildVarDeclaration(true, instructionInfo[2], declaredName, newInstr);
	}
	
	/**
	 * useFinal is false only for loop flags, which later statements reassign. The type name is
	 * wrapped as a class type whatever it is, including boolean for flags.
	 */
	private ExpressionStmt buildVarDeclaration(boolean useFinal, String declName, String varName, 
			Expression varValue){
		ExpressionStmt exprStmt = null;
		VariableDeclarationExpr declExpr = new VariableDeclarationExpr();
		exprStmt = new ExpressionStmt(declExpr);
		List<VariableDeclarator> varsDecl = new LinkedList<VariableDeclarator>();
		VariableDeclarator varDecl = new VariableDeclarator();
		VariableDeclaratorId varId = new VariableDeclaratorId();
		if(useFinal)
			declExpr.setModifiers(ModifierSet.FINAL);
		declExpr.setType(new ClassOrInterfaceType(declName));
		declExpr.setVars(varsDecl);
		varsDecl.add(varDecl);
		varDecl.setId(varId);
		varId.setName(varName);
		varDecl.setInit(varValue);
		return exprStmt;
	}
	
	/**
	 * Builds for (<element type> <objectName> : super.inspector.<method>(args)) with an empty
	 * block body for the caller to fill. The element type is instructionInfo[2] with every "[]"
	 * removed, so Field[] yields Field; a type without [] is used unchanged.
	 */
	private ForeachStmt buildForeachStmt(Map<String, Object> instrInfo){
		ForeachStmt foreachStmt = new ForeachStmt();
		String[] instructionInfo = (String[])instrInfo.get("instructionInfo");
		String declaredName = (String)instrInfo.get("objectName");
		String typeToRetrieve = instructionInfo[2];
		typeToRetrieve = typeToRetrieve.replace("[]", "");
		VariableDeclaratorId varDecId = new VariableDeclaratorId(declaredName);
		VariableDeclarator varDec = new VariableDeclarator(varDecId);
		List<VariableDeclarator> varList = new LinkedList<VariableDeclarator>();
		Type varListType = new ClassOrInterfaceType(typeToRetrieve);
		VariableDeclarationExpr varDecExpr =
				new VariableDeclarationExpr(varListType, varList);
		List<String[]> typedArgs = readTypedArgs(instrInfo, instructionInfo[4]);
		BlockStmt body = new BlockStmt(new LinkedList<Statement>());
		varList.add(varDec);
		foreachStmt.setVariable(varDecExpr);
		foreachStmt.setIterable(buildMethodCallArgs(instructionInfo, typedArgs));
		foreachStmt.setBody(body);
		return foreachStmt;
	}
	
	private ExpressionStmt buildArrayDeclaration(Map<String, Object> instrInfo){
		String declaredName = (String)instrInfo.get("objectName");
		String type = (String)instrInfo.get("arrayType");
		// arraySize must be a decimal integer; Integer.parseInt throws NumberFormatException when
		// it is missing or not numeric. The items are read from keys "0" to size-1.
		int size = Integer.parseInt((String)instrInfo.get("arraySize"));
		List<String> arrayItems = readArgValues(instrInfo, size); 
		return buildArrayVariable(declaredName, type, arrayItems);
	}
	
	/**
	 * Emits final <declType>[] <varName> = {items}; the reference type with one array dimension
	 * adds the single [].
	 */
	private ExpressionStmt buildArrayVariable(String varName, String declType, List<String> values){
		ExpressionStmt exprStmt = null;
		VariableDeclarationExpr declExpr = new VariableDeclarationExpr();
		exprStmt = new ExpressionStmt(declExpr);
		List<VariableDeclarator> varsDecl = new LinkedList<VariableDeclarator>();
		VariableDeclarator varDecl = new VariableDeclarator();
		VariableDeclaratorId varId = new VariableDeclaratorId();
		declExpr.setModifiers(ModifierSet.FINAL);
		declExpr.setType(new ReferenceType(new ClassOrInterfaceType(declType), 1));
		declExpr.setVars(varsDecl);
		varsDecl.add(varDecl);
		varDecl.setId(varId);
		varId.setName(varName);
		varDecl.setInit(buildArrayInitializer(declType, values));
		return exprStmt;
	}
	
	//Conditional statements
	private IfStmt buildNullCheck(Map<String, Object> instrInfo, String checkName, 
			String checkType){
		// Emits if (objectName == null), with the action chosen by buildIfStmt.
		BinaryExpr condition = new BinaryExpr();
		String variable = (String)instrInfo.get("objectName");
		condition.setLeft(new NameExpr(variable));
		condition.setOperator(Operator.equals);
		condition.setRight(new NullLiteralExpr());
		return buildIfStmt(condition, checkName, checkType);
	}
	
	/**
	 * Wraps the comparison as !(...), so the if fires when the expected relation does not hold. A
	 * String result accepts only == and !=, which become equals against the escaped value or its
	 * negation. Other listed types use the sign as a binary operator with the value on the right.
	 * Example: int, sign >=, value 5 gives if (!(super.inspector.m() >= 5)). For these types the
	 * sign is checked before the type, so an unknown sign throws even when the type is also
	 * unknown.
	 */
	private IfStmt buildValueCheck(Map<String, Object> instrInfo, String checkName, 
			String checkType){
		MethodCallExpr methodCall = buildMethodCallExpr(instrInfo);
		String[] instrInfoArray = (String[])instrInfo.get("instructionInfo");
		String returnType = instrInfoArray[2];
		String sign = (String)instrInfo.get("sign");
		String value = (String)instrInfo.get("value");
		EnclosedExpr enclose = new EnclosedExpr();
		// notExpr and enclose are created before the branches, so each branch only has to fill the
		// inner expression.
		UnaryExpr notExpr = new UnaryExpr(enclose, UnaryExpr.Operator.not);
		if(returnType.equals("String")){
			UnaryExpr parentNot = null; 
			if(sign.equals("==")){
				MethodCallExpr equalsCall = new MethodCallExpr();
				List<Expression> equalsArgs = new LinkedList<Expression>();
				equalsCall.setScope(methodCall);
				equalsCall.setName("equals");
				equalsCall.setArgs(equalsArgs);
				equalsArgs.add(new StringLiteralExpr(FileUtils.escape(value, '"')));
				enclose.setInner(equalsCall);
			} else if(sign.equals("!=")){
				// For != the inner expression is itself negated, giving !(!call.equals(value)).
				parentNot = new UnaryExpr(null, UnaryExpr.Operator.not);
				MethodCallExpr equalsCall = new MethodCallExpr();
				List<Expression> equalsArgs = new LinkedList<Expression>();
				equalsCall.setScope(methodCall);
				equalsCall.setName("equals");
				equalsCall.setArgs(equalsArgs);
				equalsArgs.add(new StringLiteralExpr(FileUtils.escape(value, '"')));
				enclose.setInner(parentNot);
				parentNot.setExpr(equalsCall);
			} else {
				throw new RuntimeException("Sign unknown");
			}
			
		} else {
			BinaryExpr condition = new BinaryExpr();
			Operator signOp;
			
			if(sign.equals("<")){
				signOp = Operator.less;
			} else if(sign.equals("<=")){
				signOp = Operator.lessEquals;
			} else if(sign.equals("==")){
				signOp = Operator.equals;
			} else if(sign.equals("!=")){
				signOp = Operator.notEquals;
			} else if(sign.equals(">=")){
				signOp = Operator.greaterEquals;
			} else if(sign.equals(">")){
				signOp = Operator.greater;
			} else {
				throw new RuntimeException("Sign unknown");
			}
			
			condition.setLeft(methodCall);
			condition.setOperator(signOp);
			
			// Each listed type puts the value text into an IntegerLiteralExpr as the right
			// operand; any other return type throws.
			if(returnType.equals("byte")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("short")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("int")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("long")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("boolean")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("double")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("float")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("char")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else if(returnType.equals("Class")){
				condition.setRight(new IntegerLiteralExpr(value));
			} else {
				throw new RuntimeException("Type unknown");
			}
			enclose.setInner(condition);
		}
			
		return buildIfStmt(notExpr, checkName, checkType);
	}
	
	/**
	 * Emits if (flag == false) after a loop. Its action comes from the enclosing level's check
	 * name and policy, not from the loop's own.
	 */
	private IfStmt buildFalseCheck(String oneLoopCheckName, String checkName, 
			String checkType){
		BinaryExpr condition = new BinaryExpr();
		NameExpr checkExpr = new NameExpr(oneLoopCheckName);
		condition.setLeft(checkExpr);
		condition.setOperator(Operator.equals);
		condition.setRight(new BooleanLiteralExpr(false));
		return buildIfStmt(condition, checkName, checkType);
	}
	
	/**
	 * Chooses what a failed check does. With no check name, at the top level, it returns false
	 * from checkEval. Inside a loop whose policy contains " all ", it sets that loop's flag false
	 * and breaks, so one failing element fails the whole loop. Under any other policy it continues
	 * with the next element.
	 */
	private IfStmt buildIfStmt(Expression condition, String checkName, String checkType){
		IfStmt stmt = new IfStmt(condition, null, null);
		if(checkName==null){
			stmt.setThenStmt(new ReturnStmt(new BooleanLiteralExpr(false)));
		} else if(checkType.contains(" all ")){
			BlockStmt thenStmt;
			List<Statement> stmts = new LinkedList<Statement>();
			List<Statement> flagAssignment = buildFlagAssignment(checkName, false);
			stmts.addAll(flagAssignment);
			thenStmt = new BlockStmt(stmts);
			stmt.setThenStmt(thenStmt);
		} else {
			stmt.setThenStmt(new ContinueStmt());
		}
		return stmt;
	}
	
	/**
	 * Returns the flag assignment followed by break. Every check that uses a flag sits directly in
	 * the body of the loop that owns that flag, so the break leaves that loop.
	 */
	private List<Statement> buildFlagAssignment(String flagName, boolean newFlagValue){
		List<Statement> stmts = new LinkedList<Statement>();
		AssignExpr oneLoopCheckFlagAssignment = new AssignExpr(
				new NameExpr(flagName), 
				new BooleanLiteralExpr(newFlagValue), 
				AssignExpr.Operator.assign);
		ExpressionStmt oneLoopCheckFlagAssignmentStmt 
				= new ExpressionStmt(oneLoopCheckFlagAssignment);
		stmts.add(oneLoopCheckFlagAssignmentStmt);
		BreakStmt breakStmt = new BreakStmt();
		stmts.add(breakStmt);
		return stmts;
	}
	
	//Expression methods
	private MethodCallExpr buildMethodCallExpr(Map<String, Object> instrInfo){
		// Reads the instruction's positional info and typed arguments and returns the inspector
		// call built from them.
		String[] instructionInfo = (String[])instrInfo.get("instructionInfo");
		List<String[]> typedArgs = readTypedArgs(instrInfo, instructionInfo[4]);
		return buildMethodCallArgs(instructionInfo, typedArgs);
	}
	
	/**
	 * Emits super.inspector.<instructionInfo[3]>(args), so the generated class depends on an
	 * inspector member reached through its Evaluator superclass. Arguments keep the order of
	 * typedArgs.
	 */
	private MethodCallExpr buildMethodCallArgs(String[] instructionInfo, 
			List<String[]> typedArgs){
		MethodCallExpr methodCall = new MethodCallExpr();
		String methodName = instructionInfo[3];
		List<Expression> args = new LinkedList<Expression>();
		methodCall.setScope(new NameExpr("super.inspector"));
		methodCall.setName(methodName);
		methodCall.setArgs(args);
		int size = typedArgs.size();
		for(int i=0; i<size; i++){
			String[] typedArg = typedArgs.get(i);
			addArgument(args, typedArg[0], typedArg[1]);
		}
		return methodCall;
	}

	private void addArgument(List<Expression> args, String argType, String argValue){
		// String, char and numeric types become literals; byte and short ones are cast, because a
		// call does not narrow an int literal. Class, Field, Method, TypeVariable and array
		// arguments are emitted as bare names, so they must name variables declared earlier in the
		// generated method, such as a generated array. Any other type throws.
		if(argType.equals("String")){
			StringLiteralExpr param = new StringLiteralExpr(FileUtils.escape(argValue, '"'));
			args.add(param);
		} else if(argType.equals("byte")){
			CastExpr param = new CastExpr(new PrimitiveType(Primitive.Byte), new IntegerLiteralExpr(argValue));
			args.add(param);
		} else if(argType.equals("short")){
			CastExpr param = new CastExpr(new PrimitiveType(Primitive.Short), new IntegerLiteralExpr(argValue));
			args.add(param);
		} else if(argType.equals("int")){
			IntegerLiteralExpr param = new IntegerLiteralExpr(argValue);
			args.add(param);
		} else if(argType.equals("long")){
			LongLiteralExpr param = new LongLiteralExpr(argValue);
			args.add(param);
		} else if(argType.equals("boolean")){
			// Any text other than true, ignoring case, gives false.
			BooleanLiteralExpr param = new BooleanLiteralExpr(
					Boolean.parseBoolean(argValue));
			args.add(param);
		} else if(argType.equals("double")){
			DoubleLiteralExpr param = new DoubleLiteralExpr(argValue);
			args.add(param);
		} else if(argType.equals("float")){
			// float values are parsed and given an f suffix, so "1.5" becomes 1.5f and "2" becomes
			// 2.0f; a non-numeric value throws NumberFormatException.
			DoubleLiteralExpr param = new DoubleLiteralExpr(Float.parseFloat(argValue) + "f");
			args.add(param);
		} else if(argType.equals("char")){
			// char values are escaped for single quotes so they stay inside the char literal.
			CharLiteralExpr param = new CharLiteralExpr(FileUtils.escape(argValue, '\''));
			args.add(param);
		} else if(argType.equals("Class")){
			NameExpr param = new NameExpr(argValue);
			args.add(param);
		} else if(argType.equals("Field")){
			NameExpr param = new NameExpr(argValue);
			args.add(param);
		} else if(argType.equals("Method")){
			NameExpr param = new NameExpr(argValue);
			args.add(param);
		} else if(argType.equals("TypeVariable")){
			NameExpr param = new NameExpr(argValue);
			args.add(param);
		} else if(argType.endsWith("[]")){
			NameExpr param = new NameExpr(argValue);
			args.add(param);
		} else {
			throw new RuntimeException("Parameter type not contempled: " + argType);
		}
	}

	/**
	 * Items are emitted as arguments of the array's type are, so Class items name named objects
	 * declared earlier.
	 */
	private ArrayInitializerExpr buildArrayInitializer(String type, List<String> values) {
		// Each item goes through addArgument with the array's element type, so a String array gets
		// escaped string literals and an int array integer literals; an unsupported element type
		// throws.
		ArrayInitializerExpr arrayExpr = new ArrayInitializerExpr();
		List<Expression> arrayValues = new LinkedList<Expression>();
		arrayExpr.setValues(arrayValues);
		
		for(String elem : values)
			addArgument(arrayValues, type, elem);
		return arrayExpr;
	}

}
