package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Locale;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Point3d;

import geometry.Matrix4;

/**
 * Writes the geometry of scene nodes as Wavefront OBJ text: one object per exported group, its vertices moved by the
 * group's transforms and the given matrix, then its faces, lines and points.
 */
public class SceneExporter {

    private final Writer out;
    private int vertexCount;
    private int objectCount;

    public SceneExporter(Writer out) {
        this.out = out;
    }

    /** Writes the shapes below the group, each vertex transformed by the matrix (none: as they are). */
    public void export(Group group, Matrix4 transform) throws IOException {
        Transform3D start = new Transform3D();
        if (transform != null) {
            start.set(transform);
        }
        out.write("o shape" + (++objectCount) + "\n");
        write(group, start);
        out.flush();
    }

    private void write(Node node, Transform3D transform) throws IOException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedIOException("scene export interrupted");
        }
        if (node instanceof Shape3D) {
            Shape3D shape = (Shape3D) node;
            for (int i = 0; i < shape.numGeometries(); i++) {
                if (shape.getGeometry(i) instanceof GeometryArray) {
                    write((GeometryArray) shape.getGeometry(i), transform);
                }
            }
        } else if (node instanceof Group) {
            Transform3D inner = transform;
            if (node instanceof TransformGroup) {
                Transform3D local = new Transform3D();
                ((TransformGroup) node).getTransform(local);
                inner = new Transform3D(transform);
                inner.mul(local);
            }
            Iterator<Node> children = ((Group) node).getAllChildren();
            while (children.hasNext()) {
                write(children.next(), inner);
            }
        }
    }

    private void write(GeometryArray geometry, Transform3D transform) throws IOException {
        int count = geometry.getVertexCount();
        int first = vertexCount + 1;
        Point3d p = new Point3d();
        for (int i = 0; i < count; i++) {
            geometry.getCoordinate(i, p);
            transform.transform(p);
            out.write(String.format(Locale.US, "v %.6f %.6f %.6f\n", p.x, p.y, p.z));
        }
        vertexCount += count;
        if (geometry instanceof TriangleArray) {
            writeGroups("f", first, count, 3);
        } else if (geometry instanceof QuadArray) {
            writeGroups("f", first, count, 4);
        } else if (geometry instanceof LineArray) {
            writeGroups("l", first, count, 2);
        } else if (geometry instanceof LineStripArray) {
            LineStripArray strips = (LineStripArray) geometry;
            int[] counts = new int[strips.getNumStrips()];
            strips.getStripVertexCounts(counts);
            int at = first;
            for (int c : counts) {
                writeGroups("l", at, c, c);
                at += c;
            }
        } else if (geometry instanceof PointArray) {
            writeGroups("p", first, count, 1);
        }
    }

    /** Writes one element (face, line, point) per {@code size} vertices. */
    private void writeGroups(String kind, int first, int count, int size) throws IOException {
        for (int i = 0; i + size <= count; i += size) {
            StringBuilder line = new StringBuilder(kind);
            for (int j = 0; j < size; j++) {
                line.append(' ').append(first + i + j);
            }
            out.write(line.append('\n').toString());
        }
    }
}
