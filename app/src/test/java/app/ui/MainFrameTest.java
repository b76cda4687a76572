/*
 * Checks the menu titles the main frame builds for the Teacher and Student roles.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

import app.core.AppPaths;
import config.Config.UserRole;

public class MainFrameTest {

	/**
	 * The role is a shared setting that menus changes, so it is set back to Student after each
	 * test.
	 */
	@After
	public void resetRole() {
		AppPaths.setRole(UserRole.Student);
	}

	/**
	 * Sets the role before building the frame, reads the menu titles in bar order, then disposes
	 * the frame.
	 */
	private static List<String> menus(UserRole role) {
		AppPaths.setRole(role);
		MainFrame frame = new MainFrame();
		JMenuBar bar = frame.getJMenuBar();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++) names.add(bar.getMenu(i).getText());
		frame.dispose();
		return names;
	}

	@Test
	public void eachRoleStartsWithItsMenus() {
		assertEquals(Arrays.asList("ASys", "Create exercise", "Mark exercises"), menus(UserRole.Teacher));
		assertEquals(Arrays.asList("ASys", "Open exercise"), menus(UserRole.Student));
	}
}
