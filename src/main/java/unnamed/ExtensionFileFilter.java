package unnamed;

import java.io.File;
import java.io.FileFilter;

/*
 * Accepts directories and files whose name ends with a fixed extension.
 */
class ExtensionFileFilter implements FileFilter
{
	private static final String end;

	/* decodes the extension string */
	static {
		final int[] mask = { 63, 103, 81, 125, 56, 72, 42 };
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			chars[i] ^= 81 ^ mask[i % 7];
		} while (++i < chars.length);
		end = new String(chars).intern();
	}
	@Override
	public boolean accept(File pathname)
	{
		return pathname.isDirectory()
				|| pathname.getName().toLowerCase().endsWith(end);
	}
}
