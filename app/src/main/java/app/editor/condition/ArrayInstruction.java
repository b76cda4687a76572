/*
 * Builds the editor panel for an array declaration, where the user picks an element type and a
 * size from 1 to 9. The header shows a generated name followed by one value editor per element,
 * and the detail panel shows the two combo boxes. Changing either box fires a listener that
 * rebuilds the whole panel, which calls createValuePanel again and replaces the element editors.
 * getValues and setValue expose the name, type and size under the keys objectName, arrayType and
 * arraySize, alongside the numbered element values kept by the base class.
 */
package app.editor.condition;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.instructions.InstructionTreePanel;

/**
 * Instruction Panel used for array declarations
 * 
 * 
 */
public class ArrayInstruction extends InstructionPanel
{
    
    private static final long serialVersionUID = 1L;
    
    private JLabel objectLabel;
    private JComboBox typeBox;
    private JComboBox sizeBox;
    
    public ArrayInstruction(int index, IterableInstruction owner, 
	    InstructionTreePanel controller)
    {
	// The base constructor only stores fields. Both boxes must exist before initComponents and
	// buildLayout, because buildLayout calls createValuePanel and createSelectorPanel, which read
	// and place them.
	super(index, owner, controller);
	typeBox = createTypeBox();
	sizeBox = createSizeBox();
	initComponents();
	buildLayout();
    }
    
    @Override
    protected void initComponents()
    {
	super.initComponents();
	
	typeBox.addActionListener(new TypeChangeListener(this));
	sizeBox.addActionListener(new SizeChangeListener(this));
    }
    
    @Override
    protected JPanel createValuePanel()
    {
	JPanel p = new JPanel();
	
	String t = getSelectedType();
	// The base name is the element type plus "s", so "int" gives "ints", and it is passed to the
	// controller together with this panel.
	String s = controller.uniqueName(t + "s", this);
	
	objectLabel = new JLabel(s);
	p.add(objectLabel);
	p.add(new JLabel("= {"));
	
	int size = getArraySize();
	
	// On a rebuild the list still holds the old editors, so it is cleared first. Otherwise
	// hasValidInputs, getValues and setValues would index stale components.
	components.clear();
	
	// For size 3 this lays out name, "= {", editor, ",", editor, ",", editor, "}". The comma is
	// skipped after the last element.
	for(int i = 0; i < size; i++)
	{
	    Component c = controller.createEditor(t, this);
	    components.add(c);
	    p.add(c);
	    
	    if(i != size - 1)
		p.add(new JLabel(","));
	}
	
	p.add(new JLabel("}"));
	
	return(p);
    }
    
    @Override
    protected JPanel createSelectorPanel()
    {
	JPanel p = new JPanel();
	p.setLayout(new GridBagLayout());
	
	GridBagConstraints c = new GridBagConstraints();
	
	JPanel p1 = new JPanel();
	p1.add(new JLabel("Type"));
	p1.add(typeBox);
	
	c.gridy = 0;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 0.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 0, 0, 0);
	
	p.add(p1, c);
	
	JPanel p2 = new JPanel();
	p2.add(new JLabel("Size"));
	p2.add(sizeBox);
	
	c.gridy = 0;
	c.gridx = 1;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 0.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 0, 0, 0);
	
	p.add(p2, c);
	
	return(p);
    }
    
    protected JComboBox createTypeBox()
    {
	Vector v = new Vector();
	
	v.add("byte");
	v.add("short");
	v.add("int");
	v.add("long");
	v.add("float");
	v.add("double");
	v.add("boolean");
	v.add("char");
	v.add("String");
	v.add("Class");
	
	return(new JComboBox(v));
    }
    
    protected JComboBox createSizeBox()
    {
	// Only "1" to "9" are offered, so getArraySize never returns zero. The single-digit sizes also
	// keep element keys in setValues to one character.
	Vector v = new Vector();
	
	v.add("1");
	v.add("2");
	v.add("3");
	v.add("4");
	v.add("5");
	v.add("6");
	v.add("7");
	v.add("8");
	v.add("9");
	
	return(new JComboBox(v));
    }
    
    @Override
    public String getObjectName()
    {
	return(objectLabel.getText());
    }
    
    public String getSelectedType()
    {
	return((String) typeBox.getSelectedItem());
    }
    
    public int getArraySize()
    {
	// The selected item is always one of the digit strings above, so parsing succeeds as long as
	// something is selected.
	return(Integer.parseInt((String) sizeBox.getSelectedItem()));
    }
    
    @Override
    public Map getValues()
    {
	Map m = super.getValues();
	
	m.put("objectName", getObjectName());
	// Appending "" turns the selected item into a string, so a null selection is stored as "null".
	m.put("arrayType", typeBox.getSelectedItem() + "");
	m.put("arraySize", sizeBox.getSelectedItem() + "");
	
	return(m);
    }
    
    @Override
    protected void setValue(String name, Object value)
    {
	if(name.equals("objectName"))
	{
	    setComponentValue(objectLabel, value);
	}
	else if(name.equals("arrayType"))
	{
	    // On a non-editable combo box, a value not in the list leaves the current selection in
	    // place.
	    typeBox.setSelectedItem(value);
	}
	else if(name.equals("arraySize"))
	{
	    sizeBox.setSelectedItem(value);
	}
    }
    
}
