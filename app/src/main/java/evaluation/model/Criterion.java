/*
 * Holds a graded criterion's fixed identifier, maximum mark and restriction, and hands all
 * test-case bookkeeping to a private TestCaseStore created with it. Callers record results through
 * getOrAddTestCase and then select or deselect cases. clearResults empties both the cases and the
 * selection, while clearSelection empties only the selection and keeps the cases.
 */
package evaluation.model;

import java.util.List;

/**
 * One graded criterion: its identifier, maximum mark, restriction and the test cases collected for
 * it.
 */
public class Criterion {
    private final String identifier;
    private final double maximumMark;
    private final String restriction;
    private final TestCaseStore testCaseStore;

    public Criterion(String identifier, double maximumMark, String restriction) {
        this.identifier = identifier;
        this.maximumMark = maximumMark;
        this.restriction = restriction;
        this.testCaseStore = new TestCaseStore();
    }

    public void clearResults() {
        testCaseStore.clearAll();
    }

    public void clearSelection() {
        testCaseStore.clearSelected();
    }

    public String getIdentifier() {
        return identifier;
    }

    public double getMaximumMark() {
        return maximumMark;
    }

    public String getRestriction() {
        return restriction;
    }

    public int countTestCases() {
        return testCaseStore.countTestCases();
    }

    public int countSelected() {
        return testCaseStore.countSelectedCases();
    }

    /**
     * Linear search on each case's global number. Returns null when no case of this criterion has
     * that number.
     */
    public TestCase findTestCase(int testNumber) {
        List<TestCase> list = getTestCases();

        for (TestCase testCase : list) {
            if (testCase.getNumber() == testNumber) {
                return testCase;
            }
        }

        return null;
    }

    public List<TestCase> getTestCases() {
        return testCaseStore.getTestCases();
    }

    public List<TestCase> getSelectedTestCases() {
        return testCaseStore.getSelectedCases();
    }

    /**
     * Returns the existing case when one matches both the exact mark and the name, so reporting
     * the same result twice does not create a duplicate.
     */
    public TestCase getOrAddTestCase(double mark, String name) {
        return testCaseStore.getOrAddTestCase(mark, name);
    }

    public void selectTestCase(TestCase testCase) {
        testCaseStore.selectCase(testCase);
    }

    public void deselectTestCase(TestCase testCase) {
        testCaseStore.deselectCase(testCase);
    }

}
