package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import org.jogamp.vecmath.Vector3f;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jogamp.vecmath.TexCoord2f;

/**
 * A polygon mesh of a shape, as exported: vertices and normals in the shape's local coordinates, the transform to
 * world coordinates, texture coordinates and the faces in named groups.
 */
public class Mesh {

    public final String name;
    public Point32[] vertices;
    public Vector3f[] normals;
    public TexCoord2f[] texCoords;
    public List<FaceGroup> faceGroups;
    private final Matrix4 transform = new Matrix4();

    public Mesh(String name) {
        this.name = name;
        transform.setIdentity();
    }

    public void setTransform(Matrix4 m) {
        transform.set(m);
    }

    public Matrix4 getTransform() {
        return new Matrix4(transform);
    }

    /**
     * Gives the face texture coordinates (the face projected on its own plane, in metres times the texture scale)
     * from {@code offset} on, and names its material: the face name, with the first texture of the list when
     * textured. Returns the offset after the face's coordinates.
     */
    public int addFace(FaceIndex face, Object coordinateSystem, String catalogName, String faceName, int offset,
            List<?> textures, boolean textured, double shininess, double sharpAngle, int sharpPoints, boolean flip,
            Object style) {
        int n = face.size();
        if (n < 3 || vertices == null) {
            return offset;
        }
        if (texCoords == null || texCoords.length < offset + n) {
            texCoords = texCoords == null ? new TexCoord2f[offset + n] : Arrays.copyOf(texCoords, offset + n);
        }
        Point32 o = vertices[face.vertices.get(0)];
        Point32 p1 = vertices[face.vertices.get(1)];
        double[] u = unit(p1.x - o.x, p1.y - o.y, p1.z - o.z);
        Vector3f nrm = normals != null && !face.normals.isEmpty() ? normals[face.normals.get(0)] : null;
        double[] nv = nrm != null ? unit(nrm.x, nrm.y, nrm.z) : faceNormal(face);
        double[] v = { nv[1] * u[2] - nv[2] * u[1], nv[2] * u[0] - nv[0] * u[2], nv[0] * u[1] - nv[1] * u[0] };
        if (flip) {
            v = new double[] { -v[0], -v[1], -v[2] };
        }
        face.texCoords.clear();
        for (int k = 0; k < n; k++) {
            Point32 p = vertices[face.vertices.get(k)];
            double dx = p.x - o.x;
            double dy = p.y - o.y;
            double dz = p.z - o.z;
            texCoords[offset + k] = new TexCoord2f((float) (dx * u[0] + dy * u[1] + dz * u[2]),
                    (float) (dx * v[0] + dy * v[1] + dz * v[2]));
            face.addTexCoord(offset + k);
        }
        String material = faceName;
        if (textured && textures != null && !textures.isEmpty()) {
            Object t = textures.get(0);
            material = faceName + ":" + (t instanceof File ? ((File) t).getName() : String.valueOf(t));
        }
        face.material = catalogName == null || catalogName.isEmpty() ? material : catalogName + "/" + material;
        return offset + n;
    }

    private double[] faceNormal(FaceIndex face) {
        double x = 0, y = 0, z = 0;
        for (int k = 0, n = face.size(); k < n; k++) {
            Point32 a = vertices[face.vertices.get(k)];
            Point32 b = vertices[face.vertices.get((k + 1) % n)];
            x += (a.y - b.y) * (a.z + b.z);
            y += (a.z - b.z) * (a.x + b.x);
            z += (a.x - b.x) * (a.y + b.y);
        }
        return unit(x, y, z);
    }

    private static double[] unit(double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        return len == 0 ? new double[] { 1, 0, 0 } : new double[] { x / len, y / len, z / len };
    }

    /**
     * Ends the mesh: drops the faces with fewer than three vertices or an index out of range and the empty
     * groups.
     */
    public void finish() {
        if (faceGroups == null) {
            faceGroups = new ArrayList<>();
        }
        int vertexCount = vertices == null ? 0 : vertices.length;
        int normalCount = normals == null ? 0 : normals.length;
        for (Iterator<FaceGroup> groups = faceGroups.iterator(); groups.hasNext();) {
            FaceGroup group = groups.next();
            group.faces.removeIf(f -> f.size() < 3
                    || f.vertices.stream().anyMatch(i -> i < 0 || i >= vertexCount)
                    || f.normals.stream().anyMatch(i -> i < 0 || i >= normalCount));
            if (group.faces.isEmpty()) {
                groups.remove();
            }
        }
    }
}
