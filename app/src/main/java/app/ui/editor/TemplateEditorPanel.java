/*
 * Lays out the teacher's template editor: an evaluation tree in a scroll pane beside a method
 * editor, the tree toolbar and add-buttons panel below them, and Save and Close buttons along the
 * bottom. The constructor first has ExerciseStore hold the given exercise, then builds the method
 * editor, the add-buttons panel and the tree panel that uses both. SaveListener and confirmDiscard
 * read that same store through getInstance. Closing goes through CloseListener, which asks
 * confirmDiscard before returning the frame to its home panel.
 */
package app.ui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.document.model.ExerciseStore;
import app.inspect.MethodLister;
import app.instructions.MethodEditorPanel;
import app.toolbar.AddButtonsPanel;
import app.tree.EvaluationToolbar;
import app.tree.EvaluationTreePanel;
import app.ui.MainFrame;

public class TemplateEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * One MethodLister is created when the class loads and is shared by every editor instance and
	 * by any class that reads this public field.
	 */
	public static final MethodLister methodLister = new MethodLister();

	/**
	 * Package-visible so CloseListener can call showHomePanel on the frame.
	 */
	final MainFrame owner;
	private final MethodEditorPanel methodEditor;
	private final AddButtonsPanel detailsPanel;
	private final EvaluationTreePanel treePanel;
	private final EvaluationToolbar toolbar;
	private final JButton saveButton;
	private final JButton closeButton;

	public TemplateEditorPanel(MainFrame ownerFrame, File exerciseFile, String exerciseName) {
		owner         = ownerFrame;
		// Runs before any child panel is constructed, so the store already holds this exercise
		// when they are built and when the buttons later call getInstance.
		ExerciseStore.create(exerciseFile, exerciseName);
		methodEditor  = new MethodEditorPanel();
		// The add-buttons panel and the tree panel receive the same MethodEditorPanel instance.
		detailsPanel  = new AddButtonsPanel(methodEditor, 0);
		treePanel     = new EvaluationTreePanel(methodEditor, detailsPanel);

		toolbar       = new EvaluationToolbar(treePanel);
		saveButton    = new JButton("Save & generate template");
		closeButton   = new JButton("Close");

		initListeners();
		layoutComponents();
	}

	/**
	 * It adds the event listeners of the editor buttons.
	 *
     */
	private void initListeners() {
		// The layout is set before layoutComponents adds children with GridBagConstraints.
		setLayout(new GridBagLayout());

		saveButton.addActionListener(new SaveListener(this));
		closeButton.addActionListener(new CloseListener(this));
	}

	/**
	 * It adds the components to the main panel.
	 *
     */
	private void layoutComponents() {
		GridBagConstraints c = new GridBagConstraints();
		// Each call creates a new scroll pane around the tree panel, so rebuild wraps the same
		// tree in a fresh pane.
		JScrollPane scroll = new JScrollPane(treePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                									 JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		// With weightx 0 here and 1.0 in column 1, all extra width goes to the method editor's
		// column.
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 5, 10);
		add(scroll, c);

		c.gridy = 0;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 10, 5, 10);
		add(methodEditor, c);

		c.gridy = 1;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		// Row 1 has weighty 0, so the toolbar and add-buttons panel keep their preferred height
		// and row 0 takes all extra height.
		c.weighty = 0;
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 10, 0, 10);
		add(toolbar, c);

		c.gridy = 1;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 10, 0, 10);
		add(detailsPanel, c);

		JPanel buttonPanel = new JPanel();
		c.gridy = 2;
		c.gridx = 0;
		c.gridheight = 1;
		// The button row spans both columns.
		c.gridwidth = 2;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 10, 10, 10);
		add(buttonPanel, c);

		buttonPanel.add(saveButton);
		buttonPanel.add(closeButton);
	}

	/**
	 * Removes the components of the main panel.
	 *
     */
	private void clearComponents() {
		this.removeAll();
	}

	/**
	 * Rebuild the main panel.
	 *
     */
	private void rebuild() {
		// Everything is removed first, so layoutComponents does not add a second copy of each
		// child.
		clearComponents();
		layoutComponents();
		refresh();
	}

	/**
	 * Refreshes the main panel.
	 *
     */
	private void refresh() {
		this.revalidate();
		this.repaint();
	}

	public boolean confirmDiscard() {

		// An unmodified store returns true without asking the user.
		if (ExerciseStore.getInstance().isModified()) {
			String message = "Are you sure that you want to exit without saving the changes?";
			String title = "Changes not saved";
			// Only an explicit No keeps the editor open; closing the dialog returns CLOSED_OPTION,
			// which is not NO_OPTION, so it counts as confirming.
			if (JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION)
					== JOptionPane.NO_OPTION)
				return false;
		}

		return true;
	}
}
