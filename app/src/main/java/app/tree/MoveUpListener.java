/*
 * A mouse click asks the toolbar's tree panel to move the selection up.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MoveUpListener extends MouseAdapter {
	
	final EvaluationToolbar owner;
	
	MoveUpListener(EvaluationToolbar owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) {
		owner.editor.moveUp();
	}
	
}
