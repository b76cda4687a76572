/*
 * Checks that dismissing the question raised by the Close or Correct button of a marking session
 * does not wake a thread waiting on the session. A helper thread waits on the session's monitor.
 * Each button is clicked on the event thread while closeNextDialog closes the question that
 * follows, and the waiting thread must still be alive at the end.
 */
package app.marking;

import static app.instructions.InstructionTreePanelTest.closeNextDialog;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.core.AppPaths;
import config.Config.UserRole;

public class MarkButtonsPanelTest {

	/**
	 * Finds the first component of the type, depth first. A non-null text is compared with the
	 * button's label, so text is only given along with button types.
	 */
	private static JComponent find(Container c, Class type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return (JComponent) child;
			}
			if (child instanceof Container && find((Container) child, type, text) != null) return find((Container) child, type, text);
		}
		return null;
	}

	private static void answerByClosing(AbstractButton button) throws Exception {
		closeNextDialog();
		SwingUtilities.invokeAndWait(() -> button.doClick());
	}

	/**
	 * Closing the question of Close, or of Correct with a mark not added, leaves the marking
	 * thread waiting on the same problem.
	 */
	@Test(timeout = 20000)
	public void closingAQuestionKeepsTheMarkingWaiting() throws Exception {
		// The session is built under the Teacher role, and the role goes back to Student as soon
		// as it exists.
		AppPaths.setRole(UserRole.Teacher);
		MarkingSession session = new MarkingSession(0);
		AppPaths.setRole(UserRole.Student);
		Thread marking = new Thread(() -> {
			synchronized (session) {
				try {
					session.wait();
				} catch (InterruptedException e) {
				}
			}
		});
		marking.start();
		while (marking.getState() != Thread.State.WAITING) Thread.yield();
		answerByClosing((AbstractButton) find(session, AbstractButton.class, "Close"));
		((JTextField) find(session, MarkEntryPanel.class, null).getComponent(1)).setText("1.0");
		answerByClosing((AbstractButton) find(session, AbstractButton.class, "Correct"));
		assertTrue(marking.isAlive());
		// Interrupting ends the wait so the helper thread can finish.
		marking.interrupt();
	}
}
