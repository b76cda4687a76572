package app.document.model.evaluation.instruction;

/**
 * An array declared with its elements.
 */
public class ArrayInstruction extends Instruction {
	
	public ArrayInstruction(int id, String[] instructionInfo) {
		super(id, instructionInfo);
	}
	
}
