package assessment.evaluator;

import config.Config;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Method;

import misc.JavaCompiler;
import misc.Misc;

/**
 * Verifies solution correctness. Test case classes are compiled from the test
 * cases path and loaded through the {@link Inspector}, so they run against the
 * solution without restarting the virtual machine.
 */
public class Test {

    /** The inspector used for loading the test case classes and their methods. */
    private Inspector inspector = new Inspector();

    /**
     * Package visible constructor.
     */
    Test() {
    }

    /**
     * Calls the {@link Inspector#createNewClassLoader} method.
     */
    void createNewClassLoader() {

        inspector.createNewClassLoader();
    }

    /**
     * Compile test cases and load the result class.
     *
     * @param className
     * @return The loaded test cases as a Java Class.
     */
    private Class getTestCase(final String className) {

        final String projPath = Config.getProjectPath();
        final String extraClassesPath = Config.getExtraClassesPath();
        // The test sources are compiled against the project classes and the extra classes.
        // File.pathSeparator is ':' or ';' depending on the platform.
        final String classPath = projPath + File.pathSeparator + extraClassesPath;

        final String testCasesPath = Config.getTestCasesPath();

        // The test cases path is concatenated directly and must end with a separator.
        final String sourceName = testCasesPath + className + ".java";
        final String path = testCasesPath + className + ".class";
        final File sourceFile = new File(sourceName);
        final File compiledFile = new File(path);

        final StringWriter sw = new StringWriter();
        // Deleting first means a failed compile leaves no class file behind from an earlier run.
        Misc.delete(compiledFile);
        JavaCompiler.compileFile(classPath, sourceFile, sw);

        // Load the compiled test case class.
        return inspector.getClass(className);
    }

    /**
     * A test case follows a <code>boolean testXXX()</code> pattern and returns
     * true when it passes.
     *
     * @param className The name of the test case class inside the test cases
     * path
     * @return The percentage of test cases that returned true
     */
    public double executeTestCases(final String className) {

        final Class testCaseClass = getTestCase(className);
        // A test class that could not be loaded scores 0.0.
        if (testCaseClass == null) {
            return 0.0;
        }

        // 1. Create the preconditions for checks all the methods
        final Boolean expectedResult = true;
        final Method[] testCaseMethods = inspector.getDeclaredMethods(testCaseClass);
        final Object[] parameters = {};

        // 2. Invoke all of them.
        int totalCount = 0;
        // The score is 100 * passed / counted, so 3 of 4 gives 75.0. With no matching methods it
        // is 0.0.
        int passCount = 0;
        for (Method testCase : testCaseMethods) {
            final Class returnType = testCase.getReturnType();
            final Class[] params = testCase.getParameterTypes();
            final String name = testCase.getName();
            // Boolean.TYPE is primitive boolean, so a method returning Boolean objects is not
            // counted. Parameters must be absent and the name must start with "test".
            if (returnType.equals(Boolean.TYPE) && params.length == 0 && name.startsWith("test")) {
                // Only test methods are invoked.
                final Object result = executeTestCase(testCase, parameters);
                totalCount++;
                // invoke returns a boxed Boolean. A test that threw yields null and counts as
                // failed.
                if (expectedResult.equals(result)) {
                    passCount++;
                }
            }
        }

        // 3. Return the percentage of passed test cases.
        return (totalCount == 0) ? 0.0 : (100.0 * passCount) / totalCount;
    }

    /**
     * Executes the <code>main</code> method of a test case class with no
     * arguments.
     *
     * @param className the name of the test case class.
     * @return The result of executing the method.
     */
    public Object executeTestCase(final String className) {

        return executeTestCase(className, new String[] {});
    }

    /**
     * Calls {@link #executeTestCase(String, String, Object[])} with no
     * arguments.
     */
    public Object executeTestCase(final String className, final String methodName) {

        // Null args means no parameters and no arguments.
        return executeTestCase(className, methodName, null);
    }

    /**
     * Same as {@link #executeTestCase(String, String, Object[])} but
     * prepared for executing the method <code>main</code>.
     *
     * @param className the fully qualified name of the class.
     * @param args      the main method arguments (a String array).
     * @return The result of executing the given method.
     */
    public Object executeTestCase(final String className, final String[] args) {

        Misc.checkNotNull(className);
        final Class testCaseClass = getTestCase(className);
        if (testCaseClass == null) {
            return null;
        }

        final Class[] params = { String[].class };
        final Method method = inspector.getDeclaredMethod(testCaseClass, "main", params, false);
        // Wrapped so invoke passes the String[] as main's single argument instead of spreading it
        // as separate arguments.
        final Object[] arrayParam = { args };
        return executeTestCase(method, arrayParam);
    }

    /**
     * Executes a method declared in a test case class. The parameter types are
     * taken from the classes of the given arguments.
     *
     * @param className  the name of the class that contains the given method.
     * @param methodName the name of the method to invoke.
     * @param args       the method arguments, or null for none.
     * @return The result of executing the given method.
     */
    public Object executeTestCase(final String className, final String methodName,
            final Object[] args) {

        Misc.checkNotNull(className);
        Misc.checkNotNull(methodName);

        final Class testCaseClass = getTestCase(className);
        if (testCaseClass == null) {
            return null;
        }

        // Retrieve parameter types
        final int argsLength = (args == null) ? 0 : args.length;
        final Class[] paramTypes = new Class[argsLength];
        for (int i = 0; i < argsLength; i++) {
            // Lookup uses the arguments' exact runtime classes, so an Integer argument looks for
            // an Integer parameter. A null element throws NullPointerException here.
            paramTypes[i] = args[i].getClass();
        }

        // Execute the given method
        final Method testCaseMethod = inspector.getDeclaredMethod(testCaseClass, methodName,
                paramTypes, true);
        return executeTestCase(testCaseMethod, args);
    }

    /**
     * Executes a method on a new instance of its declaring class.
     *
     * @param method the method to invoke.
     * @param args   the method arguments.
     * @return The result of executing the method, or null if it failed.
     * @see java.lang.reflect.Method#invoke
     */
    private Object executeTestCase(final Method method, final Object[] args) {

        Object result = null;
        Misc.checkNotNull(method);

        try {
            final Class methodClass = method.getDeclaringClass();
            // A fresh instance is created through the no-argument constructor for every call. For
            // a static method the instance is ignored.
            result = method.invoke(methodClass.newInstance(), args);
        } catch (final Throwable e) {
            // Any Throwable, including errors thrown by the test, becomes null. The caller cannot
            // tell a failure from a method that returned null.
            result = null;
        }
        return result;
    }
}
