/*
 * Edits a condition that is just the call itself: prompt ( args ) from createCallComponents. It
 * has an empty selector panel, no named object and no values of its own beyond what the parent
 * class supplies.
 */
package app.editor.condition;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import app.instructions.InstructionTreePanel;

public class PlainEditor extends AbstractConditionEditor {

    private static final long serialVersionUID = 1L;

    public PlainEditor(int index, 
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
        return panel;
    }
    
	@Override
	protected JPanel createSelectorPanel() {
		// An empty GridBagLayout panel, as in ComparisonEditor, so the selector area holds
		// nothing.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		return panel;
    }

	@Override
	public String getObjectName() {
		// A plain call binds no object, so no name is reported.
		return null;
	}

	@Override
	protected void setValue(String name, Object value) {
	}

}
