/*
 * Works out once, when the class loads, where the application runs from, and derives every folder
 * path from that place so the rest of the program never computes one itself. The start location
 * from Misc.getProjectPath is stripped of a trailing bin folder or of a jar suffix to give the
 * root. The other folders hang below the root or below an ASys folder placed relative to it. Each
 * path is kept as a string ending in the separator and is also offered as a File. The start role
 * is held here too, and ASys sets it before the main frame is built.
 */
package app.core;

import java.io.File;
import config.Config.UserRole;
import misc.Misc;

/**
 * Holds the folder layout used by the application.
 */
public final class AppPaths {
	private static String root;
	private static String binDir;
	private static String libDir;
	private static String srcDir;
	private static String miscDir;
	private static String pdfsDir;
	
	private static String baseDir;
	private static String appDir;
	private static String configDir;
	private static String criteriaDir;
	
	private static String tempDir;
	private static String nbinDir;
	private static String rbinDir;
	
	private static String originalDir;
	private static String projectDir;
	private static String solutionDir;
	private static String templateDir;
	private static String testCasesDir;
	private static String extraDir;
	
	private static String templatesDir;
	
	static {
		String mainClassPath = Misc.getProjectPath();
		// A path inside a jar ends in "!" plus the separator, so this suffix marks that the
		// program runs from a jar.
		String jarPathEnding = "!" + File.separator;
		
		// Both spellings are tested because the start path may or may not end in a separator; for
		// example /home/u/app/bin/ gives the root /home/u/app/.
		boolean binPathFound = mainClassPath.endsWith(File.separator+"bin")||mainClassPath.endsWith(File.separator+"bin"+File.separator);
		boolean jarPathFound = mainClassPath.endsWith(".jar"+jarPathEnding);
		// Strip a trailing bin folder or the jar suffix
		root = binPathFound ? mainClassPath.substring(0, mainClassPath.lastIndexOf("bin")) : mainClassPath;
		// For a jar the "!" and separator are cut off, so /opt/u/ASys.jar!/ becomes
		// /opt/u/ASys.jar, and the next line adds a separator to it; when this test matches, its
		// result replaces the one from the bin test.
		root = jarPathFound ? mainClassPath.substring(0, mainClassPath.length()-jarPathEnding.length()) : root;
		
		// Every folder below is built by plain string joining, so the root must end in the
		// separator.
		root = root.endsWith(File.separator) ? root : root+File.separator;
		binDir = root + "bin" + File.separator;
		srcDir = root + "src" + File.separator;
		
		File asys = new File(root);
		// When run from a jar the root names the jar file itself, so its parent folder is the
		// place that holds the ASys folder, and it serves as the base.
		if (jarPathFound) asys = asys.getParentFile();
		// The ASys folder sits beside the jar when run from a jar and inside the root otherwise;
		// the config, criteria, temporary and templates folders all hang below it.
		appDir = asys.getAbsolutePath() + File.separator + "ASys" + File.separator;
		if (jarPathFound) {
			baseDir = asys.getAbsolutePath() + File.separator;
			libDir = appDir + "lib" + File.separator;
			miscDir = appDir + "misc" + File.separator;
		} else {
			baseDir = root;
			libDir = root + "lib" + File.separator;
			miscDir = root + "misc" + File.separator;
		}
		pdfsDir = miscDir + "pdfs" + File.separator;
		
		configDir = appDir + "config" + File.separator;
		criteriaDir = appDir + "criteria" + File.separator;
		
		
		// The working copies used while marking (original, project, solution, template, test
		// cases, extra) and the nbin and rbin folders all live below this temporary folder.
		tempDir = appDir+"temporary"+File.separator;
		nbinDir = tempDir + "nbin"+File.separator;
		rbinDir = tempDir + "rbin"+File.separator;
		
		originalDir = tempDir + "original"+File.separator;
		projectDir = tempDir + "project"+File.separator;
		solutionDir = tempDir + "solution"+File.separator;
		templateDir = tempDir + "template"+File.separator;
		testCasesDir = tempDir + "testCases"+File.separator;
		extraDir = tempDir + "extra"+File.separator;
		
		templatesDir = appDir + "templates" + File.separator;
	}
	
	public static String getRoot(){return root;}
	public static String getBin(){return binDir;}
	public static String getLib(){return libDir;}
	public static String getSrc(){return srcDir;}
	public static String getMisc(){return miscDir;}
	public static String getPdfs(){return pdfsDir;}
	
	public static String getBase(){return baseDir;}
	public static String getApp(){return appDir;}

	public static String getConfig(){return configDir;}
	public static String getCriteria(){return criteriaDir;}
	
	public static String getTemp(){return tempDir;}
	public static String getNbin(){return nbinDir;}
	public static String getRbin(){return rbinDir;}
	
	public static String getOriginal(){return originalDir;}
	public static String getProject(){return projectDir;}
	public static String getSolution(){return solutionDir;}
	public static String getTemplate(){return templateDir;}
	public static String getTestCases(){return testCasesDir;}
	public static String getExtra(){return extraDir;}
	
	
	public static String getTemplates(){return templatesDir;}


	
	
	/**
	 * Each call builds a new File from the stored string; nothing is created on disk.
	 */
	public static File getRootFile(){return new File(getRoot());}
	public static File getBinFile(){return new File(getBin());}
	public static File getLibFile(){return new File(getLib());}
	public static File getSrcFile(){return new File(getSrc());}
	public static File getMiscFile(){return new File(getMisc());}
	public static File getPdfsFile(){return new File(getPdfs());}
	
	public static File getBaseFile(){return new File(getBase());}
	public static File getAppFile(){return new File(getApp());}
	public static File getConfigFile(){return new File(getConfig());}
	public static File getCriteriaFile(){return new File(getCriteria());}
	public static File getTempFile(){return new File(getTemp());}
	public static File getNbinFile(){return new File(getNbin());}
	public static File getRbinFile(){return new File(getRbin());}
	
	public static File getOriginalFile(){return new File(getOriginal());}
	public static File getProjectFile(){return new File(getProject());}
	public static File getSolutionFile(){return new File(getSolution());}
	public static File getTemplateFile(){return new File(getTemplate());}
	public static File getTestCasesFile(){return new File(getTestCases());}
	public static File getExtraFile(){return new File(getExtra());}
	
	public static File getTemplatesFile(){return new File(getTemplates());}
	
	
	/**
	 * The role the program was started in; Student unless the start sets another.
	 */
	private static UserRole role = UserRole.Student;
	public static UserRole getRole(){return role;}
	public static void setRole(UserRole newRole){role = newRole;}
	
	
	/**
	 * No instances are made, since every member is static.
	 */
	private AppPaths(){}
	
}
