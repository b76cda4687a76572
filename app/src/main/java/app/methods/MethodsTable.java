package app.methods;

import javax.swing.JTable;

/**
 * Sub-class of the <code>JTable</code> class that does not allow data editing.
 */
class MethodsTable extends JTable
{
	private static final long serialVersionUID = 1L;
	final MethodPickerDialog owner;

	MethodsTable(MethodPickerDialog owner, Object[][] data, Object[] headers)
	{
		super(data, headers);
		this.owner = owner;
	}

	/**
	 * Overrides the default behaviour so that the selection method cannot be edited.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int vColIndex)
	{
		// Every cell is read-only, so a double click selects a row instead of starting an editor.
		return false;
	}
}
