package unnamed;

import geometry.Matrix4;
import org.jogamp.vecmath.Point2d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;
import geometry.Zone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point2i;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A shape whose outline vertices can be edited: a closed polygon in local coordinates (a {@link VertexTable}),
 * placed in the world by its model transform (which carries the model-to-world scale), with its plane, bounds,
 * hover and selection state, properties, drawing, picking, dragging and saving. Subclasses (extruded polygons) add
 * their own geometry on top of the outline.
 */
public class EditableShape extends Item2 {

    /** Keys of {@link #getProperties()}. */
    public static final String KEY_NAME = "name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_POINTS = "points";
    public static final String KEY_NORMAL = "normal";
    public static final String KEY_SCALE = "scale";
    public static final String KEY_TRANSFORM = "transform";

    private final Object context;
    private ConnectionConfig config;

    // flags
    protected boolean fillEnabled = true;
    protected boolean outlineEnabled = true;
    protected boolean selectableFlag = true;
    protected boolean editableFlag = true;
    protected boolean movableFlag = true;
    protected boolean hiddenFlag;
    private boolean nodeShown = true;
    /** The outline is a rectangle that keeps its right angles when edited. */
    protected boolean boxShaped;
    private boolean solid;

    // geometry, in local coordinates
    protected final VertexTable vertexTable = new VertexTable();
    private List<Vector3d> normals = new ArrayList<>();
    protected PolygonSurface outlinePolygon;
    protected ShapePlane basePlane;
    protected Options localBounds = new Options();
    protected Options worldBounds = new Options();
    private List<Point32> worldPoints = new ArrayList<>();
    private double width;
    private double depth;

    // placement: local to world, including the scale
    private final Zone modelTransform = identity();
    protected Zone offsetMatrix = identity();
    protected Zone frameMatrix = identity();
    protected Zone inverseFrameMatrix = identity();
    private float scale = 1f;

    // state
    private Hover hover;
    private final Set<Integer> selectedViews = new HashSet<>();
    private int selectedIndex = -1;
    private String appearanceKey;
    private Target catalog;
    private CompositeShape parentShape;
    private final Map<Plugin, Object> properties = new LinkedHashMap<>();
    private final Map<Plugin, Object> propertyCache = new HashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public EditableShape() {
        this.context = null;
    }

    public EditableShape(Object app, ConnectionConfig config) {
        this.context = app;
        this.config = config;
    }

    /** A shape made by an import into the given directory (its group). */
    public EditableShape(Object context, Directory directory) {
        this.context = context;
        if (directory != null) {
            setGroupName(String.valueOf(directory));
        }
    }

    private static Zone identity() {
        Zone z = new Zone();
        z.setIdentity();
        return z;
    }

    /** The application (workspace) the shape was made for. */
    public Object getApp() {
        return context;
    }

    public ConnectionConfig getConnectionConfig() {
        return config;
    }

    /** The coordinate system positions of the shape are shown in (its connection settings). */
    public ConnectionConfig getCoordinateSystem() {
        return config;
    }

