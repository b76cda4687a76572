package app.panels;

import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import app.document.ExerciseRegistry;
import app.ui.project.ProjectPanel;
import misc.Misc;

public class MarksPanel extends BasePanel {

	private static final long serialVersionUID = 1L;

	private final ExerciseRegistry registry = ExerciseRegistry.getInstance();

	// Filter text
	private JPanel filterPanel;
	private JLabel filterLabel;
	/**
	 * This field has no initializer, so the value that initButtons assigns during super() is kept.
	 * Adding "= null" would wipe it out.
	 */
	JTextField filterField;

	// Scrolling data
	JTable table = new JTable();
	private JScrollPane tableScroll = new JScrollPane(table);

	// Save button
	private JButton saveButton;

	public MarksPanel(final ProjectPanel project, final int screenId) {
		super(project, screenId);

		// Construct panel
		buildContent();
	}
	
	/**
	 * Runs from the BasePanel constructor, before this class's field initializers.
	 */
	@Override
	protected void initButtons() {
		super.initButtons();
		
		// Grid layout for the main elements
		setLayout(new GridBagLayout());
		
		// Reference content
		filterPanel = new JPanel();
		filterField = new JTextField(20);
		filterLabel = new JLabel("Filter by: ");
		filterPanel.setLayout(new FlowLayout());
		filterPanel.add(filterLabel);
		filterPanel.add(filterField);
		
		saveButton = new JButton("Save marks report");
		
		// Add behaviour
		filterField.addKeyListener(new FilterKeyListener(this));
		saveButton.addActionListener(new SaveListener(this));
	}

	@Override
	protected void buildContent() {
		
		GridBagConstraints c = new GridBagConstraints();
		
		// Build heading
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 0, 5, 0);
		add(filterPanel, c);

