/*
 * Saves the exercise held by the shared ExerciseStore and then generates the project from it, in
 * that order.
 */
package app.ui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.document.model.ExerciseStore;

class SaveListener implements ActionListener {

	final TemplateEditorPanel owner;

	SaveListener(TemplateEditorPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// This is the store instance that TemplateEditorPanel's constructor created for the
		// exercise.
		ExerciseStore store = ExerciseStore.getInstance();
		store.save();
		store.generateProject();
	}

}
