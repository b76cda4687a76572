package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for clicks on the root element of the evaluation tree.
 */
class RootClickListener extends MouseAdapter
{
	final EvaluationTreePanel owner;

	RootClickListener(EvaluationTreePanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		int button = e.getButton();
		// Only a left click selects the root; other buttons are ignored.
		if (button == MouseEvent.BUTTON1)
		{
			owner.setSelected(owner.root);
		}
	}
}
