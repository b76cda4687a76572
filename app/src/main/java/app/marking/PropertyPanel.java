/*
 * Lists the project's properties in a combo box as mark - restriction text. It turns the selected
 * text back into a mark, a name and, through the registry, a key. A selection fires
 * PropertyListener, which calls applySelection and makes the session refresh its entry and control
 * panels.
 */
package app.marking;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.document.ExerciseRegistry;

public class PropertyPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final ExerciseRegistry registry = ExerciseRegistry.getInstance();
	private final MarkingSession project;
	private final JLabel propertyLabel = new JLabel("Property: ");
	final JComboBox propertyBox = new JComboBox();
	
	public PropertyPanel(MarkingSession project) {
		super();
		this.project = project;
		initComponents();
		layoutComponents();
	}

	private void initComponents() {
		setLayout(new GridBagLayout());
		propertyBox.setEditable(false);
		propertyBox.addItemListener(new PropertyListener(this));
	}

	private void layoutComponents() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0,10,0,10);
		add(propertyLabel,c);
		c.gridy = 0;
		c.gridx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0,10,0,0);
		add(propertyBox,c);
	}

	private void rebuildView() {
		clearView();
		layoutComponents();
		refreshView();
	}

	private void clearView() {
		removeAll();
	}
	
	private void refreshView() {
		revalidate();
		repaint();
	}	
	
	public int getItemCount() {
		return propertyBox.getItemCount();
	}
	
	public String getPropertyKey() {
		int projectId = project.getProjectId();
		// getSelectedItem() returns a String with the selected property
		// Parse the string to recover the raw key
		String propString = getSelectedName();
		// Parse properties string to recover the property raw name
		return registry.findEntryName(projectId,propString);
	}
	
	private String getSelectedItemText() {
		return (String) propertyBox.getSelectedItem();
	}
	
	/**
	 * For 2.5 - No loops, the first token before the dash is 2.5 with a trailing space, which is
	 * trimmed and parsed to 2.5.
	 */
	private double getSelectedValue() {
		// getSelectedItem() returns a String with the selected property
		String str = getSelectedItemText();
		// Parse properties string to recover the property mark
		StringTokenizer st = new StringTokenizer(str,"-");
		return Double.parseDouble(st.nextToken().trim());
	}

	private String getSelectedName() {
		String str = getSelectedItemText();
		// Parse properties string to recover the property raw name
		StringTokenizer st = new StringTokenizer(str,"-");
		st.nextToken().trim();
		// The second token keeps the space after the separator, so substring(1) drops it. Any
		// later tokens were split on a dash inside the name and are rejoined, so 1.0 - a-b gives
		// a-b.
		String resultString = st.nextToken().substring(1);
		while(st.hasMoreTokens()) {
			// If the string contains a '-', then put it together.
			resultString += "-"+st.nextToken();
		}
		return resultString;
	}
	
	
	public void reloadItems() {
		// Adding the first item to the emptied combo also selects it, which fires the listener and
		// refreshes the session while the rest are still being added.
		propertyBox.removeAllItems();
		int projectId = project.getProjectId();
		List<String> properties = registry.listEntryNames(projectId);
		for(String key : properties) {
			addItem(registry.getMaximumMark(projectId,key),registry.getRestriction(projectId,key));
		}
	}
	
	private void addItem(double mark, String text) {
		propertyBox.addItem(mark+" - "+text);
	}
	
	public void selectItem(double mark, String text) {
		// The text must match an item built by addItem with the same double formatting; a
		// non-editable combo ignores text that is not in its list.
		propertyBox.setSelectedItem(mark+" - "+text);
	}
	 
	final void applySelection() {
		double value = getSelectedValue();
		String name = getSelectedName();
		// Re-selects the text rebuilt from the parsed parts, which matches the item added by
		// addItem, before the session refreshes.
		propertyBox.setSelectedItem(value+" - "+name);
		project.refreshAll();
	}
}
