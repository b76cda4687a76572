package app.marking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class CorrectButtonListener implements ActionListener {

	final MarkButtonsPanel panel;

	CorrectButtonListener(MarkButtonsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// notify() needs the session monitor; calling it without this block throws
		// IllegalMonitorStateException.
		synchronized (panel.session) {
			// Ask confirmation if the mark is missing
			if (panel.session.hasInput()) {
				// A null parent centres the dialog on the screen.
				int answer = JOptionPane.showConfirmDialog(null,
						"Are you sure you want to continue without adding the mark",
						"Missing mark", JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (answer != JOptionPane.YES_OPTION)
					// NO, or the dialog closed
					return;
			}

			// Notify the waiting thread to continue
			panel.session.notify();
		}

	}

}
