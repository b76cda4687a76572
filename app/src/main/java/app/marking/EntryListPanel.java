/*
 * Shows, for the session's current project and selected property, one row per id the registry
 * lists as selected: that id's mark, its name and a Remove button. The rows are always rebuilt
 * from the registry, so addEntry and removeEntry change the registry first and then clear and
 * rebuild the panel. Each Remove button routes back through the session, which calls removeEntry
 * here and then reloads the control panel.
 */
package app.marking;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.document.ExerciseRegistry;

public class EntryListPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final ExerciseRegistry marks = ExerciseRegistry.getInstance();
	final MarkingSession project;
	
	public EntryListPanel(MarkingSession project) {
		super();
		this.project = project; 
		initLayout();
		buildEntries();
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
	}

	private void buildEntries() {
		// With an empty property list there is no selected text to parse into a key, so nothing is
		// built; this is the case while the session is still constructing this panel.
		if (project.getPropertyCount() == 0) return;
		int projectId = project.getProjectId();
		String propertyKey = project.getSelectedKey();
		List<Integer> failedIds = marks.getSelectedTestCaseNumbers(projectId, propertyKey);
		// Four or more rows go into an inner panel wrapped in a vertical scroll pane that fills
		// this panel; three or fewer are added straight to this panel.
		boolean needsScroll = failedIds.size() > 3;
		// Container for items
		JPanel container = needsScroll ? new JPanel() : this;
		GridBagConstraints c = new GridBagConstraints();
		if (needsScroll) {
			JScrollPane scrollPane = new JScrollPane(container,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			c.gridy = 0;
			c.gridx = 0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.weightx = 1;
			c.weighty = 1;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(0,0,0,0);
			add(scrollPane,c);
			container.setLayout(new GridBagLayout());
			scrollPane.setMinimumSize(new Dimension(10,110));
		}
		for (int i=0; i<failedIds.size(); i++) {
			int entryId = failedIds.get(i);
			double mark = marks.getTestCaseMark(projectId, propertyKey, entryId);
			String reason = marks.getTestCaseName(projectId, propertyKey, entryId);
			JPanel entry = new JPanel();
			JLabel markLabel = new JLabel(""+mark);
			JLabel reasonLabel = new JLabel(reason);
			JButton removeButton = new JButton("Remove");
			entry.setLayout(new GridBagLayout());
			// Row i sits at grid row i. Every constraint field is reset before each add because
			// one constraints object is shared by the container, the row and its three children.
			c.gridy = 0+i;
			c.gridx = 0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.weightx = 1;
			c.weighty = 0;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(2,10,2,10);
			container.add(entry,c);
			c.gridy = 0;
			c.gridx = 0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.weightx = 0;
			c.weighty = 0;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(0,49,0,10);
			entry.add(markLabel,c);
			c.gridy = 0;
			c.gridx = 1;
			c.gridheight = 1;
			c.gridwidth = 1;
			// Only the name column takes spare width, so the Remove buttons line up at the row's
			// right edge.
			c.weightx = 1;
			c.weighty = 0;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(0,10,0,0);
			entry.add(reasonLabel,c);
			c.gridy = 0;
			c.gridx = 2;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.weightx = 0;
			c.weighty = 0;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(0,10,0,0);
			entry.add(removeButton,c);
			removeButton.addActionListener(new RemoveListener(this,entryId));
		}
	}

	/**
	 * Swing does not lay a container out again after removeAll, so revalidate and repaint must
	 * follow the rebuild.
	 */
	private void rebuild() {
		clearEntries();
		buildEntries();
		refreshView();
	}
	
	private void clearEntries() {
		removeAll();
	}
	
	private void refreshView() {
		revalidate();
		repaint();
	}
	
	public void refresh() {
		rebuild();
	}
	
	/**
	 * Changes the registry's selection for the current project and property, then redraws from the
	 * registry rather than adding a row locally.
	 */
	public void addEntry(int entryId) {
		int projectId = project.getProjectId();
		String propertyKey = project.getSelectedKey();
		marks.selectTestCase(projectId,propertyKey,entryId);
		rebuild();
	}
	
	public void removeEntry(int entryId) {
		int projectId = project.getProjectId();
		String propertyKey = project.getSelectedKey();
		marks.deselectTestCase(projectId,propertyKey,entryId);
		rebuild();
	}
}