    @Override
    public void setName(String name, boolean notify) {
        String old = getName();
        super.setName(name, notify);
        if (notify) {
            touch();
            changes.firePropertyChange(KEY_NAME, old, name);
        }
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    public String getTypeLabel() {
        return getTypeName(getTypeId());
    }

    /** The name shown for a shape type. */
    public String getTypeName(int typeId) {
        return Item.typeName(typeId);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changes.removePropertyChangeListener(listener);
    }

    // ---- capabilities ----

    public boolean isDraggable() {
        return movableFlag && !locked;
    }

    public boolean isSplittable() {
        return !boxShaped && getPointCount() > 3;
    }

    public boolean isExtrudable() {
        return isPlanar() && !locked;
    }

    public boolean isMergeable() {
        return !locked && !boxShaped;
    }

    /** True when the outline lies in a plane. */
    public boolean isPlanar() {
        return basePlane != null;
    }

    public boolean isVisibleInEditor() {
        return !hiddenFlag;
    }

    public boolean isSelectable() {
        return selectableFlag;
    }

    /** True when the shape may not be moved. */
    public boolean isFixed() {
        return !movableFlag;
    }

    /** True when the shape is locked against every edit. */
    public boolean isFixedFlag() {
        return locked;
    }

    public boolean isReadOnly() {
        return locked || !editableFlag;
    }

    public boolean isPickable() {
        return selectableFlag && !hiddenFlag;
    }

    public boolean isPickingEnabled() {
        return isPickable() && isPickingContributor();
    }

    public boolean isFillEnabled() {
        return fillEnabled;
    }

    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    /** Whether the shape's scene node is shown (a new render group starts hidden until it is attached). */
    public boolean isVisible() {
        return nodeShown;
    }

    public void setVisible(boolean visible) {
        this.nodeShown = visible;
    }

    public boolean isSolid() {
        return solid;
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    /** The edit handles the shape offers in a view: -1 none (not selectable), 0 read-only, 1 its vertices. */
    public int getEditMode() {
        if (!selectableFlag) {
            return -1;
        }
        return isReadOnly() ? 0 : 1;
    }

    // ---- outline ----

    /** Sets the outline (Tuple3f or Tuple3d points, local coordinates); three points or more make a closed shape. */
    public void setPoints(List<?> points) {
        List<Point3f> outline = new ArrayList<>();
        for (Object o : points) {
            if (o instanceof Tuple3f) {
                outline.add(new Point3f((Tuple3f) o));
            } else if (o instanceof Tuple3d) {
                outline.add(new Point3f((Tuple3d) o));
            }
        }
        vertexTable.setPoints(outline);
        normals = new ArrayList<>();
        solid = outline.size() >= 3;
        outlineChanged();
    }

    /** Sets the outline and the normals of its vertices (null: none). */
    public void setVertices(List<? extends Tuple3f> outline, List<? extends Vector3d> vertexNormals) {
        setPoints(outline);
        normals = vertexNormals == null ? new ArrayList<>() : new ArrayList<>(vertexNormals);
    }

    /** Copies of the outline vertices, in local coordinates. */
    public List<Point3f> getVertices() {
        return vertexTable.getPoints(VertexTable.POSITION, null);
    }

    public int getPointCount() {
        return vertexTable.size();
    }

    /** The vertex, in world or local coordinates. */
    public Point3f getPoint(int index, boolean local) {
        return getVertex(index, local);
    }

    public Point3f getVertex(int index, boolean isLocal) {
        if (index < 0 || index >= getPointCount()) {
            return null;
        }
        Point3f p = getVertices().get(index);
        if (!isLocal) {
            modelTransform.transform(p);
        }
        return p;
    }

    /** The two end points of edge {@code index} (from vertex index to the next one). */
    public Point3f[] getOutlineVertices(int index, boolean isLocal) {
        int n = getPointCount();
        if (index < 0 || index >= n) {
            return null;
        }
        return new Point3f[] { getVertex(index, isLocal), getVertex((index + 1) % n, isLocal) };
    }

    /** The world end points of edge {@code index}. */
    public Point32[] getEdge(int index) {
        Point3f[] ends = getOutlineVertices(index, false);
        return ends == null ? null : new Point32[] { new Point32(ends[0]), new Point32(ends[1]) };
    }

    /** The points of a face: a flat shape has one face (0), its outline. */
    public List<Point3f> getFacePoints(int face, boolean isLocal) {
        if (face != 0 || getPointCount() < 3) {
            return null;
        }
        List<Point3f> points = getVertices();
        if (!isLocal) {
            for (Point3f p : points) {
                modelTransform.transform(p);
            }
        }
        return points;
    }

    /** The normals of the vertices: the ones set with the outline, else the plane normal for each vertex. */
    public List<VertexNormal> getVerticesNormal(boolean isLocal) {
        List<VertexNormal> result = new ArrayList<>();
        int n = getPointCount();
        for (int i = 0; i < n; i++) {
            Vector3d v;
            if (i < normals.size() && normals.get(i) != null) {
                v = new Vector3d(normals.get(i));
            } else if (basePlane != null) {
                v = new Vector3d(basePlane.getNormal());
            } else {
                v = new Vector3d(0, 0, 1);
            }
            if (!isLocal) {
                new Matrix4(modelTransform).transform(v);
                if (v.lengthSquared() > 0) {
                    v.normalize();
                }
            }
            result.add(new VertexNormal(v));
        }
        return result;
    }

    /** Recomputes what follows from the outline: its plane and polygon. */
    public void outlineChanged() {
        List<Point3f> outline = getVertices();
        basePlane = ShapePlane.fromOutline(outline);
        List<Point32> points = new ArrayList<>();
        for (Point3f p : outline) {
            points.add(new Point32(p));
        }
        outlinePolygon = points.size() >= 3 ? new PolygonSurface(points, false) : null;
        setDirty(true);
    }

    public void setDimensions(double width, double depth) {
        this.width = width;
        this.depth = depth;
        setDirty(true);
    }

    /** Width in model units, or scaled to world units when asked. */
    public double getWidth(boolean world) {
        return world ? width * getScale() : width;
    }

    public double getDepth(boolean world) {
        return world ? depth * getScale() : depth;
    }

    // ---- placement ----

    /** Scale from model to world units. */
    public float getScale() {
        return scale;
    }

    /** Sets the scale from model to world units; the model transform keeps its placement. */
    public void setScale(float scale) {
        if (scale <= 0 || scale == this.scale) {
            return;
        }
        Zone s = identity();
        s.setScale(scale / this.scale);
        modelTransform.mul(s);
        this.scale = scale;
        rebuildGeometry();
    }

    /** Places the shape: its local origin at {@code origin}, its local Z axis along {@code normal}. */
    public void setPlacement(Tuple3d origin, Vector3 normal) {
        OrthonormalFrame frame = new OrthonormalFrame();
        frame.setOrigin(origin);
        if (normal != null && normal.lengthSquared() > 0) {
            frame.setAxis(normal, true);
        }
        Zone m = new Zone(frame.toMatrix());
        Zone s = identity();
        s.setScale(scale);
        m.mul(s);
        setTransformInternal(m);
    }

    /** The world normal of the outline plane (the placement's Z axis when the outline has no plane). */
    public Vector3 getNormal() {
        Vector3d n = basePlane != null ? new Vector3d(basePlane.getNormal()) : new Vector3d(0, 0, 1);
        new Matrix4(modelTransform).transform(n);
        if (n.lengthSquared() > 0) {
            n.normalize();
        }
        return new Vector3(n);
    }

    /** The direction of the shape's plane (its world normal). */
    public Vector3 getPosition() {
        return getNormal();
    }

    /** Local to world transform, with the scale. */
    public Zone getModelTransform() {
        return new Zone(modelTransform);
    }

    public Zone getTransform() {
        return getModelTransform();
    }

    /** The transform the shape is edited with (see {@link #setTransform}). */
    public Zone getTransformMatrix() {
        return getModelTransform();
    }

    /** The transform at which edit handles are anchored. */
    public Zone getAnchorTransform() {
        return getModelTransform();
    }

    /** World to local transform. */
    public Zone getInverseTransform() {
        Zone inverse = new Zone(modelTransform);
        inverse.invert();
        return inverse;
    }

    /** The placement without the scale (a rigid transform). */
    public Zone getBaseTransform() {
        Zone base = new Zone(modelTransform);
        Zone s = identity();
        s.setScale(1.0f / scale);
        base.mul(s);
        return base;
    }

    public Matrix4 getWorldMatrix() {
        return new Matrix4(modelTransform);
    }

    public void setTransform(Zone m) {
        setTransformInternal(m);
    }

    /** Sets the local to world transform and updates what depends on it. */
    protected void setTransformInternal(Zone m) {
        modelTransform.set(m);
        setOrigin(m.m03, m.m13, m.m23);
        rebuildGeometry();
        touch();
    }

    /** The point the shape turns about: the centre of its world bounds (its origin when it has none). */
    public Point32 getPivot() {
        if (worldBounds.isValid()) {
            return worldBounds.getCenter();
        }
        return new Point32(modelTransform.m03, modelTransform.m13, modelTransform.m23);
    }

    /**
     * The frames of the local bounds: {offset, frame, inverse frame}. The frame is the model transform moved to the
     * centre of the bounds, the offset the move from the local origin to that centre, so that frame * offset is the
     * model transform. Null when the bounds are empty.
     */
    protected Zone[] computeFrames(Zone trans, Options bounds) {
        if (trans == null || bounds == null || !bounds.isValid()) {
            return null;
        }
        Point32 c = bounds.getCenter();
        Zone offset = identity();
        offset.setTranslation(new org.jogamp.vecmath.Vector3f((float) -c.x, (float) -c.y, (float) -c.z));
        Zone toCentre = identity();
        toCentre.setTranslation(new org.jogamp.vecmath.Vector3f((float) c.x, (float) c.y, (float) c.z));
        Zone frame = new Zone(trans);
        frame.mul(toCentre);
        Zone inverse = new Zone(frame);
        inverse.invert();
        return new Zone[] { offset, frame, inverse };
    }

    /** Copies of the points taken through the matrix (none: as they are). */
    public List<Point32> toWorld(List<? extends Tuple3f> points, Matrix4 matrix) {
        if (points == null) {
            return null;
        }
        List<Point32> result = new ArrayList<>(points.size());
        for (Tuple3f p : points) {
            Point32 q = new Point32(p);
            if (matrix != null) {
                matrix.transform(q);
            }
            result.add(q);
        }
        return result;
    }

    /** The world bounds. */
    public Options getBoundingBox() {
        return new Options(worldBounds);
    }

    /** The world bounds, as the limits of an operation on the shape. */
    public Options getOptions() {
        return new Options(worldBounds);
    }

    // ---- geometry ----

    /** Sets the shape up after its outline and placement are given. */
    public void init() {
        outlineChanged();
        rebuildGeometry();
        invalidate(true);
    }

    /** Drops the derived geometry (bounds and world points); the outline too when {@code clearVertices}. */
    public void resetGeometry(boolean clearVertices) {
        if (clearVertices) {
            vertexTable.setPoints(Collections.emptyList());
            normals.clear();
            outlineChanged();
        }
        localBounds = new Options();
        worldBounds = new Options();
        worldPoints = new ArrayList<>();
        setDirty(true);
    }

    /** Recomputes the bounds, the frames and the world points from the outline and the transform. */
    public void rebuildGeometry() {
        resetGeometry(false);
        for (Point3f p : getVertices()) {
            localBounds.include(p);
            Point3f w = new Point3f(p);
            modelTransform.transform(w);
            worldBounds.include(w);
        }
        Zone[] frames = computeFrames(modelTransform, localBounds);
        if (frames != null) {
            offsetMatrix = frames[0];
            frameMatrix = frames[1];
            inverseFrameMatrix = frames[2];
        }
        rebuildCaches();
    }

    /** Recomputes the world points used for drawing and hit tests. */
    protected void rebuildCaches() {
        worldPoints = toWorld(getVertices(), getWorldMatrix());
        setDirty(true);
    }

    /** Marks the shape changed; {@code rebuild}: its display data is made again. */
    public void invalidate(boolean rebuild) {
        setDirty(true);
        if (rebuild) {
            super.rebuild();
        }
    }

    /** Recomputes the plane and the geometry from the outline. */
    @Override
    public void rebuild() {
        super.rebuild();
        outlineChanged();
        rebuildGeometry();
    }

    /** Area of the outline (Newell's method), in world units. */
    public double getSurfaceArea() {
        List<Point3f> p = getVertices();
        int n = p.size();
        if (n < 3) {
            return 0.0;
        }
        double x = 0;
        double y = 0;
        double z = 0;
        for (int i = 0; i < n; i++) {
            Point3f a = p.get(i);
            Point3f b = p.get((i + 1) % n);
            x += (double) (a.y - b.y) * (a.z + b.z);
            y += (double) (a.z - b.z) * (a.x + b.x);
            z += (double) (a.x - b.x) * (a.y + b.y);
        }
        return 0.5 * Math.sqrt(x * x + y * y + z * z) * scale * scale;
    }

    public double getTotalArea() {
        return getSurfaceArea();
    }

    /** A flat outline encloses no volume; extruded shapes give theirs. */
    public double getVolume() {
        return 0.0;
    }

    public int getLineVertexCount() {
        return getPointCount();
    }

    public int getLineIndexCount() {
        return 2 * getPointCount();
    }

    public int getFaceVertexCount() {
        return getPointCount();
    }

    public int getFaceIndexCount() {
        return Math.max(0, 3 * (getPointCount() - 2));
    }

    /** The outline seen from above (world x and z), as its convex hull. */
    public List<Point2d> getOutline2D() {
        List<Point2d> points = new ArrayList<>();
        for (Point32 p : worldPoints) {
            points.add(new Point2d(p.x, p.z));
        }
        return ConvexHull.compute(points);
    }

    // ---- hit tests ----

    /** Distance (world units) from the world point to the outline polygon. */
    public double getDistance(double x, double y, double z) {
        if (outlinePolygon == null) {
            return Double.POSITIVE_INFINITY;
        }
        Point32 p = new Point32(x, y, z);
        new Matrix4(getInverseTransform()).transform(p);
        return Math.abs(outlinePolygon.distance(p.x, p.y, p.z)) * scale;
    }

    /** The hit of the world ray with the outline polygon, null when it misses. */
    public Selection findNearestHit(Point32 pnt, Vector3 ray) {
        if (!isPickingEnabled() || outlinePolygon == null) {
            return null;
        }
        Matrix4 inverse = new Matrix4(getInverseTransform());
        Point32 p = new Point32(pnt);
        inverse.transform(p);
        Vector3 r = new Vector3(ray);
        inverse.transform(r);
        Selection hit = outlinePolygon.pick(p, r, true, Double.POSITIVE_INFINITY);
        if (hit == null) {
            return null;
        }
        Point32 world = new Point32(hit.getPoint());
        getWorldMatrix().transform(world);
        hit.setWorldPoint(world);
        hit.setTransform(modelTransform);
        hit.setColor(getColor() != null ? getColor().getRGB() : 0);
        return hit;
    }

    /** True when the world bounds meet the box. */
    public boolean intersects(Options box) {
        return worldBounds.isValid() && box != null && worldBounds.intersects(box);
    }

    /** True when the world point lies on the outline: in its plane (within the minimum size) and inside it. */
    public boolean isPointInside(double x, double y, double z) {
        if (outlinePolygon == null || basePlane == null) {
            return false;
        }
        Point32 p = new Point32(x, y, z);
        new Matrix4(getInverseTransform()).transform(p);
        return Math.abs(basePlane.signedDistance(p.x, p.y, p.z)) * scale <= Config.minSize
                && outlinePolygon.contains(p.x, p.y, p.z);
    }

    /** True when a vertex or an edge of the outline is inside the frustum. */
    public boolean isInside(FrustumWrapper fw) {
        if (fw.containsAny(worldPoints, true)) {
            return true;
        }
        int n = worldPoints.size();
        for (int i = 0; i < n; i++) {
            if (fw.intersectsSegment(worldPoints.get(i), worldPoints.get((i + 1) % n))) {
                return true;
            }
        }
        return false;
    }

    /** The vertex shown within {@code hitTolerance} pixels of (x, y), or -1. */
    public int findVertexAt(int x, int y, SceneCanvas canvas, Point32 pos, double hitTolerance) {
        return ScreenPicker.pickPoint(x, y, worldPoints, null, canvas, hitTolerance);
    }

    public int findClosestVertexIndex(int x, int y, SceneCanvas canvas, Point32 pos, double hitTolerance) {
        return findVertexAt(x, y, canvas, pos, hitTolerance);
    }

    /** The vertex nearest to where the pick ray through pixel (x, y) meets the outline, or -1. */
    public int findNearestVertex(int x, int y, SceneCanvas canvas, Point32 pos, double hitTolerance) {
        Offset offset = new Offset(canvas, null, new org.jogamp.vecmath.Point2d(x, y), getCoordinateSystem());
        Selection hit = findNearestHit(offset.point, offset.direction);
        if (hit == null) {
            return -1;
        }
        int best = -1;
        double bestDist = Double.POSITIVE_INFINITY;
        for (int i = 0; i < worldPoints.size(); i++) {
            double d = worldPoints.get(i).distance(hit.getWorldPoint());
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }

    // ---- hover and selection ----

    public Hover getHover() {
        return hover;
    }

    public boolean isHovered() {
        return hover != null;
    }

    public void setSelected(int viewId, boolean selected) {
        if (selected) {
            selectedViews.add(viewId);
        } else {
            selectedViews.remove(viewId);
        }
    }

    /**
     * True when the shape is selected in the view; when not {@code thisViewOnly}, a selection in any view counts;
     * when {@code orHovered}, being under the mouse counts too.
     */
    public boolean isSelected(int viewId, boolean thisViewOnly, boolean orHovered) {
        if (selectedViews.contains(viewId)) {
            return true;
        }
        if (!thisViewOnly && !selectedViews.isEmpty()) {
            return true;
        }
        return orHovered && isHovered();
    }

    /** The selected vertex or edge, -1 for none. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public Color getSelectionColor(SelectionState state) {
        return SceneCanvas.getStateColor(state, "", getColor(), null, null);
    }

    /** The colour the shape is shown with when hovered (selected: the selection colour). */
    public NamedColor<Point3f> getHoverColor(boolean selected) {
        Color c = SceneCanvas.getStateColor(selected ? SelectionState.SELECTED : SelectionState.HOVERED, "",
                getColor(), null, null);
        return new NamedColor<>("hover", c, new Point3f(c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f));
    }

    /** Drops the cached values after an edit and tells the listeners (old: the hover colour before the edit). */
    protected void invalidateCaches(NamedColor<Point3f> old) {
        propertyCache.clear();
        outlineChanged();
        rebuildGeometry();
        touch();
        changes.firePropertyChange(CountProperty.VERTEX_TABLE.name(), old, getHoverColor(false));
    }

    // ---- dragging ----

    /** Where the drag ray through the event pixel meets the outline plane (world), or null. */
    private Point32 dragTarget(SceneCanvas canvas, DragEvent event, int startX, int startY) {
        if (basePlane == null) {
            return null;
        }
        Offset offset = new Offset(canvas, new org.jogamp.vecmath.Point2d(startX, startY),
                new org.jogamp.vecmath.Point2d(event.x, event.y), getCoordinateSystem());
        Matrix4 inverse = new Matrix4(getInverseTransform());
        Point32 p = new Point32(offset.point);
        inverse.transform(p);
        Vector3 r = new Vector3(offset.direction);
        inverse.transform(r);
        Vector3f n = basePlane.getNormal();
        double denom = r.x * n.x + r.y * n.y + r.z * n.z;
        if (Math.abs(denom) < 1e-12) {
            return null;
        }
        double t = -basePlane.signedDistance(p.x, p.y, p.z) / denom;
        Point32 hit = new Point32(p.x + t * r.x, p.y + t * r.y, p.z + t * r.z);
        getWorldMatrix().transform(hit);
        return hit;
    }

    /** Drags the hovered vertex to where the mouse ray meets the outline plane. */
    public boolean handleVertexDrag(ViewEditSession session, SceneCanvas canvas, DragEvent event, int startX, int startY,
            Point32 pos, boolean insidePolygon, ImageItem image) {
        if (hover == null || hover.kind != HoverKind.VERTEX || hover.index < 0 || isReadOnly()) {
            return false;
        }
        NamedColor<Point3f> old = getHoverColor(false);
        Point32 target = dragTarget(canvas, event, startX, startY);
        if (target == null || !vertexTable.moveVertex(hover.index % Math.max(1, getPointCount()), target,
                modelTransform, getPivot(), locked, boxShaped, selectableFlag, basePlane)) {
            return false;
        }
        invalidateCaches(old);
        return true;
    }

    /** Drags the hovered edge: both its vertices move by the mouse move within the outline plane. */
    public boolean handleEdgeDrag(ViewEditSession session, SceneCanvas canvas, DragEvent event, int startX, int startY,
            Point32 pos, boolean insidePolygon, ImageItem image) {
        int n = getPointCount();
        if (hover == null || hover.kind != HoverKind.EDGE || hover.index < 0 || n < 2 || isReadOnly()) {
            return false;
        }
        NamedColor<Point3f> old = getHoverColor(false);
        Point32 target = dragTarget(canvas, event, startX, startY);
        if (target == null) {
            return false;
        }
        int i1 = hover.index % n;
        int i2 = (i1 + 1) % n;
        Point3f a = getVertex(i1, false);
        Point3f b = getVertex(i2, false);
        Point32 mid = new Point32((a.x + b.x) / 2.0, (a.y + b.y) / 2.0, (a.z + b.z) / 2.0);
        Vector3 move = VectorMath.subtract(target, mid);
        boolean moved = vertexTable.moveVertex(i1, VectorMath.shift(new Point32(a), move, 1.0), modelTransform,
                null, locked, false, selectableFlag, basePlane);
        moved |= vertexTable.moveVertex(i2, VectorMath.shift(new Point32(b), move, 1.0), modelTransform, null,
                locked, false, selectableFlag, basePlane);
        if (moved) {
            invalidateCaches(old);
        }
        return moved;
    }

    /** Drags the face: the whole shape moves with the mouse within its plane. */
    public boolean handleFaceDrag(ViewEditSession session, SceneCanvas canvas, DragEvent event, int startX, int startY,
            Point32 pos, boolean insidePolygon, ImageItem image) {
        if (hover == null || hover.kind != HoverKind.FACE || !isDraggable()) {
            return false;
        }
        NamedColor<Point3f> old = getHoverColor(false);
        Point32 target = dragTarget(canvas, event, startX, startY);
        Point32 from = worldBounds.isValid() ? worldBounds.getCenter() : null;
        if (target == null || from == null) {
            return false;
        }
        Zone m = new Zone(modelTransform);
        m.m03 += (float) (target.x - from.x);
        m.m13 += (float) (target.y - from.y);
        m.m23 += (float) (target.z - from.z);
        setTransformInternal(m);
        invalidateCaches(old);
        return true;
    }

    /** Removes a vertex; an outline keeps at least three, a box all four. */
    public void deleteVertex(ViewEditSession session, int index, boolean notify) {
        int n = getPointCount();
        if (boxShaped || isReadOnly() || n <= 3 || index < 0) {
            return;
        }
        List<Point3f> old = getVertices();
        List<Point3f> outline = getVertices();
        outline.remove(index % n);
        List<Vector3d> oldNormals = normals;
        setPoints(outline);
        if (oldNormals.size() == n) {
            normals = new ArrayList<>(oldNormals);
            normals.remove(index % n);
        }
        setState(CountProperty.VERTEX_TABLE, old, true, notify, true);
    }

    /** Removes an edge: its end vertex goes, the neighbours are joined. */
    public void deleteEdge(ViewEditSession session, int index, boolean notify) {
        int n = getPointCount();
        if (n > 0 && index >= 0) {
            deleteVertex(session, (index + 1) % n, notify);
        }
    }

    /**
     * Moves dragged vertices by the matrix: the handle vertex (and the second one, if given), or every vertex when
     * the handle is negative. True when a vertex moved.
     */
    public static boolean applyDrag(List<?> items, Matrix4 matrix, int handleIndex, int secondIndex, boolean snap,
                                    Object options, List<? extends org.jogamp.vecmath.Point3f> vertices) {
        if (matrix == null || vertices == null || vertices.isEmpty()) return false;
        List<Integer> moved = handleIndex < 0 ? null : new ArrayList<>(Arrays.asList(handleIndex));
        if (moved != null && secondIndex >= 0) moved.add(secondIndex);
        boolean any = false;
        for (int i = 0; i < vertices.size(); i++) {
            if (moved != null && !moved.contains(i)) continue;
            org.jogamp.vecmath.Point3f p = vertices.get(i);
            org.jogamp.vecmath.Point3d d = new org.jogamp.vecmath.Point3d(p);
            matrix.transform(d);
            if (snap) {
                d.x = Math.round(d.x * 1000.0) / 1000.0;
                d.y = Math.round(d.y * 1000.0) / 1000.0;
                d.z = Math.round(d.z * 1000.0) / 1000.0;
            }
            p.set((float) d.x, (float) d.y, (float) d.z);
            any = true;
        }
        return any;
    }

    // ---- properties ----

    /** The properties of this shape: its vertex count and the properties set on it. */
    public Stream<Plugin> getPropertyKeys() {
        return Stream.concat(Stream.of(CountProperty.NUM_POINTS), properties.keySet().stream());
    }

    public Object getProperty(Plugin key) {
        if (key == CountProperty.NUM_POINTS) {
            return getPointCount();
        }
        if (key == CountProperty.VERTEX_TABLE || key == ShapeProperty.VERTEX_TABLE) {
            return getVertices();
        }
        if (key == ShapeProperty.AREA || key == ShapeProperty.AREAUV) {
            return new Quantity<>(AreaUnit.METRE2, getSurfaceArea());
        }
        if (key == ShapeProperty.VOLUME) {
            return new Quantity<>(VolumeUnit.METRE3, getVolume());
        }
        return properties.get(key);
    }

    /**
     * Sets a property: the vertex table takes a list of points as the new outline; computed values (count, areas,
     * volume) cannot be set. {@code notify}: listeners are told.
     */
    public boolean setProperty(Plugin key, Object value, boolean notify) {
        if (key == null || key == CountProperty.NUM_POINTS || key == ShapeProperty.AREA
                || key == ShapeProperty.AREAUV || key == ShapeProperty.VOLUME) {
            return false;
        }
        Object old = getProperty(key);
        if (key == CountProperty.VERTEX_TABLE || key == ShapeProperty.VERTEX_TABLE) {
            if (!(value instanceof List)) {
                return false;
            }
            setPoints((List<?>) value);
            setState(key, old, true, notify, true);
            return true;
        }
        properties.put(key, value);
        setState(key, old, true, notify, false);
        return true;
    }

    /** How a property row is shown: computed values read-only, the vertex table hidden, the rest editable. */
    public ButtonState getPropertyState(Plugin plugin, Object value) {
        if (plugin == CountProperty.VERTEX_TABLE || plugin == ShapeProperty.VERTEX_TABLE) {
            return ButtonState.HIDDEN;
        }
        if (plugin == CountProperty.NUM_POINTS || plugin == ShapeProperty.AREA || plugin == ShapeProperty.AREAUV
                || plugin == ShapeProperty.VOLUME || isReadOnly()) {
            return ButtonState.READ_ONLY;
        }
        return ButtonState.ENABLED;
    }

    /**
     * Records a property change: the shape is marked changed when {@code changed}, its geometry made again when
     * {@code rebuild}, and the listeners told (old and new value) when {@code notify}.
     */
    public void setState(Plugin key, Object oldValue, boolean changed, boolean notify, boolean rebuild) {
        if (changed) {
            touch();
        }
        if (rebuild) {
            outlineChanged();
            rebuildGeometry();
        }
        if (notify) {
            changes.firePropertyChange(key.name(), oldValue, getProperty(key));
        }
    }

    /** Keeps a computed value (e.g. the value before an edit); null drops it. */
    public void cacheProperty(ShapeProperty key, Object value) {
        if (value == null) {
            propertyCache.remove(key);
        } else {
            propertyCache.put(key, value);
        }
    }

    /** The labels of the property rows. */
    public Map<Plugin, String> getPropertyLabels() {
        Map<Plugin, String> labels = new LinkedHashMap<>();
        labels.put(CountProperty.NUM_POINTS, CountProperty.NUM_POINTS.getTitle());
        for (Plugin key : properties.keySet()) {
            labels.put(key, key.getTitle());
        }
        return labels;
    }

    /** The values of the property rows, as shown. */
    public Map<Plugin, String> getPropertyValues() {
        Map<Plugin, String> values = new LinkedHashMap<>();
        PropertyFormat.put(CountProperty.NUM_POINTS, getPointCount(), values);
        for (Map.Entry<Plugin, Object> e : properties.entrySet()) {
            PropertyFormat.put(e.getKey(), e.getValue(), values);
        }
        return values;
    }

    /** The state of the shape for an edit: name, type, outline (local copies), world normal, scale, transform. */
    public PropertyMap getProperties() {
        PropertyMap map = new PropertyMap();
        map.put(KEY_NAME, getName());
        map.put(KEY_TYPE, getTypeId());
        map.put(KEY_POINTS, getVertices());
        map.put(KEY_NORMAL, getNormal());
        map.put(KEY_SCALE, scale);
        map.put(KEY_TRANSFORM, getModelTransform());
        return map;
    }

    /** Sets the properties written as "key=value" pairs; true when the text could be read. */
    @Deprecated
    public boolean parseProperties(String s) {
        if (s == null || s.isEmpty()) {
            return true;
        }
        PropertyMap pm = NodeResolver.parse(s);
        if (pm == null) {
            return false;
        }
        for (Map.Entry<Object, Object> e : pm.entrySet()) {
            setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()), false);
        }
        return true;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    /** The catalog (tree node) the shape was loaded from, null when none. */
    public Target getCatalog() {
        return catalog;
    }

    /** The shape this one is a part of, null when none. */
    public CompositeShape getParentShape() {
        return parentShape;
    }

    void setParentShape(CompositeShape parent) {
        this.parentShape = parent;
    }

    /** The appearance the shape is drawn with: set, or one per shape type. */
    public String getAppearanceKey() {
        return appearanceKey != null ? appearanceKey : getClass().getSimpleName() + ':' + getTypeId();
    }

    /** The appearance group of the shape in a view (its group name and the view). */
    public String getGroupName(int viewId) {
        return getGroupName() + '@' + viewId;
    }

    /** Status bar lines: name, vertex count and area. */
    public List<String> getStatusLines() {
        List<String> lines = new ArrayList<>();
        lines.add(getDisplayName());
        lines.add(String.format(java.util.Locale.US, "%d / %.3f m2", getPointCount(), getSurfaceArea()));
        return lines;
    }

    // ---- text lines ----

    /** Text lines describing the shape: name, vertex count, then one line per vertex. */
    public List<String> getDescriptionLines() {
        List<String> lines = new ArrayList<>();
        lines.add(getName());
        List<Point3f> vertices = getVertices();
        lines.add(Integer.toString(vertices.size()));
        for (Point3f p : vertices) lines.add(p.x + " " + p.y + " " + p.z);
        return lines;
    }

    /** Reads back lines written by {@link #getDescriptionLines()} (by the exporter {@code version}). */
    public void loadProperties(List<String> lines, FileExporter version) {
        if (lines.size() < 2) return;
        try {
            int n = Integer.parseInt(lines.get(1).trim());
            List<Point3f> pts = new ArrayList<>();
            for (int i = 0; i < n && i + 2 < lines.size(); i++) {
                String[] parts = lines.get(i + 2).trim().split("\\s+");
                pts.add(new Point3f(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2])));
            }
            setName(lines.get(0));
            setPoints(pts);
        } catch (RuntimeException e) {
            Log.logger.error(Log.format(e));
        }
    }

