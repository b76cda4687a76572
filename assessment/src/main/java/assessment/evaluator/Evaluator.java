package assessment.evaluator;

import java.util.List;

/**
 * Provides most of the functionality for evaluating student's solutions.
 * Subclasses supply the evaluations and the test case generators.
 */
public abstract class Evaluator {

    /**
     * Provides functionality for getting classes, fields, methods, annotation,
     * types and other definitions from student's projects.
     */
    protected Inspector inspector = new Inspector();

    /**
     * Provides functionality for executing a solution and getting results from
     * it. See {@link Test}
     */
    protected Test test = new Test();

    /**
     * Provides functionality for transforming and copying definitions from a
     * project into other. See {@link Solver}
     */
    protected Solver solver = new Solver();

    /**
     * Constructor.
     */
    protected Evaluator() {
    }

    /**
     * Returns the list of {@link Evaluation} items.
     *
     * @return the list of {@link Evaluation} items
     */
    protected abstract List getEvaluations();

    /**
     * Returns a list of {@link Generator test case generators}.
     *
     * @return a list of {@link Generator test case generators}
     */
    protected abstract List getTestCasesToGenerate();

    /**
     * Makes the {@link Inspector} and the {@link Test} drop their old
     * classloader and use a new one, so they can load the student's work
     * when it is known at runtime.
     */
    private void changeClassLoader() {

        // Both must be renewed, because Test holds its own Inspector separate from this one. A
        // class already defined by a loader never changes, so recompiled student classes are seen
        // only through a fresh loader.
        inspector.createNewClassLoader();
        test.createNewClassLoader();
    }
}
