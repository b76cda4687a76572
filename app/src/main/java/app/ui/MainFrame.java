package app.ui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.core.AppPaths;
import app.core.RecentExercises;
import config.Config.UserRole;
import app.ui.editor.TemplateEditorPanel;
import app.ui.project.ProjectPanel;
import misc.Misc;

/**
 * Main frame of the application. It contains the menu bar and the panel currently shown.
 *
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	private final JPanel mainPanel;

	private final LogoPanel homePanel;
	private ProjectPanel studentPanel;
	private TemplateEditorPanel editorPanel;
	/**
	 * Panel shown in the single cell of mainPanel. It starts as homePanel and is replaced on every
	 * switch.
	 */
	private JPanel currentPanel;

	/**
	 * Constructs a new {@code MainFrame}.
	 */
	public MainFrame() {
		super();

		mainPanel   = new JPanel();
		homePanel   = new LogoPanel();
		studentPanel = null;
		currentPanel = homePanel;

		// Classpath setup runs before the menu and panels are built. Where it cannot add to the
		// class loader, the start command's class path is used as it is.
		setupClasspath();
		initWindow();
		addCurrentPanel();
		setVisible(true);
	}

	/**
	 * Adds the required libraries and the template directory to the classpath. On Java 9 and later
	 * the application class loader is no URLClassLoader, so nothing is added there and the start
	 * command must put them on the class path.
	 *
     */
	private void setupClasspath() {
		addJarsToClasspath();
		addTemplateDirToClasspath();
	}

	/**
	 * Adds the required libraries to the classpath.
	 *
     */
	private void addJarsToClasspath() {

		// Each name is joined to the lib path with no separator added, so the lib path is expected
		// to end with one.
		String[] jars = {"assessment.jar", "javaparser.jar",
					     "jsyntaxpane-1.0.0.jar", "tools.jar"};

		try {

			for (String jar : jars) {

	        	// The first jar that fails ends the loop, and jars added before it stay on the
	        	// classpath.
	        	ClassLoader sysloader = this.getClass().getClassLoader();
	        	Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
	        	String path = Misc.getURLFileProtocol() + AppPaths.getLib() + jar;
	            URL url = new URL(path);
	            method.setAccessible(true);
	            method.invoke(sysloader, new Object[] { url });
	        }

		} catch (Exception ex) {

			// Left to the start command's class path.

		}
	}

	/**
	 * Adds the template directory to the classpath.
	 *
     */
	private void addTemplateDirToClasspath() {
		try {

        	ClassLoader sysloader = this.getClass().getClassLoader();
        	Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
        	String url = Misc.getURLFileProtocol() + AppPaths.getTemplate();

            method.setAccessible(true);
            method.invoke(sysloader, new Object[] { new URL(url)});

		} catch (Exception ex) {

			// Left to the start command's class path.

		}
	}

	/**
	 * It configures the main window.
	 *
     */
	private void initWindow() {
		// Minimum 700x550, opening at 1000x675. Centering runs after sizing so it uses the final
		// size.
		setMinimumSize(new Dimension(700, 550));
		setSize(new Dimension(1000, 675));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);

		buildMenuBar();
		add(mainPanel);
		mainPanel.setLayout(new GridBagLayout());
	}

	/**
	 * It builds the menu bar of the main window.
	 *
     */
	final void buildMenuBar() {
		UserRole role = AppPaths.getRole();
		JMenuBar menuBar = new JMenuBar();
		JMenu appMenu = new JMenu("ASys");
			  JMenuItem about = new JMenuItem("About", KeyEvent.VK_B);
		JMenu helpMenu = new JMenu("Help");
			  JMenuItem spanishGuide = new JMenuItem("Español", KeyEvent.VK_S);
			  JMenuItem englishGuide = new JMenuItem("English", KeyEvent.VK_E);
		      JMenuItem exit = new JMenuItem("Exit", KeyEvent.VK_E);
		JMenu createExerciseMenu = new JMenu("Create exercise");
			  JMenuItem createExercise = new JMenuItem("Create exercise...", KeyEvent.VK_R);
		// Students see "Open exercise" and teachers "Mark exercises". Only teachers get the Create
		// exercise menu.
		JMenu exerciseMenu = new JMenu(role == UserRole.Student ? "Open exercise" : "Mark exercises");
			  JMenu recentExercisesMenu = new JMenu("Recent exercises");
			  JMenuItem loadExercise = new JMenuItem("Load exercise...", KeyEvent.VK_N);

		menuBar.add(appMenu);
			appMenu.setMnemonic(KeyEvent.VK_A);
			appMenu.add(about);
				about.addActionListener(new AboutListener(this));
			appMenu.add(helpMenu);
				helpMenu.setMnemonic(KeyEvent.VK_H);
				helpMenu.add(spanishGuide);
				helpMenu.add(englishGuide);
				spanishGuide.addActionListener(new SpanishListener(this));
				englishGuide.addActionListener(new EnglishListener(this));
			appMenu.add(exit);
			exit.addActionListener(new ExitListener(this));

		// One store is shared by every listener of this menu bar, and each rebuild makes a new
		// one.
		RecentExercises recentExercises = new RecentExercises();

		if (role == UserRole.Teacher) {
			menuBar.add(createExerciseMenu);
				createExerciseMenu.setMnemonic(KeyEvent.VK_C);
				createExerciseMenu.add(createExercise);
					createExercise.addActionListener(new CreateExerciseListener(this, recentExercises));
		}

		menuBar.add(exerciseMenu);
			exerciseMenu.setMnemonic(KeyEvent.VK_M);

			List<String[]> exercises = recentExercises.getItems();

			exerciseMenu.add(recentExercisesMenu);
				recentExercisesMenu.setMnemonic(KeyEvent.VK_L);

				// Each entry holds the exercise name at index 0 and its path at index 1.
				for (String[] exercise: exercises) {
					String exerciseName = exercise[0];
					JMenuItem exerciseItem = new JMenuItem(exerciseName);
					recentExercisesMenu.add(exerciseItem);

					exerciseItem.addActionListener(new RecentExerciseListener(this, exercise, recentExercises));
				}

		// An empty list leaves the submenu visible but disabled.
		if (exercises.isEmpty())
			recentExercisesMenu.setEnabled(false);

		exerciseMenu.add(loadExercise);
			loadExercise.addActionListener(new LoadExerciseListener(this, recentExercises));

		this.setJMenuBar(menuBar);
	}

	/**
	 * Adds the current panel.
	 *
     */
	private void addCurrentPanel() {
		// One cell with full weight and BOTH fill, so the current panel takes all the space in
		// mainPanel.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);

		mainPanel.add(currentPanel, c);
	}

	/**
	 * Removes the components of the main panel.
	 *
     */
	private void clearContent() {
		mainPanel.removeAll();
	}

	/**
	 * Shows the current panel.
	 *
     */
	private void showCurrentPanel() {
		// Swing does not re-lay out a visible container when its children change, so revalidate
		// and repaint follow the swap.
		clearContent();
		addCurrentPanel();
		refreshContent();
	}

	/**
	 * Refreshes the main frame.
	 *
     */
	private void refreshContent() {
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	/**
	 * Shows the home panel.
	 *
     */
	public void showHomePanel() {
		// The home panel is reused, while student and editor panels are built anew each time one
		// is opened.
		currentPanel = homePanel;
		showCurrentPanel();
	}

	/**
	 * Opens the starting guide PDF in the given language.
	 *
     */
	final void openGuide(String language) {
		Desktop desktop = Desktop.getDesktop();
		String documentPath;
		// Any value other than "English" selects the Spanish guide.
		String documentName = (language.equals("English")) ? "Starting Guide"
				                                           : "Guia de Iniciacion";

		// No separator is added, so the PDF path is expected to end with one.
		documentPath = AppPaths.getPdfs()
				           + documentName
				           + ".pdf";

		File pdfDocument = new File(documentPath);

		try {

			desktop.open(pdfDocument);

		} catch (IOException ex) {

			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Cannot open " + documentPath, "Help", JOptionPane.ERROR_MESSAGE);

		}
	}

	/**
	 * Opens the given exercise in the project panel.
	 *
     */
	final void openStudentExercise(File exerciseFile, String exerciseName) {
		// A null file leaves the current panel unchanged.
		if (exerciseFile == null)
			return;

		studentPanel = new ProjectPanel(this, exerciseFile, exerciseName);

		currentPanel = studentPanel;
		showCurrentPanel();
		// Runs only after the panel has been placed in the frame.
		studentPanel.showOverview();
	}

	/**
	 * Opens the given exercise in the template editor.
	 *
     */
	final void openExerciseEditor(File exerciseFile, String exerciseName) {
		// A null file or name leaves the current panel unchanged, though callers still rebuild the
		// menu.
		if (exerciseFile == null || exerciseName == null)
			return;

		editorPanel = new TemplateEditorPanel(this, exerciseFile, exerciseName);
		currentPanel = editorPanel;
		showCurrentPanel();
	}
}
