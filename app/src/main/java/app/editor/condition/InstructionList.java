/*
 * Stacks instruction panels vertically in a grid, either for the top level (null owner) or inside
 * an iterable instruction. The backing list is the source of truth, and every add or remove throws
 * away all children and lays the panels out again from that list. New panels are created through
 * InstructionPanel.createInstruction with this list's owner and controller.
 */
package app.editor.condition;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import app.instructions.InstructionTreePanel;

/**
 * Container for a list of InstructionPanels
 * 
 * 
 */
public class InstructionList extends JPanel
{
    
    private static final long serialVersionUID = 1L;
    
    private final InstructionTreePanel controller;
    private final IterableInstruction owner;
    
    /**
     * Keeps panels in the order they were added, and that order is their row order in the layout.
     */
    private final List instructions = new LinkedList();
    
    public InstructionList(InstructionTreePanel controller)
    {
	// A null owner marks a top-level list, and panels created through it get no parent.
	this(null, controller);
    }
    
    public InstructionList(IterableInstruction owner, 
	    InstructionTreePanel controller)
    {
	super();
	
	this.owner = owner;
	this.controller = controller;
	
	initLayout();
	initialize();
    }
    
    private void initLayout()
    {
	this.setLayout(new GridBagLayout());
    }
    
    private void initialize()
    {
	layoutInstructions();
    }
    
    private void layoutInstructions()
    {
	GridBagConstraints c = new GridBagConstraints();
	int size = instructions.size();
	
	for(int i = 0; i < size; i++)
	{
	    InstructionPanel panel = (InstructionPanel) instructions.get(i);
	    
	    // Row i holds the i-th panel. Both weights are 1.0, so the panels share extra space.
	    c.gridy = i;
	    c.gridx = 0;
	    c.gridheight = 1;
	    c.gridwidth = 1;
	    c.weighty = 1.0;
	    c.weightx = 1.0;
	    c.anchor = GridBagConstraints.CENTER;
	    c.fill = GridBagConstraints.BOTH;
	    c.insets = new Insets(5, 10, 5, 10);
	    
	    this.add(panel, c);
	}
    }
    
    private void clearPanel()
    {
	this.removeAll();
    }
    
    private void rebuildPanel()
    {
	// Removing all children before re-adding keeps rows matching the list after a removal.
	// Revalidate and repaint then apply the new layout.
	clearPanel();
	initialize();
	revalidatePanel();
    }
    
    private void revalidatePanel()
    {
	revalidate();
	repaint();
    }
    
    public IterableInstruction getOwner()
    {
	return(owner);
    }
    
    public List getInstructions()
    {
	// Returns a new list holding the same panels, so a caller changing it does not change this
	// container's order.
	List l = new LinkedList();
	Iterator it = instructions.iterator();
	
	while(it.hasNext())
	{
	    InstructionPanel p = (InstructionPanel) it.next();
	    
	    l.add(p);
	}
	
	return(l);
    }
    
    public InstructionPanel addInstruction(int index, String[] info)
    {
	InstructionPanel instruction =  InstructionPanel.createInstruction(index, owner, 
		info, controller);
	
	// The panel is always appended at the end. The index argument only goes to the new panel.
	instructions.add(instruction);
	rebuildPanel();
	
	return(instruction);
    }
    
    public void removeInstruction(InstructionPanel instruction)
    {
	instructions.remove(instruction);
	
	rebuildPanel();
    }
    
}
