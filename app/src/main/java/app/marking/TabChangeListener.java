/*
 * Remembers which code tab the user picked, ignoring the tab changes CodeViewPanel makes while
 * rebuilding the tabs.
 */
package app.marking;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {

	final CodeViewPanel panel;

	TabChangeListener(CodeViewPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent event) {

		if (panel.updating) {
			panel.selectedTab = panel.codeTabs.getSelectedIndex();
		}
	}
}
