/*
 * Registers the project folder with the shared exercise registry on construction and keeps the
 * returned id for every later lookup. One child at a time fills the single GridBagLayout cell, and
 * each show method sets current and rebuilds the panel around it. The marking session and report
 * view are created on first use and then reused. markExercises runs marking and then moves to the
 * report or back to the overview depending on its result.
 */
package app.ui.project;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

import javax.swing.JPanel;

import app.core.AppPaths;
import config.Config.UserRole;
import app.document.ExerciseRegistry;
import app.marking.MarkingSession;
import app.panels.BasePanel;
import app.panels.MarksPanel;
import app.panels.ResultsPanel;
import app.ui.MainFrame;

/**
 * Panel for a single project. Switches between the overview, the marking
 * session and the report view.
 */
public class ProjectPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final ExerciseRegistry registry = ExerciseRegistry.getInstance();
	private final int projectId; 
	private final MainFrame frame;
	private final OverviewPanel overview;
	/**
	 * Created on the first markExercises call and reused on later calls, so the same session
	 * object persists.
	 */
	private MarkingSession markingSession;
	private BasePanel reportView;
	/**
	 * The child currently shown. showCurrent must run after changing it for the switch to appear.
	 */
	private JPanel current;

	public ProjectPanel(MainFrame frame, File projectFolder, String projectTitle) {
		this.frame = frame;
		this.projectId = registry.addItem(projectFolder, projectTitle);
		overview = new OverviewPanel(this, projectId);
		current = overview;
		initLayout();
		addCurrent();
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
	}

	private void addCurrent() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = 0;
		constraints.gridx = 0;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weighty = 1.0;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(current, constraints);
	}
	
	private void clearContent() {
		removeAll();
	}

	private void showCurrent() {
		// removeAll drops the previous child before current is added, so only one view occupies
		// the cell, and refreshContent then lays it out and draws it.
		clearContent();
		addCurrent();
		refreshContent();
	}

	private void refreshContent() {
		revalidate();
		repaint();
	}

	public void exitExercise() {
		frame.showHomePanel();
	}

	public void showOverview() {
		current = overview;
		showCurrent();
		// The status is refreshed after the switch, so the counts include any marking just done.
		overview.refreshStatus();
	}

	public void markExercises() {
		if (markingSession == null) {
			this.markingSession = new MarkingSession(projectId);
		}
		current = markingSession;
		// The session is placed on screen before runMarking is called, so it is visible while
		// marking runs.
		showCurrent();
		boolean finishedMarking = markingSession.runMarking();
		if (finishedMarking) {
			showReport();
		} else {
			showOverview();
		}
	}

	public void showReport() {
		if (reportView == null) {
			// The role is read only when the report is first built. Any role other than Teacher or
			// Student throws, and reportView stays null.
			UserRole role = AppPaths.getRole();
			if (role == UserRole.Teacher) { 
				reportView = new MarksPanel(this, projectId);
			} else if (role == UserRole.Student) {
				reportView = new ResultsPanel(this, projectId);
			} else {
				throw new RuntimeException("Version not contempled: " + role);
			}
		}
		current = reportView;
		showCurrent();
		// updateText runs on every visit, not only when the view is built, so a reused report
		// shows current data.
		reportView.updateText();
	}

	public void openInstructions() {
		Desktop desktop = Desktop.getDesktop();
		String path = registry.getInstructionsPdf(projectId);
		File folder = new File(path); 
		try {
			// Desktop.open hands the path to the platform's default application. An IOException is
			// printed and the current view is left unchanged.
			desktop.open(folder);
		} catch (IOException exception) {
			exception.printStackTrace();
		}
	}

	public void openResources() {
		Desktop desktop = Desktop.getDesktop();
		// Opens the instructions directory itself, so the platform file browser shows its
		// contents.
		String path = registry.getInstructionsDir(projectId);
		File folder = new File(path); 
		try {
			desktop.open(folder);
		} catch (IOException exception) {
			exception.printStackTrace();
		}

	}
}
