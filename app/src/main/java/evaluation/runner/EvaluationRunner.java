/*
 * Prepares a working area for grading one submission and then grades it in three stages.
 * Construction clears the temp area, copies files and compiles the evaluator template against the
 * assessment and parser jars. It verifies that the template extends Evaluator and has a check
 * method for each evaluation, copies the submission, extras and test directory, then asks the
 * template which test cases to generate. evaluate compiles the submission, runs every check<id>
 * and then every test<id>, and returns the first failure, or null when all pass. Each stage loads
 * the evaluator afresh through an EvaluatorClassLoader and reads it by reflection.
 */
package evaluation.runner;

import assessment.evaluator.Evaluation;
import assessment.evaluator.Evaluator;
import assessment.evaluator.Generator;

import java.io.File;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import app.core.AppPaths;
import testgen.TestCaseBuilder;
import misc.FileUtils;
import misc.JavaCompiler;

public class EvaluationRunner {
    /**
     * Locations supplied by the caller. When testDirPath or extraPath is null, copyTestDir or
     * copyExtraFiles does nothing. baseDir has "tests" appended with no separator inserted, so it
     * must end in one.
     */
    private String templatePath;
    private String sourcePath;
    private String testDirPath;
    private String extraPath;
    private String baseDir;

    /**
     * Set by compileTemplate to the template's file name without ".java". Verification, generation
     * and every evaluation stage load the class by this name, so it must be set first.
     */
    private String evaluatorClassName;
    private final TestCaseBuilder testCaseBuilder;

    public EvaluationRunner(String templatePath, String sourcePath, String testDirPath, String extraPath, String baseDir) {
        this.templatePath = templatePath;
        this.sourcePath = sourcePath;
        this.testDirPath = testDirPath;
        this.extraPath = extraPath;
        this.baseDir = baseDir;
        this.testCaseBuilder = new TestCaseBuilder();
        // All preparation happens here, so a template that cannot be copied, compiled or verified
        // makes the constructor itself throw a RuntimeException.
        initialize();
    }

    private void initialize() {
        // The order matters. loadEvaluator sets the class name that registerGenerators uses, and
        // generation runs last so the tree from copySource is already in place at the solution
        // path given to the TestCaseBuilder.
        cleanOutput();
        copyTests();
        loadEvaluator();
        copySource();
        copyExtraFiles();
        copyTestDir();
        registerGenerators();
    }

    private void cleanOutput() {
        FileUtils.clearDirectory(AppPaths.getTempFile(), true);
    }

    private void copyTests() {
        File file = AppPaths.getTestCasesFile();
        File testDir = new File(baseDir + "tests" + File.separator);
        String[] extensions = { ".java" };
        FileUtils.copyFiles(file, testDir, extensions);
    }

    private void loadEvaluator() {
        evaluatorClassName = compileTemplate();
        verifyEvaluator();
    }

    /**
     * Copies the template into the template folder under its own file name and compiles it there,
     * with the assessment and parser jars as the classpath. The class name is the file name minus
     * its last five characters, e.g. "Grader.java" gives "Grader". Because that simple name is
     * later loaded as is, the template's class must sit in the default package.
     */
    private String compileTemplate() {
        try {
            File file = new File(templatePath);
            File templateDir = AppPaths.getTemplateFile();
            File newFile = new File(templateDir + File.separator + file.getName());
            String fileName = newFile.getName();
            String className = fileName.substring(0, fileName.length() - ".java".length());
            String libDir = AppPaths.getLib();
            String assessment = libDir + "assessment.jar";
            String javaparser = libDir + "javaparser.jar";
            String path = assessment + File.pathSeparator + javaparser;
            FileUtils.copyFile(file, newFile);
            JavaCompiler.compileFile(path, newFile);
            return className;
        } catch (Exception ex) {
            // Any exception from copying or compiling surfaces as this one RuntimeException naming
            // the template path.
            throw new RuntimeException("The template doesn't exist or cannot be compiled: " + templatePath);
        }
    }

    /**
     * Requires the class to extend Evaluator directly, so a subclass of an Evaluator subclass is
     * rejected. It then creates an instance, reads getEvaluations, and for each evaluation needs a
     * no-argument check method declared on the class itself. For example, id "A1" needs checkA1.
     */
    private void verifyEvaluator() {
        Class<?> clazz;

        try {
            clazz = Class.forName(evaluatorClassName);

            if (clazz.getSuperclass() == null || clazz.getSuperclass() != Evaluator.class) {
                throw new RuntimeException("\"" + evaluatorClassName + "\" does not extend \""
                        + Evaluator.class.getName() + "\"");
            }

            Object instance = clazz.newInstance();
            Class<?>[] parameterTypes = new Class<?>[] { };
            Method method = findMethod(clazz, "getEvaluations", parameterTypes);
            List<Evaluation> evaluations = (List<Evaluation>) method.invoke(instance);

            // every evaluation needs a matching "check<id>" method
            for (Evaluation evaluation : evaluations) {
                String id = evaluation.getId();
                String methodName = "check" + id;
                method = findMethod(clazz, methodName, parameterTypes);

                if (method == null) {
                    throw new RuntimeException("\"" + evaluatorClassName + "\" does not implement \"" + methodName + "\"");
                }
            }
        } catch (Exception ex) {
            throw new RuntimeException("Cannot find " + evaluatorClassName);
        }
    }

