package unnamed;

import java.io.File;
import java.util.Locale;

import org.apache.commons.io.FilenameUtils;

/**
 * A kind of archive or data file named by its extension (it accepts the files with that extension),
 * or an archive file on disk with the header data needed to stream its entries. Also parses the number
 * and offset attributes of archive index entries.
 */
public class Archive implements ArchiveInfo {

    /** Stream settings read from an archive's header. */
    public static final class Header {
        /** Buffer size used when reading entries of the archive. */
        public int streamParameter = 64 * 1024;
    }

    private static boolean enabled = !Boolean.getBoolean("archive.disabled");

    public final Header header = new Header();
    private final String extension;
    private final File file;

    /** The kind of archive with this extension (with or without a dot). */
    public Archive(String extension) {
        this.extension = extension == null ? "" : extension.startsWith(".") ? extension.substring(1) : extension;
        this.file = null;
    }

    private Archive(File file) {
        this.file = file;
        this.extension = FilenameUtils.getExtension(file.getName());
    }

    /** The archive stored in the given file. */
    public static Archive of(File file) {
        return new Archive(file);
    }

    /** True when archive support is switched on (system property "archive.disabled" unset). */
    public static boolean isEnabled() {
        return enabled;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    @Override
    public boolean accept(File f) {
        return f != null && f.isFile()
                && (extension.isEmpty() || f.getName().toLowerCase(Locale.ROOT).endsWith("." + extension.toLowerCase(Locale.ROOT)));
    }

    /**
     * The name of an entry file of this archive: the archive's base name + "_" + {@code entry}, with the entry's
     * extension kept when {@code keepExtension}, else dropped.
     */
    public String resolveName(String entry, boolean keepExtension) {
        String name = keepExtension ? entry : FilenameUtils.removeExtension(entry);
        String base = file == null ? "" : FilenameUtils.getBaseName(file.getName());
        return base.isEmpty() ? name : base + "_" + name;
    }

    /**
     * A number attribute: decimal, or hexadecimal with 0x. A bad value is logged (with {@code where})
     * and gives 0, or throws when {@code strict}.
     */
    public static Number parseNumber(String text, String where, boolean strict) {
        String t = text == null ? "" : text.trim();
        try {
            if (t.startsWith("0x") || t.startsWith("0X")) return Long.parseLong(t.substring(2), 16);
            if (t.contains(".") || t.contains("e") || t.contains("E")) return Double.parseDouble(t);
            return Long.parseLong(t);
        } catch (NumberFormatException e) {
            if (strict) throw new IllegalArgumentException("Bad number '" + text + "' in " + where, e);
            Log.logger.warn("Bad number '" + text + "' in " + where);
            return 0L;
        }
    }

    /** An offset attribute (non-negative whole number). */
    public static long parseOffset(String text, String where, boolean strict) {
        long v = parseNumber(text, where, strict).longValue();
        if (v < 0) {
            if (strict) throw new IllegalArgumentException("Negative offset " + v + " in " + where);
            Log.logger.warn("Negative offset " + v + " in " + where);
            return 0L;
        }
        return v;
    }

    /** The number of bits a field of {@code length} bytes starting at bit {@code offset} spans, rounded up to 8, 16, 32 or 64. */
    public static int computeBitWidth(long offset, long length) {
        long bits = Math.max(0, length) * 8 + Math.max(0, offset % 8);
        if (bits <= 8) return 8;
        if (bits <= 16) return 16;
        if (bits <= 32) return 32;
        return 64;
    }

    @Override
    public String toString() {
        return file != null ? file.getPath() : extension;
    }
}
