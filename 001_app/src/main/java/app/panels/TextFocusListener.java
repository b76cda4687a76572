package app.panels;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class TextFocusListener extends FocusAdapter {

	// Controlled instances
	private final JDialog f;
	final MarksPanel parent;

	TextFocusListener(MarksPanel parent, JDialog f) {
		this.parent = parent;
		this.f = f;
	}

	/**
	 * The popup closes once the focus leaves its text for anything outside the popup.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		Component other = e.getOppositeComponent();
		if (other == null || !SwingUtilities.isDescendingFrom(other, f)) {
			f.dispose();
		}
	}

}
