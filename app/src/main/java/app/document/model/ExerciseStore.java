/*
 * Keeps an exercise's tree of evaluations in memory, where each evaluation holds its own tree of
 * instructions, and saves it to a line-based text file under the templates path. Callers address
 * everything by integer id. Evaluation ids are unique across the whole tree, instruction ids only
 * within their evaluation, and a parent id of zero or less means the top level. Each lookup
 * flattens the relevant tree and scans it, and public mutators set the modified flag, which save
 * clears after rewriting the file. The single instance must be built with create before
 * getInstance is used; building it prepares the exercise folder layout and loads any existing data
 * file.
 */
package app.document.model;

import app.document.model.evaluation.Evaluation;
import app.document.model.evaluation.instruction.ArrayInstruction;
import app.document.model.evaluation.instruction.CompositeInstruction;
import app.document.model.evaluation.instruction.Instruction;
import app.document.model.evaluation.instruction.ObjectInstruction;
import app.document.model.evaluation.instruction.PrimitiveInstruction;
import app.document.model.evaluation.instruction.VoidInstruction;
import template.generator.TemplateGenerator;
import app.core.AppPaths;
import misc.FileUtils;
import misc.Misc;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ExerciseStore {
	
	/**
	 * Set only by create; a later create replaces it, so getInstance returns the most recently
	 * created store.
	 */
	private static ExerciseStore instance;
	
	/**
	 * Set by the public mutators and cleared by save. load inserts through the private helpers, so
	 * freshly loaded data reads as unmodified.
	 */
	private boolean modified = false;
	
	private final File folder;
	
	/**
	 * Saved data lives under the templates path, named after the exercise, not inside folder.
	 * tempFile has a fixed name, so stores created with different names share it.
	 */
	private final File dataFile;
	private final File tempFile;
	
	/**
	 * Top-level evaluations in display order; descendants are reached only through getChildren, so
	 * every evaluation lookup starts from this list.
	 */
	private final List /*Evaluation*/ rootEvaluations = new LinkedList();
	
	public static ExerciseStore create(File file, String name) {
		instance = new ExerciseStore(file, name);
		return instance;
	}
	
	/**
	 * Throws until create has run at least once.
	 */
	public static ExerciseStore getInstance() {
		if (instance == null) {
			throw new NullPointerException("Logic not created");
		}
		return instance;
	}
	
	/**
	 * prepareFolders runs before load, so a path that is not a directory is rejected before any
	 * data is read.
	 */
	private ExerciseStore(File file, String name) {
		String templatesPath = AppPaths.getTemplates();
		this.folder = file;
		this.dataFile = new File(templatesPath + name + ".txt");
		this.tempFile = new File(templatesPath + "temp.txt");
		prepareFolders();
		load();
	}
	
	public boolean isModified() {
		return modified;
	}
	
	private void setModified(boolean modified) {
		this.modified = modified;
	}
	
	private List /*Evaluation*/ getAllEvaluations() {
		return flattenEvaluations(rootEvaluations);
	}
	
	/**
	 * Depth-first pre-order, with each evaluation before its descendants: roots A(B, C) and D give
	 * A, B, C, D. save relies on this order so that a parent's line comes before its children's
	 * lines when the file is read back.
	 */
	private List /*Evaluation*/ flattenEvaluations(List/*<Evaluation>*/ evaluations) {
		List result = new LinkedList();
		for (Iterator iter = evaluations.iterator(); iter.hasNext();) {
			Evaluation evaluation = (Evaluation) iter.next();
			List flattenedChildren = flattenEvaluations(evaluation.getChildren());
			result.add(evaluation);
			result.addAll(flattenedChildren);
		}
		return result;
	}
	
	/**
	 * Rescans the whole flattened tree on every call, and an unknown id throws instead of
	 * returning null.
	 */
	private Evaluation findEvaluation(int id) {
		List evaluations = getAllEvaluations();
		for (Iterator iter = evaluations.iterator(); iter.hasNext();) {
			Evaluation evaluation = (Evaluation) iter.next();
			if (evaluation.getId() == id) {
				return evaluation;
			}
		}
		throw new RuntimeException("Evaluation " + id + " not found");
	}
	
	public List /*Integer*/ getEvaluationIds() {
		List result = new LinkedList();
		List evaluations = getAllEvaluations();
		for (Iterator iter = evaluations.iterator(); iter.hasNext();) {
			Evaluation evaluation = (Evaluation) iter.next();
			result.add(evaluation.getId());
		}
		return result;
	}
	
	public List /*Integer*/ getRootEvaluationIds() {
		List result = new LinkedList();
		for (Iterator iter = rootEvaluations.iterator(); iter.hasNext();) {
			Evaluation evaluation = (Evaluation) iter.next();
			result.add(evaluation.getId());
		}
		return result;
	}
	
	public List /*Integer*/ getChildEvaluationIds(int parentId) {
		List result = new LinkedList();
		Evaluation parent = findEvaluation(parentId);
		for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) {
			Evaluation child = (Evaluation) iter.next();
			result.add(child.getId());
		}
		return result;
	}
	
	public Map getEvaluationInfo(int id) {
		Map result = new Hashtable();
		Evaluation evaluation = findEvaluation(id);
		// Zero stands for no parent, the same value that the add, remove and move methods treat as
		// the top level.
		result.put("parentId", evaluation.getParent() == null ? 0 : evaluation.getParent().getId());
		result.put("description", evaluation.getDescription());
		result.put("clazz", evaluation.getClazz());
		result.put("maxMark", evaluation.getMaxMark());
		result.put("errorMessage", evaluation.getErrorMessage());
		return result;
	}
	
	public void setEvaluationDescription(int id, String description) {
		findEvaluation(id).setDescription(description);
		setModified(true);
	}
	
	public void updateEvaluation(int id, String description, String clazz, double maxMark, String errorMessage) {
		findEvaluation(id).update(description, clazz, maxMark, errorMessage);
		setModified(true);
	}
	
	// Smallest positive id not yet used by any evaluation
	private int nextEvaluationId() {
		int idCandidate = 1;
		List evaluations = getAllEvaluations();
		// Rescans the list for each candidate, so gaps left by removals are reused: with ids 1, 2
		// and 4 in use, the result is 3.
		while (true) {
			boolean isIdUsed = false;
			for (Iterator iter = evaluations.iterator(); iter.hasNext();) {
				Evaluation evaluation = (Evaluation) iter.next();
				if (evaluation.getId() == idCandidate) {
					isIdUsed = true;
					break;
				}
			}
			if (!isIdUsed) {
				break;
			}
			idCandidate++;
		}
		return idCandidate;
	}
	
	public int addEvaluation(int parentId, String description, String clazz, double maxMark, String errorMessage) {
		// Only this public path picks a fresh id; load calls insertEvaluation directly with stored
		// ids, so the original numbering survives.
		int id = nextEvaluationId();
		int result = insertEvaluation(parentId, id, description, clazz, maxMark, errorMessage);
		setModified(true);
		return result;
	}
	
	private int insertEvaluation(int parentId, int id, String description, String clazz, double maxMark, String errorMessage) {
		Evaluation newEvaluation = new Evaluation(id, description, clazz, maxMark, errorMessage);
		// A parentId of zero or less appends at the top level. For a positive id that does not
		// exist, findEvaluation throws before anything is added.
		if (parentId <= 0) {
			rootEvaluations.add(newEvaluation);
		} else {
			Evaluation parent = findEvaluation(parentId);
			parent.addChild(newEvaluation);
		}
		return id;
	}
	
	public void removeEvaluation(int parentId, int evaluationId) {
		// Detaches the whole subtree, whose ids then drop out of getAllEvaluations and become free
		// for reuse. The caller supplies parentId, and it is not checked against the evaluation's
		// own parent.
		Evaluation evaluation = findEvaluation(evaluationId);
		if (parentId <= 0) {
			rootEvaluations.remove(evaluation);
		} else {
			Evaluation parent = findEvaluation(parentId);
			parent.removeChild(evaluation);
		}
		setModified(true);
	}
	
	public void moveEvaluationUp(int parentId, int id) {
		Evaluation evaluation = findEvaluation(id);
		if (parentId <= 0) {
			// Removing and then reinserting at index - 1 swaps the evaluation with its preceding
			// sibling; one at index 2 ends at index 1.
			int index = rootEvaluations.indexOf(evaluation);
			rootEvaluations.remove(index);
			rootEvaluations.add(index - 1, evaluation);
		} else {
			Evaluation parent = findEvaluation(parentId);
			int index = parent.getChildren().indexOf(evaluation);
			parent.removeChildAt(index);
			parent.insertChild(index - 1, evaluation);
		}
		setModified(true);
	}
	
	public void moveEvaluationDown(int parentId, int id) {
		Evaluation evaluation = findEvaluation(id);
		if (parentId <= 0) {
			int index = rootEvaluations.indexOf(evaluation);
			rootEvaluations.remove(index);
			// After the removal the list is one shorter, so index + 1 lands one slot later: moving
			// B in [A, B, C] removes it to give [A, C], then reinserts it at 2 to give [A, C, B].
			rootEvaluations.add(index + 1, evaluation);
		} else {
			Evaluation parent = findEvaluation(parentId);
			int index = parent.getChildren().indexOf(evaluation);
			parent.removeChildAt(index);
			parent.insertChild(index + 1, evaluation);
		}
		setModified(true);
	}
	
	// ===================================================================================================
	
	private List /*Instruction*/ getEvaluationInstructions(int evaluationId) {
		// Instruction ids are unique only inside one evaluation, so instruction lookups always
		// flatten a single evaluation's instructions.
		Evaluation evaluation = findEvaluation(evaluationId);
		return flattenInstructions(evaluation.getInstructions());
	}
	
	/**
	 * Pre-order like flattenEvaluations, but it descends only into CompositeInstruction nodes.
	 */
	private List /*Instruction*/ flattenInstructions(List /*Instruction*/ instructions) {
		List result = new LinkedList();
		for (Iterator iter = instructions.iterator(); iter.hasNext();) {
			Instruction instruction = (Instruction) iter.next();
			result.add(instruction);
			if (instruction instanceof CompositeInstruction) {
				List flattenedChildren = flattenInstructions(((CompositeInstruction) instruction).getChildren());
				result.addAll(flattenedChildren);
			}
		}
		return result;
	}
	
	private Instruction findInstruction(int evaluationId, int id) {
		List instructions = getEvaluationInstructions(evaluationId);
		for (Iterator iter = instructions.iterator(); iter.hasNext();) {
			Instruction instruction = (Instruction) iter.next();
			if (instruction.getId() == id) {
				return instruction;
			}
		}
		throw new RuntimeException("Instruction " + id + " not found");
	}
	
	public List /*Integer*/ getRootInstructionIds(int evaluationId) {
		List result = new LinkedList();
		Evaluation evaluation = findEvaluation(evaluationId);
		for (Iterator iter = evaluation.getInstructions().iterator(); iter.hasNext();) {
			Instruction instruction = (Instruction) iter.next();
			result.add(instruction.getId());
		}
		return result;
	}
	
	public List /*Integer*/ getInstructionChildIds(int evaluationId, int parentId) {
		// Only list instructions have children; any other kind throws.
		Instruction parent = findInstruction(evaluationId, parentId);
		if (!(parent instanceof CompositeInstruction)) {
			throw new RuntimeException("The parent instruction is not a list");
		}
		List children = ((CompositeInstruction) parent).getChildren();
		List result = new LinkedList();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Instruction child = (Instruction) iter.next();
			result.add(child.getId());
		}
		return result;
	}
	
	/**
	 * Looks only at top-level instructions; marked children are reported separately by
	 * getMarkedChildInstructionIds.
	 */
	public List /*Integer*/ getMarkedInstructionIds(int evaluationId) {
		List result = new LinkedList();
		Evaluation evaluation = findEvaluation(evaluationId);
		for (Iterator iter = evaluation.getInstructions().iterator(); iter.hasNext();) {
			Instruction instruction = (Instruction) iter.next();
			if (instruction.isMarked()) {
				result.add(instruction.getId());
			}
		}
		return result;
	}
	
	public List /*Integer*/ getMarkedChildInstructionIds(int evaluationId, int parentId) {
		Instruction parent = findInstruction(evaluationId, parentId);
		if (!(parent instanceof CompositeInstruction)) {
			throw new RuntimeException("The parent instruction is not a list");
		}
		List children = ((CompositeInstruction) parent).getChildren();
		List result = new LinkedList();
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Instruction child = (Instruction) iter.next();
			if (child.isMarked()) {
				result.add(child.getId());
			}
		}
		return result;
	}
	
	/**
	 * Collects the instruction plus every instruction that reads its key, directly or through
	 * intermediates, by matching arguments against a growing set of keys.
	 */
	public List /*Integer | InstructionId*/ getInstructionChain(int evaluationId, int instructionId) {
		List result = new LinkedList();
		Instruction instruction = findInstruction(evaluationId, instructionId);
		String startKey = instruction.getKey();
		result.add(instructionId);
		if (startKey == null) {
			return result;
		} else {
			// Makes a single pass in flattened order, so a consumer is found only if it comes
			// after the instruction that produced the key it reads. For example, with start key a,
			// instruction 3 with argument a and key b is added and the keys become a, b; a later
			// instruction 5 with argument b is added too.
			List /*Instruction*/ instructions = getEvaluationInstructions(evaluationId);
			List keys = new LinkedList();
			keys.add(startKey);
			for (Iterator iter = instructions.iterator(); iter.hasNext();) {
				Instruction sourceInstruction = (Instruction) iter.next();
				int id = sourceInstruction.getId();
				String key = sourceInstruction.getKey();
				for (Iterator iterator = sourceInstruction.getArguments().iterator(); iterator.hasNext();) {
					String argument = (String) iterator.next();
					if (keys.contains(argument)) {
						result.add(id);
						// The consumer's key is added even when it is null. The break keeps an
						// instruction from being added twice when several of its arguments match.
						keys.add(key);
						break;
					}
				}
			}
			return result;
		}
	}
	
	public InstructionType getInstructionType(int evaluationId, int id) {
		Instruction instruction = findInstruction(evaluationId, id);
		return typeOf(instruction);
	}
	
	/**
	 * The first matching instanceof wins, so if one of these classes extends another, the subclass
	 * must be checked earlier.
	 */
	private InstructionType typeOf(Instruction instruction) {
		if (instruction instanceof VoidInstruction) {
			return InstructionType.Void;
		} else if (instruction instanceof PrimitiveInstruction) {
			return InstructionType.Primitive;
		} else if (instruction instanceof ObjectInstruction) {
			return InstructionType.Object;
		} else if (instruction instanceof CompositeInstruction) {
			return InstructionType.List;
		} else if (instruction instanceof ArrayInstruction) {
			return InstructionType.Array;
		} else {
			throw new RuntimeException("Unknown instruction type");
		}
	}
	
	public Map /*String*/ getInstructionInfo(int evaluationId, int id) {
		Map result = new Hashtable();
		Instruction instruction = findInstruction(evaluationId, id);
		// Parameters are added after the two fixed entries, so a parameter named parentId or
		// instructionInfo replaces that entry in the result.
		result.put("parentId", instruction.getParent() == null ? 0 : instruction.getParent().getId());
		result.put("instructionInfo", instruction.getInstructionInfo());
		Map parameters = instruction.getParameters();
		for (Iterator iter = parameters.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = (String) parameters.get(key);
			result.put(key, value);
		}
		return result;
	}
	
	// Smallest positive id not yet used by any instruction of the evaluation
	private int nextInstructionId(int evaluationId) {
		int idCandidate = 1;
		// Same smallest-free search as nextEvaluationId but scoped to one evaluation, so two
		// evaluations can both hold an instruction 1.
		List instructions = getEvaluationInstructions(evaluationId);
		while (true) {
			boolean isIdUsed = false;
			for (Iterator iter = instructions.iterator(); iter.hasNext();) {
				Instruction instruction = (Instruction) iter.next();
				if (instruction.getId() == idCandidate) {
					isIdUsed = true;
					break;
				}
			}
			if (!isIdUsed) {
				break;
			}
			idCandidate++;
		}
		return idCandidate;
	}
	
	public int addInstruction(int evaluationId, InstructionType type, int parentInstructionId, String[] instructionInfo) {
		int id = nextInstructionId(evaluationId);
		int result = insertInstruction(evaluationId, type, parentInstructionId, id, instructionInfo);
		setModified(true);
		return result;
	}
	
	/**
	 * The instruction is built first but attached only after its parent is found to be a list;
	 * otherwise the exception leaves the tree unchanged.
	 */
	private int insertInstruction(int evaluationId, InstructionType type, int parentInstructionId, int id, String[] instructionInfo) {
		Evaluation evaluation = findEvaluation(evaluationId);
		Instruction instruction = Instruction.create(id, type, instructionInfo);
		if (parentInstructionId <= 0) {
			evaluation.addInstruction(instruction);
		} else {
			Instruction parent = findInstruction(evaluationId, parentInstructionId);
			if (!(parent instanceof CompositeInstruction)) {
				throw new RuntimeException("The parent instruction is not a list");
			}
			((CompositeInstruction) parent).addChild(instruction);
		}
		return id;
	}
	
	public void setInstructionParameters(int evaluationId, int id, Map args) {
		Instruction instruction = findInstruction(evaluationId, id);
		// Parameters are stored and then applied, the same order parseInstruction uses when
		// rebuilding an instruction.
		instruction.setParameters(args);
		instruction.applyParameters();
		setModified(true);
	}
	
	public void removeInstruction(int evaluationId, int id) {
		Evaluation evaluation = findEvaluation(evaluationId);
		Instruction instruction = findInstruction(evaluationId, id);
		// Unlike removeEvaluation, the parent comes from the instruction itself; a null parent
		// means it sits directly in the evaluation's list.
		CompositeInstruction parent = instruction.getParent();
		if (parent == null) {
			evaluation.removeInstruction(instruction);
		} else {
			parent.removeChild(instruction);
		}
		setModified(true);
	}
	
	// ===================================================================================================
	
	private void prepareFolders() {
		// Accepts only an existing directory, so the calls below only fill in the fixed subfolders
		// and the Template.java file inside it.
		if (!folder.isDirectory()) {
			throw new RuntimeException("The exercise must be a folder");
		}
		String storePath = "" + folder.getAbsolutePath() + File.separator;
		String exercisePath = storePath + "Exercise" + File.separator;
		String exerciseExtraPath = exercisePath + "Extra" + File.separator;
		String exerciseSolutionPath = exercisePath + "Solution" + File.separator;
		String exerciseTestsPath = exercisePath + "Tests" + File.separator;
		String exerciseMainTemplatePath = exercisePath + "Template.java";
		String projectsPath = storePath + "Projects" + File.separator;
		String projectsMarkedPath = projectsPath + "Marked" + File.separator;
		String projectsUnmarkedPath = projectsPath + "Unmarked" + File.separator;
		String projectsMarksPath = projectsPath + "Marks" + File.separator;
		String instructionsPath = storePath + "Instructions" + File.separator;
		
		File exerciseFolder = new File(exercisePath);
		File exerciseExtraFolder = new File(exerciseExtraPath);
		File exerciseSolutionFolder = new File(exerciseSolutionPath);
		File exerciseTestsFolder = new File(exerciseTestsPath);
		File exerciseMainTemplateFile = new File(exerciseMainTemplatePath);
		File projectsFolder = new File(projectsPath);
		File projectsMarkedFolder = new File(projectsMarkedPath);
		File projectsUnmarkedFolder = new File(projectsUnmarkedPath);
		File projectsMarksFolder = new File(projectsMarksPath);
		File instructionsFolder = new File(instructionsPath);
		
		FileUtils.createFolder(folder);
		FileUtils.createFolder(exerciseFolder);
		FileUtils.createFolder(exerciseExtraFolder);
		FileUtils.createFolder(exerciseSolutionFolder);
		FileUtils.createFolder(exerciseTestsFolder);
		FileUtils.createFile(exerciseMainTemplateFile);
		FileUtils.createFolder(projectsFolder);
		FileUtils.createFolder(projectsMarkedFolder);
		FileUtils.createFolder(projectsUnmarkedFolder);
		FileUtils.createFolder(projectsMarksFolder);
		FileUtils.createFolder(instructionsFolder);
	}
	
	public void load() {
		// A missing file leaves the trees empty. Entries are added to the current trees without
		// clearing them first.
		if (!dataFile.exists()) {
			return;
		}
		String content = FileUtils.readFile(dataFile);
		// StringTokenizer treats each character of the separator as a delimiter and skips empty
		// tokens, so blank lines and both halves of a CRLF pair are ignored.
		StringTokenizer st = new StringTokenizer(content, System.lineSeparator());
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Lines are applied in file order, so each parent must appear before its children;
			// save writes them in pre-order.
			if (token.startsWith("Evaluation:")) {
				parseEvaluation(token);
			} else if (token.startsWith("Instruction:")) {
				parseInstruction(token);
			} else {
				throw new RuntimeException("Unknown element");
			}
		}
	}
	
	private Evaluation parseEvaluation(String line) {
		// The first split peels off the prefix. Escaped values contain no ':', so the second token
		// holds all the fields.
		StringTokenizer st = new StringTokenizer(line, ":");
		/* prefix = */ st.nextToken().trim();
		String data = st.nextToken().trim();
		// Splitting on both ';' and '@' yields alternating name and value tokens, such as '
		// parentId ', ' 0', ' id ', ' 3'. Names are read and discarded, so the fields must appear
		// in exactly the order writeEvaluation emits.
		StringTokenizer dataTokenizer = new StringTokenizer(data, ";@");
		/* name = */ dataTokenizer.nextToken().trim();
		int parentId = Integer.parseInt(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		int id = Integer.parseInt(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		String description = unescape(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		String clazz = dataTokenizer.nextToken().trim();
		/* name = */ dataTokenizer.nextToken().trim();
		double maxMark = Double.parseDouble(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		String errorMessage = unescape(dataTokenizer.nextToken().trim());
		// Reuses the stored id and parent instead of choosing new ones, so ids survive a save and
		// load round trip.
		int insertedId = insertEvaluation(parentId, id, description, clazz, maxMark, errorMessage);
		return findEvaluation(insertedId);
	}
	
	/**
	 * Splits on ':' first and then on ';' and '@', so values are written escaped and must not
	 * contain line separators. Any pairs after instructionInfo are read as parameter key/value
	 * pairs until the tokens run out.
	 */
	private Instruction parseInstruction(String line) {
		StringTokenizer st = new StringTokenizer(line, ":");
		/* prefix = */ st.nextToken().trim();
		String data = st.nextToken().trim();
		StringTokenizer dataTokenizer = new StringTokenizer(data, ";@");
		/* name = */ dataTokenizer.nextToken().trim();
		int evaluationId = Integer.parseInt(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		int parentId = Integer.parseInt(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		int id = Integer.parseInt(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		// Reads the enum constant's name as writeInstruction wrote it; an unknown name makes
		// valueOf throw.
		InstructionType type = InstructionType.valueOf(dataTokenizer.nextToken().trim());
		/* name = */ dataTokenizer.nextToken().trim();
		// An empty info array is written as an empty field, and "".split("#", -1) returns [""], so
		// it is read back as one empty string. An empty last part (no parameters) is kept.
		String[] instructionInfo = dataTokenizer.nextToken().trim().split("#", -1);
		Map args = new Hashtable();
		while (dataTokenizer.hasMoreTokens()) {
			String key = dataTokenizer.nextToken().trim();
			String value = dataTokenizer.nextToken().trim();
			args.put(key, unescape(value));
		}
		// Inserts with the stored id inside the stored evaluation, so that evaluation's line must
		// already have been read.
		int insertedId = insertInstruction(evaluationId, type, parentId, id, instructionInfo);
		Instruction result = findInstruction(evaluationId, insertedId);
		result.setParameters(args);
		result.applyParameters();
		return result;
	}
	
	public void save() {
		// All lines go to tempFile first, and the data file is overwritten only after every line
		// has been written.
		clearTempFile();
		List /*Evaluation*/ evaluations = getAllEvaluations();
		for (Iterator evaluationIter = evaluations.iterator(); evaluationIter.hasNext();) {
			Evaluation evaluation = (Evaluation) evaluationIter.next();
			writeEvaluation(evaluation);
			// Each evaluation's instructions are written right after its own line, so the
			// evaluation exists when load reaches them.
			List /*Instruction*/ instructions = flattenInstructions(evaluation.getInstructions());
			for (Iterator instructionIter = instructions.iterator(); instructionIter.hasNext();) {
				Instruction instruction = (Instruction) instructionIter.next();
				writeInstruction(evaluation, instruction);
			}
		}
		replaceDataFile();
		setModified(false);
	}
	
	private void clearTempFile() {
		Misc.write(tempFile, "", false);
	}
	
	private void writeEvaluation(Evaluation evaluation) {
		Evaluation parentEvaluation = evaluation.getParent();
		int id = evaluation.getId();
		String description = evaluation.getDescription();
		String clazz = evaluation.getClazz();
		double maxMark = evaluation.getMaxMark();
		String errorMessage = evaluation.getErrorMessage();
		String line = "";
		line += "Evaluation:";
		line += " parentId @ ";
		line += (parentEvaluation == null ? 0 : parentEvaluation.getId()) + ";";
		line += " id @ ";
		line += id + ";";
		line += " description @ ";
		line += escape(description) + ";";
		line += " clazz @ ";
		line += clazz + ";";
		line += " maxMark @ ";
		line += maxMark + ";";
		line += " errorMessage @ ";
		line += escape(errorMessage) + ";";
		line += System.lineSeparator();
		Misc.write(tempFile, line, true);
	}
	
	/**
	 * Only marked instructions whose ancestors are all marked are saved; the others are dropped
	 * from the data file, because load could not find an unsaved parent.
	 */
	private void writeInstruction(Evaluation evaluation, Instruction instruction) {
		// The walk starts with the instruction itself.
		for (Instruction ancestor = instruction; ancestor != null; ancestor = ancestor.getParent()) {
			if (!ancestor.isMarked()) {
				return;
			}
		}
		int evaluationId = evaluation.getId();
		Instruction parentInstruction = instruction.getParent();
		int id = instruction.getId();
		InstructionType type = typeOf(instruction);
		String[] instructionInfo = instruction.getInstructionInfo();
		String line = "";
		line += "Instruction:";
		line += " evaluationId @ ";
		line += evaluationId + ";";
		line += " parentId @ ";
		line += (parentInstruction == null ? 0 : parentInstruction.getId()) + ";";
		line += " id @ ";
		line += id + ";";
		line += " type @ ";
		line += type.name() + ";";
		line += " instructionInfo @ ";
		// Info parts are joined with '#' and not escaped; parseInstruction splits them back apart
		// on '#'.
		line += joinParts(instructionInfo) + ";";
		Map params = instruction.getParameters();
		// Each parameter becomes a further ' key @ value;' pair, which parseInstruction reads back
		// in pairs.
		for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String value = (String) params.get(key);
			line += " " + key + " @ ";
			line += escape(value) + ";";
		}
		line += System.lineSeparator();
		Misc.write(tempFile, line, true);
	}
	
	private String joinParts(String[] instructionInfo) {
		// Puts '#' between parts, so {"a", "b"} gives a#b. The length check keeps the substring
		// call from running on an empty string.
		if (instructionInfo.length == 0) {
			return "";
		}
		String result = "";
		for (String part: instructionInfo) {
			result += part + "#";
		}
		return result.substring(0, result.length() - 1);
	}
	
	/**
	 * Hides the separators that load splits on, so a value can hold ':', ';' and '@'.
	 */
	private static String escape(String value) {
		// '%' is replaced first so the percent signs added by the later replacements are not
		// escaped again; a:b becomes a%3Ab.
		return value.replace("%", "%25").replace(":", "%3A").replace(";", "%3B").replace("@", "%40");
	}
	
	private static String unescape(String value) {
		// Reverses escape with '%25' handled last, so an original %3A, stored as %253A, comes back
		// as %3A and not as ':'.
		return value.replace("%3A", ":").replace("%3B", ";").replace("%40", "@").replace("%25", "%");
	}
	
	private void replaceDataFile() {
		// Copies over the data file and then deletes the temporary file.
		FileUtils.copyFile(tempFile, dataFile);
		Misc.delete(tempFile);
	}
	
	public void generateProject() {
		// Hands only the exercise folder to TemplateGenerator; nothing from the in-memory trees is
		// passed.
		new TemplateGenerator(folder).generate();
	}
	
}
