/*
 * Checks the inspector, test and solver calls that templates use, against a small shapes project
 * written into the configured project folder. Before any test runs, Square and a copy named Box
 * are written and compiled. Also written are a solution Box that doubles instead of squaring and
 * adds a constructor and a human method, and a SquareTests class. The whole ASys file tree is
 * deleted after the class.
 */
package assessment.evaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Modifier;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import config.Config;
import misc.JavaCompiler;
import misc.Misc;

/**
 * The calls hand-written templates make through super.inspector, super.test and super.solver, on a
 * project compiled into the temporary project folder.
 */
public class EvaluatorToolsTest {

	private static final String PROJECT = "package shapes;\n"
			+ "public class Square implements Comparable<Square> {\n"
			+ "	private int side;\n"
			+ "	public int scaled(int n) { return n * n; }\n"
			+ "	public int compareTo(Square o) { return 0; }\n"
			+ "}\n";

	@BeforeClass
	public static void writeProject() {
		Misc.write(new File(Config.getProjectPath() + "shapes/Square.java"), PROJECT, false);
		// The solver works on its own copy, Box, since javac rebuilds a changed source it finds
		Misc.write(new File(Config.getProjectPath() + "shapes/Box.java"), PROJECT.replace("Square", "Box"), false);
		Misc.write(new File(Config.getSolutionPath() + "shapes/Box.java"), PROJECT.replace("Square", "Box").replace("n * n", "2 * n")
				.replace("}\n}", "}\n	public Box(String name) { }\n	public int human(int years) { return 7 * years; }\n}"), false);
		// SquareTests has two test methods: testTwo passes, since 2*2 is 4, and testThree fails,
		// since 3*3 is 9, not 6. It also has triple, a plain method for calling a single case.
		Misc.write(new File(Config.getTestCasesPath() + "SquareTests.java"), "public class SquareTests {\n"
				+ "	public boolean testTwo() { return new shapes.Square().scaled(2) == 4; }\n"
				+ "	public boolean testThree() { return new shapes.Square().scaled(3) == 6; }\n"
				+ "	public int triple(int n) { return new shapes.Square().scaled(n); }\n"
				+ "}\n", false);
		// Compiles every .java file under the project folder, with that folder as the class path.
		assertTrue(JavaCompiler.compile(Config.getProjectPath(), Config.getProjectPath()));
	}

	@AfterClass
	public static void removeFolders() {
		Misc.delete(Config.getASysFile());
	}

	@Test
	public void inspectorChecksTheDeclarations() {
		Inspector inspector = new Inspector();
		Class square = inspector.getClass("shapes.Square");
		assertTrue(inspector.checkImplements(square, Comparable.class));
		assertTrue(inspector.checkDeclaredField(square, "side", int.class));
		// With the last argument true, the Integer parameter is accepted for the declared int;
		// with false the same lookup fails.
		assertTrue(inspector.checkDeclaredMethod(square, "scaled", new Class[] { Integer.class }, int.class, true));
		assertFalse(inspector.checkDeclaredMethod(square, "scaled", new Class[] { Integer.class }, int.class, false));
		assertFalse(inspector.checkClassExists("shapes.Circle"));
	}

	@Test
	public void testRunsATestClassAgainstTheProject() {
		assessment.evaluator.Test test = new assessment.evaluator.Test();
		// Of the two test methods only testTwo passes, giving 50.0.
		assertEquals(50.0, test.executeTestCases("SquareTests"), 0);
		// Calls triple with 5, which returns scaled(5), that is 25.
		assertEquals(25, test.executeTestCase("SquareTests", "triple", new Object[] { 5 }));
	}

	@Test
	public void solverChangesTheProjectSource() throws Exception {
		Class box = new Inspector().getClass("shapes.Box");
		Solver solver = new Solver();
		// The body is copied from the solution's Box, so scaled becomes 2 * n in the project
		// source.
		solver.copyMethod(box, "scaled", new Class[] { int.class });
		// Past the project's members, and with a parameter written by its simple name
		solver.copyMethod(box, "human", new Class[] { int.class });
		solver.copyConstructor(box, new Class[] { String.class });
		// As the asserts below show, field types are written with full names: java.lang.String,
		// java.util.List and java.lang.String[].
		solver.addField(box, Modifier.PRIVATE, String.class, "name");
		solver.addField(box, Modifier.PRIVATE, java.util.List.class, "tags");
		solver.addField(box, Modifier.PRIVATE, String[].class, "names");
		// Box lives in a package and implements Comparable by its simple name
		solver.setSuperClass(box, Object.class);
		// Passing Comparable's own type parameter is expected to add T after Box in the generic
		// arguments.
		solver.addImplementGenericType(box, Comparable.class, Comparable.class.getTypeParameters()[0]);
		// The source is read back from the project folder, which holds every change made by the
		// solver calls.
		String source = new String(Files.readAllBytes(new File(Config.getProjectPath() + "shapes/Box.java").toPath()));
		assertTrue(source.contains("return 2 * n;"));
		assertTrue(source.contains("private java.lang.String name;"));
		assertTrue(source.contains("return 7 * years;"));
		assertTrue(source.contains("public Box(String name)"));
		assertTrue(source.contains("private java.util.List tags;"));
		assertTrue(source.contains("private java.lang.String[] names;"));
		assertTrue(source.contains("extends java.lang.Object"));
		assertTrue(source.contains("implements Comparable<Box, T>"));
	}
}
