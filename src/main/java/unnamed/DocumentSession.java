package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import javafx.util.Pair;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Stream;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.PointArray;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.QuadArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;

/**
 * Base of the shapes edited in a document session: an {@link ElementInfo} (identity, properties, statuses, flags and
 * dates live there) with a reference frame, texts, per-phase state and visibility, its record and points.
 */
public abstract class DocumentSession extends ElementInfo {

    /** The reference frame of the shape. */
    protected OrthonormalFrame frame = new OrthonormalFrame();

    private String shapeType = "";
    private String channelName = "";
    private String identifier = "";
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, Integer> indices = new HashMap<>();
    private final Map<Integer, Integer> phases = new HashMap<>();
    private final Map<Integer, Boolean> visibility = new HashMap<>();
    private final OrthonormalFrame[] sphereFrames = { new OrthonormalFrame(), new OrthonormalFrame() };
    private Vector3 viewDirection = new Vector3(0, 0, -1);
    private int state;
    private boolean editable = true;
    private boolean ready;
    private boolean strict;

    private App app;
    private ConnectionConfig config;

    protected DocumentSession() {
        openShapes.add(this);
    }

    protected DocumentSession(App app, ConnectionConfig config) {
        this();
        attach(app, config);
    }

    /** Binds the shape to the application and the document connection. */
    public void attach(App app, ConnectionConfig config) {
        this.app = app;
        this.config = config;
    }

    public App getApp() {
        return app;
    }

    public ConnectionConfig getConnectionConfig() {
        return config;
    }

    /** Label/value rows describing the shape for the mode. */
    public abstract java.util.List<Pair<String, String>> getInfoRows(String mode);

    /** Drawing order of the shape's layer (lower first). */
    public abstract int getLayerOrder();

    /** The type code the shape is saved with. */
    public abstract int getTypeId();

    // the element's view of a shape: its type code, distance, title, orientation and whether it can be edited

    @Override
    public int getTypeCode() {
        return getTypeId();
    }

    @Override
    public double distanceTo(double x, double y, double z) {
        return distance(x, y, z);
    }

    @Override
    public String getDisplayName() {
        return getTitle();
    }

    @Override
    public String getOrientationLabel() {
        return getOrientation();
    }

    /** True when the shape may be edited, whatever session or view (see {@link #canHandle}). */
    @Override
    public boolean canEdit(ColorSettings settings, ItemQuery view) {
        return canHandle(null, null);
    }

    /** Renames the shape; a shape is not marked modified by a rename. */
    @Override
    public void setName(String name, boolean notify) {
        setName(name);
        if (notify) setState(getState());
    }

    @Override
    public String getShapeType() {
        return shapeType;
    }

