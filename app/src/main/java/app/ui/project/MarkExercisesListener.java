package app.ui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts the marking on its own thread: markExercises waits on the marking screen, which would
 * freeze the event thread.
 */
class MarkExercisesListener implements ActionListener {
	
	final OverviewPanel owner;
	
	MarkExercisesListener(OverviewPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		new Thread(new MarkExercisesTask(this)).start();
		
	}

}
