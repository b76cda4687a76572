/*
 * Forwards a click on an instruction's Remove button to the controller's removeInstruction,
 * passing the panel that owns the button.
 */
package app.editor.condition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RemoveMouseListener extends MouseAdapter
{
    
    final InstructionPanel owner;
    
    RemoveMouseListener(InstructionPanel owner)
    {
	super();
	
	this.owner = owner;
    }
    
    @Override
    public void mouseClicked(MouseEvent e)
    {
	owner.controller.removeInstruction(owner);
    }
    
}
