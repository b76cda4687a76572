/*
 * Each click on the arrow panel flips between teacher and student layout, updating the arrow text
 * before rebuilding the panel.
 */
package app.marking;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RoleToggleListener extends MouseAdapter {

	final CodeViewPanel panel;

	RoleToggleListener(CodeViewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		panel.teacherView = !panel.teacherView;
		panel.updateArrowLabel();
		panel.refreshLayout();
	}

}