		// Add table
		c.gridy = 1;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 50, 0, 50);
		this.add(tableScroll, c);
		
		// Buttons
		JPanel panel = new JPanel();
		c.gridy = 2;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 5, 5, 5);
		add(panel, c);
		panel.add(saveButton);
		panel.add(backButton);

	}

	@Override
	public void updateText() {

		// Get column headers for this type
		String[] columns = getColumnHeaders();

		// Get mark table for this type
		String[][] data = buildTableData();

		// Substitute built objects
		table = new MarksTable(this, data, columns);
		// The new scroll pane must exist before refresh, because buildContent adds whatever
		// tableScroll holds at that point.
		tableScroll = new JScrollPane(table);

		// Build real table
		table.setFillsViewportHeight(true);
		table.setAutoCreateRowSorter(true);
		table.addMouseListener(new TableMouseListener(this));
		// Listeners go on the new table. The old table and its listeners are dropped with the old
		// scroll pane.
		table.addKeyListener(new RowKeyListener(this));

		// Repaint components
		refresh();
	}

	/**
	 * One Student column, one column per attempt, then Final mark. With 3 attempts: Student, Mark
	 * 1, Mark 2, Mark 3, Final mark.
	 */
	public String[] getColumnHeaders() {

		// Get all attempts for this type of exercise
		List<Long> attempts = registry.listEntryNames(screenId);

		// Build header
		String[] columns = new String[1 + attempts.size() + 1];
		columns[0] = "Student";
		for (int i = 1; i <= attempts.size(); i++) {
			columns[i] = "Mark " + i;
		}
		columns[columns.length - 1] = "Final mark";

		return columns;
	}

	/**
	 * Rows follow getEntries order. This expects at least getCount names.
	 */
	public String[][] buildTableData() {

		// Get summary from all students
		String[][] tableData = new String[registry.countProjects(screenId)][];
		List<Long> attempts = registry.listEntryNames(screenId);
		List<String> studentNames = registry.listProjectNames(screenId);

		// Iterate all the users and the attempts
		for (int i = 0; i < tableData.length; i++) {

			String curStudent = studentNames.get(i);
			List<Long> curMarks = registry.readStudentMarks(screenId, curStudent);

			// Build position
			tableData[i] = new String[1 + attempts.size() + 1];
			tableData[i][0] = curStudent;

			// Current position to be filled
			int j = tableData[i].length - 1;

			if (curMarks != null) {
				for (int k = curMarks.size() - 1; k >= 0; k--) {
					tableData[i][j--] = "" + curMarks.get(k);
				}
			}

			// By default = dashed
			while (j >= 1) {
				tableData[i][j] = "--";
				j--;
			}
		}

		return tableData;
	}

	/**
	 * Each call installs a new sorter, which replaces any sort set up by setAutoCreateRowSorter.
	 */
	void applyFilter(final String filterText) {

		// Get model from table
		TableModel tableModel = table.getModel();
		TableRowSorter<TableModel> trs = new TableRowSorter<TableModel>(tableModel);

		// Apply filter
		table.setRowSorter(trs);

		// Perform word filter
		if (filterText.trim().length() == 0) {
			// Blank or whitespace-only text shows every row.
			trs.setRowFilter(null);
		} else {
			// The text is used as a case-insensitive regular expression, applied to the Student
			// column only; an unfinished one, such as "(", shows every row until it is complete.
			try {
				trs.setRowFilter(RowFilter.regexFilter("(?i)" + filterText, 0));
			} catch (PatternSyntaxException e) {
				trs.setRowFilter(null);
			}
		}
	}

	/**
	 * viewIndex is a view row, so JTable.getValueAt respects the current sort and filter.
	 */
	void showDetailsDialog(final int viewIndex) {

		// Get the student of the given row
		String userId = (String) table.getValueAt(viewIndex, 0);
		String text = registry.readProjectMark(screenId, userId);

		// Create dialog instance for the text
		final JDialog dialog = new JDialog();
		// The dialog must be undecorated before setOpacity; translucency is refused on decorated
		// windows.
		dialog.setUndecorated(true);
		// Where the screen has no translucent windows (no compositor), setOpacity throws, so the
		// popup stays opaque there.
		if (dialog.getGraphicsConfiguration().getDevice().isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT))
			dialog.setOpacity(0.75f); // alpha value

		// Always on top
		dialog.setAlwaysOnTop(true);
		dialog.setResizable(false);
		dialog.setSize(700, 400);

		dialog.addFocusListener(new DialogFocusListener(this, dialog));
		dialog.addKeyListener(new DialogKeyListener(this, dialog));

		// Show the window in the centre
		dialog.setLocationRelativeTo(null);

		// Create a text area for the text and show the content
		final JTextArea t = new JTextArea();
		JScrollPane s = new JScrollPane(t);
		t.setOpaque(false);
		t.setEditable(false);
		t.setMargin(new Insets(10, 10, 10, 10));
		t.setText(text);

		// Add action listener for texts
		t.addFocusListener(new TextFocusListener(this, dialog));
		t.addKeyListener(new PopupKeyListener(this, dialog));

		// Associate text area with the dialog
		dialog.add(s);

		dialog.setVisible(true);
	}

	final void saveReport() {

		// Default data
		String title = "Save marks report...";
		String extension = "txt";
		String description = "Text files";
		String[] extensions = { extension, "text" };

		// Configure dialog
		JFileChooser chooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter(description, extensions);
		chooser.setDialogTitle(title);
		chooser.setMultiSelectionEnabled(false);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(filter);

		// Choose path where it will be saved
		int result = chooser.showSaveDialog(null);

		// Handling the result
		if (result == JFileChooser.APPROVE_OPTION) {

			// Get chosen file
			File exportFile = chooser.getSelectedFile();

			// Build file content
			String content = "";

			// Save elements
			final int rows = table.getRowCount();
			// Reads through the table view, so the report holds only the rows that pass the
			// filter, in their current sort order.
			final int cols = table.getColumnCount();
			String cell = "";

			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					cell = (String) table.getValueAt(i, j);

					content += cell;

					// Add separator
					if (j != cols - 1) {
						content += "\t";
					}
				}

				if (i != rows - 1) {
					content += System.lineSeparator();
				}
			}

			// Write the report to the chosen file
			Misc.write(exportFile, content, false);

		}

	}
}
