/*
 * Meets the progress listener contract by forwarding message methods to Log.logger and ignoring
 * all others. Getters return zero or null, so callers must handle null parent, name, lines, view,
 * button and model.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class LoggingReporter implements ProgressListener
{
	
	/**
	 * A shared instance; ReporterFactory creates new instances instead of using it.
	 */
	public static final LoggingReporter INSTANCE = new LoggingReporter();
	
	@Override
	public void info(@Nullable String str)
	{
		Log.logger.info(str);
	}
	
	@Override
	public void infoWithTag(String str, String str2)
	{
		Log.logger.info(str2);
	}
	
	@Override
	public void error(String str)
	{
		Log.logger.error(str);
	}
	
	@Override
	public void warn(String str)
	{
		Log.logger.warn(str);
	}
	
	@Override
	public void status(String str)
	{
		// Status updates go to the info level, like plain messages.
		Log.logger.info(str);
	}
	
	@Override
	public void debug(String str)
	{
		Log.logger.debug(str);
	}
	
	@Override
	public void setIndent(int indent)
	{
		
	}
	
	@Override
	public int getDepth()
	{
		return 0;
	}
	
	@Override
	public Settings3 getParent()
	{
		return null;
	}
	
	@Override
	public String getName()
	{
		return null;
	}
	
	@Override
	public void log(String str)
	{
		Log.logger.info(str);
	}
	
	@Override
	public List<String> getLines()
	{
		return null;
	}
	
	@Override
	public void discard(String text)
	{
		
	}
	
	@Override
	public void setArgs(String[] args)
	{
		
	}
	
	@Override
	public void discardText(String text)
	{
		
	}
	
	@Override
	public void setOptions(String[] options)
	{
		
	}
	
	@Override
	public Component createView(ActionSource source)
	{
		return null;
	}
	
	@Override
	public void reset()
	{
		
	}
	
	@Override
	public AbstractButton getButton()
	{
		return null;
	}
	
	@Override
	public void release()
	{
		
	}
	
	@Override
	public void setScale(Float scaleFactor)
	{
		// ignored
	}
	
	@Override
	public ActionSet getModel()
	{
		return null;
	}
	
	@Override
	public void open()
	{
		
	}
	
	@Override
	public void close()
	{
		
	}
	
	@Override
	public long getCount()
	{
		return 0;
	}
	
	@Override
	public long getTotal()
	{
		return 0;
	}
}
