/*
 * Shows the success screen for an exercise as one centred column: the success message, three path
 * lines and the Back button. buildContent runs once from the constructor and leaves the path
 * labels empty. updateText later fills them from the shared ExerciseRegistry for this screen id.
 * It only changes label text, so it does not call refresh.
 */
package app.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.ui.project.ProjectPanel;

public class ResultsPanel extends BasePanel {
	
	private static final long serialVersionUID = 1L;

	// Labels
	private final JLabel successLabel = new JLabel("Congratulations. No errors detected");
	private final JLabel pathLabel1 = new JLabel();
	private final JLabel pathLabel2 = new JLabel();
	private final JLabel pathLabel3 = new JLabel();
	
	public ResultsPanel(final ProjectPanel project, final int screenId) {
		super(project, screenId);

		// Build base panel
		buildContent();
	}
	
	@Override
	protected void initButtons() {
		// The layout is set here because BasePanel's constructor calls initButtons before this
		// constructor's buildContent adds any components.
		super.initButtons();
		
		// Enable grid bag
		setLayout(new GridBagLayout());
	}

	@Override
	protected void buildContent() {

		// Build panels
		JPanel topPanel = new JPanel();
		// topPanel keeps its default FlowLayout, so p stays at its preferred size and is centred
		// horizontally instead of being stretched.
		JPanel p = new JPanel();
		topPanel.add(p);

		// Build sub-layout
		p.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 0, 0, 0);
		p.add(successLabel, c);
		
		c.gridy = 1;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 0, 0, 0);
		p.add(pathLabel1, c);

		c.gridy = 2;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 0, 0, 0);
		p.add(pathLabel2, c);

		c.gridy = 3;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = new Insets(0, 0, 0, 0);
		p.add(pathLabel3, c);

		c.gridy = 4;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.VERTICAL;
		// The 10-pixel top inset separates the Back button from the path lines above it.
		c.insets = new Insets(10, 0, 0, 0);
		p.add(backButton, c);

		add(topPanel);

	}

	@Override
	public void updateText() {

		// Get the paths of this exercise
		String correctedPath = store.getMarksPath(screenId);
		// The marked and solution paths get a trailing separator; the marks path is shown exactly
		// as the registry returns it.
		String originalPath = store.getMarkedPath(screenId)+File.separator;
		String solutionPath = store.getSolutionPath(screenId)+File.separator;

		// Update labels
		pathLabel1.setText("The corrected code can be found in: " + correctedPath);
		pathLabel2.setText("The original code can be found in: " + originalPath);
		pathLabel3.setText("The solution code can be found in: " + solutionPath);
	}

}
