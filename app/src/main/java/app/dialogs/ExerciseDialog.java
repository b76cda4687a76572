package app.dialogs;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import misc.FileUtils;

/**
 * Modal folder picker. After showDialog returns, getLoadedFile gives the chosen folder, or null if
 * Load was not pressed.
 */
public class ExerciseDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	// The dialog choosers
	final JFileChooser chooser = new JFileChooser();

	// The dialog controls
	private final JButton loadButton = new JButton("Load");
	private final JButton cancelButton = new JButton("Cancel");
	/**
	 * Package-private so the listeners in this package can update the button and read the chosen
	 * path.
	 */
	JButton pathButton = new JButton("Path of the exercise");

	// The chosen exercise folder
	File exercisePath;
	/**
	 * When true, an empty folder also counts as a valid exercise.
	 */
	private boolean checkContents;

	// Load the file?
	boolean loadRequested = false;

	public ExerciseDialog(final JFrame owner, final String title, final boolean checkContents) {

		// Constructor
		super(owner, title);
		this.checkContents = checkContents;

		// Init listeners
		initListeners();

		// Layout components
		layoutComponents();

	}

	private void initListeners() {

		// Layout elements
		this.setLayout(new GridBagLayout());

		// Add actions
		pathButton.addActionListener(new ChooseFolderListener(this));
		cancelButton.addActionListener(new CancelListener(this));
		loadButton.addActionListener(new LoadListener(this));

	}

	private void layoutComponents() {

		GridBagConstraints c = new GridBagConstraints();

		// Exercise button
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(10, 5, 0, 5);
		this.add(pathButton, c);

		// Box of the buttons
		JPanel bottomPanel = new JPanel();

		// Add panel
		c.gridy = 2;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 5, 0, 5);
		this.add(bottomPanel, c);

		// Attach two buttons
		bottomPanel.add(cancelButton);
		bottomPanel.add(loadButton);

		// Disable load button. Default setup
		loadButton.setEnabled(false);

	}

	/**
	 * Precondition: exercisePath is not null. Valid means all four required entries exist, or,
	 * with checkContents, that findFiles and findFolders both report nothing.
	 */
	final boolean isValidExercise() {

		// Get exercise path
		String path = exercisePath.getAbsolutePath();

		// Determine all the required files
		File template = new File(path+File.separator+"Exercise"+File.separator+"Template.java");
		File solution = new File(path+File.separator+"Exercise"+File.separator+"Solution"+File.separator);
		File testcases = new File(path+File.separator+"Projects"+File.separator+"Unmarked"+File.separator);
		File instructions = new File(path+File.separator+"Instructions"+File.separator);

		// Determine if the data is correct
		if (template.exists() && solution.exists() && testcases.exists() && instructions.exists()) {
			return true;
		}

		// Processing?
		if (!checkContents) {
			return false;
		}

		// Any file or folder found makes the exercise invalid
		if (!FileUtils.listFiles(this.exercisePath, null, false).isEmpty()) {
			return false;
		}

		return true;
	}

	/**
	 * Load is enabled only when the path button has exactly the colour that ChooseFolderListener
	 * sets for a valid folder. The two colours must stay in sync.
	 */
	final void updateLoadButton() {

		// Default behaviour
		boolean enableLoad = false;

		// Query the color
		if (pathButton.getForeground().equals(new Color(50, 76, 52))) {
			enableLoad = true;
		}

		// Set status
		loadButton.setEnabled(enableLoad);
	}

	public void showDialog() {

		// Configure the window
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(500, 100);
		setLocationRelativeTo(null);
		setResizable(false);

		// Show. This function HALTS the thread
		this.setModal(true);
		this.setVisible(true);
	}

	public File getLoadedFile() {
		// Nothing loaded
		if (!loadRequested) {
			// Also null when the window is closed with the title bar, since only LoadListener sets
			// loadRequested.
			return null;
		}

		// Return the chosen folder
		return exercisePath;
	}

}
