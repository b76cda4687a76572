package misc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared by the evaluation library and the program.
 */
public final class Misc {

	/** Name of the main class file, looked up to find where the program runs from. */
	private static final String MAIN_CLASS_FILE = "ASys.class";

	/**
	 * Throws a NullPointerException when the object is null.
	 */
	public static void checkNotNull(Object o) {
		if (o == null) {
			throw new NullPointerException("Null argument");
		}
	}

	/**
	 * Writes the text to the file, appending it or replacing what the file held. Missing folders
	 * above the file are made.
	 */
	public static void write(File file, String text, boolean append) {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8, append)) {
			writer.write(text);
		} catch (IOException e) {
			throw new RuntimeException("Cannot write the file " + file, e);
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds. A missing file is not an error.
	 */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete() || !file.exists();
	}

	/**
	 * The prefix that turns an absolute path into a file URL.
	 */
	public static String getURLFileProtocol() {
		return "file:";
	}

	/**
	 * Where the main class is: its class folder ending with a separator, or "name.jar!" plus a
	 * separator when it runs from a jar. The system class loader is asked, so the answer is the
	 * same from an isolated class loader; without a main class, the folder of this class is used.
	 */
	public static String getProjectPath() {
		URL url = ClassLoader.getSystemClassLoader().getResource(MAIN_CLASS_FILE);
		String path;
		if (url != null) {
			path = url.toString();
			path = path.substring(0, path.length() - MAIN_CLASS_FILE.length());
		} else {
			path = Misc.class.getProtectionDomain().getCodeSource().getLocation().toString();
		}
		path = path.startsWith("jar:") ? path.substring("jar:".length()) : path;
		path = path.startsWith(getURLFileProtocol()) ? path.substring(getURLFileProtocol().length()) : path;
		path = URLDecoder.decode(path, StandardCharsets.UTF_8);
		return path.replace('/', File.separatorChar);
	}

	/**
	 * Only static members.
	 */
	private Misc() {}
}
