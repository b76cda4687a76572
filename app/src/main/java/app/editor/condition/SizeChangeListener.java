/*
 * Rebuilds the owning array instruction whenever its size box fires an action, so the number of
 * element editors follows the new size.
 */
package app.editor.condition;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeChangeListener implements ActionListener
{
    
    final ArrayInstruction owner;
    
    SizeChangeListener(ArrayInstruction owner)
    {
	this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
	owner.rebuild();
    }
    
}
