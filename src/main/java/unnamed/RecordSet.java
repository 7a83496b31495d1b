package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A compressed vector of point records of an E57 file (a "points" element): how many records it holds, the fields
 * of its prototype and where its binary data packets start. {@link RecordReader} reads the records.
 */
public class RecordSet {

    /** Number of records. */
    public final long recordCount;
    /** Logical offset of the first data packet. */
    final long dataOffset;
    final List<Field> fields;

    /** Reads the vector described by {@code points} (its prototype and the header of its binary section). */
    public RecordSet(SceneBenchmark owner, Element points) throws IOException {
        if (points == null) {
            throw new IOException("no points element");
        }
        this.recordCount = parseLong(points.getAttribute("recordCount"), 0);
        this.fields = readPrototype(points);
        long sectionOffset = parseLong(points.getAttribute("fileOffset"), -1);
        if (sectionOffset < 0 || recordCount == 0) {
            this.dataOffset = -1;
            return;
        }
        FileHeader.Layout layout = owner.dataSource.layout;
        byte[] header = new byte[32];
        try (RandomAccessFile raf = new RandomAccessFile(owner.getFile(), "r")) {
            layout.read(raf, layout.toLogical(sectionOffset), header, 0, header.length);
        }
        if (header[0] != 1) {
            throw new IOException("not a compressed vector section at " + sectionOffset);
        }
        this.dataOffset = layout.toLogical(ScanFileIO.int64(header, 16));
    }

    public List<Field> getFields() {
        return Collections.unmodifiableList(fields);
    }

    private static List<Field> readPrototype(Element points) {
        List<Field> result = new ArrayList<>();
        Element prototype = null;
        NodeList children = points.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element && "prototype".equals(n.getNodeName())) {
                prototype = (Element) n;
            }
        }
        if (prototype == null) {
            return result;
        }
        NodeList fields = prototype.getChildNodes();
        for (int i = 0; i < fields.getLength(); i++) {
            if (fields.item(i) instanceof Element) {
                result.add(Field.of((Element) fields.item(i)));
            }
        }
        return result;
    }

    static long parseLong(String text, long fallback) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static double parseDouble(String text, double fallback) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A field of the prototype: how its values are packed in its bytestream and turned into numbers. */
    static final class Field {
        enum Kind { FLOAT, INTEGER, SCALED }

        final String name;
        final Kind kind;
        /** Bits per value (0: every value is the minimum). */
        final int bits;
        final long minimum;
        final double scale;
        final double offset;

        Field(String name, Kind kind, int bits, long minimum, double scale, double offset) {
            this.name = name;
            this.kind = kind;
            this.bits = bits;
            this.minimum = minimum;
            this.scale = scale;
            this.offset = offset;
        }

        static Field of(Element e) {
            String type = e.getAttribute("type");
            if ("Float".equals(type)) {
                int bits = "single".equals(e.getAttribute("precision")) ? 32 : 64;
                return new Field(e.getNodeName(), Kind.FLOAT, bits, 0, 1, 0);
            }
            long min = parseLong(e.getAttribute("minimum"), Long.MIN_VALUE);
            long max = parseLong(e.getAttribute("maximum"), Long.MAX_VALUE);
            int bits = bitsFor(min, max);
            if ("ScaledInteger".equals(type)) {
                return new Field(e.getNodeName(), Kind.SCALED, bits, min, parseDouble(e.getAttribute("scale"), 1),
                        parseDouble(e.getAttribute("offset"), 0));
            }
            return new Field(e.getNodeName(), Kind.INTEGER, bits, min, 1, 0);
        }

        /** Bits needed for the values minimum..maximum. */
        static int bitsFor(long min, long max) {
            long range = max - min;
            if (max < min) {
                return 0;
            }
            if (range < 0) {
                return 64; // the range overflows a signed long
            }
            return 64 - Long.numberOfLeadingZeros(range);
        }

        /** The value of the packed raw bits. */
        Number decode(long raw) {
            switch (kind) {
            case FLOAT:
                return bits == 32 ? (Number) Float.intBitsToFloat((int) raw) : (Number) Double.longBitsToDouble(raw);
            case SCALED:
                return (raw + minimum) * scale + offset;
            default:
                return raw + minimum;
            }
        }
    }
}
