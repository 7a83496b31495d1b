/*
 * Appends a newline to each record's message and runs it through String.format with the record's
 * parameters.
 */
package unnamed;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class NewlineFormatter extends Formatter
{
	final Analyzer owner;

	NewlineFormatter(Analyzer pAnalyzer)
	{
		owner = pAnalyzer;
	}

	@Override
	public String format(LogRecord pRecord)
	{
		String msg = pRecord.getMessage();
		msg += "\n";
		return String.format(msg, pRecord.getParameters());
	}
}
