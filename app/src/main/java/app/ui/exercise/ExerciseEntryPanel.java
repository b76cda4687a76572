/*
 * Shows one method signature as a single label built from a string array. rebuild can clear the
 * label and build it again from the same values.
 */
package app.ui.exercise;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExerciseEntryPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private final String[] values; 
	
	public ExerciseEntryPanel(String[] values) {
		this.values = values;
		init();
		layoutContent();
	}
	
	private void init() {
	}
	
	private void layoutContent() {
		addLabel();
	}
	
	private void addLabel() {
		// values must hold at least four elements, read in order as modifiers, return type, name
		// and parameters; e.g. {"public","int","sum","int a"} gives the text "public int sum(int
		// a)".
		String modifiers = values[0];
		String returnType = values[1];
		String name = values[2];
		String params = values[3];
		
		String content =  modifiers + " " + returnType + " " + name + "(" + params + ")";
		JLabel label = new JLabel(content);
		add(label);
	}
	
	private void clearContent() {
		removeAll();
	}
	
	@SuppressWarnings("unused")
	private void rebuild() {
		clearContent();
		layoutContent();
		refresh();
	}
	
	private void refresh() {
		revalidate();
		repaint();
	}
}
