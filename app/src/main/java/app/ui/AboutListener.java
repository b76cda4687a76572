/*
 * Opens a new About dialog over the main frame each time the menu item fires; the owner frame is
 * the only state kept.
 */
package app.ui;

import app.dialogs.AboutDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutListener implements ActionListener {

	final MainFrame owner;

	AboutListener(MainFrame owner) {
		this.owner = owner;
	}

 	@Override
	public void actionPerformed(ActionEvent e) {
		AboutDialog dialog = new AboutDialog(owner, "About");
		dialog.showDialog();
	}

}
