/*
 * Lays out a row of four icon buttons: add, remove, move up and move down. Each button's mouse
 * listener calls the matching operation on the shared EvaluationTreePanel through the
 * package-visible editor field. Icons load from the Icons folder under AppPaths.getMisc().
 */
package app.tree;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import app.core.AppPaths;

public class EvaluationToolbar extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private so the button listeners can reach the tree panel as owner.editor.
     */
    final EvaluationTreePanel editor;

    public EvaluationToolbar(EvaluationTreePanel editor) {
        this.editor = editor;
        initLayout();
        initialize();
    }

    private void initLayout() {
        this.setLayout(new FlowLayout());
    }

    private void initialize() {
        createButtons();
    }

    private void createButtons() {
        JButton addButton = new JButton();
        JButton removeButton = new JButton();
        JButton upButton = new JButton();
        JButton downButton = new JButton();
        int size = 26;
        int spacing = 20;
        int yCoord = 2;
        
        // FlowLayout places and sizes each button from its preferred size when it lays out the
        // toolbar, so the 26 by 26 preferred size decides the size on screen.
        addButton.setSize(size, size);
        removeButton.setSize(size, size);
        upButton.setSize(size, size);
        downButton.setSize(size, size);
        addButton.setPreferredSize(new Dimension(size, size));
        removeButton.setPreferredSize(new Dimension(size, size));
        upButton.setPreferredSize(new Dimension(size, size));
        downButton.setPreferredSize(new Dimension(size, size));
        addButton.setLocation(1 * spacing, yCoord);
        removeButton.setLocation(3 * spacing, yCoord);
        upButton.setLocation(5 * spacing, yCoord);
        downButton.setLocation(7 * spacing, yCoord);
        
		String path = AppPaths.getMisc() + "Icons" + File.separator;
        // ImageIcon does not throw for a missing file; the button is simply left without a visible
        // image.
        addButton.setIcon(new ImageIcon(path + "Add.png"));
        removeButton.setIcon(new ImageIcon(path + "Remove.png"));
        upButton.setIcon(new ImageIcon(path + "Up.png"));
        downButton.setIcon(new ImageIcon(path + "Down.png"));

        addButton.setToolTipText("Add new evaluation");
        removeButton.setToolTipText("Remove evaluation");
        upButton.setToolTipText("Move evaluation up");
        downButton.setToolTipText("Move evaluation down");

        // These are mouse listeners, not action listeners, so they fire on mouse clicks only and
        // not on keyboard activation of a focused button.
        addButton.addMouseListener(new AddEvaluationListener(this));
        removeButton.addMouseListener(new RemoveEvaluationListener(this));
        upButton.addMouseListener(new MoveUpListener(this));
        downButton.addMouseListener(new MoveDownListener(this));

        // The order of adding sets the left-to-right order of the buttons.
        this.add(addButton);
        this.add(removeButton);
        this.add(upButton);
        this.add(downButton);
    }

    private void clearButtons() {
        this.removeAll();
    }

    @SuppressWarnings("unused")
	private void rebuild() {
        clearButtons();
        initialize();
        refresh();
    }

    private void refresh() {
        this.revalidate();
        this.repaint();
    }
    
}
