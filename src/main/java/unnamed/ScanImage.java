package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An image of an E57 file (an "images2D" child): its name, the format of its picture (JPEG or PNG) and where the
 * picture lies in the file; {@link #render()} reads it.
 */
public class ScanImage {

    /** Size of the header of a blob section (before the picture bytes). */
    private static final int BLOB_HEADER = 16;

    private final SceneBenchmark owner;
    public final String name;
    public final ImageFormat format;
    private final long blobOffset;
    private final long blobLength;

    public ScanImage(SceneBenchmark owner, Node image) {
        this.owner = owner;
        String n = "image";
        ImageFormat f = ImageFormat.JPG;
        long offset = -1;
        long length = 0;
        if (image instanceof Element) {
            Element e = (Element) image;
            Element nameNode = find(e, "name");
            if (nameNode != null && !nameNode.getTextContent().trim().isEmpty()) {
                n = nameNode.getTextContent().trim();
            }
            Element blob = find(e, "jpegImage");
            if (blob == null) {
                blob = find(e, "pngImage");
                if (blob != null) {
                    f = ImageFormat.PNG;
                }
            }
            if (blob != null) {
                offset = RecordSet.parseLong(blob.getAttribute("fileOffset"), -1);
                length = RecordSet.parseLong(blob.getAttribute("length"), 0);
            }
        }
        this.name = n;
        this.format = f;
        this.blobOffset = offset;
        this.blobLength = length;
    }

    /** The first element of that name below {@code parent} (at any depth). */
    private static Element find(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** Reads the picture from the file. */
    public BufferedImage render() throws IOException {
        if (blobOffset < 0 || blobLength <= 0 || blobLength > Integer.MAX_VALUE) {
            throw new IOException("image " + name + " holds no picture");
        }
        FileHeader.Layout layout = owner.dataSource.layout;
        byte[] bytes = new byte[(int) blobLength];
        try (RandomAccessFile raf = new RandomAccessFile(owner.getFile(), "r")) {
            layout.read(raf, layout.toLogical(blobOffset) + BLOB_HEADER, bytes, 0, bytes.length);
        }
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(bytes));
        if (picture == null) {
            throw new IOException("image " + name + " is no readable " + format);
        }
        return picture;
    }
}
