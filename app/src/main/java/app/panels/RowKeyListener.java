/*
 * Opens MarksPanel's details popup for the selected table row when Space is released. Every other
 * key is ignored.
 */
package app.panels;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RowKeyListener extends KeyAdapter {

	final MarksPanel parent;
	
	RowKeyListener(MarksPanel parent) {
		this.parent = parent;
	}

	@Override
	public void keyReleased(KeyEvent e) {

		// Popup request?
		if (e.getKeyCode() != KeyEvent.VK_SPACE) {
			return;
		}
		
		int viewRow = parent.table.getSelectedRow();
		parent.showDetailsDialog(viewRow);
	}
}
