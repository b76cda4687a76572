/*
 * Serves as the abstract base for one instruction in the condition editor, with a factory that
 * picks the concrete panel from a string descriptor. Each panel has a header row built from the
 * subclass's value panel and an optional detail row with a selector panel and Modify/Accept and
 * Remove buttons. Subclasses must set their own fields and then call initComponents and
 * buildLayout, because layout calls the abstract create methods. The components list holds the
 * value editors used for validation and for reading and writing values under numeric string keys,
 * while named keys go to setValue. Clicks are forwarded through listeners to the controller, and
 * parent links let expand and collapse travel up the tree.
 */
package app.editor.condition;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.instructions.InstructionTreePanel;
import app.document.model.InstructionType;

/**
 * Representation of an instruction
 * 
 * 
 */
public abstract class InstructionPanel extends JPanel
{
    
    private static final long serialVersionUID = 1L;
    
    public static InstructionPanel createInstruction(int index, 
	    IterableInstruction owner, String[] info, 
	    InstructionTreePanel controller)
    {
	// info[0] selects the kind: "Array" needs nothing else, while "Method" also reads info[2]. Any
	// other value throws.
	if(info[0].equals("Array"))
	    return(createArrayInstruction(index, owner, controller));
	else if(info[0].equals("Method"))
	    return(createMethodInstruction(index, owner, info, controller));
	else
	    throw new RuntimeException(
		    "Instruction type not contempled: " 
			    + info[0]);
    }
    
    private static InstructionPanel createArrayInstruction(int index, 
	    IterableInstruction owner, InstructionTreePanel controller)
    {
	return(new ArrayInstruction(index, owner, controller));
    }
    
    private static InstructionPanel createMethodInstruction(int index, 
	    IterableInstruction owner, String[] info, 
	    InstructionTreePanel controller)
    {
	// The type named by info[2] picks the editor: Void gives PlainEditor, Primitive gives
	// ComparisonEditor, Object gives NamedObjectEditor and List gives a nested
	// IterableInstruction.
	InstructionType it = InstructionTreePanel.instructionTypeOf(info[2]);
	
	switch(it)
	{
	case Void:
	{
	    return(new PlainEditor(index, owner, info, controller));
	}
	case Primitive:
	{
	    return(new ComparisonEditor(index, owner, info, controller));
	}
	case Object:
	{
	    return(new NamedObjectEditor(index, owner, info, controller));
	}
	case List:
	{
	    return(new IterableInstruction(index, owner, info, controller));
	}
	default:
	    throw new RuntimeException("Unkown instruction type");
	}
    }
    
    /**
     * The position handed in at creation. It is passed on to AddButtonsPanel by
     * IterableInstruction, and the list does not use it for placement.
     */
    protected final int index;
    protected final IterableInstruction parent;
    
    protected final InstructionTreePanel controller;
    
    /**
     * Package-visible so other classes in this package can read or set it. It drives the button
     * label and isModifying.
     */
    boolean editing;

    // true if details are expanded
    private boolean expanded;
    
    private JPanel headerPanel;
    private JPanel detailPanel;

    /**
     * A copy of the detail row's constraints, so showDetail can put the detail panel back in row 1
     * after it has been removed.
     */
    private GridBagConstraints constraints;

    private JButton modifyButton;
    
    /**
     * The value editors whose order defines the numeric keys "0", "1" and so on in getValues and
     * setValues.
     */
    protected final List components = new LinkedList();
    
    protected InstructionPanel(int index, IterableInstruction owner,
	    InstructionTreePanel controller)
    {
	super();

	this.index = index;
	this.parent = owner;
	
	this.controller = controller;
    }
    
    protected void initComponents()
    {
	Border b = BorderFactory.createLineBorder(Color.BLACK, 1, true);
	
	this.setLayout(new GridBagLayout());
	this.setBorder(b);
    }
    
    protected void buildLayout()
    {
	GridBagConstraints c = new GridBagConstraints();
	
	headerPanel = createHeaderPanel();
	headerPanel.addMouseListener(new SelectMouseListener(this));
	
	c.gridy = 0;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 10, 0, 10);
	
	this.add(headerPanel, c);
	
	detailPanel = createDetailPanel();
	
