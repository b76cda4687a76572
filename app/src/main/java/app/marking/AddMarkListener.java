/*
 * Forwards each click of its button to the entry panel's submitMark, which parses and records the
 * mark.
 */
package app.marking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddMarkListener implements ActionListener {

	final MarkEntryPanel panel;

	AddMarkListener(MarkEntryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		panel.submitMark();
	}

}
