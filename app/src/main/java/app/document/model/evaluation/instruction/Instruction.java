package app.document.model.evaluation.instruction;

import app.document.model.InstructionType;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An instruction of an evaluation. It is marked once its parameters have been applied, that is,
 * once the editor has accepted it; only marked instructions are saved and generated.
 */
public abstract class Instruction {
	
	/**
	 * The inverse of ExerciseStore.typeOf: each type gives the one class that typeOf maps back to
	 * it.
	 */
	public static Instruction create(int id, InstructionType type, String[] instructionInfo) {
		switch (type) {
		case Void:
			return new VoidInstruction(id, instructionInfo);
		case Primitive:
			return new PrimitiveInstruction(id, instructionInfo);
		case Object:
			return new ObjectInstruction(id, instructionInfo);
		case List:
			return new CompositeInstruction(id, instructionInfo);
		case Array:
			return new ArrayInstruction(id, instructionInfo);
		default:
			throw new RuntimeException("Unknown instruction type");
		}
	}
	
	private final int id;
	
	/**
	 * Null for a top-level instruction.
	 */
	private CompositeInstruction parent;
	
	private final String[] instructionInfo;
	
	private Map parameters = new Hashtable();
	
	private boolean marked = false;
	
	/**
	 * The name of the object the instruction declares ("objectName"), or null.
	 */
	private String key;
	
	/**
	 * The values under "0", "1", ... in that order.
	 */
	private List /*String*/ arguments = new LinkedList();
	
	protected Instruction(int id, String[] instructionInfo) {
		this.id = id;
		this.instructionInfo = instructionInfo;
	}
	
	public int getId() {
		return id;
	}
	
	public CompositeInstruction getParent() {
		return parent;
	}
	
	void setParent(CompositeInstruction parent) {
		this.parent = parent;
	}
	
	public String[] getInstructionInfo() {
		return instructionInfo;
	}
	
	public Map getParameters() {
		return parameters;
	}
	
	public void setParameters(Map parameters) {
		this.parameters = parameters;
	}
	
	/**
	 * Reads the key and the arguments from the parameters and marks the instruction.
	 */
	public void applyParameters() {
		key = (String) parameters.get("objectName");
		arguments = new LinkedList();
		for (int i = 0; parameters.containsKey("" + i); i++) {
			arguments.add(parameters.get("" + i));
		}
		marked = true;
	}
	
	public boolean isMarked() {
		return marked;
	}
	
	public String getKey() {
		return key;
	}
	
	public List /*String*/ getArguments() {
		return arguments;
	}
	
}
