package misc;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles Java sources with the platform compiler. Class files are written beside their sources,
 * and javac's messages, first error first, go to the given writer.
 */
public final class JavaCompiler {

	/**
	 * Compiles every source file under the folder.
	 */
	public static boolean compile(String classPath, String folder) {
		List<File> files = new ArrayList<File>();
		collectSources(new File(folder), files);
		return compile(classPath, files, new OutputStreamWriter(System.err));
	}

	public static boolean compileFile(String classPath, File file) {
		return compileFile(classPath, file, new OutputStreamWriter(System.err));
	}

	public static boolean compileFile(String classPath, File file, Writer writer) {
		return compile(classPath, Arrays.asList(file), writer);
	}

	/**
	 * Compiles the files together against the class path; true when it succeeded.
	 */
	public static boolean compile(String classPath, List<File> files, Writer writer) {
		if (files.isEmpty()) {
			return true;
		}
		javax.tools.JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager manager = compiler.getStandardFileManager(null, null, null);
		try {
			Iterable<? extends JavaFileObject> units = manager.getJavaFileObjectsFromFiles(files);
			List<String> options = Arrays.asList("-classpath", classPath, "-nowarn");
			boolean result = compiler.getTask(writer, manager, null, options, null, units).call();
			writer.flush();
			return result;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				manager.close();
			} catch (Exception e) {
				// Nothing else to release.
			}
		}
	}

	private static void collectSources(File folder, List<File> files) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collectSources(child, files);
			} else if (child.getName().endsWith(".java")) {
				files.add(child);
			}
		}
	}

	/**
	 * Only static members.
	 */
	private JavaCompiler() {}
}