    public void setShapeType(String shapeType) {
        this.shapeType = shapeType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getChannelName() {
        return channelName;
    }

    // texts

    /** The property's value as text, or null. */
    public String lookup(String key) {
        Object v = getStoredProperty(key);
        return v == null ? null : v.toString();
    }

    /** Description of the shape: its type and name. */
    @Override
    public String getDescription() {
        return shapeType.isEmpty() ? name : shapeType + " " + name;
    }

    public String getDescription(String key) {
        String v = lookup(key);
        return v == null ? "" : v;
    }

    /** Index stored under the key, -1 when none. */
    public int getIndex(String key) {
        return indices.getOrDefault(key, -1);
    }

    public void setIndex(String key, int index) {
        indices.put(key, index);
    }

    public String getText(String name) {
        return texts.getOrDefault(name, "");
    }

    public void setText(String name, String value) {
        texts.put(name, value);
    }

    public String getPrimaryText() {
        return getText("primary");
    }

    public String getNote() {
        return getText("note");
    }

    public String getFooter() {
        return getText("footer");
    }

    // geometry

    public OrthonormalFrame getSphereFrame(int index) {
        return sphereFrames[index];
    }

    public Vector3 getViewDirection() {
        return viewDirection;
    }

    // state

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPhase(int index) {
        return phases.getOrDefault(index, 0);
    }

    /** True when any part of the shape is shown. */
    public boolean isVisible() {
        if (visibility.isEmpty()) return true;
        return visibility.containsValue(true);
    }

    public boolean isVisible(int index) {
        return visibility.getOrDefault(index, true);
    }

    public void setVisible(int index, boolean visible) {
        visibility.put(index, visible);
    }

    /** 1 when the shape has a name and a type, 0 otherwise. */
    public int validate() {
        return !name.isEmpty() && !shapeType.isEmpty() ? 1 : 0;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isStrict() {
        return strict;
    }

    // ---- the shape: record, state, reference frame, sizes and points ----

    /** Key of the group name in the shape's record; shapes of one group are fitted and described together. */
    public static final String GROUP_KEY = "group";
    /** Keys of the state: the edited points and the raw (measured) points, as "x y z x y z ..." text. */
    public static final String POINTS_KEY = "points";
    public static final String RAW_POINTS_KEY = "rawPoints";
    /** Keys of the fit settings: the image filter, and of a state snapshot: the candidate names. */
    public static final String FILTER_KEY = "filter";
    public static final String NAMES_KEY = "names";
    /** Keys of the record read by {@link #refresh(ActionSet)}. */
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String THICKNESS_KEY = "thickness";
    public static final String DEPTH_KEY = "depth";

    private static final List<DocumentSession> openShapes = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> layerOrders = new HashMap<>();

    /** The shape's record (attributes read from the document). */
    protected PropertyMap propertyMap;
    /** What is saved of the shape's state (points, raw points). */
    protected PropertyMap stateMap;
    /** The frame of the surface the shape stands on. */
    protected OrthonormalFrame parentFrame;
    protected double width;
    protected double height;
    protected double thickness;
    /** The corners of the shape, once it is edited by its points. */
    protected List<Point3f> points = new ArrayList<>();
    /** True once the shape is edited by its own points rather than its base rectangle. */
    protected boolean pointsMode;
    /** Pointer events counted, and their count when the geometry was last built. */
    protected int changeCount;
    protected int baseChangeCount;
    /** Size of the handles and markers, set from the shape's extent. */
    protected float scaleFactor = 1f;

    private final List<Consumer<DocumentSession>> listeners = new CopyOnWriteArrayList<>();
    private final SnapConfig snapConfig = new SnapConfig();
    private final Map<Integer, TextureInfo> textures = new HashMap<>();
    private final Map<Integer, OrthonormalFrame> textureFrames = new HashMap<>();
    private final Map<String, String> styleKeys = new HashMap<>();
    private final List<Node> decorations = new ArrayList<>();
    private final VectorFormatter formatter = new VectorFormatter();
    private Color style = new Color(70, 130, 180);
    private ChangeKind lastChange;
    private OrthonormalFrame fitFrame;
    private ScanTree boundsCache;
    private int selectedIndex = -1;
    private int firstIndex = -1;
    private int displayMode;
    private int fitState;
    private int geometryRevision;
    private boolean selected;
    private boolean flagged;

    /** The shapes created and not yet disposed of, oldest first. */
    public static List<DocumentSession> getOpenShapes() {
        return new ArrayList<>(openShapes);
    }

    public void init(App app, ConnectionConfig config) {
        attach(app, config);
        if (!openShapes.contains(this)) {
            openShapes.add(this);
        }
    }

    /** Releases the shape: it leaves the open shapes, its listeners and decorations are dropped. */
    public void dispose() {
        openShapes.remove(this);
        listeners.clear();
        decorations.clear();
    }

    public void setState(PropertyMap state) {
        this.stateMap = state;
    }

    /** A value of the saved state, null when there is none. */
    public Object getStateValue(String key) {
        return stateMap == null ? null : stateMap.get(key);
    }

    /** The value of the record's attribute, null when it has none. */
    @Override
    public Object getAttribute(String key) {
        return propertyMap == null ? null : propertyMap.get(key);
    }

    /** The record's attribute as text, "" when it has none. */
    public String getAttributeText(String key) {
        Object value = getAttribute(key);
        return value == null ? "" : value.toString();
    }

    /** The attribute's text from the record, else from the saved state, else from the properties; null if none. */
    public String findAttribute(String key) {
        Object value = getAttribute(key);
        if (value == null) value = getStateValue(key);
        if (value == null) value = getStoredProperty(key);
        return value == null ? null : value.toString();
    }

    /** The group the shape belongs to (from its record), "" for none. */
    public String getGroup() {
        return getAttributeText(GROUP_KEY);
    }

    /**
     * Reads the shape's sizes from its record and its points from its state; the actions are told when the record
     * gives no size.
     */
    public void refresh(ActionSet actions) {
        if (propertyMap == null) {
            return;
        }
        width = number(propertyMap.get(WIDTH_KEY), width);
        height = number(propertyMap.get(HEIGHT_KEY), height);
        thickness = number(propertyMap.get(THICKNESS_KEY), thickness);
        depth = number(propertyMap.get(DEPTH_KEY), depth);
        Object frameValue = propertyMap.get("frame");
        if (frameValue instanceof OrthonormalFrame) {
            parentFrame = new OrthonormalFrame((OrthonormalFrame) frameValue);
        }
        if (actions != null && (width <= 0 || height <= 0)) {
            actions.post(ActionSet.statusKey, getName() + ": no size");
        }
    }

    private static double number(Object value, double fallback) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value != null) {
            try {
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }

    /** Reads the edited points from the state ("x y z" triples); the shape is edited by them when there are any. */
    public void parsePoints() {
        Object text = getStateValue(POINTS_KEY);
        if (!(text instanceof String) || ((String) text).trim().isEmpty()) {
            return;
        }
        double[] values = VectorFormatter.parse((String) text);
        List<Point3f> parsed = new ArrayList<>();
        for (int i = 0; i + 2 < values.length; i += 3) {
            parsed.add(new Point3f((float) values[i], (float) values[i + 1], (float) values[i + 2]));
        }
        points = parsed;
        pointsMode = !points.isEmpty();
    }

    /** True when the state holds raw (measured) points. */
    public boolean hasRawPoints() {
        Object raw = getStateValue(RAW_POINTS_KEY);
        return raw != null && !raw.toString().trim().isEmpty();
    }

    /** The identity and sizes of the shape. */
    public PropertyMap describe() {
        PropertyMap description = new PropertyMap();
        description.put("id", getId());
        description.put("name", getName());
        description.put("type", getShapeType());
        description.put(WIDTH_KEY, width);
        description.put(HEIGHT_KEY, height);
        description.put(THICKNESS_KEY, thickness);
        return description;
    }

    /**
     * Adds the placement of a shape to the description: its type, its centre and axes as shown in the projection,
     * its sizes, and its height over the reference frame; {@code index} numbers the keys (-1: none).
     */
    protected void describeFrame(PropertyMap description, int index, String type, OrthonormalFrame reference, double w,
            double h, OrthonormalFrame shapeFrame, OutputLocation projection) {
        String suffix = index < 0 ? "" : "." + index;
        description.put("type" + suffix, type);
        description.put(WIDTH_KEY + suffix, w);
        description.put(HEIGHT_KEY + suffix, h);
        if (shapeFrame == null) {
            return;
        }
        Point32 center = shapeFrame.getCenter();
        Vector3 normal = shapeFrame.getNormal();
        if (projection != null) {
            center = projection.toOutput(center, true);
            normal = projection.transform(normal, true);
        }
        description.put("center" + suffix, center);
        description.put("normal" + suffix, normal);
        if (reference != null) {
            Point32 c = shapeFrame.getCenter();
            description.put("elevation" + suffix, reference.planeDistance(c.x, c.y, c.z));
        }
    }

    public OrthonormalFrame getFrame(int index) {
        return index == 0 ? parentFrame : frame;
    }

    public OrthonormalFrame getReferenceFrame() {
        return parentFrame;
    }

    public boolean hasFrame() {
        return parentFrame != null;
    }

    public OrthonormalFrame getSurfaceFrame() {
        return parentFrame;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getThickness() {
        return thickness;
    }

    public void setSize(double width, double height, double thickness) {
        this.width = width;
        this.height = height;
        this.thickness = thickness;
    }

    /** Length of the first side: from the first point to the second, or the width while there are no points. */
    public double getLengthA() {
        return points != null && points.size() > 1 ? points.get(0).distance(points.get(1)) : width;
    }

    /** Length of the second side: from the second point to the third, or the height while there are no points. */
    public double getLengthB() {
        return points != null && points.size() > 2 ? points.get(1).distance(points.get(2)) : height;
    }

    /** The point of the given index. */
    public Point3f getPoint(int index) {
        return points.get(index);
    }

    /** The point of the given index as a world point. */
    public Point32 getVertex(int index) {
        return index < 0 || points == null || index >= points.size() ? null : new Point32(points.get(index));
    }

    /** The points as drawn: world points. */
    protected List<Point32> toDisplayPoints(List<Point3f> source) {
        List<Point32> result = new ArrayList<>();
        if (source != null) {
            for (Point3f p : source) {
                result.add(new Point32(p));
            }
        }
        return result;
    }

    /** The points near the position (all the shape's points). */
    public List<Point32> getPoints(Point32 position) {
        return toDisplayPoints(points);
    }

    public Point3f[] getOutline(int index, boolean transformed) {
        List<Point3f> outline = getOutlineList(index, transformed);
        return outline.toArray(new Point3f[0]);
    }

    /** The outline of the shape: its points in the world, or in the reference frame when not transformed. */
    public ArrayList<Point3f> getOutlineList(int index, boolean transformed) {
        ArrayList<Point3f> outline = new ArrayList<>();
        for (Point3f p : points) {
            outline.add(transformed || parentFrame == null ? new Point3f(p) : parentFrame.toLocal(p));
        }
        return outline;
    }

    /** Half the thickness of the base: how far the inner face lies behind the points. */
    public double getBaseRadius() {
        return thickness;
    }

    public float getSize() {
        return scaleFactor;
    }

    /** The Y axis of the shape's own frame, null while it has none. */
    public Vector3 getYAxis() {
        OrthonormalFrame own = getFrame(1);
        return own == null ? null : new Vector3(own.getYAxis());
    }

    /** The shape's sizes as shown: width x height (x thickness) in millimetres. */
    public String getSizeLabel() {
        String label = (int) Math.round(width * 1000) + " x " + (int) Math.round(height * 1000);
        return thickness > 0 ? label + " x " + (int) Math.round(thickness * 1000) : label;
    }

    /** How the shape's own frame stands: "horizontal" when its normal is vertical, else "vertical". */
    public String getOrientation() {
        OrthonormalFrame own = getFrame(1);
        if (own == null) {
            return "";
        }
        return Math.abs(own.getNormal().z) > 0.9999 ? "horizontal" : "vertical";
    }

    public String getLegacyShapeType() {
        return getShapeType();
    }

    public int getFitState() {
        return fitState;
    }

    /** True when the shape has its corners (three at least) and stands on a reference frame. */
    public boolean isComplete() {
        return points != null && points.size() >= 3 && parentFrame != null;
    }

    /** The frame the last fit found for the shape, null before one. */
    public OrthonormalFrame getFitFrame() {
        return fitFrame;
    }

    /** Puts the shape's rectangle on the target frame, its centre at (offsetX, offsetY) of that frame. */
    public void fitToFrame(OrthonormalFrame target, double offsetX, double offsetY, ImageItem image) {
        if (target == null) {
            return;
        }
        points = target.corners(offsetX, offsetY, 0, width, height);
        pointsMode = true;
        rebuildGeometry();
        notifyListeners(true);
    }

    /** Puts the shape on the frame of its last fit; false when there was none. */
    public boolean alignToFrame() {
        OrthonormalFrame target = getFitFrame();
        if (target == null) {
            return false;
        }
        fitToFrame(target, 0, 0, null);
        return true;
    }

    /** Fits the shape to the image of its texture (content 1); false when it has none or no edge is found. */
    public boolean fitToImage() {
        TextureInfo texture = getTexture(1);
        OrthonormalFrame imageFrame = getTextureFrame(1);
        OrthonormalFrame own = getFrame(1);
        if (texture == null || imageFrame == null || own == null) {
            return false;
        }
        java.awt.image.BufferedImage image = texture.getImage();
        if (image == null) {
            return false;
        }
        boolean fitted = ImageFitOptions.fitImage(image, texture.pixelSize / image.getWidth(), imageFrame,
                ShapeConfig.imageOptions, own, points, width, height,
                new org.jogamp.vecmath.Point2d(width / 2 - ShapeConfig.edgeMargin, height / 2 - ShapeConfig.edgeMargin), null);
        fitState = fitted ? 1 : -1;
        if (fitted) {
            rebuildGeometry();
            notifyListeners(true);
        }
        return fitted;
    }

    /** The fit settings for the named fit: the defaults given, with the image filter under {@link #FILTER_KEY}. */
    public PropertyMap createFitSettings(String name, PropertyMap defaults) {
        PropertyMap settings = defaults != null ? new PropertyMap(defaults) : new PropertyMap();
        ImageFitOptions filter = new ImageFitOptions();
        filter.edgeThreshold = ShapeConfig.edgeThreshold;
        settings.put(FILTER_KEY, filter);
        settings.put("name", name);
        return settings;
    }

    /** True when corners can be looked for: the shape has an image of its surface. */
    public boolean canDetectCorners() {
        return getTexture(1) != null;
    }

    @Override
    public TextureInfo getTexture(int content) {
        return textures.get(content);
    }

    public OrthonormalFrame getTextureFrame(int content) {
        return textureFrames.get(content);
    }

    /** Sets the image of the shape's surface for a content type and the frame it lies on. */
    public void setTexture(int content, TextureInfo texture, OrthonormalFrame imageFrame) {
        textures.put(content, texture);
        textureFrames.put(content, imageFrame);
    }

    // ---- geometry ----

    /** Builds the shape's geometry again from its parameters: the cached bounds go, the revision moves on. */
    @Override
    public void rebuildGeometry() {
        boundsCache = null;
        geometryRevision++;
    }

    /** Forgets what was computed from the points. */
    public void resetCaches() {
        boundsCache = null;
    }

    /** Computes the bounds of the points again. */
    public void updateBounds() {
        boundsCache = BoundsBuilder.of(points);
    }

    /** The box around the points. */
    public ScanTree getBounds() {
        if (boundsCache == null) {
            updateBounds();
        }
        return boundsCache;
    }

    /** True when a point of the shape lies in the box. */
    public boolean intersects(Options bounds) {
        if (bounds == null || !bounds.isNonEmpty()) {
            return false;
        }
        Point32 min = bounds.getMin();
        Point32 max = bounds.getMax();
        for (Point3f p : points) {
            if (p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z) {
                return true;
            }
        }
        return false;
    }

    public double distance(double x, double y, double z) {
        return pointDistance(x, y, z);
    }

    /** The distance from (x, y, z) to the outline through the points (closed), infinite without points. */
    public double pointDistance(double x, double y, double z) {
        if (points == null || points.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        double best = Double.POSITIVE_INFINITY;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            Point3f a = points.get(i);
            Point3f b = points.get((i + 1) % n);
            double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
            double ls = dx * dx + dy * dy + dz * dz;
            double t = ls == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / ls;
            t = Math.max(0, Math.min(1, t));
            double ex = a.x + t * dx - x, ey = a.y + t * dy - y, ez = a.z + t * dz - z;
            best = Math.min(best, Math.sqrt(ex * ex + ey * ey + ez * ez));
        }
        return best;
    }

    /** The distance from (x, y, z) to the plane through the first three points (the outline while there is none). */
    public double surfaceDistance(double x, double y, double z) {
        if (points != null && points.size() >= 3) {
            Point3f a = points.get(0), b = points.get(1), c = points.get(2);
            PlaneSurface plane = new PlaneSurface(a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z);
            if (plane.isValid()) {
                return plane.distance(x, y, z);
            }
        }
        return pointDistance(x, y, z);
    }

    /** The distance of the position from the reference plane, infinite without one. */
    public double distanceToPlane(Point32 position, int index) {
        if (parentFrame == null) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.abs(parentFrame.planeDistance(position.x, position.y, position.z));
    }

    /** Moves the points by the matrix, from those saved in the style's drag state under {@link #POINTS_KEY}. */
    public void applyTransform(RenderStyle renderStyle, Matrix4 transform) {
        if (renderStyle == null || transform == null) {
            return;
        }
        Object saved = renderStyle.get(POINTS_KEY);
        if (!(saved instanceof List)) {
            return;
        }
        List<?> source = (List<?>) saved;
        for (int i = 0; i < points.size() && i < source.size(); i++) {
            Point3f p = new Point3f((Point3f) source.get(i));
            transform.transform(p);
            points.get(i).set(p);
        }
        rebuildGeometry();
        updateScene();
    }

    // ---- selection, state and change ----

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** The point the current edit started from, -1 for none. */
    public int getFirstIndex() {
        return firstIndex;
    }

    public SnapConfig getSnapConfig() {
        return snapConfig;
    }

    /** True when the shape cannot be edited (inactive or not editable). */
    public boolean isDisabled() {
        return !isActive() || !isEditable();
    }

    public boolean isFlagged() {
        return flagged;
    }

    /** Marks the shape changed since it was saved (or not). */
    public void markDirty(boolean dirty) {
        setDirty(dirty);
    }

    public void addListener(Consumer<DocumentSession> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<DocumentSession> listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners the shape changed; a modification marks it dirty and dates it. */
    public void notifyListeners(boolean modification) {
        if (modification) {
            touch(new Date(), true);
        }
        for (Consumer<DocumentSession> listener : listeners) {
            listener.accept(this);
        }
    }

    /** Records the kind of change and, when asked, tells the listeners. */
    public void fireChange(ChangeKind change, boolean notify) {
        lastChange = change;
        if (notify) {
            notifyListeners(true);
        }
    }

    public ChangeKind getLastChange() {
        return lastChange;
    }

    /** The scene nodes of the shape must be built again: the listeners (the views) are told. */
    public void updateScene() {
        geometryRevision++;
        notifyListeners(false);
    }

    /** True when the shape may be edited in the session and view. */
    public boolean canHandle(ViewEditSession session, SceneCanvas canvas) {
        return !isDisabled() && (session == null || !session.isDisabled());
    }

    /**
     * A pointer event on the shape: counted when asked, it dates the shape and marks it dirty as given; true when
     * the shape handles it.
     */
    public boolean onPointerEvent(boolean counted, SceneCanvas canvas, DragEvent event, int x, int y,
            Point32 position, boolean force, boolean dirty) {
        if (counted) {
            changeCount++;
        }
        boolean handled = canHandle(ViewEditSession.current(), canvas);
        if (handled) {
            setModified(new Date());
            markDirty(dirty);
        }
        return handled;
    }

    public boolean allowsMode(EditMode mode, int index) {
        return mode != null && !isDisabled();
    }

    public boolean hasHandles() {
        return points != null && !points.isEmpty();
    }

    public int pickVertex(int x, int y, SceneCanvas canvas, Point32 position, double tolerance) {
        return VertexPicker.pickVertex(x, y, toDisplayPoints(points), null, true, canvas, tolerance);
    }

    public int pickEdge(int x, int y, SceneCanvas canvas, Point32 position, double tolerance) {
        return VertexPicker.pickEdge(x, y, toDisplayPoints(points), null, canvas, tolerance);
    }

    /** The state to restore after an edit: identity, sizes, selection and the names. */
    public PropertyMap snapshot() {
        PropertyMap state = describe();
        state.put("selectedIndex", selectedIndex);
        state.put(NAMES_KEY, new ArrayList<>(names));
        return state;
    }

    // ---- names, texts and layers ----

    public VectorFormatter getFormatter() {
        return formatter;
    }

    /** The names the shape may take (copy of its names). */
    public ArrayList<String> findCandidates(int index, ActionSet actions) {
        return new ArrayList<>(names);
    }

    /** True when the names saved in the state differ from the shape's. */
    public boolean namesChanged(PropertyMap state) {
        Object saved = state == null ? null : state.get(NAMES_KEY);
        return saved instanceof List && !new ArrayList<>((List<?>) saved).equals(names);
    }

    /** The name among the shape's names, else the shape's name. */
    public String resolveName(String name) {
        return names.contains(name) ? name : getName();
    }

    /** The candidate names for the name, the first of them as the one chosen. */
    public PropertyMap describeCandidates(int index, String name, ActionSet actions) {
        PropertyMap description = new PropertyMap();
        ArrayList<String> candidates = findCandidates(index, actions);
        description.put("candidates", candidates);
        if (!candidates.isEmpty()) {
            description.put("name", candidates.get(0));
        }
        return description;
    }

    /** True when the name may be taken off the shape: it is editable. */
    public boolean canRemove(String name) {
        return isEditable();
    }

    /** The drawing order set for the layer when the shape's name carries its prefix; 1 otherwise. */
    protected int checkLayer(String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return 1;
        }
        for (String n : names.isEmpty() ? List.of(getName()) : names) {
            if (n != null && n.startsWith(prefix)) {
                return layerOrders.getOrDefault(prefix, 1);
            }
        }
        return 1;
    }

    public String getPropertyText(String name) {
        Object value = getProperty(name);
        return value == null ? "" : value.toString();
    }

    /** Key of the shape's icon: "shape." and its type in lower case. */
    public String getIconKey() {
        return "shape." + getShapeType().toLowerCase();
    }

    @Override
    public String getTitle() {
        return getShapeType();
    }

    public String getHelpText() {
        return getText("help");
    }

    public String getLabelText() {
        return getName();
    }

    /** The first info row: when the shape was created. */
    public String getFirstInfo() {
        return java.text.DateFormat.getDateTimeInstance().format(getCreated());
    }

    /** The second info row: when the shape was last changed. */
    public String getSecondInfo() {
        return java.text.DateFormat.getDateTimeInstance().format(getModified());
    }

    /** Lines that show the shape's state when debugging. */
    public List<String> getDebugInfo() {
        List<String> info = new ArrayList<>();
        info.add("id " + getId() + " " + getShapeType() + " " + getName());
        info.add("size " + width + " x " + height + " x " + thickness);
        info.add("points " + (points == null ? 0 : points.size()) + (pointsMode ? " (edited)" : ""));
        info.add("changes " + changeCount + "/" + baseChangeCount + ", revision " + geometryRevision);
        return info;
    }

    /** Reads "key=value" lines into the shape's record (a record is made when it has none). */
    public void readAttributes(List<String> lines, VectorFormatter lineFormatter) {
        if (propertyMap == null) {
            propertyMap = new PropertyMap();
        }
        for (String line : lines) {
            int at = line.indexOf('=');
            if (at > 0) {
                propertyMap.put(line.substring(0, at).trim(), line.substring(at + 1).trim());
            }
        }
    }

    // ---- dimensions ----

    /** The dimensions the shape shows: its centre. */
    public Stream<Plugin> streamDimensions() {
        return Stream.of(CenterKey.values());
    }

    /** The title of each dimension. */
    public Map<Plugin, String> getDimensionKeys() {
        Map<Plugin, String> keys = new LinkedHashMap<>();
        streamDimensions().forEach(d -> keys.put(d, d.getTitle()));
        return keys;
    }

    /** The value of each dimension, formatted for the reports. */
    public Map<Plugin, String> getDimensionValues() {
        Map<Plugin, String> values = new LinkedHashMap<>();
        for (CenterKey key : CenterKey.values()) {
            Object value = getDimensionValue(key);
            if (value != null) {
                FileExporter.putFormattedValue(key, value, values);
            }
        }
        return values;
    }

    /** The centre of the points along an axis (a CenterKey); null for other dimensions or without points. */
    public Object getDimensionValue(Plugin dimension) {
        CenterKey key = dimension.as(CenterKey.class);
        if (key == null || points == null || points.isEmpty()) {
            return null;
        }
        Point32 c = center();
        return key == CenterKey.CENTER_X ? c.x : key == CenterKey.CENTER_Y ? c.y : c.z;
    }

    /** Moves the points so that their centre takes the value along the axis (a CenterKey); false otherwise. */
    public boolean setDimensionValue(Plugin dimension, Object value, boolean notify) {
        CenterKey key = dimension.as(CenterKey.class);
        if (key == null || !(value instanceof Number) || points == null || points.isEmpty()) {
            return false;
        }
        Point32 c = center();
        double target = ((Number) value).doubleValue();
        float shift = (float) (target - (key == CenterKey.CENTER_X ? c.x : key == CenterKey.CENTER_Y ? c.y : c.z));
        for (Point3f p : points) {
            if (key == CenterKey.CENTER_X) p.x += shift;
            else if (key == CenterKey.CENTER_Y) p.y += shift;
            else p.z += shift;
        }
        rebuildGeometry();
        if (notify) {
            notifyListeners(true);
        }
        return true;
    }

    private Point32 center() {
        Point32 c = new Point32();
        for (Point3f p : points) {
            c.x += p.x;
            c.y += p.y;
            c.z += p.z;
        }
        c.scale(1.0 / points.size());
        return c;
    }

    // ---- scene and drawing ----

    /** The output location the shape is shown for. */
    public OutputLocation getProjection() {
        return OutputLocation.getInstance();
    }

    /** The colour of the shape. */
    public Color getStyle() {
        return style;
    }

    public void setStyle(Color style) {
        this.style = style;
    }

    /** The style key of the shape in the named view (its type when none is set). */
    public String getStyleKey(String viewName) {
        return styleKeys.getOrDefault(viewName, getShapeType());
    }

    public void setStyleKey(String viewName, String key) {
        styleKeys.put(viewName, key);
    }

    /** 0: faces filled, 1: wire frame. */
    public int getDisplayMode(boolean editing) {
        return displayMode;
    }

    /** The shape's colour in {@code state} as the views show it. */
    public Color getStateColor(SelectionState state) {
        return SceneCanvas.getStateColor(state, getStyleKey(null), style, style, null);
    }

    /** The material of the shape's faces, lit in its colour. */
    public Material getMaterial() {
        float[] c = style.getRGBColorComponents(null);
        Color3f diffuse = new Color3f(c[0], c[1], c[2]);
        Color3f ambient = new Color3f(c[0] * 0.3f, c[1] * 0.3f, c[2] * 0.3f);
        return new Material(ambient, new Color3f(0, 0, 0), diffuse, new Color3f(0.2f, 0.2f, 0.2f), 20f);
    }

    /** Adds copies of the shape's decorations to the group. */
    protected void addDecorations(BranchGroup group, SceneCanvas canvas) {
        for (Node node : decorations) {
            group.addChild(node.cloneTree());
        }
    }

    /** Adds the shape's nodes: its outline (not in the overlay pass) and its decorations. */
    public void buildScene(BranchGroup group, SceneCanvas canvas, RenderPass pass) {
        if (pass != RenderPass.OVERLAY) {
            MeshBuilder.addOutline(group, points, style, "outline", true, false, 0f, false, canvas, selected,
                    isHighlighted(), getStyleKey(canvas == null ? null : canvas.getViewName()));
        }
        addDecorations(group, canvas);
    }

    /** Adds the edit handles: a marker on every point, a larger one on the selected point. */
    public void buildEditScene(BranchGroup group, SceneCanvas canvas, int x, int y) {
        if (points == null || points.isEmpty()) {
            return;
        }
        String key = getStyleKey(canvas == null ? null : canvas.getViewName());
        for (int i = 0; i < points.size(); i++) {
            boolean isSelected = i == selectedIndex;
            PointArray marker = new PointArray(1, GeometryArray.COORDINATES);
            marker.setCoordinate(0, new org.jogamp.vecmath.Point3f(points.get(i)));
            Color color = SceneCanvas.colorFor(isSelected ? SelectionState.SELECTED_VERTEX : SelectionState.UNSELECTED,
                    key, style, canvas);
            Appearance appearance = new Appearance();
            appearance.setColoringAttributes(new ColoringAttributes(new Color3f(color.getRGBColorComponents(null)),
                    ColoringAttributes.SHADE_FLAT));
            appearance.setPointAttributes(new PointAttributes(isSelected ? 12f : 6f, true));
            Shape3D shape = new Shape3D(marker, appearance);
            shape.setPickable(false);
            group.addChild(shape);
        }
    }

    /**
     * Builds the solid: a box of w by h by t on the shape frame (its back face {@code t} behind the frame, the other
     * way for a negative rotation) with faces lit by the material (a wire frame for display mode 1), its edges in
     * the colour of its state, dashed guides from its corners down to the reference plane, a marker on the selected
     * corner when labels are asked, and its outline. False when there is no shape frame.
     */
    protected boolean buildShapeGeometry(BranchGroup group, OrthonormalFrame reference, OrthonormalFrame shapeFrame, double w, double h,
            double t, double edgeWidth, double edgeHeight, double edgeThickness, SceneCanvas canvas, boolean guides,
            boolean faces, boolean edges, boolean labels, Material material, String styleKey, boolean outline,
            boolean isSelected, boolean isHighlighted, int mode, Color color, int selected, String shapeType,
            int rotation) {
        if (group == null || shapeFrame == null) {
            return false;
        }
        double back = rotation < 0 ? 1 : -1;
        SelectionState state = isSelected ? SelectionState.SELECTED
                : isHighlighted ? SelectionState.HOVERED : SelectionState.UNSELECTED;
        if (faces) {
            Point32[] c = box(shapeFrame, w, h, t * back);
            int[][] quads = { { 0, 1, 2, 3 }, { 7, 6, 5, 4 }, { 0, 4, 5, 1 }, { 1, 5, 6, 2 }, { 2, 6, 7, 3 },
                    { 3, 7, 4, 0 } };
            QuadArray quadArray = new QuadArray(24, GeometryArray.COORDINATES | GeometryArray.NORMALS);
            int v = 0;
            for (int[] q : quads) {
                Vector3 normal = new Vector3();
                normal.cross(new Vector3(c[q[1]].x - c[q[0]].x, c[q[1]].y - c[q[0]].y, c[q[1]].z - c[q[0]].z),
                        new Vector3(c[q[2]].x - c[q[1]].x, c[q[2]].y - c[q[1]].y, c[q[2]].z - c[q[1]].z));
                if (normal.length() > 0) {
                    normal.normalize();
                }
                for (int k : q) {
                    quadArray.setCoordinate(v, new org.jogamp.vecmath.Point3d(c[k]));
                    quadArray.setNormal(v++, new org.jogamp.vecmath.Vector3f(normal));
                }
            }
            Appearance appearance = new Appearance();
            if (material != null) {
                appearance.setMaterial(material);
            }
            appearance.setPolygonAttributes(new PolygonAttributes(
                    mode == 1 ? PolygonAttributes.POLYGON_LINE : PolygonAttributes.POLYGON_FILL,
                    PolygonAttributes.CULL_NONE, 0f));
            Shape3D solid = new Shape3D(quadArray, appearance);
            solid.setName(shapeType);
            group.addChild(solid);
        }
        Point32[] e = box(shapeFrame, edgeWidth, edgeHeight, edgeThickness * back);
        Color3f edgeColor = new Color3f(SceneCanvas.colorFor(state, styleKey, color, canvas).getRGBColorComponents(null));
        if (edges) {
            int[][] pairs = { { 0, 1 }, { 1, 2 }, { 2, 3 }, { 3, 0 }, { 4, 5 }, { 5, 6 }, { 6, 7 }, { 7, 4 }, { 0, 4 },
                    { 1, 5 }, { 2, 6 }, { 3, 7 } };
            group.addChild(lines(e, pairs, edgeColor, false));
        }
        if (guides && reference != null) {
            Point32[] ends = new Point32[8];
            int[][] pairs = new int[4][];
            for (int i = 0; i < 4; i++) {
                ends[i] = e[i];
                Point32 local = reference.toLocal(e[i]);
                ends[4 + i] = reference.toWorld(local.x, local.y, 0);
                pairs[i] = new int[] { i, 4 + i };
            }
            group.addChild(lines(ends, pairs, edgeColor, true));
        }
        if (labels && selected >= 0 && selected < 4) {
            PointArray marker = new PointArray(1, GeometryArray.COORDINATES);
            marker.setCoordinate(0, new org.jogamp.vecmath.Point3d(e[selected]));
            Appearance appearance = new Appearance();
            appearance.setColoringAttributes(new ColoringAttributes(edgeColor, ColoringAttributes.SHADE_FLAT));
            appearance.setPointAttributes(new PointAttributes(10f, true));
            group.addChild(new Shape3D(marker, appearance));
        }
        if (outline) {
            List<Point3f> top = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                top.add(new Point3f(e[i]));
            }
            MeshBuilder.addOutline(group, top, color, "outline", true, false, 0f, true, canvas, isSelected,
                    isHighlighted, styleKey);
        }
        return true;
    }

    /** The corners of a w by h box on the frame: the front face (z 0) counter-clockwise, then the back (z t). */
    private static Point32[] box(OrthonormalFrame f, double w, double h, double t) {
        double[][] uv = { { -0.5, -0.5 }, { 0.5, -0.5 }, { 0.5, 0.5 }, { -0.5, 0.5 } };
        Point32[] c = new Point32[8];
        for (int i = 0; i < 4; i++) {
            c[i] = f.toWorld(uv[i][0] * w, uv[i][1] * h, 0);
            c[4 + i] = f.toWorld(uv[i][0] * w, uv[i][1] * h, t);
        }
        return c;
    }

    private static Shape3D lines(Point32[] points, int[][] pairs, Color3f color, boolean dashed) {
        LineArray array = new LineArray(pairs.length * 2, GeometryArray.COORDINATES);
        int v = 0;
        for (int[] p : pairs) {
            array.setCoordinate(v++, new org.jogamp.vecmath.Point3d(points[p[0]]));
            array.setCoordinate(v++, new org.jogamp.vecmath.Point3d(points[p[1]]));
        }
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(color, ColoringAttributes.SHADE_FLAT));
        appearance.setLineAttributes(new LineAttributes(1f,
                dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
        Shape3D shape = new Shape3D(array, appearance);
        shape.setPickable(false);
        return shape;
    }

    /**
     * Adds the marker of the turning sense: three quarters of a circle of the given size around the frame's origin
     * in its plane, with an arrow head at its end, turning counter-clockwise for a positive rotation.
     */
    protected void addRotationMarker(BranchGroup group, SceneCanvas canvas, OrthonormalFrame markerFrame, double size,
            int rotation, String name, Color color, boolean isSelected, boolean isHighlighted, String styleKey) {
        if (group == null || markerFrame == null || size <= 0) {
            return;
        }
        int segments = 24;
        double sense = rotation < 0 ? -1 : 1;
        double r = size / 2;
        LineStripArray arc = new LineStripArray(segments + 1 + 3, GeometryArray.COORDINATES,
                new int[] { segments + 1, 3 });
        double end = 0;
        for (int i = 0; i <= segments; i++) {
            end = sense * 1.5 * Math.PI * i / segments;
            arc.setCoordinate(i, new org.jogamp.vecmath.Point3d(
                    markerFrame.toWorld(r * Math.cos(end), r * Math.sin(end), 0)));
        }
        double tipU = r * Math.cos(end), tipV = r * Math.sin(end);
        double tanU = -Math.sin(end) * sense, tanV = Math.cos(end) * sense;
        double head = r * 0.25;
        arc.setCoordinate(segments + 1, new org.jogamp.vecmath.Point3d(markerFrame.toWorld(
                tipU - head * (tanU + tanV * 0.5), tipV - head * (tanV - tanU * 0.5), 0)));
        arc.setCoordinate(segments + 2, new org.jogamp.vecmath.Point3d(markerFrame.toWorld(tipU, tipV, 0)));
        arc.setCoordinate(segments + 3, new org.jogamp.vecmath.Point3d(markerFrame.toWorld(
                tipU - head * (tanU - tanV * 0.5), tipV - head * (tanV + tanU * 0.5), 0)));
        SelectionState state = isSelected ? SelectionState.SELECTED
                : isHighlighted ? SelectionState.HOVERED : SelectionState.UNSELECTED;
        Appearance appearance = new Appearance();
        appearance.setColoringAttributes(new ColoringAttributes(
                new Color3f(SceneCanvas.colorFor(state, styleKey, color, canvas).getRGBColorComponents(null)),
                ColoringAttributes.SHADE_FLAT));
        Shape3D marker = new Shape3D(arc, appearance);
        marker.setName(name);
        marker.setPickable(false);
        group.addChild(marker);
    }

    /** Draws the shape over a view: its points and the outline through them, then its label. */
    public void draw(SceneCanvas canvas, Graphics2D graphics) {
        List<Point32> shown = toDisplayPoints(points);
        Color color = getStateColor(selected ? SelectionState.SELECTED : SelectionState.UNSELECTED);
        for (int i = 0; i < shown.size(); i++) {
            DrawingUtils.drawPoint(shown.get(i), i == selectedIndex ? 12 : 6, canvas, graphics, style, color, true,
                    true, i == selectedIndex ? AppearanceStyles.SELECTED_POINT : AppearanceStyles.POINT);
            if (shown.size() > 1) {
                DrawingUtils.drawLine(shown.get(i), shown.get((i + 1) % shown.size()), 0, color, canvas, graphics);
            }
        }
        paintLabels(canvas, graphics);
    }

    /** Draws the area the points enclose, filled lightly, over a view. */
    @Deprecated
    public void drawRegion(SceneCanvas canvas, Graphics2D graphics, int x, int y) {
        if (canvas == null || points == null || points.size() < 3) {
            return;
        }
        java.awt.geom.Path2D.Double area = new java.awt.geom.Path2D.Double();
        for (int i = 0; i < points.size(); i++) {
            org.jogamp.vecmath.Point3d s = canvas.toScreen(new Point32(points.get(i)));
            if (i == 0) area.moveTo(s.x, s.y);
            else area.lineTo(s.x, s.y);
        }
        area.closePath();
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, 0.25f));
            g.setColor(style);
            g.fill(area);
        } finally {
            g.dispose();
        }
    }

