/*
 * When an editable file tab gains focus, its editor's name selects the class whose original and
 * solution code is shown.
 */
package app.marking;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class EditorFocusListener extends FocusAdapter {

	final CodeViewPanel panel;

	EditorFocusListener(CodeViewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		String name = event.getComponent().getName();
		panel.loadFromDisk(name);
	}

}
