/*
 * Returns the frame to its home panel when the editor's Close button fires, unless confirmDiscard
 * reports that the user kept the unsaved changes.
 */
package app.ui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseListener implements ActionListener {

	final TemplateEditorPanel owner;

	CloseListener(TemplateEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.confirmDiscard())
			owner.owner.showHomePanel();
	}

}
