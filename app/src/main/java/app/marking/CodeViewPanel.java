/*
 * Shows the files being marked as editable tabs, and read-only tabs with the original project code
 * and the solution code of one class. openFile adds or selects a tab for a dotted class name,
 * loads that class's original and solution text from disk into the code tabs, and rebuilds the
 * layout. Focus on an editor and modifier-clicks on a word reach the same methods through
 * listeners in this package. The teacherView flag decides whether the code tabs are shown at all,
 * and clicking the arrow panel toggles it. Tabs are found by component name, and resetTabs writes
 * every editable tab back to the project directory before removing them.
 */
package app.marking;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;

import jsyntaxpane.DefaultSyntaxKit;
import jsyntaxpane.syntaxkits.JavaSyntaxKit;
import app.core.AppPaths;
import config.Config.UserRole;
import misc.FileUtils;
import misc.Misc;

/**
 * The {@code JPanel} that contains the tabs that show the code of the students.
 */
public class CodeViewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/*
	 * Components
	 */

	/** The tab panel with the files that need to be marked */
	private final JTabbedPane fileTabs = new JTabbedPane();

	/** The tab panel with the project and solution code of the marked file */
	final JTabbedPane codeTabs = new JTabbedPane();

	/** Project code panel */
	private JScrollPane projectScroll = new JScrollPane();

	/** Solution code panel */
	private JScrollPane solutionScroll = new JScrollPane();

	/** Panel with the arrow label that toggles the layout */
	private JPanel arrowPanel = new JPanel();

	/** Whether changes of the selected code tab are recorded */
	boolean updating = false;

	/** Name of the class currently shown in the code tabs */
	private String currentProject = "";

	/** Index of the selected code tab */
	int selectedTab = 1;

	/** Whether the teacher layout is shown */
	boolean teacherView = (AppPaths.getRole() == UserRole.Teacher);

	static {
		// The kit's insert-date action runs a JavaScript script, and Java 17 has no engine for it:
		// left in, installing the kit throws.
		DefaultSyntaxKit.getConfig(JavaSyntaxKit.class).remove("Action.insert-date");
	}

	/*
	 * Constructors
	 */

	public CodeViewPanel() {

		// Initialize the components
		initComponents();

		// Layout the components
		layoutPanels();
	}

	/*
	 * Setup
	 */

	private void initComponents() {

		// The no-argument GridLayout is a single row, so each child added by layoutPanels gets an
		// equal share of the width.
		setLayout(new GridLayout());

		fileTabs.setBorder(BorderFactory.createLineBorder(Color.black));
		codeTabs.setBorder(BorderFactory.createLineBorder(Color.black));
		// TabChangeListener records the selection only while updating is true, so the user's
		// choice of tab survives each rebuild of the code tabs.
		codeTabs.addChangeListener(new TabChangeListener(this));
		arrowPanel.addMouseListener(new RoleToggleListener(this));
		arrowPanel.setMaximumSize(new Dimension(10, 10000));
		arrowPanel.setLayout(new GridLayout());
		// updateArrowLabel casts component 0 of arrowPanel to JLabel, so this label must be its
		// first child before the call below.
		arrowPanel.add(new JLabel());
		updateArrowLabel();

		// Puts two placeholder tabs in codeTabs, project at index 0 and solution at index 1, so
		// selectedTab (initially 1) is a valid index before any class is opened.
		setCodeContents("Project", "", "Solution", "");
	}

	private void setCodeContents(String originalTitle, String originalContents,
			String solutionTitle, String solutionContents) {

		// Removing and adding tabs fires change events that would overwrite selectedTab, so
		// recording stays off until the remembered index is restored.
		updating = false;

		// The project tab must be replaced first. With tabs [Project, Solution], re-adding Project
		// gives [Solution, Project], and then re-adding Solution gives [Project, Solution] again,
		// so indexes 0 and 1 keep their meaning.
		setProjectCode(originalTitle, originalContents);
		setSolutionCode(solutionTitle, solutionContents);
		codeTabs.setSelectedIndex(selectedTab);

		updating = true;
	}

	private void setProjectCode(String projectName, String projectContents) {

		JEditorPane editor = new JEditorPane();
		JScrollPane viewport = new JScrollPane(editor);
		viewport.setBorder(BorderFactory.createLineBorder(Color.black));

		editor.setEditorKit(new JavaSyntaxKit());
		editor.setName(projectName);
		editor.setText(projectContents);
		editor.setEditable(false);
		editor.setMargin(new Insets(10, 10, 10, 10));
		editor.setFont(new Font("Monaco", Font.PLAIN, 11));

		// projectScroll always refers to the pane currently in codeTabs, so the next call can
		// remove it before adding its replacement.
		codeTabs.remove(projectScroll);
		codeTabs.addTab("Project code", viewport);

		projectScroll = viewport;

		// loadFromDisk compares against this name to skip reloading the class already shown.
		currentProject = projectName;
	}

	private void setSolutionCode(String solutionName, String solutionContents) {

		JEditorPane editor = new JEditorPane();
		JScrollPane viewport = new JScrollPane(editor);
		viewport.setBorder(BorderFactory.createLineBorder(Color.black));

		editor.setEditorKit(new JavaSyntaxKit());
		editor.setName(solutionName);
		editor.setText(solutionContents);
		editor.setEditable(false);
		editor.setMargin(new Insets(10, 10, 10, 10));
		editor.setFont(new Font("Monaco", Font.PLAIN, 11));

		codeTabs.remove(solutionScroll);
		codeTabs.addTab("Solution code", viewport);

		solutionScroll = viewport;
	}

	/**
	 * In teacher view the file tabs sit beside a panel holding the arrow and the code tabs. In
	 * student view the file tabs and the arrow share one panel and codeTabs is left out.
	 */
	private void layoutPanels() {
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// The arrow cell has weightx 0 and vertical fill, so it keeps its preferred width at full
		// height, while the weightx 1 cell takes all extra width.
		if (teacherView) {

			constraints.gridy = 0;
			constraints.gridx = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.weighty = 1.0;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets(0, 0, 0, 0);
			panel.add(arrowPanel, constraints);

			constraints.gridy = 0;
			constraints.gridx = 1;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.weighty = 1.0;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(0, 0, 0, 0);
			panel.add(codeTabs, constraints);

			add(fileTabs);
			add(panel);
		} else {

			constraints.gridy = 0;
			constraints.gridx = 0;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.weighty = 1.0;
			constraints.weightx = 1.0;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = new Insets(0, 0, 0, 0);
			panel.add(fileTabs, constraints);

			constraints.gridy = 0;
			constraints.gridx = 1;
			constraints.gridheight = 1;
			constraints.gridwidth = 1;
			constraints.weighty = 1.0;
			constraints.weightx = 0.0;
			constraints.anchor = GridBagConstraints.CENTER;
			constraints.fill = GridBagConstraints.VERTICAL;
			constraints.insets = new Insets(0, 0, 0, 0);
			panel.add(arrowPanel, constraints);

			add(panel);
		}
	}

	final void updateArrowLabel() {
		String text = (teacherView ? " > " : " < ");
		JLabel label = (JLabel) arrowPanel.getComponent(0);
		label.setText(text);
	}

	/**
	 * Adding and removing children of a shown container does not relayout it, hence the revalidate
	 * and repaint after rebuilding.
	 */
	final void refreshLayout() {
		clearPanel();
		layoutPanels();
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
	 * Public operations
	 */

	public void openFile(String className) {

		// Check if the tab is already open
		if (!isFileOpen(className)) {
			// A tab is created only once per class, so reopening a class keeps any edits already
			// made in its editor.
			addFileTab(className);
		}
		selectFileTab(className);
		loadFromDisk(className);
		refreshLayout();
	}

	private boolean isFileOpen(String className) {
		JScrollPane target = findFileTab(className);

		if (target != null)
			return true;
		return false;
	}

	/**
	 * Builds an editable tab for the working copy under AppPaths.getProject(). The root is joined
	 * without a separator, so it must end with one. For "pkg.Main" with '/' as separator the path
	 * is "pkg/Main.java", which becomes the tab title; a missing file gives an empty editor.
	 */
	private void addFileTab(String className) {

		// Create the components
		JEditorPane editor = new JEditorPane();
		JScrollPane scrollpane = new JScrollPane(editor);

		String title, relative, absolute;
		String contents;
		title = className;
		relative = (title.replace('.', File.separatorChar)) + ".java";
		absolute = AppPaths.getProject() + relative;
		File file = new File(absolute);
		contents = !file.exists() ? "" : FileUtils.readFile(file);

		editor.setEditorKit(new JavaSyntaxKit());
		editor.setEditable(true);
		editor.setMargin(new java.awt.Insets(10, 10, 10, 10));
		editor.setName(className);
		editor.setText(contents);
		editor.setFont(new Font("Monaco", Font.PLAIN, 11));

		// findFileTab and resetTabs match the pane's name, and EditorFocusListener uses the
		// editor's name, so both must be the dotted class name, not the title.
		scrollpane.setName(className);
		scrollpane.setBorder(BorderFactory.createLineBorder(Color.black));

		// Add the listener
		editor.addMouseListener(new CodeLinkClickListener(this, editor));
		// Focus landing on the scroll pane is passed on to the editor, whose own focus listener
		// then loads that class.
		scrollpane.addFocusListener(new ViewportFocusListener(this));
		editor.addFocusListener(new EditorFocusListener(this));

		fileTabs.addTab(relative, scrollpane);
	}

	private void selectFileTab(String className) {
		JScrollPane target = findFileTab(className);
		fileTabs.setSelectedComponent(target);
	}

	/**
	 * Uses the same path mapping as addFileTab, but on the original and solution roots. A missing
	 * file shows a message in place of code rather than failing.
	 */
	final void loadFromDisk(String className) {
		if (currentProject.equals(className))
			return;

		// Get the files from disk and show the in the GUI
		String projectRoot, solutionRoot;
		String relative, absoluteProject, absoluteSolution;
		projectRoot = AppPaths.getOriginal();
		solutionRoot = AppPaths.getSolution();
		relative = (className.replace('.', File.separatorChar)) + ".java";
		absoluteProject = projectRoot + relative;
		absoluteSolution = solutionRoot + relative;
		File projectFile = new File(absoluteProject);
		File solutionFile = new File(absoluteSolution);

		String projectTitle, projectContent;
		String solutionTitle, solutionContent;

		// Read the contents of the file in the project
		projectTitle = className;
		projectContent = !projectFile.exists()
				? "File not found"
				: FileUtils.readFile(projectFile);

		// Read the contents of the solution (when it exists)
		solutionTitle = className;
		solutionContent = !solutionFile.exists()
				? "This class does not exist in the solution code"
				: FileUtils.readFile(solutionFile);

		// Finally, show the contents inside the tab
		setCodeContents(projectTitle, projectContent, solutionTitle,
				solutionContent);
	}

	public void highlightLine(String className, int lineNumber) {
		try {

			// Open the file
			openFile(className);

			// Get the contents and the highlighter
			JScrollPane viewport = findFileTab(className);
			JEditorPane editor = getEditor(viewport);

			// Highlight the new line
			int pos1 = getLineStartOffset(editor, lineNumber - 1);
			int pos2 = getLineEndOffset(editor, lineNumber - 1) - 1;
			editor.getHighlighter().addHighlight(pos1, pos2,
					new DefaultHighlighter.DefaultHighlightPainter(
							new Color(125, 0, 0, 75)));

		} catch (Exception e) {
			// A line outside the document yields -1 offsets and ends in an exception that is only
			// printed, so no highlight is added.
			e.printStackTrace();
		}
	}

	/**
	 * The root element has one child per line, so a 0-based index selects the line; the method
	 * returns -1 past the last line.
	 */
	public int getLineStartOffset(JEditorPane editor, int lineNumber) {
		Element root = editor.getDocument().getDefaultRootElement();
		Element line = root.getElement(lineNumber);

		if (line == null)
			return -1;
		else
			return line.getStartOffset();
	}

	public int getLineEndOffset(JEditorPane editor, int lineNumber) {
		Element root = editor.getDocument().getDefaultRootElement();
		Element line = root.getElement(lineNumber);

		if (line == null)
			return -1;
		else
			return line.getEndOffset();
	}

	/**
	 * Opens the file first, which may add and select its tab, then removes every highlight in its
	 * editor.
	 */
	public void clearHighlights(String className) {
		try {

			// Open the file
			openFile(className);

			// Get the contents and the highlighter
			JScrollPane viewport = findFileTab(className);
			JEditorPane editor = getEditor(viewport);

			// Remove old highlighted lines
			editor.getHighlighter().removeAllHighlights();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves the panel as it was on construction, after saving each open tab by its component
	 * name.
	 */
	public void resetTabs() {
		for (int i = fileTabs.getTabCount() - 1; i >= 0; i--) {
			Component component = fileTabs.getComponentAt(i);
			String className = component.getName();
			saveFile(className);
		}
		fileTabs.removeAll();
		setCodeContents("Project", "", "Solution", "");
	}

	/**
	 * Requires an open tab for the class, since findFileTab returns null otherwise and getEditor
	 * would fail.
	 */
	private void saveFile(String className) {

		// Get the contents and save
		String root, relative;
		root = AppPaths.getProject();
		relative = className.replace('.', File.separatorChar) + ".java";
		String file = root + relative;
		String contents = getEditor(findFileTab(className)).getText();
		Misc.write(new File(file), contents, false);
	}

	/**
	 * Returns the word itself when a file for it exists in the project. Otherwise it returns the
	 * first import whose name ends with the word, or null. For "List" with "import
	 * java.util.List;" in the source, the token before ';' yields "java.util.List".
	 */
	final String resolveClassName(String sourceCode, String name) {

		String relative = name.replace('.', File.separatorChar) + ".java";
		String root = AppPaths.getProject();
		String file = root + relative;
		if (FileUtils.fileExists(new File(file)))
			return name;

		// Otherwise look for a matching import in the source code
		StringTokenizer tokenizer = new StringTokenizer(sourceCode,
				";");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			if (!token.contains("import"))
				continue;

			// Keeps the text after the first "import" in the token, trimmed of surrounding
			// whitespace.
			String importName = token.substring(
					token.indexOf("import") + "import".length()).trim();

			if (importName.endsWith(name)) {
				return importName;
			}
		}
		return null;
	}

	/*
	 * Private operations
	 */

	private JScrollPane findFileTab(String name) {
		// Compares the names set in addFileTab; returns null when no tab carries the name.
		Component[] panels = fileTabs.getComponents();
		for (Component component : panels) {
			if (component.getName().equals(name))
				return (JScrollPane) component;
		}
		return null;
	}

	/**
	 * The viewport's only child is the editor passed to the JScrollPane constructor.
	 */
	private JEditorPane getEditor(JScrollPane viewport) {
		return (JEditorPane) viewport.getViewport().getComponent(0);
	}

}
