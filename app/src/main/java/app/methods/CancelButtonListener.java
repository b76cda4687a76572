package app.methods;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internal listener of the button events.
 * When the Cancel button is pressed, the dialog window simply needs to close.
 */
class CancelButtonListener implements ActionListener
{
	final MethodPickerDialog owner;

	CancelButtonListener(MethodPickerDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The selected method is left unset, so getSelectedMethod returns null to the caller.
		owner.dispose();
	}
}
