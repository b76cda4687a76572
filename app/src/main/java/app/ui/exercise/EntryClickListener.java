/*
 * Click listener for an exercise entry that hands the entry's signature values to the owning
 * group's controller through addInstruction, always at index 0.
 */
package app.ui.exercise;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class EntryClickListener extends MouseAdapter {
	
	final ExerciseGroupPanel owner;
	private final String[] entry;
	
	EntryClickListener(ExerciseGroupPanel owner, String[] entry) {
		this.owner = owner;
		this.entry = entry;
	}
	
	@Override
	public void mouseClicked(MouseEvent e)  {
		owner.controller.addInstruction(0, entry);
	}

}
