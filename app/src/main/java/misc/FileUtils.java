package misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * File and text helpers of the program. Writing, deleting, null checks, the file URL prefix and
 * the main class path are in Misc.
 */
public final class FileUtils {

	/**
	 * Reads the whole file as text.
	 */
	public static String readFile(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException("Cannot read the file " + file, e);
		}
	}

	/**
	 * The files and folders in the folder whose names end with one of the extensions (any name
	 * when null), sorted by name, followed when recursive by those in each subfolder. A missing
	 * folder gives an empty list.
	 */
	public static List listFiles(File folder, String[] extensions, boolean recursive) {
		List list = new LinkedList();
		File[] children = folder.listFiles();
		if (children == null) {
			return list;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (hasExtension(child, extensions)) {
				list.add(child);
			}
			if (recursive && child.isDirectory()) {
				list.addAll(listFiles(child, extensions, true));
			}
		}
		return list;
	}

	private static boolean hasExtension(File file, String[] extensions) {
		if (extensions == null) {
			return true;
		}
		for (String extension : extensions) {
			if (file.getName().endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A new list with the items of the first list followed by those of the second that the first
	 * does not hold.
	 */
	public static List mergeLists(List first, List second) {
		List list = new LinkedList(first);
		for (Object item : second) {
			if (!list.contains(item)) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Copies the file to the target file, replacing it, and makes the target's folders.
	 */
	public static void copyFile(File source, File target) {
		try {
			createFolder(target.getAbsoluteFile().getParentFile());
			Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new RuntimeException("Cannot copy the file " + source, e);
		}
	}

	/**
	 * Copies the files of the folder and its subfolders whose names end with one of the
	 * extensions (all files when null) into the target folder, keeping their relative paths. A
	 * missing folder copies nothing.
	 */
	public static void copyFiles(File source, File target, String[] extensions) {
		File[] children = source.listFiles();
		if (children == null) {
			return;
		}
		createFolder(target);
		for (File child : children) {
			File copy = new File(target, child.getName());
			if (child.isDirectory()) {
				copyFiles(child, copy, extensions);
			} else if (hasExtension(child, extensions)) {
				copyFile(child, copy);
			}
		}
	}

	/**
	 * Copies the folder with all it holds into the target folder.
	 */
	public static void copyTree(File source, File target) {
		copyFiles(source, target, null);
	}

	/**
	 * Deletes everything the folder holds; with create, a missing folder is made.
	 */
	public static void clearDirectory(File folder, boolean create) {
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				Misc.delete(child);
			}
		}
		if (create) {
			createFolder(folder);
		}
	}

	/**
	 * Makes the folder and the folders above it that are missing.
	 */
	public static void createFolder(File folder) {
		folder.mkdirs();
	}

	/**
	 * Makes the file, empty, when it is missing; an existing file is left as it is.
	 */
	public static void createFile(File file) {
		Misc.write(file, "", true);
	}

	public static void deleteFiles(List files) {
		for (Object file : files) {
			Misc.delete((File) file);
		}
	}

	public static boolean fileExists(File file) {
		return file.exists();
	}

	/**
	 * The file name without its extension: "Foo.java" gives "Foo".
	 */
	public static String getBaseName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}

	public static String getOperatingSystem() {
		return System.getProperty("os.name");
	}

	/**
	 * The mark with the given number of decimals and a '.' whatever the locale, since the marks
	 * files are parsed back with Double.parseDouble.
	 */
	public static String formatMark(double mark, int decimals) {
		return String.format(Locale.ROOT, "%." + decimals + "f", mark);
	}

	/**
	 * The text as it goes between the quotes of a generated Java literal: a backslash, the quote
	 * and a line break would end or alter the literal.
	 */
	public static String escape(String text, char quote) {
		return text.replace("\\", "\\\\").replace("" + quote, "\\" + quote).replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Writes what the stream gives, up to its end, to the file, appending it or replacing what the
	 * file held.
	 */
	public static void writeStream(File file, InputStream in, boolean append) {
		try (OutputStream out = new FileOutputStream(file, append)) {
			in.transferTo(out);
		} catch (IOException e) {
			throw new RuntimeException("Cannot write the file " + file, e);
		}
	}

	/**
	 * Cuts a file longer than maxLength characters down to the whole blocks of blockLength
	 * characters that fit in maxLength. A missing file is left missing.
	 */
	public static void limitFileLength(File file, int blockLength, int maxLength) {
		if (!file.exists()) {
			return;
		}
		String text = readFile(file);
		int length = maxLength / blockLength * blockLength;
		if (text.length() > length) {
			Misc.write(file, text.substring(0, length), false);
		}
	}

	/**
	 * Throws a NullPointerException when the array or any of its items is null.
	 */
	public static void checkArrayNotNull(Object[] array) {
		Misc.checkNotNull(array);
		for (Object item : array) {
			Misc.checkNotNull(item);
		}
	}

	/**
	 * Only static members.
	 */
	private FileUtils() {}
}
