/*
 * Checks that removing an instruction that a later one depends on, and then closing the question
 * this raises, leaves both instructions in the store. The store holds an Object instruction and a
 * List instruction whose argument is its class1, shown in an instruction tree panel.
 * closeNextDialog, which the marking tests also use, closes the dialog from a helper thread while
 * the removal runs on the event thread.
 */
package app.instructions;

import static app.document.model.ExerciseStoreTest.add;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.document.model.ExerciseStore;
import app.document.model.InstructionType;
import app.editor.condition.InstructionPanel;

public class InstructionTreePanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Depth-first search for the first InstructionPanel. A subtree that holds one is searched
	 * twice, once to test and once to return the result.
	 */
	private static InstructionPanel first(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof InstructionPanel) return (InstructionPanel) child;
			if (child instanceof Container && first((Container) child) != null) return first((Container) child);
		}
		return null;
	}

	/**
	 * Closes the question the program asks next with the window's close button.
	 */
	public static void closeNextDialog() {
		new Thread(() -> {
			// Polls until any JDialog is showing, so it must be started before the call that opens
			// the dialog. After closing one dialog the thread ends.
			while (true) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						// The close event is queued on the event thread, where Swing components
						// must be used.
						SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
						return;
					}
				}
				Thread.yield();
			}
		}).start();
	}

	/**
	 * Removing an instruction that others use asks first; closing the question keeps them all.
	 */
	@Test(timeout = 20000)
	public void closingTheRemovalQuestionKeepsTheChain() throws Exception {
		ExerciseStore store = ExerciseStore.create(tmp.newFolder(), "instructionTest" + System.nanoTime());
		int eval = store.addEvaluation(0, "Figure", "Figure", 1.0, "No Figure");
		add(store, eval, InstructionType.Object, 0, "Method#public#Class#getClass#String", "0", "Figure", "objectName", "class1", "mustExist", "true");
		add(store, eval, InstructionType.List, 0, "Method#public#Field[]#getDeclaredFields#Class", "0", "class1", "objectName", "field1", "iterablePolicy", "For all elements");
		InstructionTreePanel tree = new InstructionTreePanel(eval, new MethodEditorPanel());
		closeNextDialog();
		SwingUtilities.invokeAndWait(() -> tree.removeInstruction(first(tree)));
		// Both roots remain: the Object instruction and the List instruction that uses its class1
		// object.
		assertEquals(2, store.getRootInstructionIds(eval).size());
	}
}
