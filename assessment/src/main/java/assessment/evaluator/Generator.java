package assessment.evaluator;

/**
 * Represents the configuration of a test case generator.
 */
public class Generator {

    /** The identification of a test case. */
    private final String testCaseId;

    /** The name of the class that contains the method. */
    private final String className;

    /** The name of the method. */
    private final String methodName;

    /** The method arguments. */
    private final Class[] paramsTypes;

    /** The method return type. */
    private final Class returnType;

    /** The number of test cases to generate. */
    private final int numberTestCases;

    /**
     * The list of allowed results. Used only when we need a limited number
     * of possible results to generate.
     */
    private final Object[] allowedResults;

    /**
     * The list of NON allowed results. Used only when we need a limited number
     * of possible results to generate.
     */
    private final Object[] nonAllowedResults;

    /**
     * @param testCaseId        the identification of a test case.
     * @param className         the name of the class that contains the method.
     * @param methodName        the name of the method.
     * @param paramsTypes       the method arguments.
     * @param returnType        the method return type.
     * @param numberTestCases   the number of test cases to generate.
     * @param allowedResults    the allowed results.
     * @param nonAllowedResults the NON allowed results.
     */
    public Generator(final String testCaseId, final String className,
            final String methodName, final Class[] paramsTypes,
            final Class returnType, final int numberTestCases,
            final Object[] allowedResults, final Object[] nonAllowedResults) {

        // All values, arrays included, are stored as given without copying. Later changes to a
        // caller's array show through here.
        this.testCaseId = testCaseId;
        this.className = className;
        this.methodName = methodName;
        this.paramsTypes = paramsTypes;
        this.returnType = returnType;
        this.numberTestCases = numberTestCases;
        // Either result array may be null when the generated results are not restricted.
        this.allowedResults = allowedResults;
        this.nonAllowedResults = nonAllowedResults;
    }

    /**
     * @return Identification of a test case.
     */
    public String getTestCaseId() {
        return testCaseId;
    }

    /**
     * @return The name of the class that contains the method.
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return The name of the method.
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * @return The method arguments.
     */
    public Class[] getParamsTypes() {
        // Returns the stored array itself, so changes made by the caller affect this generator.
        return paramsTypes;
    }

    /**
     * @return The method return type.
     */
    public Class getReturnType() {
        return returnType;
    }

    /**
     * @return The number of test cases to generate.
     */
    public int getNumberTestCases() {
        // Returned as given; nothing here checks that the count is positive.
        return numberTestCases;
    }

    /**
     * @return The allowed results. May return null.
     */
    public Object[] getAllowedResults() {
        return allowedResults;
    }

    /**
     * @return The NON allowed results. May return null.
     */
    public Object[] getNonAllowedResults() {
        return nonAllowedResults;
    }
}