    /** Draws the shape's name next to the middle of its points. */
    protected void paintLabels(SceneCanvas canvas, Graphics2D graphics) {
        if (canvas == null || graphics == null || points == null || points.isEmpty()) {
            return;
        }
        org.jogamp.vecmath.Point3d at = canvas.toScreen(center());
        graphics.setColor(style);
        graphics.drawString(getLabelText(), (float) at.x + 8, (float) at.y - 8);
    }

    /** Draws a dashed guide line between two world points over a view. */
    protected void drawGuide(Point3f from, Point3f to, OrthonormalFrame guideFrame, SceneCanvas canvas, Graphics2D graphics,
            Color color) {
        if (canvas == null || graphics == null || from == null || to == null) {
            return;
        }
        org.jogamp.vecmath.Point3d a = canvas.toScreen(new Point32(from));
        org.jogamp.vecmath.Point3d b = canvas.toScreen(new Point32(to));
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setColor(color);
            g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f },
                    0f));
            g.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
        } finally {
            g.dispose();
        }
    }

    /** Exports the shape's outline and decorations through the exporter, moved by the matrix. */
    public void export(SceneExporter exporter, Matrix4 transform) {
        BranchGroup group = new BranchGroup();
        buildScene(group, null, RenderPass.SHAPES);
        try {
            exporter.export(group, transform);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    // ---- saving ----

    /** Writes the shape: name, type, sizes and points. */
    public void write(OutputWriter writer) {
        try {
            DataOutputStream out = writer.getStream();
            out.writeUTF(getName() == null ? "" : getName());
            out.writeUTF(getShapeType() == null ? "" : getShapeType());
            out.writeDouble(width);
            out.writeDouble(height);
            out.writeDouble(thickness);
            out.writeInt(points.size());
            for (Point3f p : points) {
                out.writeFloat(p.x);
                out.writeFloat(p.y);
                out.writeFloat(p.z);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Reads what {@link #write(OutputWriter)} wrote; false when the stream ends or fails. */
    public boolean read(DataInputStream stream, String version, String variant) {
        try {
            setName(stream.readUTF());
            setShapeType(stream.readUTF());
            width = stream.readDouble();
            height = stream.readDouble();
            thickness = stream.readDouble();
            int count = stream.readInt();
            List<Point3f> read = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                read.add(new Point3f(stream.readFloat(), stream.readFloat(), stream.readFloat()));
            }
            points = read;
            pointsMode = !read.isEmpty();
            return true;
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
            return false;
        }
    }
}