    // ---- binary data ----

    /** Writes name, scale, outline and transform. */
    public void writeData(ObservableNodeWriter stream) {
        DataOutputStream out = stream.getOutput();
        try {
            out.writeUTF(getName());
            out.writeFloat(scale);
            List<Point3f> vertices = getVertices();
            out.writeInt(vertices.size());
            for (Point3f p : vertices) {
                out.writeFloat(p.x);
                out.writeFloat(p.y);
                out.writeFloat(p.z);
            }
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    out.writeFloat(modelTransform.getElement(r, c));
                }
            }
            stream.nodeWritten();
        } catch (IOException e) {
            Log.logger.error(Log.format(e));
            throw new UncheckedIOException(e);
        }
    }

    /** Reads what {@link #writeData} wrote; the shape joins the layer. False when the data cannot be read. */
    public boolean readData(DataInputStream stream, String layerName, String catalogRoot) {
        try {
            String name = stream.readUTF();
            float s = stream.readFloat();
            int n = stream.readInt();
            if (n < 0) {
                return false;
            }
            List<Point3f> pts = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                pts.add(new Point3f(stream.readFloat(), stream.readFloat(), stream.readFloat()));
            }
            Zone m = new Zone();
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 4; c++) {
                    m.setElement(r, c, stream.readFloat());
                }
            }
            setName(name);
            if (layerName != null) {
                setGroupName(layerName);
            }
            scale = s > 0 ? s : 1f;
            setPoints(pts);
            setTransformInternal(m);
            return true;
        } catch (IOException e) {
            Log.logger.debug(Log.format(e));
            return false;
        }
    }

    /** Bytes {@link #writeBuffer} takes. */
    public int getSerializedSize() {
        return getPointCount() == 0 ? 0 : 1 + PolylineBuffer.size(getVertices());
    }

    /** Writes a header byte and the outline; false when the outline is not valid. */
    public boolean writeBuffer(ByteBuffer buffer) {
        List<Point3f> vertices = getVertices();
        if (!new PolylineBuffer(vertices, false).isValid()) {
            return false;
        }
        buffer.put((byte) (boxShaped ? 1 : 0));
        PolylineBuffer.write(buffer, vertices);
        return true;
    }

    /** The outline as a one-face mesh (local coordinates, with the shape's transform); null without a plane. */
    public Mesh buildMesh(boolean uvCentered, boolean textured, double shininessFactor, int sharpPoints,
            double sharpAngle, boolean lightThemeColor, boolean useTexture) {
        List<Point3f> vertices = getVertices();
        if (vertices.size() < 3 || basePlane == null) {
            return null;
        }
        Mesh mesh = new Mesh(getName());
        mesh.setTransform(getWorldMatrix());
        mesh.vertices = new Point32[vertices.size()];
        for (int i = 0; i < vertices.size(); i++) {
            mesh.vertices[i] = new Point32(vertices.get(i));
        }
        mesh.normals = new Vector3f[] { basePlane.getNormal() };
        mesh.faceGroups = new ArrayList<>();
        FaceGroup group = new FaceGroup("");
        mesh.faceGroups.add(group);
        FaceIndex face = new FaceIndex();
        for (int i = 0; i < vertices.size(); i++) {
            face.addVertex(i);
            face.addNormal(0);
        }
        group.add(face);
        if (textured) {
            String catalogName = catalog != null ? catalog.getTitle() : "";
            mesh.addFace(face, getCoordinateSystem(), catalogName, getName(), 0, Preferences.getTextures(),
                    useTexture, shininessFactor, sharpAngle, sharpPoints, false, null);
        }
        mesh.finish();
        return mesh;
    }

    // ---- scene and drawing ----

    /** The Java3D geometry of the outline face. */
    public Object getGeometryNodes() {
        return MeshBuilder.build(getVertices(), getVerticesNormal(true), 0f, Collections.singletonList(0));
    }

    /** The scene node of the shape: its outline edges and its face, in local coordinates. */
    public BranchGroup createRenderGroup(SceneCanvas canvas) {
        if (canvas == null) {
            return null;
        }
        BranchGroup group = new BranchGroup();
        List<Point3f> vertices = getVertices();
        int n = vertices.size();
        String handle = getGroupName(canvas.getViewId());
        for (int i = 0; i < n; i++) {
            Point3f a = vertices.get(i);
            Point3f b = vertices.get((i + 1) % n);
            String mark = hover != null && hover.kind == HoverKind.EDGE && hover.index == i ? "hover" : "";
            Shape3D line = NodeResolver.createLine(a.x, a.y, a.z, b.x, b.y, b.z, getColor(), mark, isPickable(), 0.0f,
                    true, canvas, fillEnabled, outlineEnabled, handle);
            if (line != null) {
                group.addChild(line);
            }
        }
        if (n >= 3 && fillEnabled) {
            Appearance app = SceneCanvas.createAppearance("face", fillEnabled, outlineEnabled, getAppearanceKey(),
                    handle, null, getColor(), canvas, true);
            Shape3D face = new Shape3D();
            @SuppressWarnings("unchecked")
            List<Geometry> geometries = (List<Geometry>) getGeometryNodes();
            MeshBuilder.setGeometry(face, geometries);
            face.setUserData(this);
            face.setPickable(isPickable());
            face.setAppearance(app);
            group.addChild(face);
        }
        return group;
    }

    /** Draws the vertex markers and the outline of a hovered or selected shape, then the overlay. */
    public void draw(SceneCanvas canvas, Graphics2D graphics) {
        int n = worldPoints.size();
        if (n == 0) {
            return;
        }
        boolean selected = isSelected(canvas.getViewId(), false, false);
        if (isHovered() || selected) {
            Color edge = selected ? getSelectionColor(SelectionState.SELECTED) : Color.WHITE;
            Color fill = SceneCanvas.getStateColor(SelectionState.SELECTED_VERTEX, "", getColor(), null, canvas);
            for (int i = 0; i < n; i++) {
                MarkerStyles.drawLine(worldPoints.get(i), worldPoints.get((i + 1) % n), 1.0, edge, canvas, graphics);
                if (i != selectedIndex) {
                    MarkerStyles.drawMarker(worldPoints.get(i), 6, canvas, graphics, edge, fill, true, true,
                            AppearanceStyles.markerStyle);
                }
            }
        }
        drawOverlay(canvas, graphics);
    }

    /** Draws the selected vertex large and the name of a selected shape at its first vertex. */
    public void drawOverlay(SceneCanvas canvas, Graphics2D graphics) {
        if (worldPoints.isEmpty()) {
            return;
        }
        Color color = getSelectionColor(SelectionState.SELECTED);
        if (selectedIndex >= 0 && selectedIndex < worldPoints.size()) {
            MarkerStyles.drawMarker(worldPoints.get(selectedIndex), 12, canvas, graphics, color, color, true, true,
                    AppearanceStyles.selectedMarkerStyle);
        }
        if (isSelected(canvas.getViewId(), true, false)) {
            org.jogamp.vecmath.Point2d at = ScreenPicker.toScreen(canvas, worldPoints.get(0));
            Color old = graphics.getColor();
            graphics.setColor(color);
            graphics.drawString(getDisplayName(), (float) at.x + 8, (float) at.y - 8);
            graphics.setColor(old);
        }
    }
}
