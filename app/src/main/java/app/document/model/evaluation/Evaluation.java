/*
 * Holds one node of the evaluation tree. Each node has an id fixed at construction, a description,
 * class, maximum mark and error message that can be replaced, and ordered lists of child
 * evaluations and instructions. insertChild sets the child's parent to this node, so the tree can
 * be walked both up and down. Neither remove method changes the removed child's parent field.
 */
package app.document.model.evaluation;

import app.document.model.evaluation.instruction.Instruction;

import java.util.LinkedList;
import java.util.List;

/**
 * A node of the evaluation tree. The children and instruction lists are the live ones, so the
 * store reorders them in place.
 */
public class Evaluation {
	
	private final int id;
	
	/**
	 * Null for a top-level evaluation.
	 */
	private Evaluation parent;
	
	private final List /*Evaluation*/ children = new LinkedList();
	
	private final List /*Instruction*/ instructions = new LinkedList();
	
	private String description;
	private String clazz;
	private double maxMark;
	private String errorMessage;
	
	/**
	 * The constructor goes through update, so the constructor and later edits set the same four
	 * fields in the same way.
	 */
	public Evaluation(int id, String description, String clazz, double maxMark, String errorMessage) {
		this.id = id;
		update(description, clazz, maxMark, errorMessage);
	}
	
	public int getId() {
		return id;
	}
	
	public Evaluation getParent() {
		return parent;
	}
	
	public List /*Evaluation*/ getChildren() {
		return children;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getClazz() {
		return clazz;
	}
	
	public double getMaxMark() {
		return maxMark;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public List /*Instruction*/ getInstructions() {
		return instructions;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void update(String description, String clazz, double maxMark, String errorMessage) {
		this.description = description;
		this.clazz = clazz;
		this.maxMark = maxMark;
		this.errorMessage = errorMessage;
	}
	
	public void addChild(Evaluation child) {
		insertChild(children.size(), child);
	}
	
	/**
	 * The position runs from 0 to the current child count, or LinkedList.add throws
	 * IndexOutOfBoundsException. addChild passes the size so that it appends.
	 */
	public void insertChild(int position, Evaluation child) {
		children.add(position, child);
		child.parent = this;
	}
	
	/**
	 * Evaluation does not override equals, so only this same object is removed. If the child is
	 * absent, nothing changes.
	 */
	public void removeChild(Evaluation child) {
		children.remove(child);
	}
	
	public void removeChildAt(int position) {
		children.remove(position);
	}
	
	public void addInstruction(Instruction instruction) {
		instructions.add(instruction);
	}
	
	public void removeInstruction(Instruction instruction) {
		instructions.remove(instruction);
	}
	
}
