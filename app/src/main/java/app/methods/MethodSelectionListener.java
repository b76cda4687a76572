/*
 * Rebuilds the dialog's signature table whenever the method table's selection changes, which also
 * disables the Add button until a signature is picked.
 */
package app.methods;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to method selection events.
 */
class MethodSelectionListener implements ListSelectionListener
{
	final MethodPickerDialog owner;

	MethodSelectionListener(MethodPickerDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		owner.refreshSignatures();
	}
}
