/*
 * Enter commits the node's edit and Escape cancels it. Other keys pass through unchanged, so
 * typing in the field works as usual.
 */
package app.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NodeKeyListener extends KeyAdapter {
	
	final EvaluationNode panel;
	
	NodeKeyListener(EvaluationNode panel) {
		this.panel = panel;
	}
	
	@Override
	public void keyPressed(KeyEvent evt) {
		switch(evt.getExtendedKeyCode()) {
		case KeyEvent.VK_ENTER:
			panel.commitEdit();
			break;
		case KeyEvent.VK_ESCAPE:
			panel.cancelEdit();
			break;
		}
	}
	
}
