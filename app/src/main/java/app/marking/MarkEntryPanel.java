/*
 * Lets the user enter a mark and a review text for the session's current key and stores them in
 * the exercise registry. loadReviews fills an editable combo box with existing entries in the form
 * "mark - text". Picking one of them, through ReviewSelectionListener, splits it back into the
 * mark field and the bare review text. The Add button calls submitMark, which stores the negated
 * field value with the text and passes the new id to the session. hasInput reports whether the
 * fields differ from their reset state.
 */
package app.marking;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.document.ExerciseRegistry;
import misc.FileUtils;

/**
 * The {@code JPanel} where the controls to introduce the mark an the comments
 * to make the mark are placed.
 * 
 */
public class MarkEntryPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/*
	 * External links
	 */

	private final MarkingSession session;

	private final ExerciseRegistry markStore = ExerciseRegistry.getInstance();

	/*
	 * Components
	 */

	/** Label shown before the mark field */
	private final JLabel markLabel = new JLabel();

	/** The text field with the mark */
	private final JTextField markField = new JTextField();

	/** Label shown before the review selector */
	private final JLabel reviewLabel = new JLabel();

	/** Editable selector with the available reviews */
	final JComboBox reviewSelector = new JComboBox();

	/** Button to add the mark with its review */
	private final JButton addButton = new JButton("Add");

	/*
	 * Constructors
	 */

	public MarkEntryPanel(MarkingSession session) {
		// The session must be set before the listeners and layout, since loadReviews and
		// submitMark read its project id and key.
		this.session = session;
		initListeners();
		buildLayout();
	}

	/*
	 * Events
	 */

	private void initListeners() {
		setLayout(new GridBagLayout());

		// Editable, so a new review can be typed as well as picked from the list.
		reviewSelector.setEditable(true);
		reviewSelector.addItemListener(new ReviewSelectionListener(this));
		addButton.addActionListener(new AddMarkListener(this));
	}

	private void buildLayout() {
		GridBagConstraints constraints = new GridBagConstraints();

		// "0.0" is the value that hasInput and loadReviews treat as no mark entered.
		markLabel.setText("Mark: -");
		markField.setText("0.0");
		reviewLabel.setText("Review:");

		// Mark label
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 10, 0, 0);
		add(markLabel, constraints);

		// Mark field
		constraints.gridy = 0;
		constraints.gridx = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		// With 1/20 here and 19/20 on the selector, extra width is shared 1:19, while the
		// zero-weight labels and button keep their preferred width.
		constraints.weightx = (double) 1 / 20;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(markField, constraints);

		// Review label
		constraints.gridy = 0;
		constraints.gridx = 2;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 10, 0, 0);
		add(reviewLabel, constraints);

		// Reviews selector
		constraints.gridy = 0;
		constraints.gridx = 3;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = (double) 19 / 20;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(reviewSelector, constraints);

		// Add button
		constraints.gridy = 0;
		constraints.gridx = 4;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(addButton, constraints);
	}

	private void refreshPanel() {
		clearPanel();
		buildLayout();
		revalidatePanel();
	}

	private void clearPanel() {
		this.removeAll();
	}

	private void revalidatePanel() {
		revalidate();
		repaint();
	}

	/*
	 * Properties
	 */

	private String getMarkText() {
		return markField.getText();
	}

	private String getSelectedReview() {
		return (String) reviewSelector.getSelectedItem();
	}

	/*
	 * Public operations
	 */

	public void loadReviews() {
		// Rebuilds the list from the registry for the session's current project and key; the ids
		// come from two registry lists combined by FileUtils.mergeLists.
		int projectId = session.getProjectId();
		String propertyKey = session.getSelectedKey();

		@SuppressWarnings("unchecked")
		List<Integer> reviewIds = FileUtils.mergeLists(
				markStore.getTestCaseNumbers(projectId, propertyKey),
				markStore.getSelectedTestCaseNumbers(projectId, propertyKey));

		reviewSelector.removeAllItems();
		for (int id : reviewIds) {
			double value = markStore.getTestCaseMark(projectId, propertyKey, id);
			String text = markStore.getTestCaseName(projectId, propertyKey, id);
			// Each entry reads "value - name", for example "0.5 - Extra effort", which is the
			// format applySelection parses.
			reviewSelector.addItem(value + " - " + text);
		}
		// Index -1 leaves nothing selected, and the listener ignores that index; with the field
		// also reset, hasInput returns false.
		reviewSelector.setSelectedIndex(-1);
		markField.setText("0.0");
	}

	/*
	 * Private operations
	 */

	final void applySelection() {
		String selection = getSelectedReview();
		StringTokenizer tokenizer = new StringTokenizer(selection, "-");
		// StringTokenizer skips a leading '-', so "-0.5 - Missing tests" gives mark "0.5" and
		// "0.5 - Extra effort" gives "-0.5": submitMark negates the field back to the listed mark.
		String mark = tokenizer.nextToken().trim();
		if (!selection.startsWith("-"))
			mark = "-" + mark;
		// substring(1) drops the space after the separator. The remaining tokens are rejoined with
		// '-', so "0.5 - Well-named" gives "Well-named".
		String comments = tokenizer.nextToken().substring(1);
		while (tokenizer.hasMoreTokens()) {
			comments = comments + "-" + tokenizer.nextToken();
		}
		setMarkText(mark);
		// Setting the bare text selects an item that is not in the list, so the listener sees
		// index -1 and does not parse again. submitMark later stores only this text.
		setReviewSelection(comments);
	}

	private void setMarkText(String value) {
		markField.setText(value);
	}

	private void setReviewSelection(String text) {
		reviewSelector.setSelectedItem(text);
	}

	/**
	 * The field holds the opposite sign of the stored mark: "-0.5" is stored as 0.5, and a typed
	 * "1.5" as -1.5.
	 */
	final void submitMark() {

		try {
			// Get the references
			double value = -Double.parseDouble(getMarkText());
			String text = getSelectedReview();
			// Without review text, the method returns silently before touching the registry.
			if (text == null || text.equals(""))
				return;
			int projectId = session.getProjectId();
			String propertyKey = session.getSelectedKey();

			// Add the value to the registry
			int reviewID = markStore.addEntry(projectId, propertyKey, value, text);
			session.addEntry(reviewID);

		} catch (Exception exception) {
			// Any exception from parsing or storing ends here, including a NumberFormatException
			// for field text such as "abc".
			JOptionPane.showMessageDialog(null,
					new StringBuilder("The introduced mark is wrong.")
							.append(System.lineSeparator())
							.append("The accepted format is (-)X.X").toString(),
					"Wrong mark", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The comparison is textual, so "0" or "0.00" count as input while only "0.0" counts as empty.
	 */
	public boolean hasInput() {
		String mark = getMarkText();
		String review = getSelectedReview();

		if ((mark != null) && (!mark.equals("0.0")))
			return true;
		if ((review != null) && (!review.equals("")))
			return true;

		return false;
	}

}
