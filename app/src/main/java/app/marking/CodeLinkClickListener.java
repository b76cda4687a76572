package app.marking;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.text.Utilities;

import misc.FileUtils;

class CodeLinkClickListener extends MouseAdapter {

	final CodeViewPanel panel;

	private final JEditorPane editor;

	CodeLinkClickListener(CodeViewPanel panel, JEditorPane editor) {
		this.panel = panel;
		this.editor = editor;
	}

	@Override
	public void mouseClicked(MouseEvent event) {

		// Check the operating system
		String os = FileUtils.getOperatingSystem();
		// Only macOS and Windows are handled: Ctrl-click on Windows, Cmd-click on macOS. On other
		// systems clicks are ignored.
		boolean mac = os.startsWith("Mac");
		boolean windows = os.startsWith("Win");

		// Check if it is a valid operating system
		if (!windows && !mac)
			return;

		// Check if it is a valid control click on Windows
		if (windows && !event.isControlDown())
			return;

		// Check if it is a valid command click on macOS
		if (mac && !event.isMetaDown())
			return;

		try {
			Point relative = event.getPoint();

			// Maps the click point to a character offset; the word around it is taken as the
			// clicked class name.
			int position = editor.viewToModel(relative);
			int start = Utilities.getWordStart(editor, position);
			int end = Utilities.getWordEnd(editor, position);

			// The whole source is passed so resolveClassName can search its imports.
			String sourceCode = ((JEditorPane) event.getComponent()).getText();
			String className = editor.getText(start, end - start);
			String path = panel.resolveClassName(sourceCode, className);

			// null means neither a project file nor an import matched, so the click does nothing.
			if (path != null) {
				panel.openFile(path);
			}
		} catch (Exception e) {
			// Errors, such as a click past the text, are only printed.
			e.printStackTrace();
		}
	}
}
