/*
 * Button action that switches the owner's project panel to the report view, which is built on
 * first use.
 */
package app.ui.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewReportListener implements ActionListener {
	
	final OverviewPanel owner;
	
	ViewReportListener(OverviewPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		owner.parent.showReport();
		
	}

}
