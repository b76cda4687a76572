/*
 * Base for the project's screens: it holds the owning ProjectPanel, the screen id used to query
 * the shared ExerciseRegistry, and a Back button wired to BackListener. Subclasses supply
 * buildContent and updateText.
 */
package app.panels;

import javax.swing.JButton;
import javax.swing.JPanel;

import app.document.ExerciseRegistry;
import app.ui.project.ProjectPanel;

public abstract class BasePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// Reference to the parent
	protected final ProjectPanel project;
	protected final int screenId;
	protected final ExerciseRegistry store = ExerciseRegistry.getInstance();

	// Common elements
	protected final JButton backButton = new JButton("Back to menu");

	public BasePanel(ProjectPanel project, int screenId) {
		
		// Store elements
		this.project = project;
		this.screenId = screenId;
		
		// Initialize components to be painted
		initButtons();
	}
	
	/**
	 * Runs from this constructor, before any subclass field initialisers; a field that an override
	 * assigns here is overwritten if it also has its own initialiser.
	 */
	protected void initButtons() {
		
		// Add behaviour
		backButton.addActionListener(new BackListener(this));
	}
	
	protected abstract void buildContent();
	protected void clearContent() {
		this.removeAll();
	}
	
	/**
	 * Empties, rebuilds, then revalidates, so that the new components are laid out and painted.
	 */
	protected void refresh() {
		clearContent();
		buildContent();
		revalidateView();
	}
	
	protected void revalidateView() {
		
		// Repaint
		this.revalidate();
		this.repaint();
	}
	
	public abstract void updateText();
	
}
