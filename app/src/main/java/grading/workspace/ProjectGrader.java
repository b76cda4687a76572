/*
 * Runs the marking of one lab exercise. The constructor derives fixed paths under the lab
 * directory, creates a Marked folder beside Unmarked, builds the criteria list from the evaluation
 * runner plus a CompilationErrors criterion, and reloads known deduction items from a
 * tab-separated criteria file. A marking cycle is startMarking, then selectTestCase or
 * deselectTestCase and optionally evaluate, then finishMarking, which needs currentProject set by
 * startMarking. finishMarking saves new deduction items, copies the project to Marked and deletes
 * it from Unmarked, stores original and corrected sources, and writes the per-student and shared
 * mark files. readStudentMarks parses the summary lines that buildSummary produces.
 */
package grading.workspace;

import assessment.evaluator.Evaluation;

import evaluation.runner.EvaluationResult;

import evaluation.runner.EvaluationRunner;

import evaluation.model.Criterion;

import evaluation.model.TestCase;

import app.core.AppPaths;

import misc.FileUtils;

import misc.Misc;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class ProjectGrader {

	
	// Path and file names to find Corrected projects, a version of Original with files marked, and discounts.
	
	private final String exerciseName;
	/**
	 * Assigned in createMarkedDirectory rather than in the constructor body, which is why it
	 * cannot be final.
	 */
	private String markedPath;
	private final String unmarkedPath;
	private final String solutionPath;
	/**
	 * Criteria file for this exercise, one line per known deduction item as id TAB mark TAB text;
	 * lines starting with // are skipped when loading.
	 */
	private final String reportFile;
	private final String marksPath;
	private final String instructionsPdf;
	private final String instructionsDir;
	private final EvaluationRunner evaluationRunner;
	
	/**
	 * Null until startMarking runs; finishMarking dereferences it.
	 */
	private File currentProject;

	// Criteria for marking
	private final List entries = new LinkedList<>();


	
	public ProjectGrader(File lab, String exerciseName)
	{
		// Routine to prepare a laboratory exercise for its marking

		String groupPath = lab.getAbsolutePath();

		// Tests and Extra are optional and reach the runner as null when absent, while the other
		// paths are kept whether or not they exist.
		File templateFile = new File(groupPath + File.separator + "Exercise" + File.separator + "Template.java");
		File solutionFile = new File(groupPath + File.separator + "Exercise" + File.separator + "Solution" + File.separator);
		File testsFile = new File(groupPath + File.separator + "Exercise" + File.separator + "Tests" + File.separator);
		File extraFile = new File(groupPath + File.separator + "Exercise" + File.separator + "Extra" + File.separator);
		File unmarkedFile = new File(groupPath + File.separator + "Projects" + File.separator + "Unmarked" + File.separator);
		File marksFile = new File(groupPath + File.separator + "Projects" + File.separator + "Marks" + File.separator);
		File instructionsPdfFile = new File(groupPath + File.separator + "Instructions" + File.separator + "Instrucciones.pdf");
		File instructionsDirFile = new File(groupPath + File.separator + "Instructions" + File.separator);
		
		String templatePath = templateFile.getAbsolutePath();
		String solutionPath = solutionFile.getAbsolutePath();
		
		String testsPath = testsFile.exists() ? testsFile.getAbsolutePath() : null;
		String extraPath = extraFile.exists() ? extraFile.getAbsolutePath() : null;
		
		String unmarkedPath = unmarkedFile.getAbsolutePath();
		String marksPath = marksFile.getAbsolutePath();
		String instructionsPdf = instructionsPdfFile.getAbsolutePath();
		String instructionsDir = instructionsDirFile.getAbsolutePath();

		this.exerciseName = exerciseName;
		this.unmarkedPath = unmarkedPath;
		this.solutionPath = solutionPath;
		this.instructionsPdf = instructionsPdf;
		// Directory paths are stored with a trailing separator so file names can be appended
		// directly, as in marksPath + "Marks.txt".
		this.instructionsDir = instructionsDir + File.separator;
		this.reportFile = AppPaths.getCriteria() + exerciseName + ".txt";
		this.marksPath = marksPath + File.separator;
		
		// The runner must exist before loadState, because loadEvaluationEntries asks it for the
		// evaluations.
		evaluationRunner = new EvaluationRunner(templatePath, solutionPath, testsPath, extraPath, this.marksPath);
		
		// Create the marked projects directory next to the unmarked one
		
		createMarkedDirectory();	
		
		// Load both the marking criteria and the marks from previous marking
		
		loadState();
	}
	
	private void createMarkedDirectory()
	{
		File unmarkedDir = new File(unmarkedPath);
		
		File parentDir = unmarkedDir.getParentFile();
		// Marked is placed beside Unmarked, so /lab/Projects/Unmarked gives /lab/Projects/Marked;
		// a path with no parent puts Marked inside the unmarked folder instead.
		File rootDir = parentDir == null ? unmarkedDir : parentDir;
		String rootPath = rootDir.getPath();
		markedPath = rootPath + File.separator + "Marked";
		File markedDir = new File(markedPath);
		
		if ( ! markedDir.exists() )
		{
			FileUtils.createFolder(markedDir);
		}
	}
	
	private void loadState()
	{
		// Criteria must be created first, because each criteria-file line is attached through
		// findEntry on its id.
		loadEvaluationEntries();
		loadMarksFile();
	}
	
	private void loadEvaluationEntries()
	{
		List evaluations = evaluationRunner.loadEvaluations();
		
		// getOrCreateEntry keeps the first criterion for an id, so an evaluation that reuses an
		// earlier id adds no second criterion.
		getOrCreateEntry("CompilationErrors", 0, "Compilation errors");

		for ( Iterator i = evaluations.iterator(); i.hasNext(); )
		{
			Evaluation evaluation = (Evaluation)i.next();
			String id = evaluation.getId();
			double maximumMark = evaluation.getMaximumMark();
			String restriction = evaluation.getRestriction();
			
			getOrCreateEntry(id, maximumMark, restriction);
		}
	}
	
	private void loadMarksFile()
	{
		File f = new File(reportFile);
		// The file is created before it is read, so reading has a file to open the first time an
		// exercise is marked.
		FileUtils.createFile(f);
		String content = FileUtils.readFile(f);
		
		// StringTokenizer treats each delimiter character on its own and skips runs of them, so
		// with a two-character separator either character splits and blank lines vanish.
		StringTokenizer stEntries = new StringTokenizer(content, System.lineSeparator());
		
		while ( stEntries.hasMoreTokens() )
		{
			String line = stEntries.nextToken();
			
			if ( line.startsWith("//") )
			{
				continue;
			}
						
			// Each line needs three tab-separated tokens: "Q1\t-0.5\tMissing loop" adds an item
			// worth -0.5 to Q1. A shorter line throws NoSuchElementException, and a non-numeric
			// mark throws NumberFormatException.
			StringTokenizer stElement = new StringTokenizer(line, "\t");
			
			String entryId = stElement.nextToken();
			double mark = Double.parseDouble(stElement.nextToken());
			String markItem = stElement.nextToken();
			addEntryItem(entryId, mark, markItem);
		}
	}
	
	public String getExerciseName()
	{
		return exerciseName;
	}
	
	public String getMarkedPath()
	{
		return markedPath;
	}

	public String getUnmarkedPath()
	{
		return unmarkedPath;
	}
	
	public String getSolutionPath()
	{
		return solutionPath;
	}
	
	public String getMarksPath()
	{
		return marksPath;
	}
	
	public String getInstructionsPdf()
	{
		return instructionsPdf;
	}

	public String getInstructionsDir()
	{
		return instructionsDir;
	}
	
	public void finalizeEntries()
	{
		// Called from startMarking, so choices made for the previous project do not carry over.
		for ( Criterion entry : (List<Criterion>)entries )
		{
			entry.clearSelection();
		}
	}
	
	/**
	 * Linear search returning the first criterion whose identifier matches, or null; the lookup
	 * methods below dereference the result without checking it, so an unknown id throws
	 * NullPointerException.
	 */
	public Criterion findEntry(String entryId)
	{
		Criterion foundEntry = null;
		
		for ( Iterator it = entries.iterator(); it.hasNext(); )
		{
			Criterion e = (Criterion)it.next();
			
			if ( e.getIdentifier().equals(entryId) )
			{
				foundEntry = e;
				break;
			}
		}
		
		return foundEntry;
	}
	
	public List listEntryNames()
	{
		List l = new LinkedList();
		
		for ( Criterion e : (List<Criterion>)entries )
		{
			String name = e.getIdentifier();
			l.add(name);
		}
		
		return l;
	}

	/**
	 * Reverse lookup by restriction text, the third Criterion constructor argument, returning the
	 * first matching identifier or null.
	 */
	public String findEntryName(String value)
	{
		String foundName = null;
		
		for ( Iterator it = entries.iterator(); it.hasNext(); )
		{
			Criterion e = (Criterion)it.next();
			
			if ( e.getRestriction().equals(value) )
			{
				foundName = e.getIdentifier();
				break;
			}
		}
		
		return foundName;
		
	}
	
	public double getMaximumMark(String entryId)
	{
		Criterion entry = findEntry(entryId);
		return entry.getMaximumMark();
	}

	public String getRestriction(String entryId)
	{
		Criterion entry = findEntry(entryId);
		return entry.getRestriction();
	}
	
	public List getTestCases(String entryId)
	{
		Criterion entry = findEntry(entryId);
		return entry.getTestCases();
	}
	
	public List getSelectedTestCases(String entryId)
	{
		Criterion entry = findEntry(entryId);
		return entry.getSelectedTestCases();
	}
	
	private Criterion getOrCreateEntry(String entryId, double maximumMark, String entryName)
	{
		Criterion foundEntry = findEntry(entryId);
		
		// An existing criterion is returned unchanged, ignoring the maximum mark and name given
		// here.
		if ( foundEntry != null )
		{
			return foundEntry;
		}
		
		Criterion entry = new Criterion(entryId, maximumMark, entryName);
		
		entries.add(entry);
		
		return entry;
	}
	
	public TestCase addEntryItem(String entryId, double mark, String markItem)
	{
		Criterion e = findEntry(entryId);
		return e.getOrAddTestCase(mark, markItem);
	}
	
	public void selectTestCase(String key, TestCase testCase)
	{
		Criterion criterion = findEntry(key);
		criterion.selectTestCase(testCase);
	}
	
	public void deselectTestCase(String key, TestCase testCase)
	{
		Criterion criterion = findEntry(key);
		criterion.deselectTestCase(testCase);
	}
	
	public int countProjects()
	{
		// Each count lists the folder again, and both listings throw RuntimeException if their
		// folder is missing.
		return countUnmarked() + countMarked();
	}
	
	public int countUnmarked()
	{
		return listUnmarkedProjects().size();
	}

	public int countMarked()
	{
		return listMarkedProjects().size();
	}

	public List listProjectNames()
	{
		List l = new LinkedList();
		
		List all = listAllProjects();
		
		for ( Iterator i = all.iterator(); i.hasNext(); )
		{
			File f = (File)i.next();
			String name = f.getName();
			l.add(name);
		}
		
		return l;
	}
	
	/**
	 * Parses the first line of Marks.txt whose ';'-separated first token equals name. Example:
	 * "s1; Compilation errors: -1.0; Marks [ 2, 3 ]; Final mark: 4" yields [-1.0, 2.0, 3.0, 4.0].
	 * Returns null when the file is missing or no line matches; since finishMarking appends, a
	 * student marked twice gets the earlier line.
	 */
	public List readStudentMarks(String name)
	{
		List l = new LinkedList();
		
		String markFileName = marksPath + "Marks.txt";
		File markFile = new File(markFileName);
		
		if ( ! markFile.exists() )
		{
			return null;
		}
		
		String content = FileUtils.readFile(markFile);
		
		StringTokenizer stStudents = new StringTokenizer(content, System.lineSeparator());
		
		while ( stStudents.hasMoreTokens() )
		{
			String student = stStudents.nextToken();
			StringTokenizer stStudent = new StringTokenizer(student, ";");
			String rawName = stStudent.nextToken();
			
			if ( rawName.equals(name) == false )
			{
				continue;
			}
			
			String lineCriteria = stStudent.nextToken();
			
			// Tokens before the marks list have the form "label: value"; buildSummary writes only
			// the optional compilation errors one. Double.parseDouble ignores the surrounding
			// spaces.
			while ( lineCriteria.startsWith(" Marks [") == false )
			{
				StringTokenizer stCriteria = new StringTokenizer(lineCriteria, ":");
				stCriteria.nextToken(); // criterion name
				double criteriaMark = Double.parseDouble(stCriteria.nextToken());
				l.add(criteriaMark);
				
				lineCriteria = stStudent.nextToken();
			}
			
			// The delimiter string is a set of characters, so '[', ',', ' ' and ']' all split,
			// leaving "Marks" followed by one number per criterion.
			StringTokenizer stCriteria = new StringTokenizer(lineCriteria, "[, ]");
			stCriteria.nextToken(); // "Marks"
			
			while ( stCriteria.hasMoreTokens() )
			{
				double criteriaMark = Double.parseDouble(stCriteria.nextToken());
				l.add(criteriaMark);
			}
			
			String lineFinal = stStudent.nextToken();

			// Splitting on ':' and space gives "Final", "mark" and the number.
			StringTokenizer stFinalMark = new StringTokenizer(lineFinal, ": ");
			stFinalMark.nextToken(); // "Final"
			stFinalMark.nextToken(); // "mark"
			double finalMark = Double.parseDouble(stFinalMark.nextToken());
			l.add(finalMark);
			
			return l;
		}
		
		return null;
	}
	
	public String readProjectMark(String student)
	{
		// Reads the per-student file that appendEntryResult writes, or returns placeholder text
		// when that student has not been finished.
		String markFileName = marksPath + "Projects" + File.separator + student + File.separator + "Mark.txt";
		File markFile = new File(markFileName);
		
		if ( ! markFile.exists() )
		{
			return "Not corrected yet";
		}
		
		return FileUtils.readFile(markFile);
	}
	
	private List listAllProjects()
	{
		List marked = listMarkedProjects();
		List unmarked = listUnmarkedProjects();
		return FileUtils.mergeLists(marked, unmarked);
	}

	private List listMarkedProjects()
	{
		File f = new File(markedPath);
		
		if ( ! f.exists() )
		{
			throw new RuntimeException("Cannot find the marked projects path");
		}
		
		return FileUtils.listFiles(f, null, false);
	}
	
	private List listUnmarkedProjects()
	{
		File f = new File(unmarkedPath);
		
		if ( ! f.exists() )
		{
			throw new RuntimeException("Cannot find the unmarked projects path");
		}
		
		return FileUtils.listFiles(f, null, false);
	}
	
	public boolean hasUnmarkedProject()
	{
		File unmarkedProject = nextUnmarkedProject();
		
		if ( unmarkedProject != null )
		{
			return true;
		}
		
		return false;		
	}
	
	private File nextUnmarkedProject()
	{
		// The first listed entry is treated as the next project, so the listing order of
		// FileUtils.listFiles decides the marking order.
		List l = listUnmarkedProjects();
		
		if ( l.isEmpty() )
		{
			return null;
		}
		
		return (File)l.get(0);
	}
	
	public void startMarking()
	{
		// Clear the project and original directories and copy the next unmarked project into both

		File projectFile = AppPaths.getProjectFile();
		File originalFile = AppPaths.getOriginalFile();
	
		File nextProject = nextUnmarkedProject();
		
		// Both work directories receive the same .java files: the project copy is edited during
		// marking, while the original copy stays as it was so both can be saved by
		// copyOriginalAndCorrected.
		FileUtils.clearDirectory(projectFile, true);
		FileUtils.clearDirectory(originalFile, true);
		
		FileUtils.copyFiles(nextProject, projectFile, new String[] { ".java" });
		FileUtils.copyFiles(nextProject, originalFile, new String[] { ".java" });
		
		finalizeEntries();
		
		// Set last; finishMarking relies on it to know which project it is closing.
		currentProject = nextProject;
	}
	
	public EvaluationResult evaluate()
	{
		return evaluationRunner.evaluate();
	}
	
	public String finishMarking()
	{
		// The project folder name serves as the student id in every output path.
		String studentId = currentProject.getName();
		
		File projectFile = AppPaths.getProjectFile();
		
		// Order matters: new deduction items are saved first, and the project is copied to Marked
		// before its Unmarked copy is deleted so nextUnmarkedProject moves on. The work directory
		// is cleared only after its sources are saved and the report is built.
		recordMissingEntries();
		
		copyToMarked(currentProject, studentId);
		Misc.delete(currentProject);
		
		copyOriginalAndCorrected(studentId);
		
		MarkReport report = buildReport(studentId);
		
		appendEntryResult(studentId, report);
		
		FileUtils.clearDirectory(projectFile, true);
		
		return report.getNotes();
	}

	private void appendEntryResult(String studentId, MarkReport report)
	{
		String newLine = System.lineSeparator();
		
		String contents = report.getBody();
		// getNotes has its trailing separators trimmed, so exactly one newline is added to end the
		// record.
		String record = report.getNotes() + newLine;
		
		String studentFileName = marksPath + "Projects" + File.separator + studentId + File.separator + "Mark.txt";
		File studentFile = new File(studentFileName);
		
		// The student file is overwritten with the summary line, and the detailed body is then
		// appended; Marks.txt only accumulates one summary line per finished project.
		Misc.write(studentFile, record, false); // delete previous marks if existing
		Misc.write(studentFile, contents, true);
		
		String fileName = marksPath + "Marks.txt";
		File file = new File(fileName);
	
		Misc.write(file, record, true);
	}

	private void copyToMarked(File sourceFile, String id)
	{
		String targetPathName = markedPath + File.separator + id + File.separator;
		File targetFile = new File(targetPathName);
		
		// The whole project tree goes to Marked, unlike the work copies, which keep only .java
		// files.
		FileUtils.copyTree(sourceFile, targetFile);
	}

	private void copyOriginalAndCorrected(String id)
	{
		File projectFile = AppPaths.getProjectFile();
		File originalFile = AppPaths.getOriginalFile();
		
		String originalPathName = marksPath + "Projects" + File.separator + id + File.separator + "Original" + File.separator;
		String correctedPathName = marksPath + "Projects" + File.separator + id + File.separator + "Corrected" + File.separator;
		
		File originalCopy = new File(originalPathName);
		File correctedCopy = new File(correctedPathName);
		
		FileUtils.copyFiles(projectFile, correctedCopy, new String[] { ".java" });
		FileUtils.copyFiles(originalFile, originalCopy, new String[] { ".java" });
	}
	
	/**
	 * For each selected item, appends id TAB mark TAB text to the criteria file unless an
	 * identical line is already there. For example, mark -0.5 writes "Q1\t-0.5\tMissing loop",
	 * which loadMarksFile reads back with parseDouble. The file is read once, before the loop.
	 */
	public void recordMissingEntries()
	{
		String content = FileUtils.readFile(new File(reportFile));
		String newLine = System.lineSeparator();

		for ( Criterion entry : (List<Criterion>)entries )
		{
			String entryId = entry.getIdentifier();
			List selectedMarks = entry.getSelectedTestCases();
			
			for ( Iterator i = selectedMarks.iterator(); i.hasNext(); )
			{
				TestCase grade = (TestCase)i.next();
				double mark = grade.getMark();
				String markItem = grade.getName();
				String totalMark = entryId + "\t" + mark + "\t" + markItem;
				
				StringTokenizer stLines = new StringTokenizer(content, newLine);
				boolean found = false;
				
				while ( stLines.hasMoreTokens() && found == false )
				{
					String line = stLines.nextToken();
					if ( line.equals(totalMark) )
					{
						found = true;
					}
				}
				
				if ( found == false )
				{
					Misc.write(new File(reportFile), totalMark + newLine, true);
				}
			}
		}
	}
	
	/**
	 * Notes receive one summary line. The body gets a compilation section only when errors were
	 * selected, then one section per evaluation, and the evaluations are fetched again from the
	 * runner.
	 */
	public MarkReport buildReport(String studentId)
	{
		MarkReport report = new MarkReport();
		
		List evaluations = evaluationRunner.loadEvaluations();
		
		writeSummary(studentId, evaluations, report);
		
		writeCompilationErrors(report);
		
		for ( Iterator i = evaluations.iterator(); i.hasNext(); )
		{
			Evaluation evaluation = (Evaluation)i.next();
			
			writeEvaluation(evaluation, report);
		}
		
		return report;
	}
	
	private void writeSummary(String studentId, List evaluations, MarkReport report)
	{
		String summary = buildSummary(studentId, evaluations);
		
		report.appendNoteLine(summary);
	}
	
	private String buildSummary(String studentId, List evaluations)
	{
		// Calculation of the total

		double compileTotal = computeTotal("CompilationErrors");		
		
		// Totals follow the order of entries, skipping CompilationErrors, which is reported
		// separately.
		List criteriaTotals = new LinkedList();
		
		for ( Criterion entry : (List<Criterion>)entries )
		{
			String entryId = entry.getIdentifier();
			
			if ( entryId.equals("CompilationErrors") )
			{
				continue;
			}
			
			double mark = computeTotal(entryId);
			criteriaTotals.add(mark);
		}
		
		String summary = studentId + "; ";
		
		// The compilation part is omitted when zero; readStudentMarks copes because it reads
		// optional tokens until it reaches " Marks [".
		if ( compileTotal != 0 )
		{
			summary = summary + "Compilation errors: " + compileTotal + "; ";
		}
		
		summary = summary + "Marks [ ";
		
		for ( Iterator i = criteriaTotals.iterator(); i.hasNext(); )
		{
			double mark = (Double)i.next();
			summary = summary + FileUtils.formatMark(mark, 2) + ", ";
		}
		
		if ( ! criteriaTotals.isEmpty() )
		{
			// Removes the trailing ", " after the last mark, so marks 2 and 3 give "Marks [ 2, 3
			// ]"; an empty list gives "Marks [  ]".
			summary = summary.substring(0, summary.length() - 2);
		}
		
		summary = summary + " ]; ";
		
		double totalMarks = compileTotal;
		
		for ( Iterator i = criteriaTotals.iterator(); i.hasNext(); )
		{
			double mark = (Double)i.next();
			totalMarks += mark;
		}

		// Only the final mark is clamped at zero, so compilation deductions can cancel criteria
		// marks but never make the result negative.
		totalMarks = Math.max(totalMarks, 0);
		
		summary = summary + "Final mark: " + FileUtils.formatMark(totalMarks, 2);
		
		return summary;
	}
	
	/**
	 * Starts from the criterion's maximum and adds every selected item's mark: maximum 3 with
	 * items -1 and -2.5 gives -0.5, which is clamped to 0. With maximum 0, as for
	 * CompilationErrors, items -1 and -2 give -3, which is kept.
	 */
	private double computeTotal(String entryKey)
	{
		Criterion entry = findEntry(entryKey);
		
		List marks = entry.getSelectedTestCases();
		
		double maximumMark = entry.getMaximumMark();
		double total = maximumMark;
		
		for ( Iterator i = marks.iterator(); i.hasNext(); )
		{
			TestCase grade = (TestCase)i.next();
			double item = grade.getMark();
			total += item;
		}
		
		if ( maximumMark != 0 ) // Only a criterion with a maximum mark is kept from going below zero
		{
			total = Math.max(total, 0);
		}
		
		return total;
	}
	
	private void writeCompilationErrors(MarkReport report)
	{
		Criterion compilationLogEntry = findEntry("CompilationErrors");
		List compilationLog = compilationLogEntry.getSelectedTestCases();
		
		if ( ! compilationLog.isEmpty() )
		{		
			// A blank line and a heading open the section only when errors were selected.
			report.appendLine("");
			report.appendLine("Compilation errors");
		}
		
		for ( Iterator i = compilationLog.iterator(); i.hasNext(); )
		{
			TestCase grade = (TestCase)i.next();
			double mark = grade.getMark();
			String markItem = grade.getName();

			report.appendLine(FileUtils.formatMark(mark, 2) + " => " + markItem);		
		}
	}
	
	private void writeEvaluation(Evaluation evaluation, MarkReport report)
	{
		String entryId = evaluation.getId();
		double entryMark = evaluation.getMaximumMark();
		String restriction = evaluation.getRestriction();
		
		// Each evaluation id is expected to have a criterion, which loadEvaluationEntries created
		// from the same runner.
		List entryMarks = findEntry(entryId).getSelectedTestCases();

		report.appendLine("");
		// The section header shows the criterion's maximum mark and restriction, followed by each
		// selected item's mark and name.
		report.appendLine(FileUtils.formatMark(entryMark, 2) + " => " + restriction);
		
		for ( Iterator i = entryMarks.iterator(); i.hasNext(); )
		{
			TestCase grade = (TestCase)i.next();
			double mark = grade.getMark();
			String markItem = grade.getName();

			report.appendLine(FileUtils.formatMark(mark, 2) + " => " + markItem);
		}		
	}
	
}
