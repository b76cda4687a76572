/*
 * Builds a test class for one target method by running EvoSuite again and again and merging what
 * it generates into one growing source file. createTestFile drives the loop: candidate methods
 * whose last statement stores a call to the target method are appended as possibleTestN, made to
 * return that value, compiled and run through a class loader to record each value, filtered by
 * allowed and banned results, capped at the wanted count, turned into boolean comparisons with the
 * recorded values, and renamed testN. Each step parses the file from disk and writes it back, so
 * the file is the only shared state and the steps must run in that order. importTestCase copies an
 * existing test file into the test-cases folder instead.
 */
package testgen;

import assessment.classloader.ReviewerClassLoader;

import app.core.AppPaths;
import misc.FileUtils;
import misc.Misc;

import japa.parser.JavaParser;
import japa.parser.ast.CompilationUnit;
import japa.parser.ast.body.BodyDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.body.VariableDeclarator;
import japa.parser.ast.body.VariableDeclaratorId;
import japa.parser.ast.expr.BinaryExpr;
import japa.parser.ast.expr.Expression;
import japa.parser.ast.expr.MethodCallExpr;
import japa.parser.ast.expr.NameExpr;
import japa.parser.ast.expr.VariableDeclarationExpr;
import japa.parser.ast.stmt.ExpressionStmt;
import japa.parser.ast.stmt.ReturnStmt;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.type.PrimitiveType;
import japa.parser.ast.type.Type;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class TestCaseBuilder {

	/**
	 * Copies the file into the test-cases folder under its own base name plus ".java"; an existing
	 * file of that name is deleted first, so the copy replaces it.
	 */
	public void importTestCase(String path) {
		Misc.checkNotNull(path);
		File f = new File(path);
		if (! f.exists()) {
			throw new RuntimeException("Cannot find the " + FileUtils.getBaseName(f) +
											" test case file");
		}
		String testCasePath = AppPaths.getTestCases();
		String className = FileUtils.getBaseName(f);
		File testCase = new File(testCasePath + className + ".java");
		Misc.delete(testCase);
		FileUtils.copyFile(f, testCase);
	}
	
	/**
	 * The sources under path must be compiled before building, because EvoSuite is given the
	 * project folder as its class path. className names the test file to create. If building
	 * throws, the output folder is not cleared.
	 */
	public void generateTestCase(String path, String className,
						String targetClass, String targetMethod,
						Class[] targetMethodParameters, Class targetMethodReturnType, int testCases,
						Object[] allowedResults, Object[] bannedResults) {
		Misc.checkNotNull(path);
		File f = new File(path);
		if (! f.exists()) {
			throw new RuntimeException("Cannot find the path " +
													path);
		}
		compileTestCase(f);
		createTestFile(className,
					targetClass, targetMethod, targetMethodParameters, targetMethodReturnType, testCases,
					allowedResults, bannedResults);
		clearOutputDir();
	}			
	
	/**
	 * The project folder is emptied first so classes from an earlier call are not mixed in; the
	 * .java files are then copied in and compiled in place, with the same folder as source and
	 * output.
	 */
	private void compileTestCase(File f) {
		String projectPath = AppPaths.getProject();
		File destinationDir = AppPaths.getProjectFile();
		clearOutputDir();
		FileUtils.copyFiles(f, destinationDir, new String[]{".java"});
		misc.JavaCompiler.compile(projectPath, projectPath);
	}

	private void clearOutputDir() {
		FileUtils.clearDirectory(AppPaths.getProjectFile(), true);
	}

	/**
	 * allowedResults and bannedResults may be null, which turns that filter off;
	 * targetMethodParameters must be non-null and may be empty.
	 */
	private File createTestFile(String fileName,
						String targetClass, String targetMethod,
						Class[] targetMethodParameters, Class targetMethodReturnType, int testCases,
						Object[] allowedResults, Object[] bannedResults) {
		
		Misc.checkNotNull(fileName);
		Misc.checkNotNull(targetClass);
		Misc.checkNotNull(targetMethod);
		FileUtils.checkArrayNotNull(targetMethodParameters);
		Misc.checkNotNull(targetMethodReturnType);
		String projectPath = AppPaths.getProject();
		String libs = AppPaths.getLib();
		String testCasesPath = AppPaths.getTestCases();
		
		String signature = buildMethodSignature(targetClass, targetMethod, targetMethodParameters, targetMethodReturnType);
		String junitPath = libs + "junit-4.12-beta-2.jar";
		String hamcrestPath = libs + "hamcrest-core-1.3.jar";
		String appClassPath = projectPath +
				File.pathSeparator + junitPath +
				File.pathSeparator + hamcrestPath;
		// The project path plus JUnit and Hamcrest is EvoSuite's project class path, while the
		// project folder alone is scanned for classes.
		EvoSuiteRunner er = new EvoSuiteRunner(appClassPath, projectPath);
		File testCase = new File(testCasesPath + fileName + ".java");
		
		if (testCase.exists()) {
			throw new RuntimeException("The " + fileName +
														" test case already exists");
		}
		
		if (testCases <= 0) {
			throw new RuntimeException("Zero or negative number of test cases");
		}
		
		// The timeout is passed to EvoSuite as its search budget for each run.
		final int timeout = 60;
		final int maxFailures = 5;
		// failures is raised before each run and reset only when a run adds surviving tests, so
		// with maxFailures at 5, four fruitless runs in a row end the loop with failures at 5.
		// When enough tests already exist, the && stops before the increment, so failures stays
		// below 5.
		int failures = 0;
		// The file starts as an empty class, so the first countTests and the first merge have a
		// type to parse.
		writeEmptyTestClass(testCase);
		
		// Runs EvoSuite repeatedly until enough tests are collected or too many runs fail in a row
		while (countTests(testCase) < testCases &&
										++failures != maxFailures) {
			List possibleTests =
								er.runEvoSuite(targetClass, signature, timeout);
			// Element 0 is the generated test file; the scaffolding file is not read, only deleted
			// with it. A missing file leaves failures unreset, so the run counts as failed.
			File generatedFile = (File) possibleTests.get(0);
			if (! generatedFile.exists()) {
				continue;
			}
			int found = countTests(testCase);
			mergePossibleTests(testCase, generatedFile, targetMethod);
			// The generated files are deleted so that the exists check of the next run cannot see
			// this run's file at the same path.
			FileUtils.deleteFiles(possibleTests);
			// Order matters: compileAndCollect adds the return statements that setExpectedValues
			// rewrites, filterTests needs the recorded values, and renaming to testN makes later
			// rounds skip these methods.
			Map values = compileAndCollect(testCase);
			filterTests(testCase, testCases, values, allowedResults, bannedResults);
			setExpectedValues(testCase, values);
			renumberTests(testCase);
			// Only a run that adds tests surviving the filter ends a series of failed runs
			if (countTests(testCase) > found) {
				failures = 0;
			}
		}
		
		// Reaching the limit means the loop stopped because runs kept producing no file or no
		// test surviving the filter, not because enough tests were collected.
		if (failures >= maxFailures) {
			// The unfinished file goes, so that a later try is not refused as already existing.
			Misc.delete(testCase);
			throw new RuntimeException("Cannot create the " + fileName +
																" test case");
		}
		
		return testCase;
	}
	
	/**
	 * The parameter descriptors are joined with commas, then the return descriptor follows. For
	 * example, sum with (int, String) returning long gives "sum(I,Ljava/lang/String;)J"; with no
	 * parameters the trailing-comma trim is skipped, giving "sum()J".
	 */
	private String buildMethodSignature(String className, String methodName,
			Class[] paramsTypes, Class retType) {
		String possibleSignature = methodName + "(";
		for (Class v : paramsTypes) {
			possibleSignature += descriptorOf(v) + ",";
		}
		if (paramsTypes.length > 0) {
			possibleSignature =
				possibleSignature.substring(0, possibleSignature.length() - 1);
		}
		return possibleSignature + ")" + descriptorOf(retType);
	}
	

	// JVM type descriptor of the given class
	private String descriptorOf(Class c) {
		// Arrays recurse on the component type, so int[][] gives "[[I" and String[] gives
		// "[Ljava/lang/String;". Primitive names come from Class.getName, such as "int".
		String className = c.getName();
		if (c.isArray()) {
			return "[" + descriptorOf(c.getComponentType());
		}
		if (c.isPrimitive()) {
			String[] primitive =
					{"byte", "short", "int", "long", "float", "double", 
								"char", "boolean", "void"};
			String[] descriptor = 
					{"B", "S", "I", "J", "F", "D", "C", "Z", "V"};
			for (int i = 0; i < primitive.length; i++) {
				if (primitive[i].equals(className)) {
					return descriptor[i];
				}
			}
			throw new RuntimeException("Primitive type " +
						className + " not contempled");
		} else {
			return "L" + className.replace('.', '/') + ";";
		}
	}
	
	/**
	 * The class name equals the file's base name, which compiling and loading by name in
	 * runPossibleTests rely on. For example, Foo.java holds an empty "public class Foo".
	 */
	private void writeEmptyTestClass(File testCase) {
		final String endline = System.lineSeparator();
		String className = FileUtils.getBaseName(testCase);
		String txt =
					"public class " + className +
													" {" + endline + 
					"}" + endline;
		FileUtils.createFile(testCase);
		Misc.write(testCase, txt, false);
	}

	/**
	 * Each candidate is named from the current member count, which grows as candidates are added.
	 * With test1 and test2 already present, the first candidate becomes possibleTest3 and the next
	 * possibleTest4. The file is written only at the end, so a parse failure leaves it unchanged
	 * and the run gains no tests.
	 */
	private void mergePossibleTests(File testCase, File generatedFile, String targetMethod) {
		try {
			CompilationUnit cu = JavaParser.parse(testCase);
			CompilationUnit generatedUnit = JavaParser.parse(generatedFile);
			List mainList =
					cu.getTypes().get(0).getMembers();
			List generatedMembers =
					generatedUnit.getTypes().get(0).getMembers();
			
			for (BodyDeclaration bd : (List<BodyDeclaration>) generatedMembers) {
				if (! isPossibleTest(bd, targetMethod)) {
					continue;
				}
				MethodDeclaration md = (MethodDeclaration) bd;
				md.setAnnotations(null);
				md.setName("possibleTest" + (mainList.size() + 1));
				mainList.add(bd);
			}
			
			Misc.write(testCase, cu.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// A candidate ends by storing the result of a call to the target method
	private boolean isPossibleTest(BodyDeclaration bd, String targetMethod) {
		if (! (bd instanceof MethodDeclaration)) {
			return false;
		}
		// Only the last statement is checked, and only the first variable's initializer; the call
		// is matched by method name alone, not by receiver or arguments.
		List statements = ((MethodDeclaration) bd).getBody().getStmts();
		Statement stmt = (Statement) statements.get(statements.size() - 1);
		if (! (stmt instanceof ExpressionStmt)) {
			return false;
		}
		Expression expr = ((ExpressionStmt) stmt).getExpression();
		if (! (expr instanceof VariableDeclarationExpr)) {
			return false;
		}
		VariableDeclarationExpr vd = (VariableDeclarationExpr) expr;
		List variables = vd.getVars();
		VariableDeclarator var = (VariableDeclarator) variables.get(0);
		Expression init = var.getInit();
		if (! (init instanceof MethodCallExpr)) {
			return false;
		}
		MethodCallExpr methodCall = (MethodCallExpr) init;
		if (! methodCall.getName().equals(targetMethod)) {
			return false;
		}
		return true;
	}

	/**
	 * Every method is renamed test1, test2, … in file order, so earlier survivors and new ones
	 * form one unbroken sequence.
	 */
	private void renumberTests(File testCase) {
		try {
			CompilationUnit cu = JavaParser.parse(testCase);
			List members = cu.getTypes().get(0).getMembers();
			int c = 1;
			for (BodyDeclaration bd : (List<BodyDeclaration>) members) {
				if (! (bd instanceof MethodDeclaration)) {
					continue;
				}
				MethodDeclaration md = (MethodDeclaration) bd;
				md.setName("test" + c++);
			}
			Misc.write(testCase, cu.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This counts every member of the first type. A parse failure gives 0.
	 */
	private int countTests(File testCase) {
		try {
			CompilationUnit cu = JavaParser.parse(testCase);
			List members = cu.getTypes().get(0).getMembers();
			return members.size();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A compile failure throws out of createTestFile, leaving the test file in place. The class
	 * file beside the source is deleted afterwards; for example, ".../Foo.java" gives
	 * ".../Foo.class".
	 */
	private Map compileAndCollect(File testCase) {
		convertPossibleTests(testCase);
		if (! misc.JavaCompiler.compileFile(AppPaths.getProject(), testCase)) {
			throw new RuntimeException("Cannot generate test cases");
		}
		Map r =  runPossibleTests(testCase);
		
		String testPath = testCase.getPath();
		int i = testPath.lastIndexOf(".");
		String classFilePath = testPath.substring(0, i) + ".class";
		Misc.delete(new File(classFilePath));
		
		return r;
	}

	// Makes each possible test return the value it computes
	private void convertPossibleTests(File testCase) {
		try {
			CompilationUnit cu = JavaParser.parse(testCase);
			List members = cu.getTypes().get(0).getMembers();
			for (BodyDeclaration bd : (List<BodyDeclaration>) members) {
				MethodDeclaration md = (MethodDeclaration) bd;
				if (! md.getName().startsWith("possibleTest")) {
					continue;
				}
				List stmts = md.getBody().getStmts();
				Statement lastStmt = (Statement) stmts.get(stmts.size() - 1);
				ExpressionStmt es = (ExpressionStmt) lastStmt;
				VariableDeclarationExpr vd =
						(VariableDeclarationExpr) es.getExpression();
				Type retType = vd.getType();
				List variables = vd.getVars();
				VariableDeclarator variable =
									(VariableDeclarator) variables.get(0);
				VariableDeclaratorId id = variable.getId();
				ReturnStmt ret = new ReturnStmt(new NameExpr(id.getName()));
				md.setType(retType);
				stmts.add(ret);
			}
			Misc.write(testCase, cu.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A candidate whose call throws records no value.
	 */
	private Map runPossibleTests(File testCase) {
		 // The class is loaded by the file's base name and created through its no-argument
		 // constructor, and each possibleTest method is called with no arguments. A null result is
		 // still stored under its name, so containsKey tells a null result apart from a call that
		 // threw. A load or construction failure returns an empty map, so every candidate is then
		 // dropped.
		 Map r = new HashMap();
		 String className = FileUtils.getBaseName(testCase);
		 ClassLoader cl = getClass().getClassLoader();
		 try (ReviewerClassLoader rcl = new ReviewerClassLoader(cl)) {
			 Class c = rcl.loadClass(className);
			 Object instance = c.newInstance();
			 Method[] methods = c.getDeclaredMethods();
			 for (Method m : methods) {
				 String methodName = m.getName();
				 if (! methodName.startsWith("possibleTest")) {
					continue;
				 }
				 try {
					 Object value = m.invoke(instance);
					 r.put(methodName, value);
				 } catch (InvocationTargetException e) {
					 continue;
				 }
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 return r;
	}
	
	/**
	 * Values are compared with Objects.equals on the boxed result: an int result 5 matches an
	 * allowed Integer 5 but not a Long 5. A candidate must equal some allowed value and no banned
	 * value.
	 */
	private void filterTests(File testCase, int testCases, Map values,
						Object[] allowedResults, Object[] bannedResults) {
		try {
			CompilationUnit cu = JavaParser.parse(testCase);
			List members = cu.getTypes().get(0).getMembers();
			for (Iterator it = members.iterator(); it.hasNext();) {
				MethodDeclaration md = (MethodDeclaration) it.next();
				String name = md.getName();
				// Methods already renamed "testN" are kept without filtering; a candidate without a
				// recorded value, because its call threw, is dropped.
				if (! name.startsWith("possibleTest")) {
					continue;
				}
				if (! values.containsKey(name)) {
					it.remove();
					continue;
				}
				Object value = values.get(name);
				if (allowedResults != null) {
					boolean possible = false;
					for (Object v : allowedResults) {
						if (Objects.equals(value, v)) {
							possible = true;
						}
					}
					if (! possible) {
						it.remove();
						continue;
					}
				}
				if (bannedResults != null) {
					boolean possible = true;
					for (Object v : bannedResults) {
						if (Objects.equals(value, v)) {
							possible = false;
						}
					}
					if (! possible) {
						it.remove();
						continue;
					}
				}
			}
			
			// The first testCases members in file order are kept. The testN methods come first, so
			// with testCases 3, test1 and test2 stay and of possibleTest3 to possibleTest5 only
			// possibleTest3 remains.
			int c = 0;
			for (Iterator it = members.iterator(); it.hasNext();) {
				it.next();
				c++;
				if (c <= testCases) {
					continue;
				}
				it.remove();
			}
			Misc.write(testCase, cu.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each candidate's return value becomes a comparison, and the method now returns boolean. For
	 * example, "return r;" with a recorded 5 becomes "return r == 5;".
	 */
	private void setExpectedValues(File testCase, Map values) {
		try {
			CompilationUnit cu = JavaParser.parse(testCase);
			List members = cu.getTypes().get(0).getMembers();
			for (BodyDeclaration bd : (List<BodyDeclaration>) members) {
				MethodDeclaration md = (MethodDeclaration) bd;
				String name = md.getName();
				if (! name.startsWith("possibleTest")) {
					continue;
				}
				List stmts = md.getBody().getStmts();
				ReturnStmt ret = (ReturnStmt) stmts.get(stmts.size() - 1);
				Expression expr = ret.getExpr();
				Type retType = md.getType();

				Expression assertion =
							buildAssertion(retType, expr, values.get(name));
				md.setType(new PrimitiveType(PrimitiveType.Primitive.Boolean));
				ret.setExpr(assertion);
			}
			Misc.write(testCase, cu.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Expression buildAssertion(Type retType, Expression expr,
																Object value) {
		// The recorded value is written as source text, with quotes added for char and String and
		// a suffix for long and float. For example, 5 gives "r == 5" for an int, "r == 5L" for a
		// long, and "ab" gives r.equals("ab") for a String. A null value gives "r == null".
		NameExpr valueExpr = new NameExpr("" + value);
		String typeName = value == null ? "null" : retType.toString();
		if (typeName.equals("char")) {
			valueExpr.setName("'" + FileUtils.escape(valueExpr.getName(), '\'') + "'");
		} else if (typeName.equals("String")) {
			valueExpr.setName("\"" + FileUtils.escape(valueExpr.getName(), '"') + "\"");
		} else if (typeName.equals("long") || typeName.equals("float")) {
			valueExpr.setName(valueExpr.getName() + (typeName.equals("long") ? "L" : "F"));
		}
		Expression assertion;
		// A null value always takes the == form, because calling equals on a null result would
		// throw.
		if (retType instanceof PrimitiveType || value == null) {
			assertion =	new BinaryExpr(expr, valueExpr,
												BinaryExpr.Operator.equals);
		} else {
			List args = new LinkedList();
			args.add(valueExpr);
			assertion = new MethodCallExpr(expr, "equals", args);
		}
		return assertion;
	}
	
}
