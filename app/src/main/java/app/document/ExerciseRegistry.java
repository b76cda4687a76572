/*
 * Keeps, in one shared instance, a list of ProjectGrader objects, one per exercise opened for
 * marking, and lets callers reach each one by an integer id instead of holding the grader. addItem
 * creates a grader and returns its id. Every other method looks the grader up by that id and
 * passes the call on; some of them turn the grader's test case objects into their numbers or pick
 * one value from an entry found by key.
 */
package app.document;

import grading.workspace.ProjectGrader;
import evaluation.model.TestCase;
import evaluation.runner.EvaluationResult;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages the exercises that are being corrected.
 */
public class ExerciseRegistry {

	// Structure

	private static ExerciseRegistry instance = new ExerciseRegistry();

	public static ExerciseRegistry getInstance() {
		return instance;
	}

	/**
	 * A grader's position in this list is its exercise id; this class never removes from the list,
	 * so an id once handed out stays valid.
	 */
	private final List items = new LinkedList();

	/**
	 * An id that addItem did not return makes LinkedList.get throw IndexOutOfBoundsException; the
	 * cast holds because addItem is the only method that adds.
	 */
	private ProjectGrader grader(int index) {
		return (ProjectGrader) items.get(index);
	}

	// Creation & Configuration

	public List listProjectNames(int exerciseId) {
		return grader(exerciseId).listProjectNames();
	}

	public int countProjects(int exerciseId) {
		return grader(exerciseId).countProjects();
	}

	public EvaluationResult evaluate(int exerciseId) {
		return grader(exerciseId).evaluate();
	}

	/**
	 * The id is the new grader's index, so the first exercise added gets 0 and the second gets 1.
	 */
	public int addItem(File exerciseDir, String name) {
		ProjectGrader g = new ProjectGrader(exerciseDir, name);
		items.add(g);

		return items.size() - 1;
	}

	// USAGE

	public String getSolutionPath(int exerciseId) {
		return grader(exerciseId).getSolutionPath();
	}

	public boolean hasUnmarkedProject(int exerciseId) {
		return grader(exerciseId).hasUnmarkedProject();
	}

	public void startMarking(int exerciseId) {
		grader(exerciseId).startMarking();
	}

	public String finishMarking(int exerciseId) {
		return grader(exerciseId).finishMarking();
	}

	public String getName(int exerciseId) {
		return grader(exerciseId).getExerciseName();
	}

	public String getMarkedPath(int exerciseId) {
		return grader(exerciseId).getMarkedPath();
	}

	public int countUnmarked(int exerciseId) {
		return grader(exerciseId).countUnmarked();
	}

	public String getUnmarkedPath(int exerciseId) {
		return grader(exerciseId).getUnmarkedPath();
	}

	public String getInstructionsPdf(int exerciseId) {
		return grader(exerciseId).getInstructionsPdf();
	}

	public String getInstructionsDir(int exerciseId) {
		return grader(exerciseId).getInstructionsDir();
	}

	public String getMarksPath(int exerciseId) {
		return grader(exerciseId).getMarksPath();
	}

	// Markings (Dynamic)

	public String findEntryName(int exerciseId, String key) {
		return grader(exerciseId).findEntryName(key);
	}

	/**
	 * key names the marking entry in the grader, and the result of findEntry is used without a
	 * check.
	 */
	public double getMaximumMark(int exerciseId, String key) {
		return grader(exerciseId).findEntry(key).getMaximumMark();
	}

	public String getRestriction(int exerciseId, String key) {
		return grader(exerciseId).findEntry(key).getRestriction();
	}

	public List listEntryNames(int exerciseId) {
		return grader(exerciseId).listEntryNames();
	}

	/**
	 * Returns the numbers of the entry's test cases as Integer values in the grader's order; for
	 * example, test cases numbered 1 and 3 give [1, 3].
	 */
	public List getTestCaseNumbers(int exerciseId, String key) {
		List testCases = grader(exerciseId).getTestCases(key);
		List ret = new LinkedList();

		for (Object o: testCases) {
			TestCase testCase = (TestCase) o;
			ret.add(Integer.valueOf(testCase.getNumber()));
		}

		return ret;
	}

	public List getSelectedTestCaseNumbers(int exerciseId, String key) {
		// Same conversion as getTestCaseNumbers, applied to the selected test cases.
		List testCases = grader(exerciseId).getSelectedTestCases(key);
		List ret = new LinkedList();

		for (Object o: testCases) {
			TestCase testCase = (TestCase) o;
			ret.add(Integer.valueOf(testCase.getNumber()));
		}

		return ret;
	}

	/**
	 * valueIndex is passed to findTestCase of the entry named key, and the mark of the test case
	 * found there is returned.
	 */
	public double getTestCaseMark(int exerciseId, String key, int valueIndex) {
		return grader(exerciseId).findEntry(key).findTestCase(valueIndex).getMark();
	}

	public String getTestCaseName(int exerciseId, String key, int valueIndex) {
		return grader(exerciseId).findEntry(key).findTestCase(valueIndex).getName();
	}

	public List readStudentMarks(int exerciseId, String key) {
		return grader(exerciseId).readStudentMarks(key);
	}

	public String readProjectMark(int exerciseId, String key) {
		return grader(exerciseId).readProjectMark(key);
	}

	/**
	 * Adds an item with the given number and text to the entry named key and returns the number of
	 * the created item.
	 */
	public int addEntry(int exerciseId, String key, double number, String text) {
		return grader(exerciseId).addEntryItem(key, number, text).getNumber();
	}

	public void selectTestCase(int exerciseId, String key, int id) {
		ProjectGrader g = grader(exerciseId);
		// id selects an item of the entry named key, which becomes selected for the project.
		g.selectTestCase(key, g.findEntry(key).findTestCase(id));
	}

	/**
	 * Works like selectTestCase: the test case is found the same way and then deselected for the
	 * project.
	 */
	public void deselectTestCase(int exerciseId, String key, int id) {
		ProjectGrader g = grader(exerciseId);
		g.deselectTestCase(key, g.findEntry(key).findTestCase(id));
	}
}
