import app.ui.MainFrame;

public class ASys {
	/**
	 * Starting point: building the main frame starts the application.
	 */
	public static void main(String[] args) {
		new MainFrame();
	}
}
