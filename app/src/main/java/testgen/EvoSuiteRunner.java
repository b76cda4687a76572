package testgen;

import app.core.AppPaths;
import misc.FileUtils;
import misc.Misc;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Generates EvoSuite tests by launching EvoSuite in a separate JVM for each class and returning
 * the paths where the generated test files are expected.
 */
public class EvoSuiteRunner {
	
	private final String projectClassPath;
	private final String classPath;
	private final boolean assertionsEnabled = false;
	
	public EvoSuiteRunner(String projectClassPath, String classPath) {
		this.projectClassPath = projectClassPath;
		this.classPath = classPath;
	}
	
	public List generateTests(int searchBudget) {
		List tests = new LinkedList();
		StringTokenizer st =
				new StringTokenizer(classPath, File.pathSeparator);
		while (st.hasMoreTokens()) {
			File dir = new File(st.nextToken());
			for (File f : (List<File>) FileUtils.listFiles(dir,
										new String[]{".class"}, true)) {
				// The class name is the path below the folder: "a/B.class" gives "a.B".
				String name = dir.toURI().relativize(f.toURI()).getPath();
				tests.addAll(runEvoSuite(name.substring(0, name.length() - ".class".length()).replace('/', '.'), null, searchBudget));
			}
		}
		return tests;
	}

	public List generateTestsForClass(String className, int searchBudget) {
		return runEvoSuite(className, null, searchBudget);
	}
	
	public List runEvoSuite(String className, String methodSignature,
														int searchBudget) {
		try {
			String basePath = AppPaths.getTemp();
			// Nested class names are cut at the first "$" so the enclosing class is targeted:
			// "a.B$C" becomes "a.B".
			int ind = className == null ? -1 : className.indexOf("$");
			String topLevelClassName =
								ind == -1 ? className : className.substring(0,ind);
			// This local holds a relative file path. For example, "a.B"
			// becomes "a" + separator + "B".
			String relativePath = topLevelClassName.replace('.', File.separatorChar);
			String libraryPath = AppPaths.getLib() +
							"evosuite.jar";

			String budgetOption =  "-Dsearch_budget=" + searchBudget;
			String assertionsOption = "-Dassertions=" + assertionsEnabled;
			String statisticsOption = "-Dstatistics_backend=NONE";
			String coverageOption = "-Dcoverage=false";
			String htmlOption = "-Dhtml=false";
			String minimizeOption =	"-Dminimize=true";
			String saveAllDataOption = "-Dsave_all_data=false";
			String generateSuiteOption = "-generateSuite";
			String targetMethodOption = "-Dtarget_method=" + methodSignature;
			
			String javaPath = javaBinaryPath();
			// The search budget is added only when it is positive, and the class and target method
			// only when they are non-null. Each argument is passed apart, so a path with spaces
			// stays whole.
			List cmd = new LinkedList(Arrays.asList(javaPath, "-jar", libraryPath));
			if (searchBudget > 0) cmd.add(budgetOption);
			cmd.addAll(Arrays.asList(assertionsOption, statisticsOption, coverageOption, htmlOption, minimizeOption, saveAllDataOption, generateSuiteOption, "-base_dir", basePath, "-projectCP", projectClassPath));
			if (topLevelClassName != null) cmd.addAll(Arrays.asList("-class", topLevelClassName));
			if (methodSignature != null) cmd.add(targetMethodOption);
				
			Process p = Runtime.getRuntime().exec((String[]) cmd.toArray(new String[0]));

			File outFile = new File(basePath + "Process.txt");
			// Each file is truncated before the stream is appended, so it holds only the latest
			// run's output. Standard error is read beside standard output, so that neither pipe
			// fills up and stops the process while the other is read.
			Misc.write(outFile, "", false);
			File errFile = new File(basePath + "ProcessError.txt");
			Misc.write(errFile, "", false);
			Thread errReader = new Thread(() -> FileUtils.writeStream(errFile, p.getErrorStream(), true));
			errReader.start();
			FileUtils.writeStream(outFile, p.getInputStream(), true);
			errReader.join();
			
			int exitValue = p.waitFor();
			// On a nonzero exit, any test file that was written is cut down to the budget-based
			// limit before the caller reads it.
			if (exitValue != 0) {
				String testPath = basePath +
								File.separator + "evosuite-tests" +
								File.separator;
				File oldTest = new File(testPath +
									relativePath + "EvoSuiteTest.java");
				limitOutput(oldTest, searchBudget);
				p.destroy();
				p.waitFor();
			}
			
			// The list always holds the test file first and the scaffolding file second, whether
			// or not they exist. Callers must check existence themselves.
			String testPath = basePath +
											File.separator + "evosuite-tests" +
											File.separator;
			List tests = new LinkedList();
			tests.add(new File(testPath +
								relativePath + "EvoSuiteTest.java"));
			tests.add(new File(testPath +
								relativePath + "EvoSuiteTest_scaffolding.java"));
			return tests;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Error while generating the test case");
		}
	}

	/**
	 * The java launcher of the Java that runs the program.
	 */
	private String javaBinaryPath() {
		return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	}
	
	private void limitOutput(File f, int searchBudget) {
		final int testLength = 1000;
		// A budget of 60 gives a maximum length of 60 * 1000 = 60000.
		int maxLength = searchBudget * testLength;
		FileUtils.limitFileLength(f, testLength, maxLength);
	}
	
}
