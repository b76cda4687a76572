/*
 * Mouse listener that flips one group between expanded and collapsed on each click, based on the
 * group's current isExpanded flag.
 */
package app.ui.exercise;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class GroupToggleListener extends MouseAdapter {
	
	final ExerciseListPanel owner;
	private final ExerciseGroupPanel group;
	
	GroupToggleListener(ExerciseListPanel owner, ExerciseGroupPanel group) {
		this.owner = owner;
		this.group = group;
	}
	
	@Override
	public void mouseClicked(MouseEvent e)  {
		if(group.isExpanded()) {
			group.collapse();
		}
		else {
			group.expand();
		}
	}

}
