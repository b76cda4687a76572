/*
 * Shows one node of an evaluation tree as a panel holding either a label or, while editing, a text
 * field. Parent and child links are kept in step by insertChild and removeChild. Enter and
 * unhighlight commit an edit and write the new description to ExerciseStore under this node's
 * index. Escape cancels, and applyValues writes all four details at once. A rebuild swaps the
 * shown widget whenever the editing state changes.
 */
package app.tree;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.document.model.ExerciseStore;

public class EvaluationNode extends JPanel {

	private static final long serialVersionUID = 1L;

	private final ExerciseStore store = ExerciseStore.getInstance();
	
	/**
	 * Key into ExerciseStore; unrelated to the node's position among its siblings.
	 */
	private final int index;

	private final JLabel label;
	
	private final JTextField textField;

	private EvaluationNode parent;

	/**
	 * Kept private and handed out only as a copy, so order changes go through insertChild and
	 * removeChild.
	 */
	private final List children;

	/**
	 * Decides which single widget initDisplay adds; it starts false, so a new node shows its
	 * label.
	 */
	private boolean editing;

	public EvaluationNode(int index, String label) {
		super();
		this.label = new JLabel();
		this.textField = new JTextField();
		this.parent = null;
		this.children = new LinkedList();
		this.editing = false;
		this.index = index;
		// The label text is set before initDisplay, so the first label shown already has its text.
		this.setLabel(label);
		this.initLayout();
		this.initDisplay();
	}

	private void initLayout() {
		this.setLayout(new GridLayout(1, 1));
		// Added once here rather than in rebuild, so the field never collects duplicate key
		// listeners.
		this.textField.addKeyListener(new NodeKeyListener(this));
	}

	private void initDisplay() {
		if (editing) {
			this.showTextField();
		} else {
			this.showLabel();
		}
	}

	private void showTextField() {
		this.add(textField);
		this.textField.requestFocusInWindow();
	}

	private void showLabel() {
		this.add(label);
	}

	private void clearPanel() {
		this.removeAll();
	}

	/**
	 * GridLayout(1, 1) with one added widget makes the label or field fill the whole panel.
	 */
	private void rebuild() {
		this.clearPanel();
		this.initDisplay();
		this.revalidatePanel();
	}

	private void revalidatePanel() {
		this.revalidate();
		this.repaint();
	}

	/**
	 * Getters
	 */

	public int getIndex() {
		return index;
	}

	/**
	 * Returns -1 for a node with no parent; otherwise its sibling index, such as 2 for a third
	 * child.
	 */
	public int getPosition() {
		if (this.parent == null) {
			return -1;
		}
		return parent.children.indexOf(this);
	}

	/**
	 * Counts parent links up to the root: a root gives 0 and a grandchild gives 2.
	 */
	public int getDepth() {
        int depth = 0;
        EvaluationNode curr = this;
        while ((curr = curr.parent) != null) {
        	depth++;
        }
        return depth;
	}

	public String getLabelText() {
		return label.getText();
	}

	public EvaluationNode findParent() {
		return parent;
	}

	public List getChildren() {
		List newList = new LinkedList();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			newList.add(iter.next());
		}
		return newList;
	}

	/**
	 * Setters
	 */

	private void setLabel(String label) {
		this.label.setText(label);
	}

	public void applyValues(String description, String clazz, double maxMark, String errorMessage) {
		this.setLabel(description);
		this.storeDetails(description, clazz, maxMark, errorMessage);
	}

	public void addChild(EvaluationNode child) {
		this.insertChild(children.size(), child);
	}

	/**
	 * Valid positions run from 0 to the current size. Only the child's parent link is reset, so a
	 * child already under another node must be removed from it first.
	 */
	public void insertChild(int position, EvaluationNode child) {
		this.children.add(position, child);
		child.setParent(this);
	}

	public void removeChild(EvaluationNode child) {
		this.children.remove(child);
		child.setParent(null);
	}

	private void setFieldText(String text) {
		textField.setText(text);
	}

	private void setParent(EvaluationNode parent) {
		this.parent = parent;
	}

	/**
	 * Editing
	 */
	
	public void highlight() {
		this.label.setForeground(Color.BLUE);
	}

	public void unhighlight() {
		// Commits any pending edit, so moving the highlight away keeps the typed text.
		this.commitEdit();
		this.label.setForeground(Color.BLACK);
	}

	/**
	 * Repeated calls are ignored; the field starts with the current label text.
	 */
	public void startEditing() {
		if (editing) {
			return;
		}
		editing = true;
		String text = this.getLabelText();
		this.setFieldText(text);
		this.rebuild();
	}
	
	/**
	 * The text is stored before the label changes, and empty text is stored as is.
	 */
	final void commitEdit() {
		if (!editing) {
			return;
		}
		editing = false;
		String text = textField.getText();
		this.storeValue(text);
		this.setLabel(text);
		this.rebuild();
	}

	/**
	 * Leaves both the store and the label unchanged; the next startEditing copies the label into
	 * the field again.
	 */
	final void cancelEdit() {
		if (!editing) {
			return;
		}
		editing = false;
		String text = this.getLabelText();
		this.setLabel(text);
		this.setFieldText(textField.getText());
		this.rebuild();
	}

    private void storeValue(String value) {
    	store.setEvaluationDescription(index, value);
    }

    private void storeDetails(String description, String clazz, double maxMark, String errorMessage) {
    	store.updateEvaluation(index, description, clazz, maxMark, errorMessage);
    }
    
}
