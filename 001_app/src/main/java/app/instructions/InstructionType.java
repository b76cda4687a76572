package app.instructions;

/**
 * Names must match app.document.model.InstructionType, since storeInstruction converts by valueOf.
 */
public enum InstructionType { Void, Primitive, Object, List, Array }
