/*
 * Handles the Close button: it asks for a yes/no confirmation, then cancels the shared marking
 * session and notifies a thread waiting on it. The warning names all progress for a student and
 * the last student's marks for other roles.
 */
package app.marking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.core.AppPaths;
import config.Config.UserRole;

class CloseButtonListener implements ActionListener {

	final MarkButtonsPanel panel;

	CloseButtonListener(MarkButtonsPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The session is both lock and wait target, and notify is legal only while holding its
		// monitor. Cancelling inside the same block means a woken waiter sees the cancellation.
		synchronized (panel.session) {
			// Ask for confirmation
			String targets = ((AppPaths.getRole() == UserRole.Student) ? "all your progress"
					: "the marks of this last student");
			int answer = JOptionPane.showConfirmDialog(null,
					new StringBuilder("Are you sure you want to stop marking?")
							.append(System.lineSeparator())
							.append("You will lose ").append(targets).toString(),
					"Stop marking", JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Any answer but yes, including closing the dialog, returns without cancelling.
			if (answer != JOptionPane.YES_OPTION)
				return;

			// Terminate the marking process
			panel.session.cancel();

			// Notify the waiting thread to continue
			panel.session.notify();
		}
	}

}
