package app.document.model.evaluation.instruction;

/**
 * A call whose result is declared under a name.
 */
public class ObjectInstruction extends Instruction {
	
	public ObjectInstruction(int id, String[] instructionInfo) {
		super(id, instructionInfo);
	}
	
}
