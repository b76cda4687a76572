/*
 * Two toolbar buttons whose listeners read editorPanel and parentId from this panel to add
 * instructions under that parent in the editor's current method; setButtonsEnabled switches both
 * together.
 */
package app.toolbar;

import app.instructions.MethodEditorPanel;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AddButtonsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	final MethodEditorPanel editorPanel;
	/**
	 * Parent instruction id for new entries; 0 or less places them at the top level.
	 */
	final int parentId;
	
	private final  JButton addArrayButton = new JButton("Add array");
	private final  JButton addInstructionButton = new JButton("Add instruction");

	public AddButtonsPanel(MethodEditorPanel editorPanel,int parentId) {
		this.editorPanel = editorPanel;
		this.parentId=parentId;
		initListeners();
		layoutButtons();
	}

	private void initListeners() {
		setLayout(new FlowLayout());
		addArrayButton.addActionListener(new AddArrayListener(this));
		addInstructionButton.addActionListener(new AddInstructionListener(this));
	}

	private void layoutButtons() {
		add(addArrayButton);
		add(addInstructionButton);
	}

	public void setButtonsEnabled(boolean val) {
		addArrayButton.setEnabled(val);
		addInstructionButton.setEnabled(val);
	}

}
