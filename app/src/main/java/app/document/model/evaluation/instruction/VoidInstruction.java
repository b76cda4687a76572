package app.document.model.evaluation.instruction;

/**
 * A call whose result is not used.
 */
public class VoidInstruction extends Instruction {
	
	public VoidInstruction(int id, String[] instructionInfo) {
		super(id, instructionInfo);
	}
	
}
