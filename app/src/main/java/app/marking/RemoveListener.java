/*
 * Routes a Remove click to the session, which removes the id from the entry list and reloads the
 * control panel.
 */
package app.marking;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
class RemoveListener implements ActionListener {
	
	final EntryListPanel owner;
	private final int id;
	
	RemoveListener(EntryListPanel owner, int id) {
		super();
		this.owner = owner;
		this.id = id;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.project.removeEntry(id);
	}
}
