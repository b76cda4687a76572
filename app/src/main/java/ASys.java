import app.core.AppPaths;
import app.ui.MainFrame;
import config.Config.UserRole;

public class ASys {
	/**
	 * Starting point: building the main frame starts the application. The role (Teacher or
	 * Student) may be given as the first argument; Student when none is given.
	 */
	public static void main(String[] args) {
		if (args.length > 0) AppPaths.setRole(UserRole.valueOf(args[0]));
		new MainFrame();
	}
}
