/*
 * Names the evaluation stage that failed: compiling, checks or tests.
 */
package evaluation.runner;

public enum ResultType {
    Compilation, Checks, Tests;
}
