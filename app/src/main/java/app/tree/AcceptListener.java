/*
 * Closes the dialog only when accept() reports valid inputs, so a rejected entry leaves the dialog
 * open for correction.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptListener implements ActionListener {

	final EvaluationDialog dialog;

	AcceptListener(EvaluationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (dialog.accept()) {
			dialog.dispose();
		}
	}

}
