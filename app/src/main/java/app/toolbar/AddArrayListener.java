/*
 * Adds an array instruction under the panel's parentId when pressed; the one-entry {"Array"} info
 * selects InstructionType.Array.
 */
package app.toolbar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddArrayListener implements ActionListener {

	final AddButtonsPanel panel;

	AddArrayListener(AddButtonsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.editorPanel.addInstruction(panel.parentId,new String[]{"Array"});
	}
}
