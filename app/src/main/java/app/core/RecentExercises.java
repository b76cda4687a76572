/*
 * Keeps a most-recent-first list of exercises, each stored as a name and a path, and mirrors it in
 * LastExercises.txt in the config folder. The constructor reads the whole file once.
 * recordExercise moves or adds an exercise to the front and rewrites the file, while findByName
 * and getItems read the in-memory list.
 */
package app.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import misc.FileUtils;

/**
 * Keeps recently used exercise folders.
 */
public class RecentExercises {
	
	private final String configDir = AppPaths.getConfig();
	
	private final String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
	
	private final String lastExercisesFile = configDir + "LastExercises.txt"; //$NON-NLS-1$
	
	/**
	 * Each element is a String[2] holding the name and then the path; index 0 is the most recent.
	 */
	private final List items;
	
	private List loadItems() {
		try {
			FileUtils.createFile(new File(lastExercisesFile));
			List ret = new LinkedList();
			
			FileReader fr = new FileReader(lastExercisesFile);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			
			// The file stores each item as a Name: line, a Path: line and a blank line, and this
			// array fills up until a line of another kind closes it.
			String[] item = new String[2];
			while ((line = br.readLine()) != null) {
				// A line of another kind closes the item only when both parts are set; otherwise
				// reading stops there, so a second blank line in a row ends the read and later
				// items are not loaded.
				if (line.startsWith("Name: ")) //$NON-NLS-1$
					item[0] = line.substring("Name: ".length()); //$NON-NLS-1$
				else if (line.startsWith("Path: ")) //$NON-NLS-1$
					item[1] = line.substring("Path: ".length()); //$NON-NLS-1$
				else if (item[0] != null && item[1] != null) {
					/*
					 * END OF ITEM
					 */
					ret.add(item);
					item = new String[2];
				} else
					break;
			}
			br.close();
			
			// After the loop, an empty array means the file ended cleanly, a full one is the last
			// item without its blank line, and a half-filled one is an error; that error is thrown
			// inside the try, so it reaches the caller wrapped by the catch below.
			if (item[0] == null && item[1] == null)
				/*
				 * EOF after "\n"
				 */
				return ret;
			else if (item[0] != null && item[1] != null) {
				/*
				 * EOF just after data
				 */
				ret.add(item);
				return ret;
			} else
				throw new RuntimeException("Item missed in one exercise"); //$NON-NLS-1$
			
		} catch (Exception e) {
			throw new RuntimeException(
					"Error while reading from last exercises file", //$NON-NLS-1$
					e);
		}
	}
	
	public String[] findByName(final String itemName) {
		for (Iterator it = items.iterator(); it.hasNext();) {
			String[] item = (String[]) it.next();
			
			if (item[0].equals(itemName))
				return item;
		}
		
		return null;
	}
	
	public List getItems() {
		return items;
	}
	
	/**
	 * exercise holds a name, possibly null, and a path. An item already stored under the same path
	 * is moved to the front and keeps its name. Otherwise the given array itself is stored at the
	 * front, and if it has no name it is named after the last part of its path. The file is then
	 * rewritten, and the stored array is returned so the caller sees the chosen name.
	 */
	public String[] recordExercise(String[] exercise) {
		String[] item = findByPath(exercise);
		
		if (item[0] != null) {
			// The same name:path exercise
			items.remove(item);
		} else {
			// Choose a unique name
			item[0] = uniqueName(new File(item[1]).getName(), 0);
		}
		
		items.add(0, item);
		
		writeItems();
		return item;
	}
	
	private String[] findByPath(String[] exercise) {
		for (Iterator it = items.iterator(); it.hasNext();) {
			String[] item = (String[]) it.next();
			
			if (item[1].equals(exercise[1]))
				return item;
		}
		
		return exercise;
	}
	
	/**
	 * The scan restarts from the first item after each clash, so the result differs from every
	 * stored name; candidates start at 2, so with ex and ex (2) taken the result is ex (3).
	 */
	private String uniqueName(String itemName, int action) {
		int index = 1;
		String name = itemName;
		for (int i = 0; i < items.size(); i++) {
			String[] e = (String[]) items.get(i);
			
			if (name.equals(e[0])) {
				i = -1;
				name = itemName + " (" + ++index + ")";
			}
		}
		
		return name;
	}
	
	public void save() {
		writeItems();
	}
	
	/**
	 * Overwrites the whole file from the in-memory list, in the format loadItems reads.
	 */
	private void writeItems() {
		try {
			FileWriter fw = new FileWriter(lastExercisesFile, false);
			
			for (Iterator it = items.iterator(); it.hasNext();) {
				String[] item = (String[]) it.next();
				fw.write("Name: " + item[0] + lineSeparator); //$NON-NLS-1$
				fw.write("Path: " + item[1] + lineSeparator); //$NON-NLS-1$
				fw.write(lineSeparator);
			}
			
			fw.close();
		} catch (Exception e) {
			throw new RuntimeException(
					"Error while writing into last exercises file", //$NON-NLS-1$
					e);
		}
	}
	
	public RecentExercises() {
		this.items = loadItems();
	}
}
