/*
 * Collapsible group that shows a bordered header with its title and, below it, one entry panel per
 * signature that the shared method lister returns for that title. The entry panels are built once
 * at construction and kept in a list. expand adds them under the header and collapse removes them
 * again, with the expanded flag recording which state holds. Each entry gets a click listener that
 * forwards its values to the controller.
 */
package app.ui.exercise;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import app.ui.editor.TemplateEditorPanel;
import app.instructions.MethodEditorPanel;

public class ExerciseGroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final String title; 
	/**
	 * Entry panels built by loadEntries. They stay here while the group is collapsed, so expanding
	 * never asks the lister again.
	 */
	private final List entries = new LinkedList();
	private boolean expanded = false;
	/**
	 * Package-visible so EntryClickListener can reach the controller through its owner.
	 */
	final MethodEditorPanel controller;
	
	public ExerciseGroupPanel(String title, MethodEditorPanel controller) {
		this.title = title;
		this.controller = controller;
		// layoutPanel only builds the entries without adding them, so the header added by init is
		// the first child and sits in the top cell.
		layoutPanel();
		init();
	}
	
	private void layoutPanel() {
		// Zero rows and one column: the grid grows one row per child, so the header and any
		// entries stack vertically.
		setLayout(new GridLayout(0, 1));
		loadEntries();
	}
	
	private void loadEntries() {
		List signatures = TemplateEditorPanel.methodLister.getSignatures(title);
		for(Iterator it=signatures.iterator(); it.hasNext(); ) {
			String[] entryValues = (String[]) it.next();
			ExerciseEntryPanel entry = new ExerciseEntryPanel(entryValues);
			entry.addMouseListener(new EntryClickListener(this, entryValues));
			entries.add(entry);
		}
	}
	
	
	private void init() {
		buildHeader();
	}
	
	private void buildHeader() {
		Border border = BorderFactory.createLineBorder(Color.BLACK);
				
		JPanel headerPanel = new JPanel();
		headerPanel.add(new JLabel(title));
		setBorder(border);
		add(headerPanel);
	}
	
	private void clearContent() {
		removeAll();
	}
	
	@SuppressWarnings("unused")
	private void rebuild() {
		clearContent();
		// Rebuilding adds back only the header, so the group looks collapsed afterwards while the
		// expanded flag keeps its old value.
		init();
		refresh();
	}
	
	private void refresh() {
		revalidate();
		repaint();
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void expand() {
		expanded = true;
		for(Iterator it = entries.iterator(); it.hasNext(); ) {
			ExerciseEntryPanel entry = (ExerciseEntryPanel) it.next();
			// Adding a child this container already holds moves it rather than duplicating it, so
			// a repeated expand reorders the entries instead of copying them.
			add(entry);
		}
		revalidate();
	}
	
	public void collapse() {
		expanded = false;
		for(Iterator it = entries.iterator(); it.hasNext(); ) {
			ExerciseEntryPanel entry = (ExerciseEntryPanel) it.next();
			remove(entry);
		}
		revalidate();
	}
}
