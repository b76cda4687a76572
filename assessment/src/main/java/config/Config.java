/*
 * Works out, once at class load, where the program sits on disk and derives from it a fixed set of
 * directory paths that the rest of the program reads through static getters. The static
 * initializer asks Misc for the location, checks whether it ends in a bin folder or a jar suffix,
 * and turns it into programPath with a trailing separator. Every other path appends folder names
 * either to programPath or to an ASys folder under a root, so each string getter returns text
 * ending in the separator. The File getters wrap the same strings in new File objects.
 */
package config;

import java.io.File;

import misc.Misc;

public final class Config {
	
	/**
	 * Role values reported by getVersion; only Teacher is assigned within this class.
	 */
	public enum UserRole {
		Teacher,
		Student
	}
	
	/**
	 * Folders tied to the program location; all of these are set by the static initializer and
	 * never reassigned afterwards.
	 */
	private static String programPath;
	private static String binariesPath;
	private static String librariesPath;
	private static String sourcesPath;
	private static String miscelaneaPath;
	private static String manualPath;
	
	private static String rootPath;
	private static String asysPath;
	private static String configurationPath;
	private static String criteriaPath;

	/**
	 * Scratch area; the fields after it are fixed subfolders of temporaryPath.
	 */
	private static String temporaryPath;
	private static String newBinariesPath;
	private static String replacedBinariesPath;
	private static String originalProjectPath;
	private static String projectPath;
	private static String solutionPath;
	private static String templatePath;
	private static String testCasesPath;
	private static String extraClassesPath;
	
	private static String templateSourcesPath;
	
	/**
	 * Starts as Teacher and no code in this class changes it, so getVersion returns Teacher.
	 */
	private static UserRole version = UserRole.Teacher;
	
	static {
		String path = Misc.getProjectPath();
    
		// Suffix that follows the jar name when the program runs from a jar file
		String jarSpecialSymbols = "!"  + File.separator;
		
	    // Accepts the bin folder with or without a trailing separator, so both /home/u/app/bin and
	    // /home/u/app/bin/ match.
	    boolean isRunningInsideBin = path.endsWith(File.separator + "bin") || path.endsWith(File.separator + "bin" + File.separator);
	    boolean isRunningFromJar = path.endsWith(".jar" + jarSpecialSymbols);
		
		// Cuts at the last "bin", which is the trailing one because the path ends with it, so
		// /home/u/app/bin/ becomes /home/u/app/.
		programPath = isRunningInsideBin ? path.substring(0, path.lastIndexOf("bin")) : path;
		// Drops the suffix from the original path, so /opt/x/tool.jar!/ becomes /opt/x/tool.jar;
		// the two flags cannot both hold because each requires a different ending.
		programPath = isRunningFromJar ? path.substring(0, path.length() - jarSpecialSymbols.length()) : programPath;
		// Guarantees a trailing separator so the concatenations below form child paths; in the jar
		// example this gives /opt/x/tool.jar/.
		programPath = programPath.endsWith(File.separator) ? programPath : programPath + File.separator;
		
		binariesPath = programPath + "bin" + File.separator;
		sourcesPath = programPath + "src" + File.separator;
		
		File programFile = new File(programPath);
		
		// From a jar the root is the folder holding the jar, /opt/x in the example; otherwise it
		// is the program folder itself.
		File rootFile = isRunningFromJar ? programFile.getParentFile() : programFile;
		String root = rootFile.getAbsolutePath() + File.separator;
		
		// ASys sits under that root in both modes, so configuration, criteria, temporary and
		// template sources always resolve inside it.
		asysPath = root + "ASys" + File.separator;
		
		// Libraries and misc move into ASys when running from a jar, and stay directly under the
		// program folder otherwise.
		if(isRunningFromJar) {
			rootPath = root;
			librariesPath = asysPath + "lib" + File.separator;
			miscelaneaPath = asysPath + "misc" + File.separator;
		}else {
			rootPath = programPath;
			librariesPath = programPath + "lib" + File.separator;
			miscelaneaPath = programPath + "misc" + File.separator;
		}
		
		manualPath = miscelaneaPath + "pdfs" + File.separator;
		configurationPath = asysPath + "config" + File.separator;
		criteriaPath = asysPath + "criteria" + File.separator;
		
		temporaryPath = asysPath + "temporary" + File.separator;
		newBinariesPath = temporaryPath + "nbin" + File.separator;
		replacedBinariesPath = temporaryPath + "rbin" + File.separator;
		originalProjectPath = temporaryPath + "original" + File.separator;
		projectPath = temporaryPath + "project" + File.separator;
		solutionPath = temporaryPath + "solution" + File.separator;
		templatePath = temporaryPath + "template" + File.separator;
		testCasesPath = temporaryPath + "testCases" + File.separator;
		extraClassesPath = temporaryPath + "extra" + File.separator;
		
		templateSourcesPath = asysPath + "templates" + File.separator;
	}
	
