/*
 * Handles the load-exercise menu item by asking the dialog for a file, recording it among the
 * recent exercises, opening it in the project panel and then rebuilding the menu bar.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.core.RecentExercises;
import app.dialogs.ExerciseDialog;

class LoadExerciseListener implements ActionListener {

	final MainFrame owner;
	private final RecentExercises recentExercises;

	LoadExerciseListener(MainFrame owner, RecentExercises recentExercises) {
		this.owner = owner;
		this.recentExercises = recentExercises;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ExerciseDialog dialog = new ExerciseDialog(owner, "Load exercise", false);
		dialog.showDialog();
		File exercisePath = dialog.getLoadedFile();
		// With no file returned, nothing is recorded, opened or rebuilt.
		if (exercisePath == null)
			return;
		String exerciseName = recentExercises.recordExercise(new String[] {null, exercisePath.getAbsolutePath()})[0];
		owner.openStudentExercise(exercisePath, exerciseName);
		// The rebuilt menu reads the recent list again, so the entry just recorded appears under
		// it.
		owner.buildMenuBar();
	}

}
