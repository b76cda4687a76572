package app.document.model.evaluation.instruction;

/**
 * A call whose primitive or String result is compared with a value.
 */
public class PrimitiveInstruction extends Instruction {
	
	public PrimitiveInstruction(int id, String[] instructionInfo) {
		super(id, instructionInfo);
	}
	
}
