/*
 * Path button handler for ExerciseDialog: opens the shared chooser for directories only, stores
 * the chosen folder in exercisePath and colours the button green when isValidExercise accepts it
 * or red when it does not.
 */
package app.dialogs;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class ChooseFolderListener implements ActionListener {

	final ExerciseDialog parent;

	ChooseFolderListener(ExerciseDialog parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Remove file filters
		parent.chooser.setFileFilter(null);
		parent.chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// Show dialog
		int res = parent.chooser.showOpenDialog(parent);

		// Process data
		switch (res) {
		case JFileChooser.APPROVE_OPTION:
			parent.exercisePath = parent.chooser.getSelectedFile();
			parent.pathButton.setText("Exercise: " + parent.exercisePath.getAbsolutePath());

			// Check if the path is valid
			if (parent.isValidExercise()) {
				// updateLoadButton enables Load only when the foreground equals exactly this
				// colour, so the two RGB values must stay identical.
				parent.pathButton.setForeground(new Color(50, 76, 52));
			} else {
				parent.pathButton.setForeground(new Color(250, 25, 25));
			}

			break;
		// Any other result, such as ERROR_OPTION, leaves the path and the button unchanged.
		case JFileChooser.CANCEL_OPTION:
			parent.exercisePath = null;
			parent.pathButton.setText("Path of the exercise");
			parent.pathButton.setForeground(Color.BLACK);
			break;
		}

		// Modify control status
		parent.updateLoadButton();

	}

}
