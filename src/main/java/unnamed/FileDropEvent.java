/*
 * Event carrying an array of dropped files with its source; getFiles hands back the stored array
 * itself.
 */
package unnamed;

import java.io.File;
import java.util.EventObject;

public class FileDropEvent extends EventObject
{

	private static final long serialVersionUID = 1L;

	private File[] files;

	public FileDropEvent(File[] pFiles, Object pSource)
	{
		super(pSource);
		files = pFiles;
	}

	public File[] getFiles()
	{
		return files;
	}
}
