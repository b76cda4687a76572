/*
 * Save button handler for MarksPanel: calls saveReport, which writes the table's rows
 * tab-separated to a chosen file.
 */
package app.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveListener implements ActionListener {

	final MarksPanel parent;
	
	SaveListener(MarksPanel parent) {
		this.parent = parent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// save report request
		parent.saveReport();
	}

}
