/*
 * Checks that an exercise dialog rejects an empty folder and accepts one that has the exercise
 * layout.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExerciseDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadAcceptsOnlyAnExerciseFolder() throws Exception {
		ExerciseDialog dialog = new ExerciseDialog(null, "Load exercise", false);
		dialog.exercisePath = tmp.newFolder("Other");
		assertFalse(dialog.isValidExercise());

		// The accepted layout is Exercise with a Solution folder and Template.java,
		// Projects/Unmarked, and Instructions.
		File exercise = tmp.newFolder("Exercise1");
		new File(exercise, "Exercise/Solution").mkdirs();
		new File(exercise, "Exercise/Template.java").createNewFile();
		new File(exercise, "Projects/Unmarked").mkdirs();
		new File(exercise, "Instructions").mkdirs();
		dialog.exercisePath = exercise;
		assertTrue(dialog.isValidExercise());
		dialog.dispose();
	}
}
