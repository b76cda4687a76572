package app.panels;

import javax.swing.JTable;

/**
 * Sub-class of the <code>JTable</code> class that does not allow data editing.
 * It lists the marks of every student.
 */
class MarksTable extends JTable
{
	private static final long serialVersionUID = 1L;
	final MarksPanel owner;

	MarksTable(MarksPanel owner, Object[][] data, Object[] headers)
	{
		super(data, headers);
		this.owner = owner;
	}

	/**
	 * Overrides the default behaviour so that the marks cannot be edited.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int vColIndex)
	{
		// Every cell is read-only, so a click shows the row's detail instead of starting an editor.
		return false;
	}
}
