/*
 * Static factory that wraps paths and files in the project's own Path and File types: PathImpl for
 * paths, LocalFile for ordinary files, and ResourceFile for the temp-file variants, with one
 * overload per constructor shape.
 */
package unnamed;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;

public class FileFactory {
	static LogSink logSink = LogSink.NOP;
	/**
	 * Formats with String.format before handing off, so a message and its arguments must match; by
	 * default the sink is LogSink.NOP.
	 */
	static void log(String s, Object... args) {
		logSink.accept(String.format(s, args));
	}
	public static Path pathOf(Path p) {
		return new PathImpl(p);
	}
	public static Path pathOfUri(URI u) {
		return new PathImpl(u);
	}
	public static Path pathOfString(String s) {
		return new PathImpl(s);
	}
	public static File wrapFile(File f) {
		return new LocalFile(f);
	}
	public static File fileOfUri(URI u) {
		return new LocalFile(u);
	}
	public static File fileIn(File parent, String child) {
		return new LocalFile(parent, child);
	}
	public static File fileNamed(String n) {
		return new LocalFile(n);
	}
	public static File fileInNamed(String parent, String child) {
		return new LocalFile(parent, child);
	}
	/**
	 * The tempFile methods mirror the file methods one for one but build ResourceFile instead of
	 * LocalFile.
	 */
	public static File wrapTempFile(File f) {
		return new ResourceFile(f);
	}
	public static File tempFileOfUri(URI u) {
		return new ResourceFile(u);
	}
	public static File tempFileIn(File parent, String child) {
		return new ResourceFile(parent, child);
	}
	public static File tempFileNamed(String n) {
		return new ResourceFile(n);
	}
	public static File tempFileInNamed(String parent, String child) {
		return new ResourceFile(parent, child);
	}
}
