/*
 * Drives ExerciseRegistry end to end on exercises built in a temporary folder. Each test registers
 * the exercise under a fresh name. For each project it calls startMarking, then evaluate, then
 * finishMarking, in that order, as the marking screen does. It checks the results and the files
 * left under Projects. The criteria file named after the test's name is deleted in finally.
 */
package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.AppPaths;
import evaluation.runner.EvaluationResult;
import evaluation.runner.ResultType;
import misc.FileUtils;
import misc.Misc;

public class ExerciseRegistryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * An evaluator with one evaluation, id 1, worth 2.0. Its check1 asks the inspector for a
	 * no-parameter area method on class Shape.
	 */
	private static final String TEMPLATE = "import java.util.*;\n"
			+ "import assessment.evaluator.*;\n"
			+ "public class Template extends Evaluator {\n"
			+ "	protected List getEvaluations() {\n"
			+ "		return new LinkedList(Arrays.asList(new Evaluation(\"1\", \"Shape\", \"Shape has area()\", 2.0)));\n"
			+ "	}\n"
			+ "	protected List getTestCasesToGenerate() { return new LinkedList(); }\n"
			+ "	public boolean check1() {\n"
			+ "		Class c = super.inspector.getClass(\"Shape\");\n"
			+ "		return super.inspector.checkDeclaredMethod(c, \"area\", new Class[0], false);\n"
			+ "	}\n"
			+ "}\n";

	/**
	 * A Shape that has area(). It serves as the solution and as project c.
	 */
	private static final String RIGHT = "public class Shape {\n	public double area() { return 1; }\n}\n";

	private void write(File folder, String path, String text) {
		Misc.write(new File(folder, path), text, false);
	}

	/**
	 * Builds the template, solution, Instructions and Projects/Marks folders. Each test then adds
	 * its projects under Projects/Unmarked.
	 */
	private File exercise() throws Exception {
		File exercise = tmp.newFolder();
		write(exercise, "Exercise/Template.java", TEMPLATE);
		write(exercise, "Exercise/Solution/Shape.java", RIGHT);
		FileUtils.createFolder(new File(exercise, "Instructions"));
		FileUtils.createFolder(new File(exercise, "Projects/Marks"));
		return exercise;
	}

	/**
	 * Marks a project that does not compile, with a review, one that fails the check, a right one
	 * and one on which the check throws, as the marking screen does, under a locale that writes decimal commas; opening the
	 * exercise again offers the review again.
	 */
	@Test
	public void marksEveryProjectAndMovesItToMarked() throws Exception {
		File exercise = exercise();
		write(exercise, "Projects/Unmarked/a/Shape.java", "public class Shape {\n	int x = ;\n}\n");
		write(exercise, "Projects/Unmarked/b/Shape.java", "public class Shape {\n}\n");
		write(exercise, "Projects/Unmarked/c/Shape.java", RIGHT);
		write(exercise, "Projects/Unmarked/d/Shape.java", "class Square {\n}\n");
		// The nanoTime suffix keeps each run's name and criteria file apart from earlier runs.
		String name = "registryTest" + System.nanoTime();
		Locale locale = Locale.getDefault();
		// The German locale writes decimal commas, so the expected "2.00" lines show that the
		// marks are written with dots.
		Locale.setDefault(Locale.GERMANY);
		try {
			ExerciseRegistry registry = ExerciseRegistry.getInstance();
			int id = registry.addItem(exercise, name);
			assertEquals(4, registry.countProjects(id));
			for (String project : new String[] { "a", "b", "c", "d" }) {
				assertTrue(registry.hasUnmarkedProject(id));
				registry.startMarking(id);
				EvaluationResult result = registry.evaluate(id);
				if (project.equals("a")) {
					assertEquals(ResultType.Compilation, result.getType());
					assertEquals("Shape", result.getClassName());
					assertEquals(2, result.getLine());
					// The -0.5 review is added and selected only for a. It appears in Marks.txt as
					// "Compilation errors: -0.5".
					int review = registry.addEntry(id, "CompilationErrors", -0.5, "Missing value");
					registry.selectTestCase(id, "CompilationErrors", review);
				} else if (project.equals("b") || project.equals("d")) {
					assertEquals(ResultType.Checks, result.getType());
					assertEquals("Shape has area()", result.getRestriction());
				} else {
					assertNull(result);
				}
				registry.finishMarking(id);
				File marks = new File(exercise, "Projects/Marks/Projects/" + project);
				// For a, 2.00 minus the 0.5 review gives the final 1.50. For b and d nothing is
				// selected, so they keep 2.00 like c.
				String line = project.equals("a") ? "a; Compilation errors: -0.5; Marks [ 2.00 ]; Final mark: 1.50" : project + "; Marks [ 2.00 ]; Final mark: 2.00";
				assertTrue(FileUtils.readFile(new File(exercise, "Projects/Marks/Marks.txt")).contains(line));
				assertTrue(new File(marks, "Mark.txt").exists());
				assertTrue(new File(marks, "Corrected/Shape.java").exists());
				assertTrue(new File(marks, "Original/Shape.java").exists());
				assertTrue(new File(exercise, "Projects/Marked/" + project + "/Shape.java").exists());
				assertFalse(new File(exercise, "Projects/Unmarked/" + project).exists());
			}
			assertFalse(registry.hasUnmarkedProject(id));
			assertEquals(4, registry.countProjects(id));
			// The marks for a are read back as the review, the evaluation mark and the final mark.
			assertEquals(Arrays.asList(-0.5, 2.0, 1.5), registry.readStudentMarks(id, "a"));
			// Registering the same folder and name again gives a fresh id, and that id still finds
			// the one saved CompilationErrors review.
			assertEquals(1, registry.getTestCaseNumbers(registry.addItem(exercise, name), "CompilationErrors").size());
		} finally {
			Locale.setDefault(locale);
			// Restores the locale even when an assertion fails, so later tests keep their own
			// locale.
			new File(AppPaths.getCriteria() + name + ".txt").delete();
		}
	}

	/**
	 * A project that breaks the exercise's extra sources gets the extra class's compilation error.
	 */
	@Test
	public void anErrorInTheExtraSourcesNamesTheirClass() throws Exception {
		File exercise = exercise();
		write(exercise, "Exercise/Extra/Use.java", "class Use {\n	double a = new Shape().area();\n}\n");
		write(exercise, "Projects/Unmarked/a/Shape.java", "public class Shape {\n}\n");
		String name = "registryTest" + System.nanoTime();
		try {
			ExerciseRegistry registry = ExerciseRegistry.getInstance();
			int id = registry.addItem(exercise, name);
			registry.startMarking(id);
			EvaluationResult result = registry.evaluate(id);
			assertEquals("Use", result.getClassName());
			assertEquals(2, result.getLine());
		} finally {
			new File(AppPaths.getCriteria() + name + ".txt").delete();
		}
	}
}
