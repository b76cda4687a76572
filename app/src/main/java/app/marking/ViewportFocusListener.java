/*
 * Passes focus from a file tab's scroll pane to the editor inside it, so that the editor's focus
 * listener loads its class.
 */
package app.marking;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JScrollPane;

class ViewportFocusListener extends FocusAdapter {

	final CodeViewPanel panel;

	ViewportFocusListener(CodeViewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		((JScrollPane) event.getComponent()).getViewport().getComponent(0)
				.requestFocus();
	}

}
