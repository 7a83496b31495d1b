/*
 * Converts the image files named on the command line and walks any directory argument recursively.
 * Only files whose name maps to a known ImageFormat are converted, and each goes to one of its
 * format's two targets. The console messages come from a static table that is filled when the
 * class loads.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class FileConverter
{
	public static void main(String[] args) throws IOException
	{
		Log.init(Paths.get(""));
		FileConverter fc = new FileConverter();
		String flag = Environment.flag();
		System.out.printf(FileConverter.messages[1], args.length);
		for(String arg : args)
		{
			System.out.printf(FileConverter.messages[6], arg);
			Path in = Paths.get(arg);
			if(in.toFile().isDirectory())
			{
				fc.processDirectory(in);
				if(flag == null)
					continue;
			}
			// With a null flag a directory argument is only walked; otherwise the directory path
			// itself is also passed to convertFile.
			fc.convertFile(in);
		}
		System.out.println(FileConverter.messages[2]);
		ConsolePrompt.prompt(System.in, FileConverter.messages[7]);
		// Exits with status 0 only after the prompt on standard input returns.
		System.exit(0);
	}

	void processDirectory(Path in) throws IOException
	{
		Environment.flag();
		try(Stream<Path> dirContents = Files.walk(in))
		{
			// Files.walk yields the start directory and every path below it; try-with-resources
			// closes the stream and its directory handles.
			dirContents.forEach(Lists.unchecked(this::convertFile));
		}
		catch(UncheckedIOException e1)
		{
			// Rethrowing the cause gives callers the original checked IOException rather than its
			// unchecked wrapper.
			throw e1.getCause();
		}
	}

	void convertFile(Path in) throws IOException
	{
		String flag = Environment.flag();
		String fileName = in.toString();
		ImageFormat sourceFormat = ImageFormat.fromFileName(fileName);
		File sourceFile = in.toFile();
		if(sourceFormat != ImageFormat.UNKNOWN && sourceFile.exists())
		{
			ImageFormat targetFormat = null;
			boolean prefersFirst = sourceFormat.prefersFirstTarget();
			if(prefersFirst)
			{
				System.out.printf(FileConverter.messages[0], fileName);
				targetFormat = sourceFormat.firstTarget();
			}
			// With a null flag the format's preference picks exactly one target; with a non-null
			// flag the second target wins, so targetFormat is never null below.
			if(!prefersFirst || flag != null)
			{
				System.out.printf(FileConverter.messages[3], fileName);
				targetFormat = sourceFormat.secondTarget();
			}
			File targetFile = targetFormat.targetFile(in.toFile(), true);
			ImageSaver.convert(sourceFile, targetFile);
			System.out.println(FileConverter.messages[5]);
			if(flag == null)
				return;
		}
		// Unknown or missing files print only this message; converted files also print it when the
		// flag is non-null.
		System.out.printf(FileConverter.messages[4], fileName);
	}

	private static final String[] messages;
	static
	{
		// Decodes the message table from two encoded blocks of length-prefixed chunks
		String[] strings = new String[8];
		int count = 0;
		String data = "";
		int chunkLength = 29;
		int key = 86;
		boolean secondBlock = false;
		int pos = -1;
		while(true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do
			{
				int mask;
				switch(i % 7)
				{
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 106;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 77;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 8;
						break;
					default:
						mask = 105;
						break;
				}
				chars[i] = (char)(chars[i] ^ (key ^ mask));
				i++;
			}
			while(i < chars.length);
			strings[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < data.length())
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if(secondBlock)
				break;
			data = "";
			chunkLength = 15;
			key = 47;
			pos = -1;
			secondBlock = true;
		}
		messages = strings;
	}
}
