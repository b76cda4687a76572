/*
 * Shows a single status line, with any further lines of the message available as a tooltip;
 * setMessage updates the label and then re-adds it.
 */
package app.marking;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LoadingPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final JLabel messageLabel = new JLabel("Loading...");
	
	public LoadingPanel() {
		super();
		initLayout();
		addLabel();
	}
	
	private void initLayout() {
		setLayout(new GridBagLayout());
	}
	
	private void addLabel() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weighty = 1;
		c.weightx = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,10,0,10);
		add(messageLabel,c);
	}
	
	private void reset() {
		clearView();
		addLabel();
		refreshView();
	}
	
	private void clearView() {
		removeAll();
	}
	
	private void refreshView() {
		revalidate();
		repaint();
	}	
	
	public void setMessage(String message) {
		int sep = message.indexOf(System.lineSeparator());
		int len = sep != -1 ? sep : message.length();
		String first = message.substring(0,len);
		// Text from the first line separator onward goes into an HTML pre tooltip. The & is
		// escaped first so that the later &lt; and &gt; are not escaped again. For example, A, a
		// separator and then B shows A, with a tooltip holding the separator and B.
		String tooltip = sep != -1 ? "<html><pre>"+message.substring(len).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")+"</pre></html>" : null;
		messageLabel.setText(first);
		messageLabel.setToolTipText(tooltip);
		reset();
	}
}
