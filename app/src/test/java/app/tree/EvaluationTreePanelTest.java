/*
 * Checks that deleting an evaluation also drops its sub-evaluation's instructions from the method
 * editor, even once the store hands the removed sub-evaluation's id to a new evaluation. The tree
 * panel is built after the store is filled. Selecting a node shows its instructions in the shared
 * MethodEditorPanel, and counting the InstructionPanel components in that panel shows what the
 * editor displays.
 */
package app.tree;

import static app.document.model.ExerciseStoreTest.add;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.document.model.ExerciseStore;
import app.document.model.InstructionType;
import app.editor.condition.InstructionPanel;
import app.instructions.MethodEditorPanel;
import app.toolbar.AddButtonsPanel;

public class EvaluationTreePanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Counts InstructionPanel components at any depth; a Container child is searched even when it
	 * is itself counted.
	 */
	private static int instructions(Container c) {
		int count = 0;
		for (Component child : c.getComponents()) {
			if (child instanceof InstructionPanel) count++;
			if (child instanceof Container) count += instructions((Container) child);
		}
		return count;
	}

	/**
	 * The store reuses a removed child's id, so a new evaluation must not show its instructions.
	 */
	@Test
	public void removingAnEvaluationDropsItsChildrensInstructions() throws Exception {
		ExerciseStore store = ExerciseStore.create(tmp.newFolder(), "treeTest" + System.nanoTime());
		int top = store.addEvaluation(0, "Figure", "Figure", 2.0, "No Figure");
		int sub = store.addEvaluation(top, "Fields", "Figure", 1.0, "Bad fields");
		add(store, sub, InstructionType.Object, 0, "Method#public#Class#getClass#String", "0", "Figure", "objectName", "class1", "mustExist", "true");
		MethodEditorPanel controller = new MethodEditorPanel();
		EvaluationTreePanel tree = new EvaluationTreePanel(controller, new AddButtonsPanel(controller, 0));
		EvaluationNode topNode = (EvaluationNode) tree.root.getChildren().get(0);
		tree.setSelected((EvaluationNode) topNode.getChildren().get(0));
		// Selecting the sub-evaluation shows its one Object instruction.
		assertEquals(1, instructions(controller));
		tree.setSelected(topNode);
		tree.deleteSelected();
		store.addEvaluation(0, "Area", "Figure", 1.0, "No area");
		// Of the two new evaluations, the second must get sub's old id. Showing that id then
		// checks that none of the deleted instructions come back with it.
		assertEquals(sub, store.addEvaluation(0, "Perimeter", "Figure", 1.0, "No perimeter"));
		controller.showMethod(sub);
		assertEquals(0, instructions(controller));
	}
}
