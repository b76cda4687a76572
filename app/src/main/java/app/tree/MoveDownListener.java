/*
 * A mouse click asks the toolbar's tree panel to move the selection down.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MoveDownListener extends MouseAdapter {
	
	final EvaluationToolbar owner;
	
	MoveDownListener(EvaluationToolbar owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) {
		owner.editor.moveDown();
	}
	
}
