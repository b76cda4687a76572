/*
 * Rebuilds the owning array instruction whenever its type box fires an action, so new element
 * editors are created for the chosen type.
 */
package app.editor.condition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TypeChangeListener implements ActionListener
{
    
    final ArrayInstruction owner;
    
    TypeChangeListener(ArrayInstruction owner)
    {
	this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
	owner.rebuild();
    }
    
}
