package app.methods;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens to the signature selection.
 * A new selection should automatically enable the 'Add' button.
 */
class AddButtonStateListener implements ListSelectionListener
{

	private final JTable table;

	final MethodPickerDialog owner;

	AddButtonStateListener(MethodPickerDialog owner, JTable table)
	{
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Add is enabled only while a signature row is selected, so readSelection never reads row
		// -1.
		owner.addButton.setEnabled(table.getSelectedRow() >= 0);
	}

}
