/*
 * Reopens an exercise picked from the recent exercises menu by recording it again, showing it in
 * the project panel and rebuilding the menu bar.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.core.RecentExercises;

class RecentExerciseListener implements ActionListener {

	final MainFrame owner;
	/**
	 * The {name, path} pair that MainFrame passes from the recent exercises list.
	 */
	private final String[] exercise;
	private final RecentExercises recentExercises;

	RecentExerciseListener(MainFrame owner, String[] exercise, RecentExercises recentExercises) {
		this.owner = owner;
		this.exercise = exercise;
		this.recentExercises = recentExercises;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		File exerciseFile = new File(exercise[1]);
		// The name shown comes from index 0 of the pair returned by recordExercise, not directly
		// from the stored pair.
		String exerciseName = recentExercises.recordExercise(exercise)[0];
		owner.openStudentExercise(exerciseFile, exerciseName);
		owner.buildMenuBar();
	}
}
