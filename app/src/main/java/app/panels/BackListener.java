/*
 * Back button handler for every BasePanel: calls showOverview on the owning ProjectPanel.
 */
package app.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackListener implements ActionListener {
	
	final BasePanel parent;
	
	BackListener(BasePanel parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Get project
		parent.project.showOverview();
	}
	
}
