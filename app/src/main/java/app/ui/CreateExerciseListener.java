/*
 * Handles the teacher's create-exercise menu item by asking the dialog for a file, recording it
 * among the recent exercises, opening it in the template editor and then rebuilding the menu bar.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.core.RecentExercises;
import app.dialogs.ExerciseDialog;

class CreateExerciseListener implements ActionListener {

	final MainFrame owner;
	private final RecentExercises recentExercises;

	CreateExerciseListener(MainFrame owner, RecentExercises recentExercises) {
		this.owner = owner;
		this.recentExercises = recentExercises;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ExerciseDialog dialog = new ExerciseDialog(owner, "Create exercise", true);
		dialog.showDialog();
		File exercisePath = dialog.getLoadedFile();
		// With no file returned, nothing is recorded or opened.
		if (exercisePath == null)
			return;

		// The pair is {name, path} with a null name, and index 0 of the returned pair is the name
		// the editor receives.
		String exerciseName = recentExercises.recordExercise(new String[]{null, exercisePath.getAbsolutePath()})[0];
		owner.openExerciseEditor(exercisePath, exerciseName);
		owner.buildMenuBar();
	}

}
