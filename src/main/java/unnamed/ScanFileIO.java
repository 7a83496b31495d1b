package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** Reads the parts of an E57 scan file: its header, its XML section, and the little-endian numbers of its sections. */
final class ScanFileIO {

    private ScanFileIO() {
    }

    /** Reads and checks the file header. */
    static FileHeader readHeader(File file) throws IOException {
        byte[] bytes = new byte[FileHeader.SIZE];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            if (raf.length() < FileHeader.SIZE) {
                throw new IOException("file too short for an E57 header: " + file);
            }
            raf.readFully(bytes);
        }
        String signature = new String(bytes, 0, 8, StandardCharsets.US_ASCII);
        if (!FileHeader.SIGNATURE.equals(signature)) {
            throw new IOException("not an E57 file: " + file);
        }
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int major = b.getInt(8);
        int minor = b.getInt(12);
        long length = b.getLong(16);
        long xmlOffset = b.getLong(24);
        long xmlLength = b.getLong(32);
        long pageSize = b.getLong(40);
        if (xmlLength < 0 || xmlLength > Integer.MAX_VALUE || xmlOffset < 0) {
            throw new IOException("bad XML section in " + file);
        }
        return new FileHeader(major, minor, length, xmlOffset, xmlLength, pageSize);
    }

    /** The bytes of the XML section the header points to. */
    static byte[] readXmlSection(File file, FileHeader header) throws IOException {
        byte[] xml = new byte[(int) header.xmlLogicalLength];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            header.layout.read(raf, header.layout.toLogical(header.xmlPhysicalOffset), xml, 0, xml.length);
        }
        return xml;
    }

    /** The XML document of the bytes; null (logged) when they are no well-formed XML. */
    static Document parseXml(byte[] xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            Log.logger.warn("cannot parse the XML section: " + e.getMessage());
            return null;
        }
    }

    /** Reads a little-endian unsigned 16-bit value. */
    static int uint16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    /** Reads a little-endian 64-bit value. */
    static long int64(byte[] b, int at) {
        return ByteBuffer.wrap(b, at, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }
}
