/*
 * Accepts directories and files whose names end with a fixed extension, compared case-sensitively.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class FixedExtensionFilter implements FileFilter
{
	@Override
	public boolean accept(File file)
	{
		// Directories pass whatever their name, so they are never filtered out.
		return file.isDirectory() || file.getName().endsWith(FixedExtensionFilter.extension);
	}

	private static final String extension;
	static
	{
		// Decodes the extension string
		char[] chars = "".toCharArray();
		int i = 0;
		do
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 40;
					break;
				default:
					mask = 67;
					break;
			}
			// Each character is XORed with 4 ^ mask, with the mask chosen by index modulo 7.
			chars[i] = (char)(chars[i] ^ (4 ^ mask));
			i++;
		}
		while(i < chars.length);
		extension = new String(chars).intern();
	}
}
