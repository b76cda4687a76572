package app.methods;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import app.inspect.MethodLister;

/**
 * A dialog frame for choosing a method.
 * <p>
 * The user is presented with a list of methods and can filter it by type and by instruction
 * scope (e.g. field, parameter, method).<br>
 * The user then chooses a signature and clicks either the 'Add' or 'Cancel' button.
 */
public class MethodPickerDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The type of instruction search.
	 */
	private final JComboBox typeFilter = new JComboBox();
	
	/**
	 * The scope search filter.
	 */
	private final JComboBox scopeFilter = new JComboBox();
	
	/**
	 * The list of methods.
	 */
	private final JScrollPane methodsPane = new JScrollPane();
	
	/**
	 * The list of signatures.
	 */
	private final JScrollPane signaturePane = new JScrollPane();
	
	/**
	 * The add method button.
	 */
	final JButton addButton = new JButton("Add method");
	
	/**
	 * The button can cancel the dialog.
	 */
	private final JButton cancelButton = new JButton("Cancel");
	
	/**
	 * The signature.
	 */
	private String[] selectedMethod;

	/**
	 * Constructs a method selection dialog.
	 * 
	 * @param title An optional title for the dialog box.
	 */
	public MethodPickerDialog(String title)
	{
		// The cast selects the Frame-owner constructor. A null owner leaves the dialog without a
		// visible parent frame.
		super((Frame)null, title);
		initControls();
		// Items are added before listeners are registered, so filling the combo boxes triggers no
		// refresh before the tables exist.
		layoutControls();
	}
	
	/**
	 * Initialises the dialog controls.
	 */
	private void initControls()
	{
		// Initialise this dialog
		setLayout(new GridBagLayout());
		
		// Initialise the type filter
		typeFilter.addItem("All");
		typeFilter.addItem("Get");
		typeFilter.addItem("Check");

		// Initialise the scope filter
		scopeFilter.addItem("All");
		scopeFilter.addItem("Field");
		scopeFilter.addItem("Method");
		scopeFilter.addItem("Return");
		scopeFilter.addItem("Constructor");
		scopeFilter.addItem("Generic");
		scopeFilter.addItem("Parameter");
		scopeFilter.addItem("Class");

		// Add action listeners for interaction
		typeFilter.addActionListener(new TypeFilterListener(this));
		scopeFilter.addActionListener(new ScopeFilterListener(this));
		addButton.addActionListener(new AddButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));
	}
	
	/**
	 * Layout dialog controls.
	 */
	private void layoutControls()
	{
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 5, 10, 5);
		add(typeFilter, c);
		
		c.gridy = 0;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 5, 10, 5);
		add(scopeFilter, c);
		
		// Add a method selector
		refreshMethods();
		c.gridy = 1;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weighty = 0.6;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 5, 10, 5);
		add(methodsPane, c);
		
		// Add a signature selector
		refreshSignatures();
		c.gridy = 2;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weighty = 0.4;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 5, 10, 5);
		add(signaturePane, c);
		
		// Add the buttons
		JPanel buttonPane = new JPanel();
		c.gridy = 3;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.weighty = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 5, 10, 5);
		add(buttonPane, c);
		
		buttonPane.add(addButton);
		buttonPane.add(cancelButton);
	}
	
	/**
	 * Creates a table containing all methods.
	 */
	final void refreshMethods()
	{
		methodsPane.setViewportView(buildMethodTable());
	}

	/**
	 * Reads a list of methods and displays them in a table, possibly filtering them first.
	 * @return The method table.
	 */
	private JTable buildMethodTable()
	{
		// Find all method names
		List<String> methods = new MethodLister().getMethodNames();
		
		// Filter methods by type
		String filter = (String) typeFilter.getSelectedItem();
		if (!filter.equals("All"))
		{
			// Removal goes through the iterator so the list can shrink while it is being walked.
			for (Iterator<String> it = methods.iterator(); it.hasNext();)
			{
				String method = it.next();
				// The type filter keeps names that start with the choice, ignoring case. The scope
				// filter below keeps names that contain it anywhere.
				if (!method.toLowerCase().startsWith(filter.toLowerCase())) it.remove();
			}
		}
		
		// Filter by scope
		filter = (String) scopeFilter.getSelectedItem();
		if (!filter.equals("All"))
		{
			for (Iterator<String> it = methods.iterator(); it.hasNext();)
			{
				String method = it.next();
				if (!method.toLowerCase().contains(filter.toLowerCase())) it.remove();
			}
		}
		
		// Build a table (sub-classed to prevent people editing it)
		String[][] data = new String[methods.size()][1];
		String[] headers = new String[] { "Instruction" };
		for (int i = 0; i < methods.size(); i++)
		{
			data[i][0] = methods.get(i);
		}
		
		JTable table = new MethodsTable(this, data, headers);
		table.setFillsViewportHeight(true);
		
		// Add a selection listener
		table.getSelectionModel().addListSelectionListener(new MethodSelectionListener(this));
		
		return table;
	}
	
	/**
	 * Creates a table containing all appropriate signatures.
	 */
	final void refreshSignatures()
	{
		// Build the signature table
		JTable table = buildSignatureTable();
		signaturePane.setViewportView(table);
		
		// Disable the Add button
		addButton.setEnabled(false);
	}
	
	/**
	 * Reads a list of signatures given a method name and displays them in a table.
	 * @return The signature table.
	 */
	private JTable buildSignatureTable()
	{
		MethodLister lister = new MethodLister();
		// Get the selected method
		JTable methods = (JTable) methodsPane.getViewport().getView();
		int row = methods.getSelectedRow();
		// With no method selected, the signature table is empty but keeps the same headers.
		if (row == -1) return new JTable(new String[0][], new String[] { "Method", "Signatures" });
		
		// Get all signatures
		String name = (String) methods.getValueAt(row, 0);
		List<String[]> signatures = lister.getSignatures(name);
		
		// Convert them to an array
		String[] headers = new String[] { "Method", "Signatures" };
		String[][] data = new String[signatures.size()][2];
		for (int i = 0; i < signatures.size(); i++)
		{
			String[] signature = signatures.get(i);
			String method = signature[0] + " " + signature[1] + " " + signature[2] + "(" + signature[3] + ")";
			// The parts are joined with '@' so readSelection can split them back. For example,
			// parts x, y, z, w give "x y z(w)" and "x@y@z@w".
			String tag = signature[0] + "@" + signature[1] + "@" + signature[2] + "@" + signature[3];
			data[i][0] = method;
			data[i][1] = tag;
		}
		
		JTable table = new SignatureTable(this, data, headers);
		table.setFillsViewportHeight(true);
		// Add a selection listener to change the state of the 'Add' button
		table.getSelectionModel().addListSelectionListener(new AddButtonStateListener(this, table));
		
		// Hide the second column
		table.removeColumn(table.getColumnModel().getColumn(1));
		
		return table;
	}

	/**
	 * Reads the user's choice of method.
	 */
	final void readSelection()
	{
		// Get the selected signature row
		JTable table = (JTable) signaturePane.getViewport().getView();
		int row = table.getSelectedRow();
		
		// Extract the signature data
		TableModel model = table.getModel();
		// Column 1 of the model is the hidden '@' tag.
		String signature = (String) model.getValueAt(row, 1);
		StringTokenizer tkn = new StringTokenizer(signature, "@");
		// The result is the fixed word "Method" followed by the four tag parts; the tokenizer skips
		// the empty parameter part of a method without parameters.
		selectedMethod = new String[5];
		selectedMethod[0] = "Method";
		selectedMethod[1] = tkn.nextToken();
		selectedMethod[2] = tkn.nextToken();
		selectedMethod[3] = tkn.nextToken();
		selectedMethod[4] = tkn.hasMoreTokens() ? tkn.nextToken() : "";
	}
	
	/**
	 * Displays the dialog box as modal.
	 */
	public void showDialog()
	{
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(500, 500);
		setLocationRelativeTo(null);
		setResizable(false);
		// Because the dialog is modal, setVisible blocks until the dialog is disposed.
		setModal(true);
		setVisible(true);
	}
	
	/**
	 * Gets the user selection.
	 * @return An array containing the selected method's signature, or <i>null</i> if none is selected.
	 */
	public String[] getSelectedMethod()
	{
		// Stays null if the dialog was cancelled or closed without pressing Add.
		return selectedMethod;
	}

	/**
	 * Clears the method panel.
	 */
	private void clearPanel()
	{
		removeAll();
	}

	/**
	 * Rebuilds the panel.
	 */
	private void rebuild()
	{
		// Clear the panel
		clearPanel();

		// Re-set the view
		layoutControls();

		// Repaint the panel
		repaintDialog();
	}

	/**
	 * Triggers a repaint to refresh the panel display.
	 */
	private void repaintDialog()
	{
		revalidate();
		repaint();
	}

}
