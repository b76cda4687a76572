/*
 * Opens the Spanish starting guide; openGuide chooses the English guide only for "English", so
 * this string selects the other one.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpanishListener implements ActionListener {

	final MainFrame owner;

	SpanishListener(MainFrame owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.openGuide("Spanish");
	}

}
