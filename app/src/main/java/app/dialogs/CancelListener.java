/*
 * Cancel button handler for ExerciseDialog: clears loadRequested so getLoadedFile returns null,
 * then disposes the dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

	final ExerciseDialog parent;

	CancelListener(ExerciseDialog parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Close load
		parent.loadRequested = false;

		// Hide this
		parent.dispose();
	}

}
