package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnglishListener implements ActionListener {

	final MainFrame owner;

	EnglishListener(MainFrame ref) {
		owner = ref;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.openGuide("English");
	}

}
