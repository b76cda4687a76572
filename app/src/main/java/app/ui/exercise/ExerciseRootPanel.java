/*
 * Outer container that places the exercise list in a single GridBagLayout cell with a margin.
 */
package app.ui.exercise;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import app.instructions.MethodEditorPanel;

public class ExerciseRootPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private final ExerciseListPanel list;
	
	public ExerciseRootPanel(MethodEditorPanel controller) {
		// The list is created before layout so that addList can place it, and rebuild reuses this
		// same instance rather than building a new one.
		list = new ExerciseListPanel(controller);
		initLayout();
		layoutContent();
	}
	
	private void initLayout() {
		setLayout(new GridBagLayout());
	}
	
	private void layoutContent() {
		addList();
	}
	
	private void addList() {
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		// weighty 1 gives this cell all the spare height, but fill HORIZONTAL with anchor NORTH
		// keeps the list at its preferred height, pinned to the top and stretched across, with 10
		// pixels on every side.
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(10, 10, 10, 10);
		
		add(list, constraints);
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
