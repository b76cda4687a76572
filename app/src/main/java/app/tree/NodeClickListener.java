/*
 * Routes mouse clicks on one tree node to the owning panel: a left click selects it, a left double
 * click edits it, and a right click selects it and starts editing.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listener for mouse clicks on a tree node.
 */
class NodeClickListener extends MouseAdapter
{
	final EvaluationTreePanel owner;
	private final EvaluationNode node;

	NodeClickListener(EvaluationTreePanel owner, EvaluationNode node)
	{
		super();
		this.owner = owner;
		this.node = node;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		int button = e.getButton();
		if (button == MouseEvent.BUTTON1)
		{
			// A double click first arrives as a count-1 click, so the node is selected before it
			// is edited; triple clicks are ignored.
			switch (e.getClickCount())
			{
				case 1:
					owner.setSelected(node);
					break;
				case 2:
					// Edit
					owner.editNode(node);
					break;
				default:
					break;
			}
		} else if (button == MouseEvent.BUTTON3)
		{
			owner.handleRightClick(node);
		}
	}
}
