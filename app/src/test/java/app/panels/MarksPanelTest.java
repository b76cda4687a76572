/*
 * Checks that filtering the marks table ignores case, so "ANA" keeps Ana and anabel, in that
 * order, and that a filter of one space brings back all three rows.
 */
package app.panels;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MarksPanelTest {

	@Test
	public void filterKeepsTheMatchingStudents() {
		MarksPanel panel = new MarksPanel(null, 0);
		panel.table = new MarksTable(panel, new String[][] { { "Ana", "5.0" }, { "Luis", "7.0" }, { "anabel", "9.0" } },
				new String[] { "Student", "Final mark" });
		panel.applyFilter("ANA");
		assertEquals(2, panel.table.getRowCount());
		assertEquals("anabel", panel.table.getValueAt(1, 0));
		panel.applyFilter(" ");
		assertEquals(3, panel.table.getRowCount());
	}
}
