/*
 * Applies a picked review only for SELECTED events whose index is in the list. Deselect events and
 * text that is typed or set into the editable box (index -1) are ignored.
 */
package app.marking;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ReviewSelectionListener implements ItemListener {

	final MarkEntryPanel panel;

	ReviewSelectionListener(MarkEntryPanel panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		int selectedIndex = panel.reviewSelector.getSelectedIndex();
		int stateChange = event.getStateChange();

		if ((selectedIndex != -1) && (stateChange == ItemEvent.SELECTED))
			panel.applySelection();
	}

}
