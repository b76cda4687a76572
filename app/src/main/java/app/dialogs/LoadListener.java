/*
 * Load button handler for ExerciseDialog: sets loadRequested so getLoadedFile returns the chosen
 * folder, then disposes the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadListener implements ActionListener {

	final ExerciseDialog parent;

	LoadListener(ExerciseDialog parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Request load
		parent.loadRequested = true;

		// Close
		parent.dispose();
	}

}
