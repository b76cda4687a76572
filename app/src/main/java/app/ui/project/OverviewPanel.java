/*
 * Overview screen for one project: a status line on top and a two-by-three grid of icon buttons
 * below. The constructor wires each button to a listener that calls back into the parent project
 * panel, loads and scales the button's icon, then lays out the grid according to the current user
 * role. refreshStatus reads counts from the shared exercise registry and sets the status label and
 * the mark button's text and enabled state. The constructor does not call it, so the label stays
 * empty and the button keeps its initial text until a caller runs it.
 */
package app.ui.project;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import app.core.AppPaths;
import config.Config.UserRole;
import app.document.ExerciseRegistry;

public class OverviewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Package-visible so the button listeners can reach the project panel's actions through
	 * owner.parent.
	 */
	final ProjectPanel parent;
	/**
	 * Id assigned by the registry, used for every count and name lookup in refreshStatus.
	 */
	private final int projectId;
	private final ExerciseRegistry registry = ExerciseRegistry.getInstance();

	private final JLabel statusLabel = new JLabel();
	private final JButton instructionsButton = new JButton("Open instructions");
	private final JButton markButton = new JButton("Mark exercises");
	private final JButton resourcesButton = new JButton("Open resources");
	private final JButton reportButton = new JButton("View report");
	private final JButton testsButton = new JButton("Generate test cases");
	private final JButton exitButton = new JButton("Exit exercise");

	public OverviewPanel(ProjectPanel parent, int projectId) {
		this.parent = parent;
		this.projectId = projectId;
		initButtons();
		layoutPanels();
	}

	private void initButtons() {
		setLayout(new GridBagLayout());

		// Each listener receives this panel and reaches the project panel through its parent field
		// when the button is pressed.
		instructionsButton.addActionListener(new InstructionsClickListener(this));
		markButton.addActionListener(new MarkExercisesListener(this));
		resourcesButton.addActionListener(new OpenResourcesListener(this));
		reportButton.addActionListener(new ViewReportListener(this));
		exitButton.addActionListener(new ExitExerciseListener(this));
		
		// Icon paths are concatenated directly onto this value, so it must end with a separator
		// for the Icons folder to resolve.
		String miscResources = AppPaths.getMisc();
		
		/* Instructions button */
		Image instructionsIconImg = new ImageIcon(miscResources+"Icons"+File.separator+"Instructions.png").getImage();
		// Scaled to a fixed 250x200 pixels whatever the source aspect ratio. The mark, report and
		// tests icons use 200x200 and the exit icon 150x150.
		Image scaledInstructionsIconImg = instructionsIconImg.getScaledInstance(250, 200, Image.SCALE_SMOOTH);
		ImageIcon scaledInstructionsIcon = new ImageIcon(scaledInstructionsIconImg);
		
		// A zero margin lets the icon fill the button, and the text positions put the label
		// centred below the icon. The same settings repeat for every button.
		instructionsButton.setMargin(new Insets(0,0,0,0));
		instructionsButton.setVerticalAlignment(SwingConstants.CENTER);
		instructionsButton.setAlignmentX(0.5f);
		instructionsButton.setAlignmentY(0.5f);
		instructionsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		instructionsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		instructionsButton.setIcon(scaledInstructionsIcon);
		
		/* Mark button */
		Image markIconImg = new ImageIcon(miscResources+"Icons"+File.separator+"Mark.png").getImage();
		Image scaledMarkIconImg = markIconImg.getScaledInstance(200, 200, Image.SCALE_SMOOTH);
		ImageIcon scaledMarkIcon = new ImageIcon(scaledMarkIconImg);
		
		markButton.setMargin(new Insets(0,0,0,0));
		markButton.setVerticalAlignment(SwingConstants.CENTER);
		markButton.setAlignmentX(0.5f);
		markButton.setAlignmentY(0.5f);
		markButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		markButton.setHorizontalTextPosition(SwingConstants.CENTER);
		markButton.setIcon(scaledMarkIcon);
		
		/* Resources button */
		Image resourcesIconImg = new ImageIcon(miscResources+"Icons"+File.separator+"Resources.png").getImage();
		Image scaledResourcesIconImg = resourcesIconImg.getScaledInstance(250, 200, Image.SCALE_SMOOTH);
		ImageIcon scaledResourcesIcon = new ImageIcon(scaledResourcesIconImg);
		
		resourcesButton.setMargin(new Insets(0,0,0,0));
		resourcesButton.setVerticalAlignment(SwingConstants.CENTER);
		resourcesButton.setAlignmentX(0.5f);
		resourcesButton.setAlignmentY(0.5f);
		resourcesButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		resourcesButton.setHorizontalTextPosition(SwingConstants.CENTER);
		resourcesButton.setIcon(scaledResourcesIcon);
		
		/* Report button */
		Image reportIconImg = new ImageIcon(miscResources+"Icons"+File.separator+"Report.png").getImage();
		Image scaledReportIconImg = reportIconImg.getScaledInstance(200, 200, Image.SCALE_SMOOTH);
		ImageIcon scaledReportIcon = new ImageIcon(scaledReportIconImg);
		
		reportButton.setMargin(new Insets(0,0,0,0));
		reportButton.setVerticalAlignment(SwingConstants.CENTER);
		reportButton.setAlignmentX(0.5f);
		reportButton.setAlignmentY(0.5f);
		reportButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		reportButton.setHorizontalTextPosition(SwingConstants.CENTER);
		reportButton.setIcon(scaledReportIcon);
		
		/* Tests button */
		Image testsIconImg = new ImageIcon(miscResources+"Icons"+File.separator+"Tests.png").getImage();
		Image scaledTestsIconImg = testsIconImg.getScaledInstance(200, 200, Image.SCALE_SMOOTH);
		ImageIcon scaledTestsIcon = new ImageIcon(scaledTestsIconImg);
		
		testsButton.setMargin(new Insets(0,0,0,0));
		testsButton.setVerticalAlignment(SwingConstants.CENTER);
		testsButton.setAlignmentX(0.5f);
		testsButton.setAlignmentY(0.5f);
		testsButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		testsButton.setHorizontalTextPosition(SwingConstants.CENTER);
		testsButton.setIcon(scaledTestsIcon);
		
		/* Exit button */
		Image exitIconImg = new ImageIcon(miscResources+"Icons"+File.separator+"Exit.png").getImage();
		Image scaledExitIconImg = exitIconImg.getScaledInstance(150, 150, Image.SCALE_SMOOTH);
		ImageIcon scaledExitIcon = new ImageIcon(scaledExitIconImg);
		
		exitButton.setMargin(new Insets(0,0,0,0));
		exitButton.setVerticalAlignment(SwingConstants.CENTER);
		exitButton.setAlignmentX(0.5f);
		exitButton.setAlignmentY(0.5f);
		exitButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		exitButton.setHorizontalTextPosition(SwingConstants.CENTER);
		exitButton.setIcon(scaledExitIcon);

	}

	private void layoutPanels() {
		// The role is read once at layout time, so which buttons appear does not follow later role
		// changes.
		UserRole role = AppPaths.getRole();
		GridBagConstraints constraints = new GridBagConstraints();
		/* Title bar */
		JPanel topComponent = new JPanel();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 3;
		// weighty 0 keeps the status row at its preferred height, while the grid row below takes
		// all spare height through its weighty of 1.
		constraints.weighty = 0.0;
		constraints.weightx = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(10, 0, 10, 0);
		add(topComponent, constraints);
		
		topComponent.add(statusLabel);
		
		/* Button grid, padded to six cells */
		JPanel detailPanel = new JPanel();
		constraints.gridy = 1;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weighty = 1;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(detailPanel, constraints);
		// GridLayout fills row by row, so buttons appear left to right, top to bottom, in list
		// order.
		detailPanel.setLayout(new GridLayout(2, 3));
		List list = new LinkedList();
		list.add(instructionsButton);
		list.add(markButton);
		list.add(resourcesButton);
		// A Teacher gets six buttons (instructions, mark, resources, report, tests, exit) that
		// fill the grid. Every other role gets four: the report and tests buttons are left out.
		if(role == UserRole.Teacher) {
			list.add(reportButton);
		}
		if(role == UserRole.Teacher) {
			list.add(testsButton);
		}
		list.add(exitButton);

		for (Iterator it = list.iterator(); it.hasNext();) {
			JComponent component = (JComponent) it.next();
			detailPanel.add(component);
		}
		// Pads to six cells because GridLayout with two fixed rows derives its columns from the
		// child count: four children would give (4+1)/2 = 2 columns. With padding, a four-button
		// list adds blanks for i = 4 and 5 and keeps three columns.
		for (int i = list.size(); i < 6; i++) {
			detailPanel.add(new JPanel());
		}
	}

	public void refreshStatus() {
		UserRole role = AppPaths.getRole();
		// Both counts come from the registry at call time, so the status reflects projects added
		// or marked since the last refresh.
		int projectCount = registry.countProjects(projectId);
		int pendingProjects = registry.countUnmarked(projectId);

		
		// Checks run in order. No pending project gives "Finished" for any role. Otherwise a Student
		// gets "Correct exercise". A Teacher gets "Mark exercises" when every project is pending,
		// else "Continue marking".
		String pendingStatus = pendingProjects == 0 ? "Finished" : role == UserRole.Student ? "Correct exercise" : projectCount == pendingProjects ? "Mark exercises" : "Continue marking";
		// Keyed on projectCount being 0, not on pendingProjects. 3 pending of 5 give "Pending
		// projects: 3 / 5".
		String counterStatus =  projectCount == 0 ? "No projects found. Please place the projects you want to assess into the " + registry.getName(projectId) + "/Projects/Unmarked folder" : "Pending projects: " + pendingProjects + " / " + projectCount; 
		
		// counterStatus goes on the top label, and pendingStatus becomes the mark button's text.
		statusLabel.setText(counterStatus);
		// The tests button is disabled on every refresh, for every role.
		testsButton.setEnabled(false);
		
		markButton.setText(pendingStatus);
		// The button is enabled only while something is pending. For example, 0 of 5 pending gives
		// the text "Finished" on a disabled button.
		markButton.setEnabled(pendingProjects > 0);
	}

}
