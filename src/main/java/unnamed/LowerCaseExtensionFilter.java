/*
 * Accepts directories and files whose lower-cased names end with a fixed extension, so the case of
 * the name does not matter.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class LowerCaseExtensionFilter implements FileFilter
{
	@Override
	public boolean accept(File file)
	{
		// toLowerCase() uses the default locale and lowers only the file name, not the extension
		// constant.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(LowerCaseExtensionFilter.extension);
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
					mask = 20;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 8;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 102;
					break;
			}
			// Uses the same per-index XOR as its sibling filter, with 61 as the key.
			chars[i] = (char)(chars[i] ^ (61 ^ mask));
			i++;
		}
		while(i < chars.length);
		extension = new String(chars).intern();
	}
}
