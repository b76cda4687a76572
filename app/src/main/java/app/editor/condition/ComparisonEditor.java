/*
 * Edits a condition that compares the result of a call with a value. The value panel shows the
 * call from createCallComponents, then an operator box chosen by the value type, then an editor
 * for that same type. signBox and valueField are set only inside createValuePanel, so setValue,
 * getValues and hasValidInputs need the panel to be built first. getValues extends the inherited
 * map with the keys "sign" and "value", and setValue accepts the same keys back.
 */
package app.editor.condition;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import app.instructions.InstructionTreePanel;

public class ComparisonEditor extends AbstractConditionEditor {

	private static final long serialVersionUID = 1L;

    /**
     * Null until createValuePanel runs; it holds only String signs, which is what makes the cast
     * in getValues hold.
     */
    private JComboBox signBox;

    private Component valueField;
    
    public ComparisonEditor(int index, 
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
        List list = this.createCallComponents();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Component c = (Component) iter.next();
            panel.add(c);
        }
        // The operator box goes after the closing parenthesis, so the row reads prompt ( args )
        // sign value.
        JComboBox box = this.createOperatorBox();
        panel.add(box);
        signBox = box;
        String valueType = this.getValueType();
        // The value editor uses the same parts[2] type that chose the signs, so a numeric type
        // gets ordering signs and an editor of that type.
        Component component = controller.createEditor(valueType, this);
        panel.add(component);
        valueField = component;
        return panel;
    }
    

	@Override
	protected JPanel createSelectorPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		return panel;
    }

	@Override
	public String getObjectName() {
		// A comparison binds no named object, so it reports none.
		return null;
	}

	@Override
	protected void setValue(String name, Object value) {
		// Keys match those written by getValues; any other name is ignored without error.
		if (name.equals("sign")) {
			this.setComponentValue(signBox, value);
		} else if (name.equals("value")) {
			this.setComponentValue(valueField, value);
		}
	}

	@Override
	public boolean hasValidInputs() {
        if (!super.hasValidInputs()) {
        	return false;
        }
        // Checked separately, because createCallComponents never adds the value editor to components.
        if (!super.isComponentValid(this.valueField)) {
        	return false;
        }
        return true;
    }

	@Override
	public Map getValues() {
		Map map = super.getValues();
		String sign = (String) signBox.getSelectedItem();
		String value = getComponentValue(valueField);
		// Both entries are added on top of whatever the inherited map holds, so a key of the same
		// name from the parent would be replaced.
		map.put("sign", sign);
		map.put("value", value);
		return map;
	}

}
