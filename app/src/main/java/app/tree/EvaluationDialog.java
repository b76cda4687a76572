/*
 * Shows a modal form for an evaluation's description, class, maximum mark and error message. Index
 * -1 means a new evaluation, with preset defaults. Any other index loads the existing values from
 * the ExerciseStore entry for that index. Accept checks the four inputs and keeps them in result,
 * and the dialog never writes to the store itself. The caller runs display(), which blocks until
 * the dialog is disposed, then reads getResult(), which is null if the dialog was cancelled or
 * closed.
 */
package app.tree;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.document.model.ExerciseStore;

public class EvaluationDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Fetched once per dialog and read only when the fields are filled.
	 */
	private final ExerciseStore store = ExerciseStore.getInstance();
	
	/**
	 * -1 marks a new evaluation; any other value must be an index the store has evaluation info
	 * for.
	 */
	private final int index;
	
	private final JLabel descriptionLabel;
	private final JLabel classLabel;
	private final JLabel maxMarkLabel;
	private final JLabel errorLabel;
	
	private final JTextField descriptionField;
	private final JTextField classField;
	private final JTextField maxMarkField;
	private final JTextField errorField;

	private final JButton acceptButton;
	private final JButton cancelButton;
	

	/**
	 * Null until a successful accept; then it holds, in order, the description, class, maximum
	 * mark as text, and error message.
	 */
	private String[] result;

	public EvaluationDialog(String title) {
		// Delegates with -1, so the form opens with the defaults for a new evaluation.
		this(title, -1);
	}

	public EvaluationDialog(String title, int index) {
		// The Frame cast selects the JDialog(Frame, String) constructor over the other owner
		// types, and null leaves the dialog without an owner window.
		super((Frame) null, title);
		this.descriptionLabel = new JLabel("Description: ");
		this.classLabel = new JLabel("Class: ");
		this.maxMarkLabel = new JLabel("Maximum mark: ");
		this.errorLabel = new JLabel("Error message: ");
		this.descriptionField = new JTextField();
		this.classField = new JTextField();
		this.maxMarkField = new JTextField();
		this.errorField = new JTextField();
		this.acceptButton =  new JButton("Accept");
		this.cancelButton =  new JButton("Cancel");
		// Must be set before initFields, which reads index to decide between defaults and stored
		// values.
		this.index = index;
		initFields();
        layoutComponents();
	}

	private void initFields() {
        this.setLayout(new FlowLayout());
        this.descriptionField.setColumns(15);
        this.classField.setColumns(7);
        this.maxMarkField.setColumns(4);
        this.errorField.setColumns(15);
		acceptButton.addActionListener(new AcceptListener(this));
		cancelButton.addActionListener(new CancelListener(this));
		
		// The map is fetched only for an existing index; with -1 it stays null, and every ternary
		// below takes its default branch. For -1 the fields become "Evaluation", "", 1.0 and
		// "Error message".
		Map map = index == -1 ? null : store.getEvaluationInfo(index);
		String description = index == -1 ? "Evaluation" : (String) map.get("description");
		String clazz = index == -1 ? "" : (String) map.get("clazz");
		// Unboxing requires the stored map to hold a Double under "maxMark"; a missing entry
		// throws NullPointerException here.
		double maxMark = index == -1 ? 1.0 : (Double) map.get("maxMark");
		String errorMessage = index == -1 ? "Error message" : (String) map.get("errorMessage");
		descriptionField.setText(description);
		descriptionField.setToolTipText("E.g.: Class Figure must contain a field of type Double");
		descriptionLabel.setToolTipText("E.g.: Class Figure must contain a field of type Double");
		classField.setText(clazz);
		classField.setToolTipText("E.g.: Figure (Class Figure will be displayed when this property fails)");
		classLabel.setToolTipText("E.g.: Figure (Class Figure will be displayed when this property fails)");
		// Shows the double in Java's default form, so a stored 2 appears as "2.0".
		maxMarkField.setText("" + maxMark);
		maxMarkField.setToolTipText("E.g.: 1.0 (this property has a value of 1.0 point)");
		maxMarkLabel.setToolTipText("E.g.: 1.0 (this property has a value of 1.0 point)");
		errorField.setText(errorMessage);
		errorField.setToolTipText("E.g.: Class Figure does not contain a field of type Double");
		errorLabel.setToolTipText("E.g.: Class Figure does not contain a field of type Double");
	}

	/**
	 * Builds a two-column grid: rows 0 to 3 pair a right-aligned label with a left-aligned field,
	 * and row 4 holds the button panel across both columns. The one constraints object is reused,
	 * so each block resets every field to keep values from leaking into the next cell.
	 */
	private void layoutComponents() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(descriptionLabel, c);
		
		c.gridy = 0;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(descriptionField, c);

		c.gridy = 1;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(classLabel, c);
		
		c.gridy = 1;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(classField, c);

		c.gridy = 2;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(maxMarkLabel, c);
		
		c.gridy = 2;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(maxMarkField, c);

		c.gridy = 3;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(errorLabel, c);
		
		c.gridy = 3;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(errorField, c);

		JPanel bottom = new JPanel();
		
		// Spanning two columns with BOTH fill lets the button panel take the full width, and its
		// FlowLayout centres the two buttons.
		c.gridy = 4;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 0, 2, 0);
		panel.add(bottom, c);

		bottom.add(acceptButton);
		bottom.add(cancelButton);

		this.add(panel);
	}

	/**
	 * Package-private so AcceptListener can call it; on false the earlier result is kept and the
	 * dialog stays open.
	 */
	final boolean accept() {
        String description = descriptionField.getText();
        String clazz = classField.getText();
        String maxMark = maxMarkField.getText();
        String errorMessage = errorField.getText();
        if (!this.checkInputs(description, clazz, maxMark, errorMessage)) {
        	return false;
        }
		result = new String[4];
		result[0] = description;
		result[1] = clazz;
		result[2] = maxMark;
		result[3] = errorMessage;
		return true;
	}

    /**
     * All four inputs must be non-empty, and the mark must parse as a double: "1.5" passes, "abc"
     * and "" fail. isEmpty does not trim, so a field holding only spaces passes, and no range is
     * enforced on the mark, so "-2" passes.
     */
    private boolean checkInputs(String description, String clazz, String maxMark, String errorMessage) {
        if (description.isEmpty()) {
        	return false;
        }
        if (clazz.isEmpty()) {
        	return false;
        }
        if (maxMark.isEmpty()) {
        	return false;
        }
        if (errorMessage.isEmpty()) {
        	return false;
        }
        try {
        	Double.parseDouble(maxMark);
        } catch (Exception e) {
        	return false;
        }
        return true;
    }

	/**
	 * Modal is set just before setVisible, so this call blocks until the dialog is disposed by
	 * Accept, Cancel or the window close button.
	 */
	public void display() {
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setSize(325, 200);
		this.setLocationRelativeTo(null);
		this.setResizable(false);
		this.setModal(true);
		this.setVisible(true);
	}

	public String[] getResult() {
		return result;
	}

	private void clearLayout() {
        this.removeAll();
    }

	@SuppressWarnings("unused")
    private void rebuild() {
        this.clearLayout();
        this.layoutComponents();
        this.refresh();
	}
	
    private void refresh() {
        this.revalidate();
        this.repaint();
    }
    
}
