/*
 * Closes the about dialog it was given when its action fires, by disposing that dialog.
 */
package app.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AcceptListener implements ActionListener {

	final AboutDialog parent;

	AcceptListener(AboutDialog parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Hide this
		parent.dispose();
	}

}
