/*
 * Gives a progress listener from the app's flags, falling back to a LoggingReporter when no app or
 * flags exist.
 */
package unnamed;

import annotations.NonNull;

public class ReporterFactory
{
	@NonNull
	public static ProgressListener create(@NonNull String text)
	{
		return ReporterFactory.create(text, "", 0f);
	}
	
	@NonNull
	public static ProgressListener create(@NonNull String text, String str, float pos)
	{
		// Without an app or flags the text is not logged.
		if(App.getInstance() == null)
			return new LoggingReporter();
		Flags newFlags = App.getInstance().getFlags();
		if(newFlags == null)
			return new LoggingReporter();
		ProgressListener reporter = newFlags.createReporter(str, pos);
		if(text != null)
			reporter.log(text);
		return reporter;
	}
}
