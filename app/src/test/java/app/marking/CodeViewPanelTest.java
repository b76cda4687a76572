/*
 * Checks that highlighting lines in an open file's editor pane marks exactly the text of each
 * line, without its line break, and that a second highlight adds to the first.
 */
package app.marking;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JEditorPane;
import javax.swing.text.Highlighter.Highlight;

import org.junit.Test;

public class CodeViewPanelTest {

	private static JEditorPane find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof JEditorPane && name.equals(child.getName())) return (JEditorPane) child;
			if (child instanceof Container) {
				JEditorPane found = find((Container) child, name);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void highlightCoversExactlyTheProblemLine() {
		CodeViewPanel panel = new CodeViewPanel();
		panel.openFile("NoSuchClass");
		// The opened file's pane is found by its component name, the same text that was passed to
		// openFile.
		JEditorPane editor = find(panel, "NoSuchClass");
		// In this text, "class A {" spans offsets 0 to 9, the line break sits at 9, and "\tint x"
		// spans 10 to 16.
		editor.setText("class A {\n\tint x\n}\n");
		panel.highlightLine("NoSuchClass", 1);
		panel.highlightLine("NoSuchClass", 2);
		Highlight[] marks = editor.getHighlighter().getHighlights();
		assertEquals(2, marks.length);
		assertEquals(0, marks[0].getStartOffset());
		assertEquals(9, marks[0].getEndOffset());
		assertEquals(10, marks[1].getStartOffset());
		assertEquals(16, marks[1].getEndOffset());
	}
}
