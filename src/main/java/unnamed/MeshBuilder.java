package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

import geometry.Point32;

/**
 * Builds Java3D geometry for the shapes. An instance is a mesh read from a model: its vertices, normals and texture
 * coordinates, its faces (index lists) in named groups, each face with its material; {@link #prepare()} splits the
 * faces into triangles and gives normals to faces without, {@link #build} makes the shape item. The static methods
 * make the faces of an extruded polygon and the outlines drawn around shapes.
 */
public class MeshBuilder {

    /** A shape item made of a mesh: its Java3D parts (one for each group and material), ready to be drawn. */
    public static class MeshItem extends Item2 {
        private final BranchGroup node = new BranchGroup();
        private final App context;
        private final Directory directory;

        MeshItem(String name, App context, Directory directory) {
            this.context = context;
            this.directory = directory;
            setName(name == null ? "" : name);
            setKind("mesh");
            node.setCapability(BranchGroup.ALLOW_DETACH);
        }

        /** The scene node holding the parts. */
        public BranchGroup getNode() {
            return node;
        }

        public App getApp() {
            return context;
        }

        public Directory getDirectory() {
            return directory;
        }
    }

    public Point32[] vertices;
    public Vector3f[] normals;
    public TexCoord2f[] texCoords;
    public List<FaceGroup> groups;
    public Map<String, AppearanceBuilder> materials;

    private final String name;

    /** A mesh with the given name (null: none). */
    public MeshBuilder(String name) {
        this.name = name;
    }

    /**
     * Readies the faces for building: faces of more than three vertices become fans of triangles, faces with no or
     * wrong normal indices get the normal of their plane, and faces with a vertex index out of range are dropped.
     */
    public void prepare() {
        if (vertices == null || groups == null) {
            throw new IllegalStateException("a mesh needs vertices and face groups");
        }
        List<Vector3f> allNormals = new ArrayList<>();
        if (normals != null) {
            allNormals.addAll(List.of(normals));
        }
        for (FaceGroup group : groups) {
            List<FaceIndex> triangles = new ArrayList<>();
            for (FaceIndex face : group.faces) {
                if (face.size() < 3 || !inRange(face.vertices, vertices.length)) {
                    continue;
                }
                boolean hasNormals = face.normals.size() == face.size() && inRange(face.normals, allNormals.size());
                boolean hasUvs = texCoords != null && face.texCoords.size() == face.size()
                        && inRange(face.texCoords, texCoords.length);
                int faceNormal = -1;
                if (!hasNormals) {
                    allNormals.add(planeNormal(face.vertices));
                    faceNormal = allNormals.size() - 1;
                }
                for (int k = 1; k + 1 < face.size(); k++) {
                    FaceIndex t = new FaceIndex();
                    t.material = face.material;
                    for (int corner : new int[] { 0, k, k + 1 }) {
                        t.addVertex(face.vertices.get(corner));
                        t.addNormal(hasNormals ? face.normals.get(corner) : faceNormal);
                        if (hasUvs) {
                            t.addTexCoord(face.texCoords.get(corner));
                        }
                    }
                    triangles.add(t);
                }
            }
            group.faces.clear();
            group.faces.addAll(triangles);
        }
        normals = allNormals.toArray(new Vector3f[0]);
    }

    private static boolean inRange(List<Integer> indices, int size) {
        for (int i : indices) {
            if (i < 0 || i >= size) {
                return false;
            }
        }
        return true;
    }

    private Vector3f planeNormal(List<Integer> indices) {
        List<Point3f> points = new ArrayList<>();
        for (int i : indices) {
            points.add(new Point3f(vertices[i]));
        }
        return newellNormal(points);
    }

    /** The unit normal of a polygon (Newell's method); +Z for a degenerate one. */
    private static Vector3f newellNormal(List<? extends Tuple3f> points) {
        geometry.Vector3 n = PolylineMath.normal(points);
        return n == null ? new Vector3f(0, 0, 1) : new Vector3f((float) n.x, (float) n.y, (float) n.z);
    }

    /**
     * Makes the shape item of the prepared mesh: one part for each group and material. A {@code closed} mesh hides
     * its back faces; with {@code textured}, the faces with a material get its texture and their coordinates.
     */
    public Item2 build(App context, Directory directory, boolean closed, boolean textured) {
        MeshItem item = new MeshItem(name, context, directory);
        for (FaceGroup group : groups) {
            Map<String, List<FaceIndex>> byMaterial = new java.util.LinkedHashMap<>();
            for (FaceIndex face : group.faces) {
                byMaterial.computeIfAbsent(face.material == null ? "" : face.material, k -> new ArrayList<>()).add(face);
            }
            for (Map.Entry<String, List<FaceIndex>> e : byMaterial.entrySet()) {
                AppearanceBuilder material = materials != null ? materials.get(e.getKey()) : null;
                boolean withUvs = textured && material != null && texCoords != null;
                Shape3D part = new Shape3D(triangles(e.getValue(), withUvs));
                Appearance appearance = withUvs ? material.getAppearance() : new Appearance();
                PolygonAttributes pa = new PolygonAttributes();
                pa.setCullFace(closed ? PolygonAttributes.CULL_BACK : PolygonAttributes.CULL_NONE);
                pa.setBackFaceNormalFlip(!closed);
                appearance.setPolygonAttributes(pa);
                part.setAppearance(appearance);
                part.setName(group.name);
                part.setUserData(item);
                item.getNode().addChild(part);
            }
        }
        item.refresh();
        return item;
    }

