package app.panels;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class DialogFocusListener extends FocusAdapter {

	// Controlled instances
	private final JDialog dialog;
	final MarksPanel parent;

	DialogFocusListener(MarksPanel parent, JDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	/**
	 * The popup closes once the focus leaves it; focus moving to its own text keeps it open.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		Component other = e.getOppositeComponent();
		if (other == null || !SwingUtilities.isDescendingFrom(other, dialog)) {
			dialog.dispose();
		}
	}

}
