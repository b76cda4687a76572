/*
 * Checks that the Java template generated from an exercise store compiles against the assessment
 * library. The store holds Object, List, Primitive and Array instructions. Their texts include
 * quotes, backslashes, a single-quote char and a float element, so each of these literal forms has
 * to reach javac intact. Compiler messages are collected in a writer and become the failure
 * message.
 */
package template.generator;

import static app.document.model.ExerciseStoreTest.add;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.AppPaths;
import app.document.model.ExerciseStore;
import app.document.model.InstructionType;
import misc.JavaCompiler;

public class TemplateGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatedTemplateCompiles() throws Exception {
		File folder = tmp.newFolder();
		ExerciseStore store = ExerciseStore.create(folder, "generatorTest" + System.nanoTime());
		// The description holds quotes and a backslash, which must come out as a valid string
		// literal for the template to compile.
		int eval = store.addEvaluation(0, "Box \"sized\" a\\b", "Box", 2.0, "Bad Box");
		add(store, eval, InstructionType.Object, 0, "Method#public#Class#getClass#String", "0", "Box", "objectName", "class1", "mustExist", "true");
		int loop = add(store, eval, InstructionType.List, 0, "Method#public#Field[]#getDeclaredFields#Class", "0", "class1", "objectName", "field1", "iterablePolicy", "For one element");
		// Its parent is the List instruction, so its argument field1 is the element that loop
		// names.
		add(store, eval, InstructionType.Primitive, loop, "Method#public#boolean#checkType#Field, Class, boolean", "0", "field1", "1", "class1", "2", "true", "sign", "==", "value", "true");
		add(store, eval, InstructionType.Array, 0, "Array", "objectName", "classs1", "arrayType", "Class", "arraySize", "1", "0", "class1");
		// The String element holds a quote and a backslash.
		add(store, eval, InstructionType.Array, 0, "Array", "objectName", "strings1", "arrayType", "String", "arraySize", "1", "0", "a\"b\\c");
		// A single quote as the only char element.
		add(store, eval, InstructionType.Array, 0, "Array", "objectName", "chars1", "arrayType", "char", "arraySize", "1", "0", "'");
		add(store, eval, InstructionType.Array, 0, "Array", "objectName", "floats1", "arrayType", "float", "arraySize", "1", "0", "1.5");
		add(store, eval, InstructionType.Primitive, 0, "Method#public#boolean#checkDeclaredConstructor#Class, Class[], boolean", "0", "class1", "1", "classs1", "2", "false", "sign", "==", "value", "true");
		// typeVariable1 is made here and passed by the next instruction as the field's type.
		add(store, eval, InstructionType.Object, 0, "Method#public#TypeVariable#getGenericParameter#Class, int", "0", "class1", "1", "0", "objectName", "typeVariable1", "mustExist", "true");
		add(store, eval, InstructionType.Primitive, 0, "Method#public#boolean#checkDeclaredField#Class, String, TypeVariable", "0", "class1", "1", "item", "2", "typeVariable1", "sign", "==", "value", "true");
		store.generateProject();
		StringWriter errors = new StringWriter();
		// generateProject writes the template under Exercise in the store's folder, and that file
		// is what gets compiled.
		File template = new File(folder, "Exercise" + File.separator + "Template.java");
		assertTrue(errors.toString(), JavaCompiler.compileFile(AppPaths.getLib() + "assessment.jar", template, errors));
	}
}