    private TriangleArray triangles(List<FaceIndex> faces, boolean withUvs) {
        int format = GeometryArray.COORDINATES | GeometryArray.NORMALS | (withUvs ? GeometryArray.TEXTURE_COORDINATE_2 : 0);
        TriangleArray array = new TriangleArray(Math.max(3, faces.size() * 3), format);
        int v = 0;
        for (FaceIndex face : faces) {
            for (int k = 0; k < 3; k++, v++) {
                array.setCoordinate(v, new Point3f(vertices[face.vertices.get(k)]));
                array.setNormal(v, normals[face.normals.get(k)]);
                if (withUvs && face.texCoords.size() == 3) {
                    array.setTextureCoordinate(0, v, texCoords[face.texCoords.get(k)]);
                }
            }
        }
        array.setValidVertexCount(faces.size() * 3);
        return array;
    }

    /** Puts the geometries into the shape in place of those it had. */
    public static void setGeometry(Shape3D shape, List<Geometry> geometries) {
        shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
        shape.removeAllGeometries();
        if (geometries != null) {
            for (Geometry g : geometries) {
                shape.addGeometry(g);
            }
        }
    }

    /**
     * The faces of an extruded polygon: the base outline {@code face}, its vertices moved by their normals (null or
     * empty: all along the plane normal) times {@code height} for the top, and the sides between. Faces are numbered
     * 0 (base), 1 to n (side i from vertex i - 1 to vertex i, the last one back to vertex 0), n + 1 (top); {@code only} chooses the faces to make (null:
     * all). One triangle array a face.
     */
    public static List<Geometry> build(List<? extends Tuple3f> face, List<? extends Tuple3d> vertexNormals,
            float height, List<Integer> only) {
        List<Geometry> geometries = new ArrayList<>();
        if (face == null || face.size() < 3) {
            return geometries;
        }
        int n = face.size();
        Vector3f planeNormal = newellNormal(face);
        List<Point3f> base = new ArrayList<>();
        List<Point3f> top = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Point3f b = new Point3f(face.get(i));
            Vector3f dir = planeNormal;
            if (vertexNormals != null && vertexNormals.size() == n) {
                Tuple3d vn = vertexNormals.get(i);
                dir = new Vector3f((float) vn.x, (float) vn.y, (float) vn.z);
            }
            Point3f t = new Point3f(b);
            t.scaleAdd(height, dir, b);
            base.add(b);
            top.add(t);
        }
        for (int f = 0; f <= n + 1; f++) {
            if (only != null && !only.contains(f)) {
                continue;
            }
            List<Point3f> polygon = new ArrayList<>();
            if (f == 0) {
                for (int i = n - 1; i >= 0; i--) {
                    polygon.add(base.get(i));
                }
            } else if (f == n + 1) {
                polygon.addAll(top);
            } else {
                int a = f - 1;
                int b = f % n;
                polygon.add(base.get(a));
                polygon.add(base.get(b));
                polygon.add(top.get(b));
                polygon.add(top.get(a));
            }
            geometries.add(fan(polygon, height < 0));
        }
        return geometries;
    }

    /** A fan of triangles over a convex polygon, with the polygon's normal; {@code flip} turns it over. */
    private static TriangleArray fan(List<Point3f> polygon, boolean flip) {
        Vector3f normal = newellNormal(polygon);
        if (flip) {
            normal.negate();
        }
        int count = (polygon.size() - 2) * 3;
        TriangleArray array = new TriangleArray(count, GeometryArray.COORDINATES | GeometryArray.NORMALS);
        int v = 0;
        for (int k = 1; k + 1 < polygon.size(); k++) {
            int[] corners = flip ? new int[] { 0, k + 1, k } : new int[] { 0, k, k + 1 };
            for (int c : corners) {
                array.setCoordinate(v, polygon.get(c));
                array.setNormal(v++, normal);
            }
        }
        return array;
    }

    /**
     * Adds the outline through {@code points} to the group: a line (back to the first point when {@code closed},
     * dashed when {@code dashed}, {@code width} pixels wide, 0: the default) in the colour of {@code style} as the
     * canvas shows it selected, highlighted or plain; emphasized, a selected or highlighted line is drawn thicker.
     */
    public static void addOutline(Group group, List<? extends Tuple3f> points, Object style, String outlineStyle,
            boolean closed, boolean dashed, float width, boolean emphasized, SceneCanvas canvas, boolean selected,
            boolean highlighted, String styleKey) {
        if (group == null || points == null || points.size() < 2) {
            return;
        }
        int count = points.size() + (closed ? 1 : 0);
        LineStripArray line = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
        for (int i = 0; i < count; i++) {
            line.setCoordinate(i, new Point3f(points.get(i % points.size())));
        }
        SelectionState state = selected ? SelectionState.SELECTED
                : highlighted ? SelectionState.HOVERED : SelectionState.UNSELECTED;
        String key = styleKey == null || styleKey.isEmpty() ? outlineStyle : styleKey + "." + outlineStyle;
        Color color = SceneCanvas.colorFor(state, key, style, canvas);
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(new Color3f(color.getRGBColorComponents(null)), ColoringAttributes.SHADE_FLAT));
        float lineWidth = width > 0 ? width : 1.0f;
        if (emphasized && (selected || highlighted)) {
            lineWidth *= 2;
        }
        appearance.setLineAttributes(new LineAttributes(lineWidth,
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
        Shape3D shape = new Shape3D(line, appearance);
        shape.setPickable(false);
        group.addChild(shape);
    }
}
