/*
 * Builds the instruction that runs a nested list of instructions over the elements of a
 * collection-typed method result, with a policy of one, all or none. The header reads "<name> in
 * <call>", and the detail panel adds, after the base rows, the nested InstructionList and an
 * AddButtonsPanel. The nested list is created once and reused across rebuilds, and it is passed
 * this panel as owner so its children's parent points here. getValues and setValue add the keys
 * objectName and iterablePolicy.
 */
package app.editor.condition;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.instructions.InstructionTreePanel;
import app.instructions.MethodEditorPanel;
import app.toolbar.AddButtonsPanel;

/**
 * Method instruction that contains a list of instructions to be executed for 
 * a set of values
 * 
 * 
 */
public class IterableInstruction extends AbstractConditionEditor
{
    
    private static final long serialVersionUID = 1L;
    
    private final MethodEditorPanel context;
    
    private final InstructionList instructionList;
    
    private JLabel objectLabel;
    
    private JComboBox policyBox;
    
    protected IterableInstruction(int index, IterableInstruction owner, 
	    String[] info, InstructionTreePanel controller)
    {
	super(index, owner, info, controller);
	// context and instructionList must be set before buildLayout, because createDetailPanel places
	// both.
	context = controller.getEditor();
	instructionList = new InstructionList(this, controller);
	initComponents();
	buildLayout();
    }

    @Override
    protected JPanel createValuePanel()
    {
	JPanel p = new JPanel();

	// Removing "[]" derives the element name from the value type, so "Foo[]" gives the base name
	// "Foo".
	String type = getValueType().replace("[]", "");
	
	String s = controller.uniqueName(type, this);

	objectLabel = new JLabel(s);
	p.add(objectLabel);
	p.add(new JLabel(" in "));
	
	List pieces = createCallComponents();
	for(Component piece : (List<Component>) pieces)
	    p.add(piece);
	
	return(p);
    }
    
    @Override
    protected JPanel createSelectorPanel()
    {
	JPanel p = new JPanel();
	p.setLayout(new GridBagLayout());

	GridBagConstraints c = new GridBagConstraints();

	Vector v = new Vector();
	v.add("For one element");
	v.add("For all elements");
	v.add("For none element");

	// A new box is created each time the detail panel is built, so policyBox always refers to the
	// box from the latest build.
	policyBox = new JComboBox(v);

	c.gridy = 0;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 0.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 0, 0, 0);

	p.add(policyBox, c);

	return(p);
    }
    
    @Override
    protected JPanel createDetailPanel()
    {
	JPanel p = super.createDetailPanel();

	GridBagConstraints c = new GridBagConstraints();

	// Rows 0 to 2 are used by the base detail panel (separator, selector, buttons), so the nested
	// list goes in row 3 and the add buttons in row 4.
	c.gridy = 3;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(2, 0, 5, 0);

	p.add(instructionList, c);
	
	// The add buttons are given this instruction's index together with the controller's editor.
	AddButtonsPanel buttons = new AddButtonsPanel(context, index);
	
	c.gridy = 4;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(2, 0, 5, 0);

	p.add(buttons, c);

	return(p);
    }

    public InstructionList getInstructionList()
    {
	return(instructionList);
    }

    @Override
    public String getObjectName()
    {
	return(objectLabel.getText());
    }
    
    @Override
    public Map getValues()
    {
	// Keeps the base's numbered editor values and adds this panel's two named entries.
	Map m = super.getValues();

	m.put("objectName", getObjectName());
	m.put("iterablePolicy", policyBox.getSelectedItem() + "");

	return(m);
    }

    @Override
    protected void setValue(String name, Object value)
    {
	if(name.equals("objectName"))
	{
	    setComponentValue(objectLabel, value);
	}
	else if(name.equals("iterablePolicy"))
	{
	    policyBox.setSelectedItem(value);
	}
    }

}
