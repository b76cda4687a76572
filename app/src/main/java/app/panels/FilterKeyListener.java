/*
 * On each key release in MarksPanel's filter field, passes the field's full text to applyFilter,
 * which re-filters the table rows.
 */
package app.panels;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FilterKeyListener extends KeyAdapter {

	final MarksPanel parent;
	
	FilterKeyListener(MarksPanel parent) {
		this.parent = parent;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// update filter
		final String pattern = parent.filterField.getText();
		parent.applyFilter(pattern);
	}
}
