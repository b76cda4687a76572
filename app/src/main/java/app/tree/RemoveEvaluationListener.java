/*
 * A mouse click asks the toolbar's tree panel to delete the selected evaluation.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RemoveEvaluationListener extends MouseAdapter {
	
	final EvaluationToolbar owner;
	
	RemoveEvaluationListener(EvaluationToolbar owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) {
		owner.editor.deleteSelected();
	}
	
}
