/*
 * Closes the dialog without calling accept, so its result stays as it was.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

	final EvaluationDialog dialog;

	CancelListener(EvaluationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}

}
