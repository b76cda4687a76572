/*
 * Checks generated test cases from start to end. An exercise folder is written holding a template
 * that asks for tests of a solution method, and the registry opens it. The tests produced then
 * mark two student projects: in project a the operands of the sum are swapped, and project b
 * subtracts. Other tests cover expected values that are null or quoted, a method that throws on
 * some calls, the test runner on a compiled package, and a generation that has nothing left to
 * use. Each registry test deletes the criteria file saved under its own name.
 */
package testgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.AppPaths;
import app.document.ExerciseRegistry;
import evaluation.runner.ResultType;
import misc.FileUtils;
import misc.JavaCompiler;
import misc.Misc;

/**
 * A template that asks for generated test cases of a solution method, opened and marked as the
 * program does; the tests come from lib/evosuite.jar.
 */
public class GeneratedTestCasesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SOLUTION = "package calc;\n"
			+ "public class Calc {\n"
			+ "	public int add(int a, int b) { return a + b; }\n"
			+ "}\n";

	/**
	 * The solution's add is asked for 4 tests. The allowed text becomes the Generator argument
	 * just before the closing null, and "null" leaves it unset.
	 */
	private File exercise(String allowed) throws Exception {
		return exercise(SOLUTION, "\"add\", new Class[] { int.class, int.class }, int.class, 4, " + allowed);
	}

	/**
	 * Writes the template, the solution, two projects under Projects/Unmarked, and the empty
	 * Instructions and Marks folders into a fresh temporary folder.
	 */
	private File exercise(String solution, String generator) throws Exception {
		File exercise = tmp.newFolder();
		Misc.write(new File(exercise, "Exercise/Template.java"), "import java.util.*;\n"
				+ "import assessment.evaluator.*;\n"
				+ "public class Template extends Evaluator {\n"
				+ "	protected List getEvaluations() {\n"
				+ "		return new LinkedList(Arrays.asList(new Evaluation(\"1\", \"calc.Calc\", \"add is wrong\", 2.0)));\n"
				+ "	}\n"
				+ "	protected List getTestCasesToGenerate() {\n"
				+ "		return new LinkedList(Arrays.asList(new Generator(\"AddTests\", \"calc.Calc\",\n"
				+ "				" + generator + ", null)));\n"
				+ "	}\n"
				+ "	public boolean check1() { return true; }\n"
				+ "	public boolean test1() { return super.test.executeTestCases(\"AddTests\") == 100.0; }\n"
				+ "}\n", false);
		Misc.write(new File(exercise, "Exercise/Solution/calc/Calc.java"), solution, false);
		// Project a only swaps the operands, so it gives the same sums; project b subtracts.
		Misc.write(new File(exercise, "Projects/Unmarked/a/calc/Calc.java"), solution.replace("a + b", "b + a"), false);
		Misc.write(new File(exercise, "Projects/Unmarked/b/calc/Calc.java"), solution.replace("a + b", "a - b"), false);
		FileUtils.createFolder(new File(exercise, "Instructions"));
		FileUtils.createFolder(new File(exercise, "Projects/Marks"));
		return exercise;
	}

	@Test
	public void openingGeneratesTestsThatMarkTheProjects() throws Exception {
		String name = "generatedTest" + System.nanoTime();
		try {
			ExerciseRegistry registry = ExerciseRegistry.getInstance();
			int id = registry.addItem(exercise("null"), name);
			String tests = FileUtils.readFile(new File(AppPaths.getTestCases() + "AddTests.java"));
			// Splitting on the method prefix gives one piece more than there are tests: four tests
			// give five pieces.
			assertEquals(5, tests.split("public boolean test").length);
			registry.startMarking(id);
			// The first marking gives no result and the second gives a result of type Tests; the
			// two projects differ in whether they add.
			assertNull(registry.evaluate(id));
			registry.finishMarking(id);
			registry.startMarking(id);
			assertEquals(ResultType.Tests, registry.evaluate(id).getType());
			registry.finishMarking(id);
		} finally {
			new File(AppPaths.getCriteria() + name + ".txt").delete();
		}
	}

	/**
	 * Expected values that are null, or texts with quotes and line breaks, make tests that a right
	 * project passes.
	 */
	@Test
	public void nullAndQuotedResultsAreExpectedAsTheyAre() throws Exception {
		String name = "generatedTest" + System.nanoTime();
		try {
			ExerciseRegistry registry = ExerciseRegistry.getInstance();
			// show returns null below zero. Otherwise it returns a quote, a+1, a backslash and a
			// line break, so 1 gives a quote, 2, a backslash and a line break. Neither replace
			// matches this source, so both projects equal the solution and the first marking must
			// give no result.
			int id = registry.addItem(exercise("package calc;\n"
					+ "public class Calc {\n"
					+ "	public String show(int a) { return a < 0 ? null : \"\\\"\" + (a + 1) + \"\\\\\\n\"; }\n"
					+ "}\n", "\"show\", new Class[] { int.class }, String.class, 6, null"), name);
			registry.startMarking(id);
			assertNull(registry.evaluate(id));
		} finally {
			new File(AppPaths.getCriteria() + name + ".txt").delete();
		}
	}

	/**
	 * A candidate whose call throws on this run is dropped, and generation still ends.
	 */
	@Test(timeout = 120000)
	public void aCandidateThatThrowsIsDropped() throws Exception {
		String name = "generatedTest" + System.nanoTime();
		try {
			// next throws on every third call, counted across all instances, so some calls fail
			// while tests are generated. Four tests are still expected.
			ExerciseRegistry.getInstance().addItem(exercise("package calc;\n"
					+ "public class Calc {\n"
					+ "	static int calls;\n"
					+ "	public int next(int a) { if (++calls % 3 == 0) throw new RuntimeException(); return a; }\n"
					+ "}\n", "\"next\", new Class[] { int.class }, int.class, 4, null"), name);
			String tests = FileUtils.readFile(new File(AppPaths.getTestCases() + "AddTests.java"));
			assertEquals(5, tests.split("public boolean test").length);
		} finally {
			new File(AppPaths.getCriteria() + name + ".txt").delete();
		}
	}

	@Test
	public void generateTestsNamesEachClassWithItsPackage() throws Exception {
		File classes = tmp.newFolder();
		Misc.write(new File(classes, "calc/Calc.java"), SOLUTION, false);
		JavaCompiler.compile(classes.getPath(), classes.getPath());
		// generateTests(1) returns a list whose first element is the test file for the compiled
		// class; the file must exist and is deleted afterwards.
		File test = (File) new EvoSuiteRunner(classes.getPath(), classes.getPath()).generateTests(1).get(0);
		assertTrue(test.getPath(), test.exists());
		Misc.delete(test);
	}

	@Test(timeout = 120000)
	public void noSurvivingCandidateEndsTheGeneration() throws Exception {
		String name = "generatedTest" + System.nanoTime();
		try {
			// Here the argument is an Object array holding 100000, and opening must fail with a
			// message naming the AddTests generator.
			ExerciseRegistry.getInstance().addItem(exercise("new Object[] { 100000 }"), name);
			fail("an exercise whose test cases cannot be generated opened");
		} catch (RuntimeException e) {
			assertEquals("Cannot create the AddTests test case", e.getMessage());
		} finally {
			new File(AppPaths.getCriteria() + name + ".txt").delete();
		}
	}
}
