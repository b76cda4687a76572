/*
 * Asks the main frame to open its guide in English whenever the bound action fires.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnglishListener implements ActionListener {

	final MainFrame owner;

	EnglishListener(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.openGuide("English");
	}

}
