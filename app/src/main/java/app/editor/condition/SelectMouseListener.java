/*
 * Reports a click on an instruction's header to the controller's select method, passing the
 * clicked panel.
 */
package app.editor.condition;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectMouseListener extends MouseAdapter
{

    final InstructionPanel owner;

    SelectMouseListener(InstructionPanel owner)
    {
	super();
	
	this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
	owner.controller.select(owner);
    }
    
}
