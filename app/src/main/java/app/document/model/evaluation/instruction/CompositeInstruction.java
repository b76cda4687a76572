package app.document.model.evaluation.instruction;

import java.util.LinkedList;
import java.util.List;

/**
 * A loop over the elements a call returns, holding the instructions run for each element.
 */
public class CompositeInstruction extends Instruction {
	
	private final List /*Instruction*/ children = new LinkedList();
	
	public CompositeInstruction(int id, String[] instructionInfo) {
		super(id, instructionInfo);
	}
	
	public List /*Instruction*/ getChildren() {
		return children;
	}
	
	public void addChild(Instruction child) {
		children.add(child);
		child.setParent(this);
	}
	
	public void removeChild(Instruction child) {
		children.remove(child);
	}
	
}
