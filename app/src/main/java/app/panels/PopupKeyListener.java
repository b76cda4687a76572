package app.panels;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

class PopupKeyListener extends KeyAdapter {

	// Controlled instances
	private final JDialog dialog;
	final MarksPanel parent;

	PopupKeyListener(MarksPanel parent, JDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	/**
	 * Up and Down move the table selection, close this popup, then replay the event as Space so
	 * RowKeyListener opens the popup for the new row.
	 */
	@Override
	public void keyReleased(KeyEvent e) {

		// Which key was pressed?
		int code = e.getKeyCode();

		// Perform other behaviour?
		if (code != KeyEvent.VK_SPACE && code != KeyEvent.VK_UP && code != KeyEvent.VK_DOWN) {
			return;
		}

		// Get total rows
		int totalRows = parent.table.getRowCount();

		// Cast current index
		int prevViewRow = parent.table.getSelectedRow();

		// Act different?
		if(code == KeyEvent.VK_UP) {
			// can we decrement?
			if(prevViewRow == 0) {
				// At the first row, Up does nothing and the popup stays open.
				return;
			}
			
			// just select in the visual component
			parent.table.changeSelection(prevViewRow-1, 0, false, false);
		}
		else if(code == KeyEvent.VK_DOWN) {
			// can we increment?
			if(prevViewRow ==  (totalRows-1)) {
				// At the last row, Down does nothing and the popup stays open.
				return;
			}
			
			// just select in the visual component
			parent.table.changeSelection(prevViewRow+1, 0, false, false);
		}
		
		// close dialog
		dialog.dispose();
		
		// Press again the space for checking if that is the desired option?
		if(code != KeyEvent.VK_SPACE) {
			// The event is changed in place. Space itself skips this step and only closes the
			// popup.
			e.setKeyCode(KeyEvent.VK_SPACE);
			parent.table.dispatchEvent(e);
		}
	}

}
