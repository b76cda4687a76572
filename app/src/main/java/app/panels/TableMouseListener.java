package app.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableMouseListener extends MouseAdapter {

	final MarksPanel parent;
	
	TableMouseListener(MarksPanel parent) {
		this.parent = parent;
	}

	/**
	 * A click on a row opens the details popup for that view row.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		// A click below the last row hits no row
		int viewRow = parent.table.rowAtPoint(e.getPoint());
		if (viewRow == -1) {
			return;
		}
		
		parent.showDetailsDialog(viewRow);
	}
}
