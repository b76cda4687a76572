/*
 * Keeps a criterion's test cases and, separately, the selected ones, each in its own linked list.
 * getOrAddTestCase first looks for a case with an equal mark and name. Selecting or deselecting
 * adds or removes references without checking whether they are in the case list.
 */
package evaluation.model;

import java.util.LinkedList;
import java.util.List;

public class TestCaseStore {
    private final List<TestCase> testCases;
    private final List<TestCase> selectedCases;

    public TestCaseStore() {
        testCases = new LinkedList<TestCase>();
        selectedCases = new LinkedList<TestCase>();
    }

    public void clearAll() {
        testCases.clear();
        selectedCases.clear();
    }

    public void clearSelected() {
        selectedCases.clear();
    }

    private TestCase findTestCase(double mark, String name) {
        for (TestCase testCase : testCases) {
            double testMark = testCase.getMark();
            String testName = testCase.getName();

            // Marks compare with ==, so 0.5 matches 0.5, but two marks that differ in the last bit
            // do not match. name must not be null, since equals is called on it.
            if (mark == testMark && name.equals(testName)) {
                return testCase;
            }
        }

        return null;
    }

    public List<TestCase> getTestCases() {
        return testCases;
    }

    public List<TestCase> getSelectedCases() {
        return selectedCases;
    }

    public int countTestCases() {
        return testCases.size();
    }

    public int countSelectedCases() {
        return selectedCases.size();
    }

    public TestCase getOrAddTestCase(double mark, String name) {
        TestCase result = findTestCase(mark, name);

        if (result == null) {
            result = new TestCase(mark, name);
            testCases.add(result);
        }

        return result;
    }

    public void selectCase(TestCase testCase) {
        selectedCases.add(testCase);
    }

    public void deselectCase(TestCase testCase) {
        selectedCases.remove(testCase);
    }

}
