package app.methods;

import javax.swing.JTable;

/**
 * Sub-class of the <code>JTable</code> class that does not allow data editing.
 * It lists the various signatures available for the chosen method.
 */
class SignatureTable extends JTable
{
	private static final long serialVersionUID = 1L;
	final MethodPickerDialog owner;

	SignatureTable(MethodPickerDialog owner, Object[][] data, Object[] headers)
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
		// Cells are read-only, so the model's hidden tag stays as built and readSelection parses
		// it unchanged.
		return false;
	}
}
