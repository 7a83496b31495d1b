package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.CRC32C;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import geometry.Matrix4;

import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Places an E57 scan file by a transform: sets the pose (translation and rotation) of each of its scans
 * ({@code data3D} records) to the matrix. The new XML section is appended in whole pages, each with its checksum,
 * and the header is pointed at it; the binary sections stay where they are.
 */
public class TransformWriter {

    private final Path path;

    public TransformWriter(Path path) {
        this.path = path;
    }

    /** Writes {@code m} as the pose of every scan of the file, in place. */
    public void write(Matrix4 m) throws IOException {
        File file = path.toFile();
        FileHeader header = ScanFileIO.readHeader(file);
        Document doc = ScanFileIO.parseXml(ScanFileIO.readXmlSection(file, header));
        Element data3D = doc == null ? null : child(doc.getDocumentElement(), "data3D");
        if (data3D == null) {
            throw new IOException("no scans in the XML section of " + path);
        }
        Quat4d q = new Quat4d();
        m.get(q);
        for (Node n = data3D.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element pose = replace((Element) n, "pose");
                Element rotation = replace(pose, "rotation");
                floats(rotation, new String[] {"w", "x", "y", "z"}, q.w, q.x, q.y, q.z);
                floats(replace(pose, "translation"), new String[] {"x", "y", "z"}, m.m03, m.m13, m.m23);
            }
        }
        byte[] xml = toBytes(doc);
        FileHeader.Layout layout = header.layout;
        int logical = (int) layout.logicalPageSize;
        byte[] page = new byte[(int) layout.pageSize];
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            long next = (raf.length() + layout.pageSize - 1) / layout.pageSize;
            long xmlOffset = next * layout.pageSize;
            for (int done = 0; done < xml.length; done += logical) {
                Arrays.fill(page, (byte) 0);
                System.arraycopy(xml, done, page, 0, Math.min(logical, xml.length - done));
                writePage(raf, next++, page, logical);
            }
            raf.seek(0);
            raf.readFully(page);
            ByteBuffer b = ByteBuffer.wrap(page).order(ByteOrder.LITTLE_ENDIAN);
            b.putLong(16, next * layout.pageSize).putLong(24, xmlOffset).putLong(32, xml.length);
            writePage(raf, 0, page, logical);
        }
    }

    /** Writes a physical page, its logical bytes followed by their CRC-32C checksum (big-endian). */
    private static void writePage(RandomAccessFile raf, long index, byte[] page, int logical) throws IOException {
        CRC32C crc = new CRC32C();
        crc.update(page, 0, logical);
        ByteBuffer.wrap(page).putInt(logical, (int) crc.getValue());
        raf.seek(index * page.length);
        raf.write(page);
    }

    /** A new empty structure {@code name} under {@code parent}, in place of the old one. */
    private static Element replace(Element parent, String name) {
        Element old = child(parent, name);
        Element e = parent.getOwnerDocument().createElement(name);
        e.setAttribute("type", "Structure");
        if (old != null) {
            parent.replaceChild(e, old);
        } else {
            parent.appendChild(e);
        }
        return e;
    }

    private static void floats(Element parent, String[] names, double... values) {
        for (int i = 0; i < names.length; i++) {
            Element e = parent.getOwnerDocument().createElement(names[i]);
            e.setAttribute("type", "Float");
            e.setTextContent(Double.toString(values[i]));
            parent.appendChild(e);
        }
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static byte[] toBytes(Document doc) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException("cannot write the XML section: " + e.getMessage(), e);
        }
        return out.toByteArray();
    }
}
