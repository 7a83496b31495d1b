package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** The XML part at the end of a model file: finding it, reading it and fixing the file length after a rewrite. */
public final class XmlFiles {

    private static final byte[] XML_START = "<?xml".getBytes(StandardCharsets.US_ASCII);

    private XmlFiles() {
    }

    /** Finds the XML part: from its declaration (or, without one, from the start) to the end of the file. */
    public static FileState open(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        int start = indexOf(data, XML_START);
        return new FileState(Math.max(start, 0), data.length);
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The bytes of the XML part. */
    public static byte[] read(File file, FileState state) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        int from = (int) Math.min(state.position, data.length);
        int to = (int) Math.min(Math.max(state.limit, from), data.length);
        return Arrays.copyOfRange(data, from, to);
    }

    /** The XML document, or null when the bytes are not well-formed XML. */
    public static Document parse(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        }
        catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
            return null;
        }
    }

    /** Makes the file end where the rewritten XML part ends and records the new limit. */
    public static void store(File file, FileState state) throws IOException {
        long end = state.position + state.byteCount;
        if (state.fileLength != end) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(end);
            }
            state.fileLength = end;
        }
        state.limit = end;
    }
}
