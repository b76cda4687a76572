package app.ui.project;

/**
 * Runnable form of the mark action. It reaches ProjectPanel.markExercises through the listener's
 * owner.
 */
class MarkExercisesTask implements Runnable {
	final MarkExercisesListener panel;

	MarkExercisesTask(MarkExercisesListener panel) {
		this.panel = panel;
	}

	public void run() {
		panel.owner.parent.markExercises();
	}
}