	c.gridy = 1;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 10, 0, 10);
	
	// The clone keeps the stored constraints independent of the local object.
	constraints = (GridBagConstraints) c.clone();
	
	// Because the detail row is added only while expanded, a rebuild keeps the current expanded or
	// collapsed state.
	if(expanded)
	    this.add(detailPanel, constraints);
    }
    
    protected JPanel createHeaderPanel()
    {
	JPanel p = new JPanel();
	p.setLayout(new GridBagLayout());
	
	GridBagConstraints c = new GridBagConstraints();
	
	JPanel innerPanel = createValuePanel();
	
	c.gridy = 0;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 1.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 0, 0, 0);
	
	p.add(innerPanel, c);
	
	return(p);
    }
    
    protected abstract JPanel createValuePanel();
    
    protected JPanel createDetailPanel()
    {
	GridBagConstraints c = new GridBagConstraints();
	JPanel p = new JPanel();
	p.setLayout(new GridBagLayout());
	
	JSeparator s = new JSeparator(SwingConstants.HORIZONTAL);
	s.setBackground(Color.BLACK);
	
	c.gridy = 0;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 40, 0, 40);
	
	p.add(s, c);
	
	JPanel innerPanel = createSelectorPanel();
	
	c.gridy = 1;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(5, 0, 2, 0);
	
	p.add(innerPanel, c);
	
	JPanel lastPanel = createButtonPanel();
	
	c.gridy = 2;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 1.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(2, 0, 5, 0);
	
	p.add(lastPanel, c);
	
	return(p);
    }
    
    protected abstract JPanel createSelectorPanel();
    
    protected JPanel createButtonPanel()
    {
	GridBagConstraints c = new GridBagConstraints();
	JPanel p = new JPanel();
	p.setLayout(new GridBagLayout());
	
	// The label follows editing: "Modify" while editing is true, otherwise "Accept", matching
	// startModify and stopModify.
	modifyButton = new JButton(editing ? "Modify" : "Accept");
	modifyButton.addMouseListener(new ToggleMouseListener(this));
	
	c.gridy = 0;
	c.gridx = 0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 0.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 0, 0, 5);
	
	p.add(modifyButton, c);
	
	JButton removeButton = new JButton("Remove");
	removeButton.addMouseListener(new RemoveMouseListener(this));
	
	c.gridy = 0;
	c.gridx = 1;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.weighty = 0.0;
	c.weightx = 0.0;
	c.anchor = GridBagConstraints.CENTER;
	c.fill = GridBagConstraints.BOTH;
	c.insets = new Insets(0, 5, 0, 0);
	
	p.add(removeButton, c);
	
	return(p);
    }
    
    // returns the name of the object
    public abstract String getObjectName();
    
    public boolean hasValidInputs()
    {
	// An empty components list counts as valid. Checking stops at the first invalid editor.
	Iterator it = components.iterator();
	
	while(it.hasNext())
	    if(!isComponentValid((Component) it.next()))
		return(false);
	
	return(true);
    }
    
    protected boolean isComponentValid(Component c)
    {
	if(c instanceof JComboBox)
	    return(isBoxValid((JComboBox) c));
	else if(c instanceof JTextField)
	    return(isFieldValid((JTextField) c));
	else if(c instanceof JLabel)
	    return(isLabelValid((JLabel) c));
	else
	    throw new RuntimeException("Input type not contempled");
    }
    
    protected boolean isBoxValid(JComboBox box)
    {
	// A combo box with nothing selected returns -1 and is invalid.
	if(box.getSelectedIndex() < 0)
	    return(false);
	
	return(true);
    }
    
    protected boolean isFieldValid(JTextField field)
    {
	// The field's component name is used as its type string, so an editor must be named, for
	// example, "int" to be checked as an int.
	return(isValidValue(field.getName(), field.getText()));
    }
    
    protected boolean isLabelValid(JLabel label)
    {
	if(label.getText().length() > 0)
	    return(true);
	
	return(false);
    }
    
    protected boolean isValidValue(String type, String v)
    {
	try
	{
	    // Empty text is always invalid. A null type or text throws inside the try and is reported
	    // as invalid.
	    if(v.length() == 0)
		return(false);
	    
	    // Numeric types are checked by parsing, so "300" as a byte throws and yields false.
	    // Boolean.parseBoolean never throws, so any non-empty text passes for boolean. char needs
	    // exactly one character, and other types such as String accept any non-empty text.
	    if(type.equals("byte"))
		Byte.parseByte(v);
	    else if(type.equals("short"))
		Short.parseShort(v);
	    else if(type.equals("int"))
		Integer.parseInt(v);
	    else if(type.equals("long"))
		Long.parseLong(v);
	    else if(type.equals("float"))
		Float.parseFloat(v);
	    else if(type.equals("double"))
		Double.parseDouble(v);
	    else if(type.equals("boolean"))
		Boolean.parseBoolean(v);
	    else if(type.equals("char"))
	    {
		if(v.length() == 1)
		    return(true);
		else
		    return(false);
	    }
	    
	    return(true);
	}
	catch(Exception e)
	{
	    return(false);
	}
    }
    
    protected void clearComponents()
    {
	this.removeAll();
    }
    
    protected void rebuild()
    {
	// Removes all children, then builds new header and detail panels, which calls the subclass
	// create methods again.
	clearComponents();
	buildLayout();
	refresh();
    }
    
    protected void refresh()
    {
	revalidate();
	repaint();
    }
    
    public IterableInstruction getOwner()
    {
	return(parent);
    }
    
    public int getIndex()
    {
	return(index);
    }
    
    public Map getValues()
    {
	// Keys are element positions as strings, so two editors give "0" and "1". Subclasses add named
	// keys to the returned map.
	Map m = new Hashtable();
	int size = components.size();
	
	for(int i = 0; i < size; i++)
	{
	    Component c = (Component) components.get(i);
	    String v = getComponentValue(c);
	    
	    m.put(i + "", v);
	}
	
	return(m);
    }
    
    protected String getComponentValue(Component c)
    {
	if(c instanceof JComboBox)
	    return((String) ((JComboBox) c).getSelectedItem());
	else if(c instanceof JTextField)
	    return(((JTextField) c).getText());
	else if(c instanceof JLabel)
	    return(((JLabel) c).getText());
	else
	    throw new RuntimeException("Input type not contempled");
    }
    
    public void setValues(Map m)
    {
	Set names = m.keySet();
	
	// set the values first
	Iterator it = names.iterator();
	while(it.hasNext())
	{
	    String n = (String) it.next();
	    Object v = m.get(n);
	     
	    // Named keys (longer than one character) go first, because in subclasses they select type
	    // or size and can rebuild the panel, which replaces the components list. Numeric values
	    // are written afterwards so they land in the new editors.
	    if(n.length() > 1)
		setValue(n, v);
	}
	
	// set the components now
	it = names.iterator();
	while(it.hasNext())
	{
	    String n = (String) it.next();
	    Object v = m.get(n);
	     
	    // Only one-character keys are treated as editor positions, which limits this path to
	    // indices 0 to 9.
	    if(n.length() != 1)
		continue;
	    
	    int i = Integer.parseInt(n);
	    Component c = (Component) components.get(i);
	    
	    if(c != null)
		setComponentValue(c, (String) v);
	}
    }
    
    protected abstract void setValue(String name, Object value);
    
    protected void setComponentValue(Component component, Object value)
    {
	// For a combo box the value is selected as an object. Text fields and labels get its string
	// form.
	if(component instanceof JComboBox)
	    ((JComboBox) component).setSelectedItem(value);
	else if(component instanceof JTextField)
	    ((JTextField) component).setText(value + "");
	else if(component instanceof JLabel)
	    ((JLabel) component).setText(value + "");
	else
	    throw new RuntimeException("Type not contempled");
    }
    
    public boolean isModifying()
    {
	return(editing);
    }
    
    /**
     * Starting a modify disables the input editors, shows "Modify" and collapses the detail row.
     */
    public void startModify()
    {
	editing = true;
	
	modifyButton.setText("Modify");
	setComponentsEnabled(false);

	hideDetail();
    }
    
    public void stopModify()
    {
	editing = false;
	
	modifyButton.setText("Accept");
	setComponentsEnabled(true);
    }
    
    private void setComponentsEnabled(boolean enabled)
    {
	// Only one level deep: each direct JPanel child of the header or detail panel has its children
	// toggled, except labels and buttons. Components nested further down are not touched, and the
	// separator is skipped because it is not a JPanel.
	Component[] pieces = headerPanel.getComponents();
	
	for(Component piece : pieces)
	{
	    if(!(piece instanceof JPanel))
		continue;
	    
	    Component[] components = ((JPanel) piece).getComponents();
	    
	    for(Component component : components)
		if(!(component instanceof JLabel || 
			component instanceof JButton))
		    component.setEnabled(enabled);
	}
	
	pieces = detailPanel.getComponents();
	
	for(Component piece : pieces)
	{
	    if(!(piece instanceof JPanel))
		continue;
	    
	    Component[] components = ((JPanel) piece).getComponents();
	    
	    for(Component component : components)
		if(!(component instanceof JLabel || 
			component instanceof JButton))
		    component.setEnabled(enabled);
	}
    }

    /**
     * This panel collapses first, then each ancestor in turn up to the top-level panel with no
     * parent.
     */
    public void collapseAll()
    {
	hideDetail();
	
	if(parent != null)
	    parent.collapseAll();
    }

    public void expandAll()
    {
	// Ancestors expand before this panel, so the chain opens from the top down.
	if(parent != null)
	    parent.expandAll();
	
	showDetail();
    }

    public void toggleDetail()
    {
	if(expanded)
	    hideDetail();
	else
	    showDetail();
    }

    private void showDetail()
    {
	expanded = true;
	this.add(detailPanel, constraints);
	
	refresh();
    }

    private void hideDetail()
    {
	expanded = false;
	this.remove(detailPanel);
	
	refresh();
    }
    
}
