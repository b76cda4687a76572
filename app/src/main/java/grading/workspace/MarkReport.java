/*
 * Collects two text buffers by appending: a report body and a notes section. Both getters strip
 * every trailing platform line separator, so text built with the line-appending methods comes back
 * without its final newline.
 */
package grading.workspace;

public class MarkReport {

	private String body;
	private String notes;
	

	public MarkReport()
	{
		body = "";
		notes = "";
	}

	public String getBody()
	{
		return trimTrailingLineSeparators(body);
	}

	public String getNotes()
	{
		return trimTrailingLineSeparators(notes);
	}

	private String trimTrailingLineSeparators(String s)
	{
		String newLine = System.lineSeparator();
		
		while ( s.endsWith(newLine) )
		{
			s = s.substring(0, s.length() - newLine.length());
		}
		
		return s;
	}
	
	public void appendBody(String entry)
	{
		body += entry;
	}
	
	public void appendLine(String line)
	{
		appendBody(line + System.lineSeparator());
	}

	public void appendNote(String entry)
	{
		notes += entry;
	}
	
	public void appendNoteLine(String line)
	{
		appendNote(line + System.lineSeparator());
	}

}
