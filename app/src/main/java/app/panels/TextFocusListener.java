package app.panels;

import javax.swing.JDialog;

/**
 * The popup closes once the focus leaves its text for anything outside the popup, as it does when
 * the popup itself loses the focus.
 */
class TextFocusListener extends DialogFocusListener {

	TextFocusListener(MarksPanel parent, JDialog dialog) {
		super(parent, dialog);
	}

}
