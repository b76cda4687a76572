package app.marking;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class MarkEntryPanelTest {

	/**
	 * Choosing a listed review fills the mark field with the value that Add negates back to the
	 * listed mark, for a bonus as for a deduction.
	 */
	@Test
	public void aListedReviewIsAppliedAgainWithItsSign() {
		MarkEntryPanel panel = new MarkEntryPanel(null);
		panel.reviewSelector.addItem("0.5 - Extra effort");
		panel.reviewSelector.addItem("-1.0 - Missing semicolon - twice");
		JTextField mark = (JTextField) panel.getComponent(1);
		panel.reviewSelector.setSelectedIndex(0);
		assertEquals("-0.5", mark.getText());
		assertEquals("Extra effort", panel.reviewSelector.getSelectedItem());
		panel.reviewSelector.setSelectedIndex(1);
		assertEquals("1.0", mark.getText());
		assertEquals("Missing semicolon - twice", panel.reviewSelector.getSelectedItem());
	}
}
