package unnamed;

import java.io.IOException;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Vector3d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One scan (data3D record) of an E57 file: its name and index, its pose (position and rotation
 * read from the record's pose), the point fields its prototype declares and, for gridded scans,
 * the size of the row/column grid.
 */
public class ScanEntry extends RecordSet {

    public final String xField = "cartesianX";
    public final String yField = "cartesianY";
    public final String zField = "cartesianZ";
    public final String intensityField = "intensity";
    public final String redField = "colorRed";
    public final String greenField = "colorGreen";
    public final String blueField = "colorBlue";
    public final String rowField = "rowIndex";
    public final String columnField = "columnIndex";

    /** Position of the scanner. */
    public final Vector3d position = new Vector3d();
    /** Orientation of the scanner. */
    public final Matrix3d rotation = new Matrix3d();

    private final Object owner;
    private final Element points;
    private final Element record;
    private final String title;
    private final String index;

    public ScanEntry(SceneBenchmark owner, Element points, Element record, String title, String index)
            throws IOException {
        super(owner, points);
        this.owner = owner;
        this.points = points;
        this.record = record;
        this.title = title;
        this.index = index;
        rotation.setIdentity();
        Element pose = child(record, "pose");
        if (pose != null) {
            Element t = child(pose, "translation");
            if (t != null) {
                position.set(number(t, "x", 0), number(t, "y", 0), number(t, "z", 0));
            }
            Element r = child(pose, "rotation");
            if (r != null) {
                Quat4d q = new Quat4d(number(r, "x", 0), number(r, "y", 0), number(r, "z", 0), number(r, "w", 1));
                if (q.x != 0 || q.y != 0 || q.z != 0 || q.w != 0) {
                    q.normalize();
                    rotation.set(q);
                }
            }
        }
    }

    public Object getOwner() {
        return owner;
    }

    public String getTitle() {
        return title;
    }

    public String getIndex() {
        return index;
    }

    /** True when the point prototype declares a field of that name. */
    public boolean hasField(String name) {
        Element prototype = child(points, "prototype");
        return prototype != null && child(prototype, name) != null;
    }

    /** True when the points carry row and column indices. */
    public boolean isGridded() {
        return hasField(rowField) && hasField(columnField);
    }

    /** Number of columns of the grid (from the index bounds), 0 when unknown. */
    public int getWidth() {
        return span("columnMinimum", "columnMaximum");
    }

    /** Number of rows of the grid (from the index bounds), 0 when unknown. */
    public int getHeight() {
        return span("rowMinimum", "rowMaximum");
    }

    private int span(String min, String max) {
        Element bounds = child(record, "indexBounds");
        if (bounds == null) {
            return 0;
        }
        return (int) (number(bounds, max, -1) - number(bounds, min, 0) + 1);
    }

    private static Element child(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static double number(Element parent, String name, double fallback) {
        Element e = child(parent, name);
        if (e == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(e.getTextContent().trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }
}
