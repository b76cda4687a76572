package app.methods;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Monitors filter events.
 * <p>
 * When the user changes the filter, the method and signature tables are rebuilt.
 */
class ScopeFilterListener implements ActionListener
{
	final MethodPickerDialog owner;
	
	ScopeFilterListener(MethodPickerDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Replacing the method table clears its selection, so the signatures are rebuilt empty and
		// Add is disabled.
		owner.refreshMethods();
		owner.refreshSignatures();
	}
}
