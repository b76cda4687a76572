/*
 * Button action that asks the owner's project panel to open the instructions file with the
 * platform desktop.
 */
package app.ui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InstructionsClickListener implements ActionListener {
	
	final OverviewPanel owner;
	
	InstructionsClickListener(OverviewPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.parent.openInstructions();
		
	}


}
