/*
 * Edits a condition that stores a call's result under a generated object name and shows it as name
 * = prompt ( args ). The name comes from the controller, based on the value type, when the value
 * panel is built. A "Must exist" check box sits in the selector panel. getValues adds the keys
 * "objectName" and "mustExist", and setValue reads the same keys back.
 */
package app.editor.condition;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.instructions.InstructionTreePanel;

public class NamedObjectEditor extends AbstractConditionEditor {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until createValuePanel runs, so getObjectName and getValues need the panel to be built
	 * first.
	 */
	private JLabel objectNameLabel;
	private JCheckBox mustExistBox;

	public NamedObjectEditor(int index, 
    		IterableInstruction parent, 
    		String[] parts, 
    		InstructionTreePanel controller) {
        super(index, parent, parts, controller);
        initComponents();
        buildLayout();
    }

    @Override
    protected JPanel createValuePanel() {
        JPanel panel = new JPanel();
        String valueType = getValueType();
        // The name is fixed once at panel creation; rebuilding the panel asks the controller again
        // and may give a different name.
        String name = controller.uniqueName(valueType, this);
        objectNameLabel = new JLabel(name);
        panel.add(objectNameLabel);
        panel.add(new JLabel("="));
        List list = createCallComponents();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Component c= (Component) iter.next();
            panel.add(c);
        }
        return panel;
    }

	@Override
	protected JPanel createSelectorPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Starts selected, so a new condition requires the object by default.
		mustExistBox = new JCheckBox("Must exist", true);
		
        // A single cell at 0,0 with zero weights and no insets, so the box keeps its own size in
        // the selector panel.
        c.gridy = 0;
        c.gridx = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weighty = 0.0;
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);

        panel.add(mustExistBox, c);
		return panel;
    }

	@Override
	public String getObjectName() {
		return objectNameLabel.getText();
	}

	@Override
	public Map getValues() {
		Map map = super.getValues();
		map.put("objectName", getObjectName());
		// Concatenation writes "true" or "false"; setValue reads it with Boolean.parseBoolean,
		// which gives false for anything else, including a null value that becomes "null".
		map.put("mustExist", mustExistBox.isSelected() + "");
		return map;
	}

	@Override
	protected void setValue(String name, Object value) {
		if (name.equals("objectName")) {
			this.setComponentValue(objectNameLabel, value);
		} else if (name.equals("mustExist")) {
			mustExistBox.setSelected(Boolean.parseBoolean(value + ""));
		}
	}

}
