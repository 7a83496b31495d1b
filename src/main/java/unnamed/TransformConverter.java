/*
 * Command-line tool that copies a source file into an output directory and writes a rigid
 * transform into the copy. main checks the argument paths, works out the target path, then builds
 * a converter and calls convert. convert gets a Matrix4 from readTransform, which reads a
 * translation, a rotation axis and an angle from a text file, and hands it to TransformWriter.
 * Messages come from a string table built at class load, and exit ends the process.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;

import geometry.Matrix4;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

public class TransformConverter
{
	/**
	 * Set only by the constructor; convert reads transformPath and copies sourcePath onto
	 * outputPath before writing.
	 */
	private Path sourcePath;
	private Path transformPath;
	private Path outputPath;
	/**
	 * Filled by the static block below; main, exit, convert and readTransform index into it.
	 */
	private static final String[] strings;

	/* decodes the message table: two packed parts of length-prefixed chunks */
	static {
		// Each char is XORed with the part key and mask[i % 7], so the mask repeats every seven
		// chars.
		final int[] mask = { 81, 56, 20, 31, 43, 42, 44 };
		String[] table = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// The first chunk length is '\f' (12); each later length is the char value just after the
		// previous chunk.
		int chunkLength = '\f';
		int pos = -1;
		int key = 82;
		boolean lastPart = false;
		while (true) {
			// pos starts at -1 or on a length char, so this step moves to the first char of the
			// chunk.
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength)
					.toCharArray();
			int i = 0;
			do {
				chars[i] ^= key ^ mask[i % 7];
			} while (++i < chars.length);
			table[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			// After the second part the loop stops; after the first it restarts on the second part
			// with length 'H' (72) and key 84.
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 'H';
			pos = -1;
			key = 84;
			lastPart = true;
		}
		strings = table;
	}

	public static void main(String[] argv)
	{
		System.out.println(strings[7]);
		InputStream cis = System.in;
		boolean anyError = false;
		// A nonzero mode makes the strings[0] message print even after success.
		int fuck = MainWindow3.getMode();
		Path sourcePath = null;
		Path transformPath = null;
		Path targetPath = null;
		Path targetDirPath = null;
		String pathOut = "", pathTfp = "";
		String outputDirName = strings[12];
		try {
			// A third argument, if given, replaces the default output directory.
			if (argv.length >= 2) {
				String pathObj = argv[0];
				String pathWorld = argv[1];
				System.out.print(strings[13] + pathObj + " " + pathWorld);
				sourcePath = Paths.get(pathObj);
				transformPath = Paths.get(pathWorld);
				if (argv.length >= 3) {
					targetDirPath = Paths.get(argv[2]);
					System.out.print(" " + argv[2]);
				}
			} else {
				System.out.println(strings[19]);
				// exit always calls System.exit, so the checks below run only when both paths are
				// set.
				exit(cis, true);
			}
			if (!transformPath.toFile().exists()) {
				System.out.println(strings[9] + transformPath);
				exit(cis, true);
			}
			if (!sourcePath.toFile().exists()) {
				System.out.println(strings[20] + sourcePath);
				exit(cis, true);
			}
			Path targetFileName = sourcePath.getFileName();
			if (targetDirPath == null) {
				// Default is a folder named by strings[12] beside the source; a bare file name has
				// no parent, so this throws into the catch below.
				targetDirPath = Paths.get(sourcePath.getParent().toString(),
						outputDirName);
			}
			targetPath = Paths.get(targetDirPath.toString(),
					targetFileName.toString());
			// mkdirs runs only when the directory is missing; if it fails, conversion is skipped
			// and the run ends with an error exit.
			if (!targetDirPath.toFile().exists()
					&& !targetDirPath.toFile().mkdirs()) {
				System.out.println(strings[4] + targetDirPath);
				anyError = true;
			}
			if (!anyError) {
				TransformConverter converter = new TransformConverter(sourcePath,
						transformPath, targetPath);
				converter.convert();
				SceneBenchmark.openPath(sourcePath, false);
				SceneBenchmark.openPath(targetPath, false);
			}
		} catch (Exception e) {
			anyError = true;
			System.err.println(strings[15] + e.getMessage() + strings[18]
					+ e.getStackTrace());
		}
		if (!anyError) {
			System.out.println(strings[16] + targetPath);
		}
		if (anyError || fuck != 0) {
			System.out.println(strings[0]);
		}
		exit(cis, anyError);
	}

	public TransformConverter(Path pathOut, Path pathTfp, Path targetPath)
	{
		this.sourcePath = pathOut;
		this.transformPath = pathTfp;
		this.outputPath = targetPath;
	}

	/**
	 * On error, ConsolePrompt.ask is called with strings[1] before exiting with status 1; success
	 * exits with status 0.
	 */
	private static void exit(InputStream cis, boolean hasError)
	{
		if (hasError) {
			ConsolePrompt.ask(cis, strings[1]);
			System.exit(1);
		} else {
			System.exit(0);
		}
	}

	private void convert()
	{
		try {
			Matrix4 m = readTransform(transformPath.toFile());
			try {
				// When both paths are equal the transform is written into the source itself;
				// otherwise an existing target is replaced.
				if (!outputPath.equals(sourcePath)) {
					Files.copy(sourcePath, outputPath,
							StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException ioe) {
				throw ioe;
			}
			TransformWriter writer = new TransformWriter(outputPath);
			writer.write(m);
		} catch (IOException | ParseException e) {
			Log.logger.error(strings[11]);
			Log.logger.error(Log.stackTraceText(e));
		}
	}

	private static Matrix4 readTransform(File file)
			throws ParseException, FileNotFoundException, IOException
	{
		Charset charset = Charset.forName(strings[8]);
		// Chars to skip after the byte-order mark; 0 when no mark is found.
		int guess = 0;
		try (InputStream inputStream = new BufferedInputStream(
				new FileInputStream(file));) {
			// The mark lets reset return to byte 0 after the first four bytes are read.
			inputStream.mark(0x4);
			byte[] buf = new byte[0x4];
			inputStream.read(buf);
			// EF BB BF is the UTF-8 byte-order mark; the strings[8] charset is kept.
			if (buf[0] == -0x11 && buf[0x1] == -0x45 && buf[0x2] == -0x41) {
				System.out.println(strings[6]);
				guess = 0x3;
			} else if (buf[0] == (byte) 0xFE && buf[0x1] == (byte) 0xFF) {
				System.out.println(strings[5]);
				guess = 0x1;
				charset = Charset.forName(strings[2]);
			} else if (buf[0] == (byte) 0xFF && buf[0x1] == (byte) 0xFE) {
				System.out.println(strings[17]);
				guess = 0x1;
				charset = Charset.forName(strings[3]);
			}
			inputStream.reset();
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream, charset));) {
				String line;
				if (guess > 0) {
					reader.skip(guess);
				}
				line = readNonBlankLine(reader);
				// Split is on single spaces, so "1  2 3" gives four parts and is rejected.
				String[] sa = line.split(" ");
				if (sa.length != 3) {
					throw new IOException(strings[10] + line);
				}
				Vector3d v = new Vector3d(NumberParser.parse(sa[0]).doubleValue(),
						NumberParser.parse(sa[1]).doubleValue(),
						NumberParser.parse(sa[2]).doubleValue());
				// Scales the translation by about 1/1000, e.g. 2500 becomes 2.5.
				v.scale(0.0010000000474974513);
				line = readNonBlankLine(reader);
				sa = line.split(" ");
				if (sa.length != 3) {
					throw new IOException(strings[14] + line);
				}
				Vector3d axis = new Vector3d(
						NumberParser.parse(sa[0]).doubleValue(),
						NumberParser.parse(sa[1]).doubleValue(),
						NumberParser.parse(sa[2]).doubleValue());
				double angle = NumberParser.parse(readNonBlankLine(reader))
						.doubleValue();
				// AxisAngle4d takes the angle in radians.
				AxisAngle4d r = new AxisAngle4d(axis, angle);
				Matrix3d m = new Matrix3d();
				m.set(r);
				Matrix4 m2 = new Matrix4();
				m2.set(m);
				// The rotation fills the 3x3 part and v becomes the translation.
				m2.setTranslation(v);
				return m2;
			}
		}
	}

	private static String readNonBlankLine(BufferedReader r)
			throws IOException
	{
		String line;
		do {
			// At end of stream readLine returns null, so trim throws a NullPointerException.
			line = r.readLine().trim();
		} while (Lists.isEmpty(line) || line.startsWith(""));
		return line;
	}

}
