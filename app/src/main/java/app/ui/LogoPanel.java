/*
 * Builds a white panel whose only child is a label showing the application logo, loaded from the
 * Icons folder under the misc path.
 */
package app.ui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.core.AppPaths;

/**
 * Panel with the application logo.
 *
 */
public class LogoPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel logo;

	/**
	 * It creates a new {@code LogoPanel}.
	 */
	public LogoPanel() {
		// The label is created before it is laid out, so the label passed to add is never null.
		initLogo();
		layoutLogo();
	}

	/**
	 * It initializes the logo label.
	 *
     */
	private void initLogo() {
		setLayout(new GridBagLayout());
		setBackground(Color.WHITE);
		String imagePath = AppPaths.getMisc()
							+ File.separator
							+ "Icons"
							+ File.separator
							+ "ASys.png";
		// If the image file is missing, ImageIcon throws nothing and the label shows no image.
		ImageIcon icon = new ImageIcon(imagePath);
		logo = new JLabel(icon);
	}

	/**
	 * It lays out the logo label.
	 *
     */
	private void layoutLogo() {
		GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		// As the panel's only cell, its nonzero weights claim all spare space, so the label
		// stretches over the panel within the 5-pixel insets.
		c.weighty = 0.5;
		c.weightx = 0.5;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5, 5, 5, 5);
		add(logo, c);
	}

}
