package app.panels;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

class DialogKeyListener extends KeyAdapter {

	// Controlled instances
	private final JDialog dialog;
	final MarksPanel parent;

	DialogKeyListener(MarksPanel parent, JDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	/**
	 * Space closes the popup, as it does from its text.
	 */
	@Override
	public void keyReleased(KeyEvent e) {

		if (e.getKeyCode() != KeyEvent.VK_SPACE) {
			return;
		}

		// close dialog
		dialog.dispose();
	}

}
