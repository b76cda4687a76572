/*
 * Shows a modal about window with a logo, a read-only block of contact and developer details, and
 * an Accept button. populateInfo sets the GridBagLayout, creates the logo label from the misc
 * icons folder and fills the text area, then initComponents places the text and logo side by side
 * on row 0 and the button across both columns on row 1. The constructor must call them in that
 * order, because the logo would otherwise still be null when it is added. showDialog sizes and
 * centres the window and opens it modally.
 */
package app.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import app.core.AppPaths;

public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final JTextArea infoText = new JTextArea(); // About info text
	private JLabel logo; // The logo of the project
	private final JButton acceptButton = new JButton("Accept"); // Accept
																// button

	public AboutDialog(final JFrame owner, final String title) {
		super(owner, title);
		populateInfo();
		initComponents();
	}

	private void populateInfo() {

		// Build panel structure
		setLayout(new GridBagLayout());

		// Create new image icon
		final String path = AppPaths.getMisc() + File.separator + "Icons" + File.separator + "ASys-small.png";
		// If the image file is missing, ImageIcon does not throw; the label simply shows no image.
		final ImageIcon icon = new ImageIcon(path);
		logo = new JLabel(icon);

		// Get line separator
		final String NEW_LINE = System.lineSeparator();

		// Set parameters
		String info = "";

		info += "Example University" + NEW_LINE;
		info += "1 Example Road" + NEW_LINE;
		info += "00000 Example City" + NEW_LINE;
		info += "Spain" + NEW_LINE;
		info += NEW_LINE;
		info += "Email: contact@mail.example" + NEW_LINE;
		info += "Phone: +00 000 000 0000 ext. 00000" + NEW_LINE;
		info += "You can talk in English or Spanish." + NEW_LINE;
		info += NEW_LINE;
		info += "Developers:" + NEW_LINE;
		info += "Jane Doe" + NEW_LINE;
		// Every line but the last ends with the platform separator, so the text has no trailing
		// blank line.
		info += "John Roe (Coordinator)";

		// Set label
		infoText.setText(info);
	}

	private void initComponents() {

		// Configure panel
		GridBagConstraints c = new GridBagConstraints();

		// -- -- Line 0 --
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		// Both row 0 cells use weightx 0.5, so extra width is split equally between text and logo.
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		this.add(infoText, c);

		c.gridy = 0;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		this.add(logo, c);

		// -- -- Line 1 --
		c.gridy = 1;
		c.gridx = 0;
		c.gridheight = 1;
		// Spanning both columns centres the button under the two cells; weighty 0 leaves all extra
		// height to row 0.
		c.gridwidth = 2;
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		// NONE keeps the button at its preferred size instead of stretching it to the row's width.
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 5, 5);
		this.add(acceptButton, c);
		
		// set label without borders and can't be edited
		infoText.setOpaque(false);
		infoText.setEditable(false);
		infoText.setBorder(BorderFactory.createEmptyBorder());

		acceptButton.addActionListener(new AcceptListener(this));

	}

	public void showDialog() {

		// Configure the window
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(500, 275);
		setLocationRelativeTo(null);
		setResizable(false);

		// Show. This function HALTS the thread
		this.setModal(true);
		this.setVisible(true);
	}

}
