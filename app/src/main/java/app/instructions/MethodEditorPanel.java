/*
 * Hosts one InstructionTreePanel per method id and shows one at a time inside a scroll pane.
 * Panels are cached, so returning to a method reuses its tree instead of reloading it from the
 * store. addInstruction forwards to currentPanel, which only showMethod sets, so a method must be
 * shown before instructions are added.
 */
package app.instructions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class MethodEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by boxed method id. After removePanel drops an entry, the next showMethod for that id
	 * builds a fresh panel.
	 */
	private final Map panels = new Hashtable();

	private InstructionTreePanel currentPanel;

	public MethodEditorPanel() {
		initLayout();
		initComponents();
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
	}

	private void initComponents() {
	}

	/**
	 * Wraps the panel in a scroll pane that fills the whole grid cell, and makes it the target of
	 * addInstruction.
	 */
	private void addPanel(int id) {
		InstructionTreePanel treePanel = panelFor(id);
		GridBagConstraints constraints = new GridBagConstraints();
		JScrollPane scrollPanel = new JScrollPane(treePanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(scrollPanel, constraints);
		currentPanel = treePanel;
	}

	private InstructionTreePanel panelFor(int id) {
		InstructionTreePanel ret = (InstructionTreePanel) panels.get(id);
		if (ret == null) {
			ret = new InstructionTreePanel(id,this);
			panels.put(id, ret);
		}
		return ret;
	}

	private void clearView() {
		removeAll();
	}

	private void resetView() {
		clearView();
		initComponents();
		repaintView();
	}

	private void repaintView() {
		revalidate();
		repaint();
	}

	public void showMethod(int id) {
		// Clearing first keeps a single scroll pane on screen.
		clearView();
		addPanel(id);
		repaintView();
	}

	public void removePanel(int id) {
		panels.remove(Integer.valueOf(id));
		resetView();
	}
	
	public void addInstruction(int parentId,String[] instructionInfo){
		currentPanel.addInstruction(parentId,instructionInfo);
	}
}
