/*
 * Instruction kinds, saved by name and read back through valueOf.
 */
package app.document.model;

public enum InstructionType {
	
	Void,
	Primitive,
	Object,
	List,
	Array;
	
}
