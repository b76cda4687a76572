/*
 * Outcome of a failed evaluation stage: the stage that failed and the class involved, together
 * with either a compiler line and message or the mark and restriction of the failed evaluation.
 */
package evaluation.runner;

public class EvaluationResult {
    private final ResultType type;
    private final String className;
    private final int line;
    private final double mark;
    private final String restriction;

    /**
     * Used for compilation failures. The mark is 0, and the restriction slot carries the compiler
     * message.
     */
    public EvaluationResult(ResultType type, String className, int line, String restriction) {
        this(type, className, line, 0, restriction);
    }

    /**
     * Used for check and test failures. The line is -1, since no source line applies.
     */
    public EvaluationResult(ResultType type, String className, double mark, String restriction) {
        this(type, className, -1, mark, restriction);
    }

    public EvaluationResult(ResultType type, String className, int line, double mark, String restriction) {
        this.type = type;
        this.className = className;
        this.line = line;
        this.mark = mark;
        this.restriction = restriction;
    }

    public ResultType getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public int getLine() {
        return line;
    }

    public double getMark() {
        return mark;
    }

    public String getRestriction() {
        return restriction;
    }

}