    private void copySource() {
        FileUtils.copyTree(new File(sourcePath), AppPaths.getSolutionFile());
    }

    private void copyExtraFiles() {
        if (extraPath == null) {
            return;
        }

        FileUtils.copyTree(new File(extraPath), AppPaths.getExtraFile());
    }

    private void copyTestDir() {
        if (testDirPath == null) {
            return;
        }

        FileUtils.copyTree(new File(testDirPath), AppPaths.getTestCasesFile());
    }

    /**
     * Asks a fresh evaluator for getTestCasesToGenerate and rebuilds each returned item as this
     * loader's Generator. Each Generator is then handed to the TestCaseBuilder together with the
     * solution path. Any reflective failure is printed and treated as no generators, so
     * construction goes on without generated tests.
     */
    private void registerGenerators() {
        List<Generator> list;

        try {
            // A null from createEvaluatorInstance makes getClass throw, and the catch below then
            // yields an empty generator list.
            Object instance = createEvaluatorInstance();
            Class<?> clazz = instance.getClass();
            Class<?>[] parameterTypes = new Class<?>[] { };
            Constructor<?> constructor = findConstructor(clazz, parameterTypes);
            instance = constructor.newInstance();
            Method method = findMethod(clazz, "getTestCasesToGenerate", parameterTypes);
            List<?> items = (List<?>) method.invoke(instance);
            // A template without generators returns null.
            if (items == null)
                items = new LinkedList<Object>();
            list = new LinkedList<Generator>();

            // The items come from the separate loader, so, as in loadEvaluations, their accessors
            // are read by reflection into this loader's Generator class.
            for (Object item : items) {
                // values[i] holds the result of getters[i], and the casts in the constructor call
                // depend on that order. A getter missing on the item makes findMethod return null
                // and invoke throw, which drops every generator.
                Object[] values = new Object[8];
                String[] getters = new String[] { "getTestCaseId", "getClassName", "getMethodName", "getParamsTypes",
                        "getReturnType", "getNumberTestCases", "getAllowedResults", "getNonAllowedResults" };

                for (int i = 0; i < getters.length; i++) {
                    values[i] = findMethod(item.getClass(), getters[i], parameterTypes).invoke(item);
                }

                list.add(new Generator((String) values[0], (String) values[1], (String) values[2], (Class[]) values[3],
                        (Class) values[4], (Integer) values[5], (Object[]) values[6], (Object[]) values[7]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }

        if (list == null) {
            list = new LinkedList<Generator>();
        }

        String path = AppPaths.getSolution();

        for (Generator generator : list) {
            String id = generator.getTestCaseId();
            String className = generator.getClassName();
            String methodName = generator.getMethodName();
            Class<?>[] paramTypes = generator.getParamsTypes();
            Class<?> returnType = generator.getReturnType();
            int numberTests = generator.getNumberTestCases();
            Object[] allowedResults = generator.getAllowedResults();
            Object[] bannedResults = generator.getNonAllowedResults();

            testCaseBuilder.generateTestCase(
                    path, id, className, methodName, paramTypes, returnType, numberTests,
                    allowedResults, bannedResults);
        }
    }

    /**
     * Stages stop at the first non-null result. A submission that fails to compile is never
     * checked, and tests run only when every check passes.
     */
    public EvaluationResult evaluate() {
        EvaluationResult result;

        result = compileSubmission();

        if (result != null) {
            return result;
        }

        result = runChecks();

        if (result != null) {
            return result;
        }

        result = runTests();

        if (result != null) {
            return result;
        }

        return null;
    }

    /**
     * Compiles the .java files that FileUtils lists under the project and extra folders, with both
     * folders on the classpath joined by the platform path separator. Success returns null.
     * Failure parses the compiler text collected in the StringWriter into a Compilation result.
     */
    private EvaluationResult compileSubmission() {
        String projectPath = AppPaths.getProject();
        // This local extraPath is the working extra folder from AppPaths, not the field holding
        // the caller's source path.
        String extraPath = AppPaths.getExtra();
        String path = projectPath + File.pathSeparator + extraPath;
        String[] extensions = new String[] { ".java" };
        File directory = new File(projectPath);
        File extraDir = new File(extraPath);
        List<File> projectFiles = FileUtils.listFiles(directory, extensions, true);
        List<File> extraFiles = FileUtils.listFiles(extraDir, extensions, true);
        List<File> files = FileUtils.mergeLists(projectFiles, extraFiles);
        Writer writer = new StringWriter();
        boolean result;

        result = JavaCompiler.compile(path, files, writer);

        if (result) {
            return null;
        }

        Object[] parts = parseCompilerOutput(writer);
        String className = (String) parts[0];
        int line = (Integer) parts[1];
        String message = (String) parts[2];
        return new EvaluationResult(ResultType.Compilation, className, line, message);
    }

    // splits the first diagnostic "path:line:message" into class name, line and the remaining text
    private Object[] parseCompilerOutput(Writer writer) {
        // Expects at least one output line whose second colon-separated field is a number.
        // Otherwise nextToken or parseInt throws out of evaluate.
        String newline = System.lineSeparator();
        String projectPath = AppPaths.getProject();
        String output = writer.toString();
        // StringTokenizer treats each character of the separator as a delimiter and skips runs of
        // them, so empty lines disappear instead of becoming empty tokens.
        StringTokenizer tokenizer = new StringTokenizer(output, newline);
        // The first output line starts with the project path, or with the extra path when the
        // error is in the extra sources. E.g. with project "/p/", "/p/pkg/Foo.java:12: error: a: b"
        // gives "pkg.Foo", 12 and " error: a: b", with the leading space kept.
        String first = tokenizer.nextToken();
        String diagnostic = first.substring((first.startsWith(projectPath) ? projectPath : AppPaths.getExtra()).length());
        StringTokenizer diagnosticTokenizer = new StringTokenizer(diagnostic, ":");
        String className = diagnosticTokenizer.nextToken().replace(".java", "").replace(File.separatorChar, '.');
        int line = Integer.parseInt(diagnosticTokenizer.nextToken());
        String message = diagnosticTokenizer.nextToken();

        // The diagnostic was split on every colon, so the remaining pieces are joined again with
        // ":" to restore the message. Later output lines are then appended after newlines, so the
        // whole compiler report is kept.
        while (diagnosticTokenizer.hasMoreTokens()) {
            message += ":" + diagnosticTokenizer.nextToken();
        }

        while (tokenizer.hasMoreTokens()) {
            message += newline + tokenizer.nextToken();
        }

        return new Object[] { className, line, message };
    }

    /**
     * Loads the evaluation list once, then calls check<id> on one fresh evaluator in list order.
     * The first check that returns false yields a Checks result with that evaluation's class,
     * maximum mark and restriction. i lives outside the try so the catch knows which evaluation
     * was running. An empty list, which loadEvaluations also returns on any failure, means nothing
     * is checked and the result is null.
     */
    private EvaluationResult runChecks() {
        Object[] args = new Object[] { };
        Class<?>[] types = new Class<?>[] { };
        List<Evaluation> evaluations = loadEvaluations();
        int i = 0;

        try {
            Object instance = createEvaluatorInstance();
            Class<?> clazz = instance.getClass();

            for (; i < evaluations.size(); i++) {
                Evaluation evaluation = evaluations.get(i);
                String id = evaluation.getId();
                String className = evaluation.getClassName();
                double mark = evaluation.getMaximumMark();
                String restriction = evaluation.getRestriction();
                String methodName = "check" + id;
                Method method = findMethod(clazz, methodName, types);
                // Unlike runTests, a missing check method is not skipped. invoke on null throws,
                // as does unboxing a null return, and the catch fails this check.
                Boolean correct = (Boolean) method.invoke(instance, args);

                if (!correct) {
                    return new EvaluationResult(ResultType.Checks, className, mark, restriction);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A check that throws, or an evaluator that cannot be created, fails the check at hand.
            if (i < evaluations.size()) {
                Evaluation evaluation = evaluations.get(i);
                return new EvaluationResult(ResultType.Checks, evaluation.getClassName(), evaluation.getMaximumMark(), evaluation.getRestriction());
            }
        }

        return null;
    }

    /**
     * Works like runChecks, but with test<id> methods and Tests results. It runs on a new loader
     * and instance, so neither instance state nor static state left by the checks carries over.
     */
    private EvaluationResult runTests() {
        Object[] args = new Object[] { };
        Class<?>[] types = new Class<?>[] { };
        List<Evaluation> evaluations = loadEvaluations();
        int i = 0;

        try {
            Object instance = createEvaluatorInstance();
            Class<?> clazz = instance.getClass();

            for (; i < evaluations.size(); i++) {
                Evaluation evaluation = evaluations.get(i);
                String id = evaluation.getId();
                String className = evaluation.getClassName();
                double mark = evaluation.getMaximumMark();
                String restriction = evaluation.getRestriction();
                String methodName = "test" + id;
                Method method = findMethod(clazz, methodName, types);
                // a missing test method counts as passed
                boolean correct = method == null || (Boolean) method.invoke(instance, args);

                if (!correct) {
                    return new EvaluationResult(ResultType.Tests, className, mark, restriction);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A test that throws, or an evaluator that cannot be created, fails the test at hand.
            if (i < evaluations.size()) {
                Evaluation evaluation = evaluations.get(i);
                return new EvaluationResult(ResultType.Tests, evaluation.getClassName(), evaluation.getMaximumMark(), evaluation.getRestriction());
            }
        }

        return null;
    }

    /**
     * Finds a constructor declared with exactly these parameter types and makes it accessible, so
     * private constructors work too. Returns null on any failure, so a caller's newInstance then
     * throws.
     */
    private Constructor findConstructor(Class<?> clazz, Class<?>[] typeParams) {
        try {
            Constructor<?> constructor;
            constructor = clazz.getDeclaredConstructor(typeParams);
            constructor.setAccessible(true);
            return constructor;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getDeclaredMethod sees only the class's own methods, never inherited ones, so check and test
     * methods must be declared on the template class itself.
     */
    private Method findMethod(Class<?> clazz, String methodName, Class<?>[] typeParams) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, typeParams);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            return null;
        }
    }

    // copies the evaluations loaded by the separate class loader into this loader's Evaluation class
    public List<Evaluation> loadEvaluations() {
        // Reads seven properties of each item by name and passes them to Evaluation's constructor
        // in the order id, class name, field name, method name, parameter types, restriction,
        // maximum mark. Any failure, such as a null evaluator or a missing getter, returns an
        // empty list.
        try {
            Object instance = createEvaluatorInstance();
            Class<?>[] typeParams;
            Class<?> clazz = instance.getClass();
            typeParams = new Class<?>[] { };
            Method method = findMethod(clazz, "getEvaluations", typeParams);
            List<?> items = (List<?>) method.invoke(instance);
            List<Evaluation> evaluations = new LinkedList<Evaluation>();
            // Six Strings followed by a primitive double. If Evaluation's constructor signature
            // differs, the lookup returns null and the list comes back empty.
            typeParams = new Class<?>[] { String.class, String.class, String.class, String.class, String.class,
                    String.class, Double.TYPE };
            Constructor<?> constructor = findConstructor(Evaluation.class, typeParams);

            for (Object item : items) {
                clazz = item.getClass();

                typeParams = new Class<?>[] { };
                Method getId = findMethod(clazz, "getId", typeParams);
                Method getClassName = findMethod(clazz, "getClassName", typeParams);
                Method getFieldName = findMethod(clazz, "getFieldName", typeParams);
                Method getMethodName = findMethod(clazz, "getMethodName", typeParams);
                Method getParamTypes = findMethod(clazz, "getParameterTypes", typeParams);
                Method getRestriction = findMethod(clazz, "getRestriction", typeParams);
                Method getMaxMark = findMethod(clazz, "getMaximumMark", typeParams);
                String id = (String) getId.invoke(item);
                String className = (String) getClassName.invoke(item);
                String fieldName = (String) getFieldName.invoke(item);
                String methodName = (String) getMethodName.invoke(item);
                String paramTypes = (String) getParamTypes.invoke(item);
                String restriction = (String) getRestriction.invoke(item);
                double maxMark = (Double) getMaxMark.invoke(item);
                Object[] args = new Object[] { id, className, fieldName, methodName, paramTypes, restriction,
                        maxMark };
                evaluations.add((Evaluation) constructor.newInstance(args));
            }

            return evaluations;
        } catch (Exception e) {
            return new LinkedList<Evaluation>();
        }
    }

    private Object createEvaluatorInstance() {
        Class<?> clazz;
        Class<?>[] typeParams;
        Constructor<?> constructor;

        try {
            // The platform parent means classes come only from this loader's URLs and the Java
            // platform (javax.tools included). Its Evaluation and Evaluator are therefore distinct
            // from this class's, which is why reflection is used. Returns null on failure.
            EvaluatorClassLoader classLoader = new EvaluatorClassLoader(ClassLoader.getPlatformClassLoader());
            // Each call builds a new loader, so the template class and its statics are loaded
            // afresh every time.
            clazz = classLoader.loadClass(evaluatorClassName);
            typeParams = new Class<?>[] { };
            constructor = findConstructor(clazz, typeParams);
            return constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

}
