/*
 * Runnable that starts marking by calling markExercises on the project panel of the listener's
 * owner.
 */
package app.ui.project;

class MarkExercisesTask implements Runnable {
	final MarkExercisesListener listener;

	MarkExercisesTask(MarkExercisesListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.owner.parent.markExercises();
	}
}
