package app.tree;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import app.document.model.ExerciseStore;
import app.instructions.MethodEditorPanel;
import app.toolbar.AddButtonsPanel;

/**
 * The evaluation tree display panel.
 * <p>
 * This class is responsible for displaying the evaluations as a tree.
 * It also plays a listener role as the evaluation nodes need to retrieve some information from the panel.
 */
public class EvaluationTreePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private final ExerciseStore store = ExerciseStore.getInstance();
	
	/**
	 * The controller of this tree panel.
	 */
	private final MethodEditorPanel controller;
	
	/**
	 * The current tool set.
	 */
	private final AddButtonsPanel actionBar;

	/**
	 * The tree root node.
	 */
	final EvaluationNode root = new EvaluationNode(0, "Exercise");

	/**
	 * The currently selected node.
	 */
	private EvaluationNode selected = root;
	
	/**
	 * Creates an evaluation tree panel.
	 * @param controller The method editor controller panel.
	 * @param actionBar The current tool set.
	 */
	public EvaluationTreePanel(MethodEditorPanel controller, AddButtonsPanel actionBar)
	{
		this.controller = controller;
		this.actionBar = actionBar;
		// Nodes must be loaded before the first build, and the controller and action bar must be
		// assigned first because setSelected calls both.
		loadNodes();
		// Starting on the root disables the action buttons and shows the root's method
		// information.
		setSelected(root);
		initLayout();
		initView();
	}

	/**
	 * Initialises the panel layout.
	 */
	private void initLayout()
	{
		setLayout(new GridBagLayout());

		// Select the root when it is clicked
		root.addMouseListener(new RootClickListener(this));
	}

	/**
	 * Initialises the panel view.
	 */
	private void initView()
	{
		buildNodes();
	}

	/**
	 * Builds the evaluation nodes and adds them to the panel.
	 */
	private void buildNodes()
	{
		JPanel panel = new JPanel();
		List<EvaluationNode> nodes = new LinkedList<EvaluationNode>();
		GridBagConstraints c = new GridBagConstraints();
		
		// Initialise panel properties
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(10, 10, 10, 10);
		// The outer cell takes all spare space but does not stretch, so the tree stays in the
		// top-left corner.
		add(panel, c);
		
		// Initialise the layout
		panel.setLayout(new GridBagLayout());

		// Each node's children are inserted right after it, so the list is walked in pre-order: a
		// parent's row always comes before its children's rows.
		nodes.add(root);
		for (int i = 0; i < nodes.size(); i++)
		{
			EvaluationNode node = nodes.get(i);
			int level = node.getDepth();
			
			// Keep the selected node highlighted between panel rebuilds
			if (node == selected)
			{
				node.highlight();
			}

			c.gridy = i;
			c.gridx = 0;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.weighty = 0;
			c.weightx = 0;
			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.BOTH;
			// The left inset grows 15 pixels per level; for example, depth 2 gives 5 + 2 * 15 =
			// 35.
			c.insets = new Insets(10, 5 + level * 15, 10, 5);
			panel.add(node, c);
			nodes.addAll(i + 1, node.getChildren());
		}
	}

	/**
	 * Finds the evaluation with this ID.
	 * @param nodeId An ID number.
	 * @return A tree node.
	 */
	private EvaluationNode findNode(int nodeId)
	{
		return findNode(root, nodeId);
	}

	/**
	 * Finds a node with this ID under the current node.
	 * @param node A tree node.
	 * @param nodeId An ID number.
	 * @return A tree node.
	 */
	private EvaluationNode findNode(EvaluationNode node, int nodeId)
	{
		// This is a depth-first search that returns null when no node under this one has the ID.
		if (node.getIndex() == nodeId)
		{
			return node;
		} else
		{
			for (EvaluationNode child : (List<EvaluationNode>) node.getChildren())
			{
				EvaluationNode target = findNode(child, nodeId);
				if (target != null) return target;
			}
		}
		return null;
	}

	/**
	 * Clears the tree panel.
	 */
	private void clearPanel()
	{
		removeAll();
	}

	/**
	 * Rebuilds the tree from data in memory.
	 */
	private void rebuild()
	{
		// Clear the current panel
		clearPanel();

		// Re-create the view
		initView();

		// Repaint the panel
		repaintPanel();
	}

	/**
	 * Repaints the panel.
	 */
	private void repaintPanel()
	{
		revalidate();
		repaint();
	}

	/**
	 * Keeps track of the currently selected node.
	 * @param node The node which has been selected.
	 */
	void setSelected(EvaluationNode node)
	{
		// The previous node is unhighlighted before the field changes. On the first call it is the
		// root.
		selected.unhighlight();
		selected = node;
		selected.highlight();

		// Display method information
		controller.showMethod(node.getIndex());
		
		// Activate the buttons
		actionBar.setButtonsEnabled(selected != root);
	}

	/**
	 * Manages a right click on the node.
	 * @param node The target node (below the pointer).
	 */
	final void handleRightClick(EvaluationNode node)
	{
		setSelected(node);
		selected.startEditing();
	}

	/**
	 * Edits the details of a node.
	 * @param node A tree node.
	 */
	final void editNode(EvaluationNode node)
	{
		setSelected(node);
		// Launch the dialog box
		int id = node.getIndex();
		EvaluationDialog dialog = new EvaluationDialog("Edit evaluation", id);
		dialog.display();
		String[] response = dialog.getResult();

		// If user cancels, return now
		if (response == null) return;

		String description = response[0];
		String checkerClass = response[1];
		// A mark that is not a number throws NumberFormatException before any value is applied.
		double maxMark = Double.parseDouble(response[2]);
		String message = response[3];

		selected.applyValues(description, checkerClass, maxMark, message);
	}

	/**
	 * Removes an evaluation node from the tree.
	 * @param node A tree node.
	 */
	private void removeNode(EvaluationNode node)
	{
		// Remove the method panels of the removed node and its descendants
		removePanels(selected);
		setSelected(node);
	}

	/**
	 * Drops the method panels of a node and of all its descendants.
	 * @param node A tree node.
	 */
	private void removePanels(EvaluationNode node)
	{
		controller.removePanel(node.getIndex());
		for (Object child : node.getChildren())
			removePanels((EvaluationNode) child);
	}
	
	/**
	 * Adds an evaluation or check to the current evaluation.
	 * Prompts the user for the instruction name and associated parameters.
	 */
	public void addEvaluation()
	{
		int parentId = selected.getIndex();
		
		EvaluationDialog dialog = new EvaluationDialog("New evaluation");
		dialog.display();
		String[] response = dialog.getResult();
		
		// If user cancels, return now
		if (response == null) return;
		
		String description = response[0];
		String checkerClass = response[1];
		double maxMark = Double.parseDouble(response[2]);
		String message = response[3];
		
		// The store is updated first, and the ID it returns becomes the new node's index.
		int evaluationId = createEvaluation(parentId, description, checkerClass, maxMark, message);
		// The new node is attached while 'selected' is still its parent, and only then selected.
		EvaluationNode newNode = addNode(selected, evaluationId, description);
		setSelected(newNode);
		rebuild();
	}

	/**
	 * Deletes the selected node from the tree.
	 */
	public void deleteSelected()
	{
		EvaluationNode parent = selected.findParent();
		if (parent == null) return;
		
		// The store and the tree are both updated while the deleted node is still selected.
		// Afterwards its parent becomes selected.
		detachNode(parent.getIndex(), selected.getIndex());
		removeChild(parent, selected);
		
		removeNode(parent);
		rebuild();
	}

	/**
	 * Moves the selected node up by one position.
	 */
	public void moveUp()
	{
		EvaluationNode parent = selected.findParent();
		int position = selected.getPosition();
		
		// Position 0 is already first. The root has no parent and cannot move.
		if (parent == null || position == 0) return;
		
		moveNodeUp(parent.getIndex(), selected.getIndex());
		placeBefore(parent, position, selected);
		rebuild();
	}

	/**
	 * Moves the selected node down by one position.
	 */
	public void moveDown()
	{
		EvaluationNode parent = selected.findParent();
		int position = selected.getPosition();
		
		// The last child cannot move down.
		if (parent == null || position == parent.getChildren().size() - 1) return;
		
		moveNodeDown(parent.getIndex(), selected.getIndex());
		placeAfter(parent, position, selected);
		rebuild();
	}

	/**
	 * Adds an evaluation node to the tree.
	 * @param parentId An ID.
	 * @param nodeId An ID.
	 * @param description A brief summary.
	 */
	private EvaluationNode addNode(int parentId, int nodeId, String description)
	{
		EvaluationNode parent = findNode(parentId);
		return addNode(parent, nodeId, description);
	}

	/**
	 * Adds an evaluation node to the tree.
	 * @param parent The parent node.
	 * @param nodeId An ID.
	 * @param description A brief summary.
	 */
	private EvaluationNode addNode(EvaluationNode parent, int nodeId, String description)
	{
		EvaluationNode child = new EvaluationNode(nodeId, description);
		parent.addChild(child);
		child.addMouseListener(new NodeClickListener(this, child));
		return child;
	}
	
	/**
	 * Removes a child from the parent instruction.
	 * @param parent The parent method.
	 * @param child The child method.
	 */
	private void removeChild(EvaluationNode parent, EvaluationNode child)
	{
		parent.removeChild(child);
	}
	
	/**
	 * Places a child above the current position.
	 * @param parent The parent method.
	 * @param position Its current position.
	 * @param child The child method.
	 */
	private void placeBefore(EvaluationNode parent, int position, EvaluationNode child)
	{
		removeChild(parent, child);
		// After removal, every later position shifts down by one. For example, a child at 2 is
		// removed and reinserted at 1, ahead of its former predecessor.
		parent.insertChild(position - 1, child);
	}
	
	/**
	 * Places a child below the current position.
	 * @param parent The parent method.
	 * @param position Its current position.
	 * @param child The child method.
	 */
	private void placeAfter(EvaluationNode parent, int position, EvaluationNode child)
	{
		removeChild(parent, child);
		// For example, in [a,b,c] b is at 1. Removing it gives [a,c], and inserting at 2 gives
		// [a,c,b].
		parent.insertChild(position + 1, child);
	}
	
	/**
	 * Loads the stored evaluations into the tree, parents before their children.
	 */
	private void loadNodes()
	{
		List<Integer> evaluationIds = store.getRootEvaluationIds();
		
		for (int i = 0; i < evaluationIds.size(); i++)
		{
			int evaluationId = evaluationIds.get(i);
			Map<String, Object> details = store.getEvaluationInfo(evaluationId);
			// The parent ID must already be in the tree; the root's ID is 0. The parent ID must be
			// an Integer and the description a String.
			addNode((int) details.get("parentId"), evaluationId, (String) details.get("description"));
			List<Integer> childrenIds = store.getChildEvaluationIds(evaluationId);
			// Children are inserted right after their parent, so every parent is added before its
			// children.
			evaluationIds.addAll(i+1, childrenIds);
		}
	}

	private int createEvaluation(int parentId, String description, String checkerClass, double maxMark, String failMessage)
	{
		return store.addEvaluation(parentId, description, checkerClass, maxMark, failMessage);
	}

	private void detachNode(int parentEvaluationId, int childEvaluationId)
	{
		store.removeEvaluation(parentEvaluationId, childEvaluationId);
	}
	
	private void moveNodeUp(int parentEvaluationId, int childEvaluationId)
	{
		store.moveEvaluationUp(parentEvaluationId, childEvaluationId);
	}
	
	private void moveNodeDown(int parentEvaluationId, int childEvaluationId)
	{
		store.moveEvaluationDown(parentEvaluationId, childEvaluationId);
	}
}
