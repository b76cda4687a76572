/*
 * Button action that asks the owner's project panel to leave the exercise and show the home panel.
 */
package app.ui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitExerciseListener implements ActionListener {
	
	final OverviewPanel owner;
	
	ExitExerciseListener(OverviewPanel owner) {
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent event) {
		owner.parent.exitExercise();
	}

}
