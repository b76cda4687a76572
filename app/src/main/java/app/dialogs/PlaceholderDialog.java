package app.dialogs;

import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Empty modal dialog. It only sets a layout and the window size.
 */
public class PlaceholderDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public PlaceholderDialog(final JFrame owner, final String title) {
		
		// Constructor
		super(owner, title);

		// Init layout
		initLayout();

		// Add components
		initPlaceholder();
	}
	
	private void initPlaceholder() {
		// Nothing yet
	}

	private void initLayout() {

		// Layout the elements
		this.setLayout(new GridBagLayout());
	}

	public void showDialog() {

		// Show the dialog
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(500,100);
		setLocationRelativeTo(null);
		setResizable(false);
		
		// Show. This function HALTS the thread
		this.setModal(true);
		// Because the dialog is modal, this call returns only after the dialog is closed.
		this.setVisible(true);
	}

}
