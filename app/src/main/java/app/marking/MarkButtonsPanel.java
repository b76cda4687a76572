package app.marking;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The {@code JPanel} where the buttons, to correct and close marking a
 * students' files, are placed.
 * 
 */
public class MarkButtonsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/*
	 * External links
	 */

	final MarkingSession session;

	/*
	 * Components
	 */

	/** Button to send marking the current students' files */
	private final JButton correctButton = new JButton("Correct");

	/** Button to autocorrect the current student */
	private final JButton autocorrectButton = new JButton("Autocorrect");

	/** Button to stop the marking process and close the current exercise */
	private final JButton closeButton = new JButton("Close");

	/*
	 * Constructors
	 */

	public MarkButtonsPanel(MarkingSession session) {
		// The listeners reach the session through this panel at click time; it is the lock and
		// wake-up object shared with the marking thread.
		this.session = session;
		configureButtons();
		layoutButtons();
	}

	/*
	 * Events
	 */

	private void configureButtons() {
		// GridBagLayout must be in place before layoutButtons adds components with
		// GridBagConstraints.
		setLayout(new GridBagLayout());

		correctButton.addActionListener(new CorrectButtonListener(this));
		closeButton.addActionListener(new CloseButtonListener(this));

		correctButton.setEnabled(true);
		autocorrectButton.setEnabled(false);
	}

	private void layoutButtons() {
		// One constraints object is reused, and each add copies it. Every field is therefore set
		// again before each add, so no value leaks from one button to the next.
		GridBagConstraints constraints = new GridBagConstraints();

		// Correct
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;
		// The right inset here and the left inset on Close leave a 40 pixel gap. The EAST and WEST
		// anchors pull both buttons toward the middle.
		constraints.insets = new Insets(0, 0, 0, 20);
		add(correctButton, constraints);

		// Close button
		constraints.gridy = 0;
		constraints.gridx = 1;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 20, 0, 0);
		add(closeButton, constraints);

		// Autocorrect button
		constraints.gridy = 0;
		constraints.gridx = 2;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = new Insets(0, 10, 0, 10);
		add(autocorrectButton, constraints);
	}

	/**
	 * Rebuilds from an empty panel, since layoutButtons only adds and never replaces.
	 */
	private void refresh() {
		removeComponents();
		layoutButtons();
		revalidateAndRepaint();
	}

	private void removeComponents() {
		this.removeAll();
	}

	private void revalidateAndRepaint() {
		revalidate();
		repaint();
	}

}
