/*
 * Checks that an exercise store built through its add calls gives the same evaluation and
 * instruction tree after saving and loading it again, and that each instruction type passed in
 * comes back from the store. The static add helper is also used by the other test classes. It
 * creates an instruction, then sets its parameters from name/value pairs. The describe helpers
 * turn a store into text by walking evaluation ids, then marked instruction ids, and recurse into
 * the children of List instructions. Two stores can then be compared as one string.
 */
package app.document.model;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.AppPaths;

public class ExerciseStoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Adds an instruction and accepts it with these parameters, as the editor does.
	 */
	public static int add(ExerciseStore store, int evaluation, InstructionType type, int parent, String info, String... params) {
		// The info text is split on '#' into the instruction's parts, so
		// "Method#public#void#run#int" gives five strings.
		int id = store.addInstruction(evaluation, type, parent, info.split("#"));
		Map args = new Hashtable();
		// Params are read two at a time, key then value. With an odd count, the last key reads
		// past the end of the array and throws.
		for (int i = 0; i < params.length; i += 2) {
			args.put(params[i], params[i + 1]);
		}
		// The returned id lets a caller make a List instruction the parent of a later one, as loop
		// is for the Primitive below it.
		store.setInstructionParameters(evaluation, id, args);
		return id;
	}

	@Test
	public void savedTreeLoadsBackTheSame() throws Exception {
		// The nanoTime suffix gives each run its own name; the finally block deletes the file
		// saved under the templates path for that name.
		String name = "storeTest" + System.nanoTime();
		File folder = tmp.newFolder();
		try {
			ExerciseStore store = ExerciseStore.create(folder, name);
			int top = store.addEvaluation(0, "Figure", "Figure", 2.5, "No Figure");
			int sub = store.addEvaluation(top, "Fields: name; 50% @ least", "Figure", 1.0, "Bad: fields");
			add(store, sub, InstructionType.Object, 0, "Method#public#Class#getClass#String", "0", "Figure", "objectName", "class1", "mustExist", "true");
			int loop = add(store, sub, InstructionType.List, 0, "Method#public#Field[]#getDeclaredFields#Class", "0", "class1", "objectName", "field1", "iterablePolicy", "For all elements");
			add(store, sub, InstructionType.Primitive, loop, "Method#public#boolean#checkType#Field, Class, boolean", "0", "field1", "1", "class1", "2", "true", "sign", "==", "value", "true");
			add(store, sub, InstructionType.Array, 0, "Array", "objectName", "classs1", "arrayType", "Class", "arraySize", "1", "0", "class1");
			add(store, top, InstructionType.Void, 0, "Method#public#void#run#int", "0", "3");
			// Never accepted, so neither saved nor listed, nor is its accepted child.
			int unaccepted = store.addInstruction(top, InstructionType.List, 0, new String[] {"Method", "public", "Field[]", "getDeclaredFields", "Class"});
			add(store, top, InstructionType.Void, unaccepted, "Method#public#void#run#int", "0", "4");
			String saved = describe(store);
			store.save();
			// The text is taken before save and compared with a store created again from the same
			// folder and name, so anything lost in saving or loading changes the string.
			assertEquals(saved, describe(ExerciseStore.create(folder, name)));
		} finally {
			new File(AppPaths.getTemplates() + name + ".txt").delete();
		}
	}

	@Test
	public void eachTypeCreatesAnInstructionOfThatType() throws Exception {
		ExerciseStore store = ExerciseStore.create(tmp.newFolder(), "storeTest" + System.nanoTime());
		int evaluation = store.addEvaluation(0, "Figure", "Figure", 1.0, "No Figure");
		for (InstructionType type : InstructionType.values()) {
			// Every type gets the same one-part info, so only the type argument differs between
			// the created instructions.
			int id = store.addInstruction(evaluation, type, 0, new String[] {"Array"});
			assertEquals(type, store.getInstructionType(evaluation, id));
		}
	}

	private static String describe(ExerciseStore store) {
		String text = "";
		for (Object evaluation : store.getEvaluationIds()) {
			int id = (Integer) evaluation;
			// TreeMap orders the entries by key, so the text does not depend on the store map's
			// iteration order.
			text += id + " " + new TreeMap(store.getEvaluationInfo(id)) + "\n";
			text += describe(store, id, store.getMarkedInstructionIds(id));
		}
		return text;
	}

	private static String describe(ExerciseStore store, int evaluation, List ids) {
		String text = "";
		for (Object instruction : ids) {
			int id = (Integer) instruction;
			InstructionType type = store.getInstructionType(evaluation, id);
			Map info = new TreeMap(store.getInstructionInfo(evaluation, id));
			// The instructionInfo entry is a String array, whose toString shows only its identity,
			// so it is turned into a list to compare by content.
			info.put("instructionInfo", Arrays.asList((String[]) info.get("instructionInfo")));
			text += "  " + id + " " + type + " " + info + "\n";
			// Only List instructions are descended into, since only they are given children here.
			if (type == InstructionType.List) {
				text += describe(store, evaluation, store.getMarkedChildInstructionIds(evaluation, id));
			}
		}
		return text;
	}
}