	public static String getProgramPath() {
		return programPath;
	}
	
	public static String getBinariesPath() {
		return binariesPath;
	}
	
	public static String getLibrariesPath() {
		return librariesPath;
	}
	
	public static String getSourcesPath() {
		return sourcesPath;
	}

	public static String getMiscelaneaPath() {
		return miscelaneaPath;
	}
	
	public static String getManualPath() {
		return manualPath;
	}
	
	public static String getRootPath() {
		return rootPath;
	}
	
	public static String getASysPath() {
		return asysPath;
	}
	
	public static String getConfigurationPath() {
		return configurationPath;
	}
	
	public static String getCriteriaPath() {
		return criteriaPath;
	}
	
	public static String getTemporaryPath() {
		return temporaryPath;
	}
	
	public static String getNewBinariesPath() {
		return newBinariesPath;
	}
	
	public static String getReplacedBinariesPath() {
		return replacedBinariesPath;
	}
	
	public static String getOriginalProjectPath() {
		return originalProjectPath;
	}

	public static String getProjectPath() {
		return projectPath;
	}
	
	public static String getSolutionPath() {
		return solutionPath;
	}
	
	public static String getTemplatePath() {
		return templatePath;
	}
	
	public static String getTestCasesPath() {
		return testCasesPath;
	}
	
	public static String getExtraClassesPath() {
		return extraClassesPath;
	}
	
	public static String getTemplateSourcesPath() {
		return templateSourcesPath;
	}

	/**
	 * Each File getter builds a fresh File from the matching path on every call, without checking
	 * that the folder exists.
	 */
	public static File getProgramFile() {
		return new File(getProgramPath());
	}
	
	public static File getBinariesFile() {
		return new File(getBinariesPath());
	}
	
	public static File getLibrariesFile() {
		return new File(getLibrariesPath());
	}
	
	public static File getSourcesFile() {
		return new File(getSourcesPath());
	}

	public static File getMiscelaneaFile() {
		return new File(getMiscelaneaPath());
	}
	
	public static File getManualFile() {
		return new File(getManualPath());
	}
	
	public static File getRootFile() {
		return new File(getRootPath());
	}
	
	public static File getASysFile() {
		return new File(getASysPath());
	}
	
	public static File getConfigurationFile() {
		return new File(getConfigurationPath());
	}
	
	public static File getCriteriaFile() {
		return new File(getCriteriaPath());
	}
	
	public static File getTemporaryFile() {
		return new File(getTemporaryPath());
	}
	
	public static File getNewBinariesFile() {
		return new File(getNewBinariesPath());
	}
	
	public static File getReplacedBinariesFile() {
		return new File(getReplacedBinariesPath());
	}
	
	public static File getOriginalProjectFile() {
		return new File(getOriginalProjectPath());
	}

	public static File getProjectFile() {
		return new File(getProjectPath());
	}
	
	public static File getSolutionFile() {
		return new File(getSolutionPath());
	}
	
	public static File getTemplateFile() {
		return new File(getTemplatePath());
	}
	
	public static File getTestCasesFile() {
		return new File(getTestCasesPath());
	}
	
	public static File getExtraClassesFile() {
		return new File(getExtraClassesPath());
	}
	
	public static File getTemplateSourcesFile() {
		return new File(getTemplateSourcesPath());
	}
	
	public static UserRole getVersion() {
		return version;
	}
	
	/**
	 * Private constructor keeps the class usable only through its static members.
	 */
	private Config() {}
}
