/*
 * A file filter that passes every directory and any file whose lowercased name ends with an
 * extension string built once at class load.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

class AltExtensionFileFilter implements FileFilter
{
	private static final String end;

	/* decodes the extension string */
	static {
		final int[] mask = { 68, 90, 97, 30, 76, 69, 96 };
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			chars[i] ^= 18 ^ mask[i % 7];
		} while (++i < chars.length);
		end = new String(chars).intern();
	}
	@Override
	public boolean accept(File pathname)
	{
		// Only the name is lowercased, so a suffix holding capitals could never match.
		return pathname.isDirectory()
				|| pathname.getName().toLowerCase().endsWith(end);
	}
}
