/*
 * Formats log records with String.format over their parameters. FINEST records get the configured
 * suffix and end there when Analyzer.getLevel() is non-zero; otherwise a newline follows, as it
 * does for every other level.
 */
package unnamed;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

class SuffixFormatter extends Formatter
{
	final Analyzer owner;

	private final String suffix;

	SuffixFormatter(Analyzer pAnalyzer, String pSuffix)
	{
		owner = pAnalyzer;
		suffix = pSuffix;
	}

	@Override
	public String format(LogRecord pRecord)
	{
		int level = Analyzer.getLevel();
		String msg = pRecord.getMessage();
		if (pRecord.getLevel() == Level.FINEST)
		{
			msg += suffix;
			if (level != 0)
			{
				return String.format(msg, pRecord.getParameters());
			}
		}
		msg += "\n";
		return String.format(msg, pRecord.getParameters());
	}
}
