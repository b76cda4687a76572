/*
 * On each click, asks the panel whether it is modifying and calls the controller's endEdit if so,
 * otherwise startEdit. The panel's own state methods are left to the controller.
 */
package app.editor.condition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ToggleMouseListener extends MouseAdapter
{
    
    final InstructionPanel owner;
    
    ToggleMouseListener(InstructionPanel owner)
    {
	super();
	
	this.owner = owner;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
	if(owner.isModifying())
	    owner.controller.endEdit(owner);
	else
	    owner.controller.startEdit(owner);
    }
    
}
