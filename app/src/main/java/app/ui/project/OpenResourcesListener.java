package app.ui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards a resources click to the project panel, which opens the Instructions folder.
 */
class OpenResourcesListener implements ActionListener {
	
	final OverviewPanel owner;
	
	OpenResourcesListener(OverviewPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.parent.openResources();
		
	}

}
