/*
 * Lets the user pick a method in a MethodPickerDialog and adds it as an instruction under the
 * panel's parent; a null selection once the dialog returns adds nothing.
 */
package app.toolbar;

import app.methods.MethodPickerDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddInstructionListener implements ActionListener {

	final AddButtonsPanel panel;

	AddInstructionListener(AddButtonsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MethodPickerDialog dialog = new MethodPickerDialog("Select instruction");
		dialog.showDialog();
		String[] method = dialog.getSelectedMethod();
		if(method==null){return;}
		panel.editorPanel.addInstruction(panel.parentId,method);
	}
}
