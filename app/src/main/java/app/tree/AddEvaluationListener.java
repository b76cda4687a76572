/*
 * A mouse click asks the toolbar's tree panel to add a new evaluation.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class AddEvaluationListener extends MouseAdapter {
	
	final EvaluationToolbar owner;
	
	AddEvaluationListener(EvaluationToolbar owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseClicked(MouseEvent evt) {
		owner.editor.addEvaluation();
	}
	
}
