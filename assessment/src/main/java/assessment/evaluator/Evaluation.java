package assessment.evaluator;

/**
 * Represents an evaluation, that is what the teacher requires to be used on an
 * exercise.
 */
public class Evaluation {

    /** Its id. */
    private final String id;

    /** The class name describing this evaluation */
    private final String className;

    /** The field name, if the evaluation deals with a class field */
    private final String fieldName;

    /** The method name, if the evaluation deals with a class method */
    private final String methodName;

    /** The parameter types 'full-qualified.signature.ClassName'. */
    private final String parameterTypes;

    /** Its restriction. */
    private final String restriction;

    /** The maximum allowed mark */
    private final double maximumMark;

    /**
     * Evaluation of a class
     *
     * @param id the id of this evaluation
     * @param className
     * @param restriction
     * @param maximumMark
     */
    public Evaluation(final String id, final String className, final String restriction, final double maximumMark) {
        // A class evaluation has both fieldName and methodName null, which getTarget relies on.
        this(id, className, null, null, null, restriction, maximumMark);
    }

    /**
     * Evaluation of a field
     *
     * @param id the id of this evaluation
     * @param className
     * @param fieldName
     * @param restriction
     * @param maximumMark
     */
    public Evaluation(final String id, final String className, final String fieldName,
            final String restriction, final double maximumMark) {

        // A field evaluation leaves methodName and parameterTypes null.
        this(id, className, fieldName, null, null, restriction, maximumMark);
    }

    /**
     * Evaluation of a method or constructor within a class
     *
     * @param id the id of this evaluation
     * @param className
     * @param methodName
     * @param parameterTypes
     * @param restriction
     * @param maximumMark
     */
    public Evaluation(final String id, final String className, final String methodName,
            final String parameterTypes, final String restriction, final double maximumMark) {

        // An empty methodName marks a constructor, and getTarget then omits the method name.
        this(id, className, null, methodName, parameterTypes, restriction, maximumMark);
    }

    /**
     * The public constructors set at most one of fieldName and methodName. getTarget depends on
     * that.
     */
    private Evaluation(final String id, final String className,
            final String fieldName, final String methodName, final String parameterTypes,
            final String restriction, final double maximumMark) {

        this.id = id;
        this.className = className;
        this.fieldName = fieldName;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.restriction = restriction;
        this.maximumMark = maximumMark;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the className
     */
    public String getClassName() {
        return className;
    }

    /**
     * @return the fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * @return the methodName
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * @return the parameterTypes
     */
    public String getParameterTypes() {
        return parameterTypes;
    }

    /**
     * @return the restriction
     */
    public String getRestriction() {
        return restriction;
    }

    /**
     * @return the maximumMark
     */
    public double getMaximumMark() {
        return maximumMark;
    }

    /**
     * @return the target of this evaluation.
     */
    public String getTarget() {
        // Checks run in this order: class, field, method, constructor. Example with className
        // "a.B" and parameterTypes "int": methodName "m" gives "a.B.m(int)", and an empty
        // methodName gives "a.B(int)".
        if (fieldName == null && methodName == null) {
            // Evaluation of a class.
            return className;
        } else if (fieldName != null) {
            // Evaluation of a field.
            return className + "." + fieldName;
        } else if (!methodName.isEmpty()) {
            // Evaluation of a method.
            return className + "." + methodName + "(" + parameterTypes + ")";
        } else {
            // Evaluation of a constructor.
            return className + "(" + parameterTypes + ")";
        }
    }
}
