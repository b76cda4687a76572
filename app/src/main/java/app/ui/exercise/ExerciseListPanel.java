/*
 * Vertical list of exercise groups, one per method name from the shared method lister, each in its
 * own GridBagLayout row. Every group gets a toggle listener that expands or collapses it on click,
 * and the controller is passed through to each group for its entries.
 */
package app.ui.exercise;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;

import app.ui.editor.TemplateEditorPanel;
import app.instructions.MethodEditorPanel;

public class ExerciseListPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final MethodEditorPanel controller;
	
	public ExerciseListPanel(MethodEditorPanel controller) {
		this.controller = controller;
		initLayout();
		layoutContent();
	}
	
	private void initLayout() {
		setLayout(new GridBagLayout());
	}
	
	private void layoutContent() {
		addEntries();
	}
	
	private void addEntries() {
		// A single constraints object is reused for every group, which is possible because add
		// copies the constraints each time.
		GridBagConstraints constraints = new GridBagConstraints();
		List titles = TemplateEditorPanel.methodLister.getMethodNames();
		for(int i=0; i<titles.size(); i++) {
			String title = (String) titles.get(i);
			ExerciseGroupPanel group = new ExerciseGroupPanel(title, controller); 
			group.addMouseListener(new GroupToggleListener(this, group));
			
			// The row follows list order, so the first name sits at the top. weighty 0 keeps each
			// row at its preferred height, while weightx 1 with fill BOTH stretches it to the full
			// width.
			constraints.gridy = i;
			constraints.gridx = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.weighty = 0.0;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(0, 0, 0, 0);
			
			add(group, constraints);
		}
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
