package evosuite;

/**
 * Stand-in for EvoSuite (placeholder, to be written).
 */
public class EvoSuite {
	public static void main(String[] args) {
	}
}
