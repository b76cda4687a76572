/*
 * Applies a property choice only on SELECTED events with a non-empty selection, ignoring the
 * DESELECTED event Swing also fires for the previous item.
 */
package app.marking;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

@SuppressWarnings("serial")
class PropertyListener implements ItemListener {

	final PropertyPanel panel;
	
	PropertyListener(PropertyPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		int index = panel.propertyBox.getSelectedIndex();
		int change = e.getStateChange();
		if (index != -1 && change == ItemEvent.SELECTED) {
			panel.applySelection();
		}
	}
}
