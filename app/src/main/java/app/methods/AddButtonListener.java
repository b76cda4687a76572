package app.methods;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal listener of the button events.
 * When the Add button is pressed, the table's selection must be read.
 */
class AddButtonListener implements ActionListener
{
	final MethodPickerDialog owner;

	AddButtonListener(MethodPickerDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The selection is read before disposing, because disposing releases the modal showDialog
		// call.
		owner.readSelection();
		owner.dispose();
	}
}
