/*
 * Drives the marking of one project and lays out its sub-panels in a single column. runMarking
 * loops over the registry's marking rounds. For each evaluation result, showResult displays the
 * message, opens and highlights the code and selects the matching property. It then blocks in
 * awaitUser until another thread notifies this object. The child panels hold this session and call
 * back into it, so selection changes and added or removed entries all end with the entry list and
 * control panel refreshed together.
 */
package app.marking;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.core.AppPaths;
import config.Config.UserRole;
import app.document.ExerciseRegistry;
import evaluation.runner.EvaluationResult;
import evaluation.runner.ResultType;

public class MarkingSession extends JPanel {

	private static final long serialVersionUID = 1L;
	private final int projectId;
	private final ExerciseRegistry registry = ExerciseRegistry.getInstance();
	private boolean cancelled = false;
	private final LoadingPanel loadingPanel = new LoadingPanel();
	private final CodeViewPanel codePanel = new CodeViewPanel();
	private final PropertyPanel propertyPanel = new PropertyPanel(this);
	/**
	 * Must stay declared after propertyPanel. The entry panel's constructor calls
	 * getPropertyCount, which reads propertyPanel, and returns early on the empty combo before
	 * projectId is set.
	 */
	private final EntryListPanel entryPanel = new EntryListPanel(this);
	private final MarkEntryPanel controlPanel = new MarkEntryPanel(this);
	private final MarkButtonsPanel summaryPanel = new MarkButtonsPanel(this);
	
	public MarkingSession(int projectId) {
		super();
		this.projectId = projectId;
		initLayout();
		layoutPanels();
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
	}
	
	private void layoutPanels() {
		// Users not in the Teacher role see only the status, code and summary rows; the property,
		// entry and control rows are skipped.
		UserRole role = AppPaths.getRole();
		GridBagConstraints c = new GridBagConstraints();
		// The loading panel
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.05;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,10,0,10);
		add(loadingPanel,c);
		// The code viewer panel
		c.gridy = 1;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.875;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,10,0,10);
		add(codePanel,c);
		// The property panel
		c.gridy = 2;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.025;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,10,0,10);
		if (role == UserRole.Teacher) add(propertyPanel,c);
		// The list of marks
		c.gridy = 3;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		// Size changes depending on the number of marks
		c.weighty = 0.0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,10,0,10);
		if (role == UserRole.Teacher) add(entryPanel,c);
		// The mark control panel
		c.gridy = 4;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.025;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,10,0,10);
		if (role == UserRole.Teacher) add(controlPanel,c);
		// The summary panel
		c.gridy = 5;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 0.025;
		c.weightx = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,10,0,10);
		add(summaryPanel,c);
	}

	private void clearView() {
		removeAll();
	}
	
	private void rebuildView() {
		clearView();
		layoutPanels();
		refreshView();
	}
	
	private void refreshView() {
		revalidate();
		repaint();
	}
	
	public int getProjectId() {
		return projectId;
	}
	
	public int getPropertyCount() {
		return propertyPanel.getItemCount();
	}
	
	public String getSelectedKey() {
		return propertyPanel.getPropertyKey();
	}
	
	public void openFile(String className) {
		codePanel.openFile(className);	
	}
	
	public void resetTabs() {
		codePanel.resetTabs();
	}
	
	public void reloadProperties() {
		propertyPanel.reloadItems();
	}
	
	public void refreshAll() {
		entryPanel.refresh();
		controlPanel.loadReviews();
	}
	
	private void refreshPanels() {
		entryPanel.refresh();
		controlPanel.loadReviews();
	}
	
	private void showResult(EvaluationResult result) {
		ResultType type = result.getType();
		String className = result.getClassName();
		int lineNumber = result.getLine();
		double mark = result.getMark();
		String restriction = result.getRestriction();
		String message;
		if (type == ResultType.Compilation) {
			message = "Compilation error: "+restriction;
			// The restriction is replaced so the property combo selects its Compilation errors
			// item; the real error text stays in the message.
			restriction = "Compilation errors";
		} else if (type == ResultType.Checks) {
			message = "Property fail: "+restriction;
		} else if (type == ResultType.Tests) {
			message = "Test not passed: "+restriction;
		} else {
			throw new RuntimeException("Problem not contempled: "+type);
			
		}
		loadingPanel.setMessage(message);
		codePanel.openFile(className);
		if (type == ResultType.Compilation) codePanel.highlightLine(className,lineNumber);
		propertyPanel.selectItem(mark,restriction);
		// Blocks until notified; highlights and tabs are cleared only after the user continues.
		awaitUser();
		codePanel.clearHighlights(className);
		codePanel.resetTabs();
	}
	
	public void addEntry(int entryId) {
		entryPanel.addEntry(entryId);
		controlPanel.loadReviews();
	}
	
	public void removeEntry(int entryId) {
		entryPanel.removeEntry(entryId);
		controlPanel.loadReviews();
	}
	
	public boolean hasInput() {
		return controlPanel.hasInput();
	}
	
	/**
	 * Only sets a flag that runMarking reads between results; it does not wake a thread blocked in
	 * awaitUser.
	 */
	public void cancel() {
		cancelled = true;
	}
	
	public boolean runMarking() {
		cancelled = false;
		reloadProperties();
		while(registry.hasUnmarkedProject(projectId)) {
			registry.startMarking(projectId);
			refreshPanels();
			EvaluationResult result;
			// evaluate is called before the flag is checked, so after cancel one further result is
			// fetched but not shown; a null result ends the round.
			while((result = registry.evaluate(projectId)) != null && !cancelled) {
				showResult(result);
			}
			// Because of the short-circuit, finishMarking runs only when not cancelled, and its
			// result becomes the dialog text. Choosing option 1, Back to menu, stops the loop,
			// while closing the dialog returns -1 and goes on to the next round.
			if (cancelled || JOptionPane.showOptionDialog(null,registry.finishMarking(projectId),"Mark of the project",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,new String[]{"Next project","Back to menu"},"Next project") == 1) {
				break;
			}
		}
		// True only when the registry reports no unmarked project left, whether the loop ended by
		// finishing or by the user leaving.
		return !registry.hasUnmarkedProject(projectId);
	}
	
	@SuppressWarnings("all")
	private void awaitUser() {
		// Waits on this object's monitor; a notify or notifyAll on this session from another
		// thread resumes it, and an interruption is swallowed so it just returns.
		synchronized(this) {
			try {
				wait();
			} catch (Exception e) { }
		}
	}
}
