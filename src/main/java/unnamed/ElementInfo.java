package unnamed;

import geometry.Matrix4;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Base of the measured elements shown in the element browser (shapes, clusters): identity (id, key, name, code,
 * type, kind, label), placement and size, notes and tags, named attributes, settings, statuses and units,
 * state flags (active, locked, skipped, dirty, expanded) and the window that shows it.
 */
public abstract class ElementInfo {

    /** Names and values of the labels an element can carry, read from the view configuration. */
    public static String[] labelNames = new String[0];
    public static String[] labelValues = new String[0];
    public static String defaultLabel = "";
    public static String[] extraLabels = new String[0];

    private static long nextId = 1;

    // placement and fitted state shared by the shapes
    protected Item placement;
    protected Item fittedPlacement;
    protected Surface fittedSurface;
    protected List<Point32> vertices;
    protected List<String> names = new ArrayList<>();
    protected PropertyMap sourceRecord;
    protected double sizeU;
    protected double sizeV;
    protected double depth;
    protected float markerSize;
    protected boolean fitted;
    protected int revision;
    protected int fittedRevision = -1;

    private final long id;
    private String key = "";
    protected String name = "";
    private String title = "";
    private String code = "";
    private String type = "";
    private String kind = "";
    private String label = "";
    private String description = "";
    private String notes = "";
    private String tags = "";
    private String path = "";
    private String range = "";
    private String span = "";
    private String marker = "";
    private double tolerance;
    private Vector3 axis = new Vector3(0, 0, 1);
    private byte flags;
    private boolean active = true;
    private boolean locked;
    private boolean skipped;
    private boolean dirty;
    private boolean expanded;
    private boolean supported = true;
    private boolean hasImage;
    private Date modified = new Date();
    private AppWindow appWindow;
    private final PropertyMap attributes = new PropertyMap();
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, String> settings = new HashMap<>();
    private final Map<String, Integer> statuses = new HashMap<>();
    private final Map<String, String> units = new HashMap<>();
    private final Map<String, Integer> groupCounts = new HashMap<>();
    private final Map<Integer, Integer> rowStatuses = new HashMap<>();
    private final List<ElementInfo> children = new ArrayList<>();
    private final List<Item> placements = new ArrayList<>();

    private ModelData modelData;

    protected ElementInfo() {
        synchronized (ElementInfo.class) {
            id = nextId++;
        }
    }

    protected ElementInfo(AppWindow window, ModelData model) {
        this();
        this.appWindow = window;
        this.modelData = model;
    }

    public ModelData getModelData() {
        return modelData;
    }

    // what each kind of element tells about itself

    /** True when the element may be edited in the view with these settings. */
    public abstract boolean canEdit(ColorSettings settings, ItemQuery view);

    /** Distance from the world point to the element. */
    public abstract double distanceTo(double x, double y, double z);

    public abstract String getDisplayName();

    public abstract String getOrientationLabel();

    public abstract int getTypeCode();

    // identity

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName(String name, boolean notify) {
        this.name = name;
        if (notify) markModified();
    }

    public void setTitle(String title) {
        this.title = title;
        markModified();
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description.isEmpty() ? name : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTags() {
        return tags;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // placement

    public Item getPlacement() {
        return placement;
    }

    /** The placement of one end (0 or 1) of the element; its own placement when it has no ends. */
    public Item getPlacementAt(int index) {
        return index < placements.size() ? placements.get(index) : placement;
    }

    public Vector3 getAxis() {
        return axis;
    }

    public void setAxis(Vector3 axis) {
        this.axis = axis;
    }

    public double getTolerance() {
        return tolerance;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getSpan() {
        return span;
    }

    public String getMarker() {
        return marker;
    }

    // attributes, properties, settings

    public PropertyMap getAttributes() {
        return attributes;
    }

    /** The value of the named attribute, null when it has none. */
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /** The property set with {@link #setProperty}, whatever a subclass's {@link #getProperty} resolves. */
    public Object getStoredProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public String formatSetting(String key) {
        return settings.getOrDefault(key, "");
    }

    public void setSetting(String key, String value) {
        settings.put(key, value);
    }

    /** The value stored under the key as text ("" when none). */
    public String formatValue(String key) {
        Object v = properties.get(key);
        return v == null ? "" : v.toString();
    }

    public int getStatus(String key) {
        return statuses.getOrDefault(key, 0);
    }

    public void setStatus(String key, int status) {
        statuses.put(key, status);
    }

    public String getUnit(String key) {
        return units.getOrDefault(key, "");
    }

    public void setUnit(String key, String unit) {
        units.put(key, unit);
    }

    public int getGroupCount(String group) {
        return groupCounts.getOrDefault(group, 0);
    }

    public int getRowStatus(int row) {
        return rowStatuses.getOrDefault(row, 0);
    }

    public boolean isAvailable(int row) {
        return getRowStatus(row) >= 0;
    }

    /** 1 when every stored status is positive, 0 otherwise. */
    public int getValueState() {
        for (int s : statuses.values()) if (s <= 0) return 0;
        return 1;
    }

    /** Looks a key up in the attributes, then the properties; the arguments fill {0}, {1}... in the text. */
    public Object evaluate(String key, String... args) {
        Object v = attributes.containsKey(key) ? attributes.get(key) : properties.get(key);
        if (v instanceof String && args != null && args.length > 0) {
            return java.text.MessageFormat.format((String) v, (Object[]) args);
        }
        return v;
    }

    // children

    public List<ElementInfo> getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    public int getMemberCount() {
        return children.size();
    }

    public boolean hasSub() {
        return !children.isEmpty();
    }

    public boolean hasMultipleParts() {
        return children.size() > 1;
    }

    // state

    public boolean hasFlag(byte flag) {
        return (flags & flag) != 0;
    }

    public boolean getFlag(byte flag) {
        return hasFlag(flag);
    }

    public void setFlag(byte flag, boolean on) {
        flags = (byte) (on ? flags | flag : flags & ~flag);
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        active = true;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isUnlocked() {
        return !locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setExpanded(boolean expanded, boolean notify) {
        this.expanded = expanded;
        if (notify) markModified();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean hasOptions() {
        return !settings.isEmpty();
    }

    public boolean hasImage() {
        return hasImage;
    }

    /** Forgets the fitted state so that it is computed again. */
    public void clearCache() {
        fitted = false;
        fittedRevision = -1;
        fittedPlacement = null;
        fittedSurface = null;
    }

    /** Records a change: a new revision and modification time. */
    public void markModified() {
        revision++;
        dirty = true;
        modified = new Date();
    }

    public void touch(Date date, boolean dirty) {
        this.modified = date;
        this.dirty = dirty;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    /** Applies a change to the element; a recalculation forgets the fitted state. */
    public void apply(ChangeType change, boolean notify) {
        if (change == ChangeType.RECALCULATE_SHAPE) clearCache();
        if (notify) markModified();
    }

    /** Takes the stored state (attributes) over. */
    public void applyState(AttributeMap state, boolean update) {
        if (update) markModified();
    }

    public AppWindow getAppWindow() {
        return appWindow;
    }

    public void setAppWindow(AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    // display

    private int selectedVertex = -1;
    private int selectionCount;
    private boolean highlighted;
    private boolean pickable = true;
    private boolean exportEnabled = true;
    private float opacity = 1f;
    private int fadeMode;
    private String styleKey = "";
    private Item basePlacement;
    private Item imagePlacement;
    private AppConfig appConfig;
    private CoordinateSystem coordinateSystem = CoordinateSystem.WORLD;

    public String getSetting(String key) {
        return formatSetting(key);
    }

    public String getTypeName() {
        return type;
    }

    public int getSelectionCount() {
        return selectionCount;
    }

    public int getSelectedVertex() {
        return selectedVertex;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /** 2 when highlighted, 1 when selected (if asked), 0 otherwise. */
    public int getHighlightLevel(boolean withSelection) {
        if (highlighted) return 2;
        return withSelection && selectionCount > 0 ? 1 : 0;
    }

    public boolean isPickable() {
        return pickable && !locked;
    }

    public void setPickable(boolean pickable) {
        this.pickable = pickable;
    }

    public boolean isExportEnabled() {
        return exportEnabled;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public int getFadeMode() {
        return fadeMode;
    }

    public String getStyleKey() {
        return styleKey;
    }

    public void setStyleKey(String styleKey) {
        this.styleKey = styleKey;
    }

    /** Name of the light used for the element in the view. */
    public String getLightName(String viewName) {
        return viewName + "." + key;
    }

    public double getExtentU() {
        return sizeU;
    }

    public double getExtentV() {
        return sizeV;
    }

    public Vector3 getNormal() {
        return axis;
    }

    public Item getBasePlacement() {
        return basePlacement != null ? basePlacement : placement;
    }

    public Item getImagePlacement() {
        return imagePlacement != null ? imagePlacement : placement;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    /** Makes the vertices the element's own and, when asked, tells that the element changed. */
    public void commitVertices(boolean notify) {
        if (notify) markModified();
    }

    /** Called after the element was read: the fitted state must be computed again. */
    public void afterLoad() {
        clearCache();
    }

    public void notifyEdited() {
        markModified();
    }

    // ---- shapes: geometry, scene, editing, loading and reports (the shapes override what they do otherwise) ----

    private final Date created = new Date();
    private final List<TextureInfo> textures = new ArrayList<>();
    private Handle[] markers = new Handle[0];

    /** The outline of the element (world points): its vertices. */
    public List<Point32> getOutlinePoints() {
        return vertices != null ? vertices : new ArrayList<>();
    }

    /** The inner outline (world points) drawn inside the outline; none for a plain element. */
    public List<Point32> getHolePoints() {
        return new ArrayList<>();
    }

    /** Shows the element in a window for a model: the fitted state is computed again. */
    public void applyConfig(AppWindow window, ModelData model) {
        this.appWindow = window;
        this.modelData = model;
        clearCache();
    }

    /** Takes the import settings over (null: keep them) and has the element built again. */
    public void refresh(ImportOptions settings) {
        clearCache();
        revision++;
    }

    /** The element's properties for the property panel: its name, code, type, size and notes. */
    public PropertyMap buildProperties() {
        PropertyMap properties = new PropertyMap();
        properties.put("name", getName());
        properties.put("code", getCode());
        properties.put("type", getTypeName());
        addPlacementProperties(properties, -1, getTypeName(), placement, sizeU, sizeV, fittedPlacement, appConfig);
        properties.put("notes", getNotes());
        return properties;
    }

    /**
     * Adds the placement of the element (or of its part {@code index}, -1: the whole) to the properties: its type,
     * centre (in display coordinates of the settings), size, and how far the fitted placement lies from it.
     */
    protected void addPlacementProperties(PropertyMap properties, int index, String typeName, Item place,
            double width, double height, Item fittedPlace, AppConfig config) {
        if (place == null) {
            return;
        }
        String prefix = index >= 0 ? index + "." : "";
        Point3 centre = config != null ? config.toDisplay(place.getOrigin(), true) : place.getOrigin();
        properties.put(prefix + "type", typeName);
        properties.put(prefix + "centre", centre.x + " " + centre.y + " " + centre.z);
        properties.put(prefix + "size", width + " x " + height);
        if (fittedPlace != null) {
            properties.put(prefix + "fitOffset", fittedPlace.getOrigin().distance(place.getOrigin()));
        }
    }

    /** How close the mouse must come to snap onto the element (model units): its tolerance. */
    public double getSnapDistance() {
        return tolerance;
    }

    /**
     * Drags the selected vertex with the mouse: the ray under the mouse ({@code x}, {@code zOffset} hold the screen
     * point, {@code screenPos} where the drag started) meets the plane of the element's placement there.
     */
    public boolean hitTest(ColorSettings settings, ItemQuery view, ColorModel screenPos, int zOffset, int x,
            Point3 mouseScreenPos, boolean allowBufferLens, DataRecord surfaceRecord) {
        PickRay ray = new PickRay(view, new geometry.Interval(zOffset, x),
                new geometry.Interval(screenPos.x, screenPos.y), appConfig);
        boolean hit = pickPlane(settings, placement, ray.getNear(), ray.getFar(),
                settings != null && settings.snapOptions != null && settings.snapOptions.enabled);
        if (hit) {
            markModified();
            rebuildGeometry();
        }
        return hit;
    }

    /**
     * Moves the selected vertex to where the line from {@code a} to {@code b} meets the XY plane of {@code plane};
     * with {@code snap} the point is rounded to the element's tolerance in the plane. False when nothing moved.
     */
    protected boolean pickPlane(ColorSettings settings, Item plane, Point3 a, Point3 b, boolean snap) {
        if (plane == null || vertices == null || selectedVertex < 0 || selectedVertex >= vertices.size()) {
            return false;
        }
        double za = plane.localZ(a.x, a.y, a.z);
        double zb = plane.localZ(b.x, b.y, b.z);
        if (za == zb) {
            return false;
        }
        double t = za / (za - zb);
        Point3d p = new Point3d(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z));
        double u = plane.localX(p.x, p.y, p.z);
        double v = plane.localY(p.x, p.y, p.z);
        if (snap && tolerance > 0) {
            u = Math.round(u / tolerance) * tolerance;
            v = Math.round(v / tolerance) * tolerance;
        }
        vertices.set(selectedVertex, new Point32(plane.toWorld(u, v, 0.0)));
        return true;
    }

    /** Like {@link #pickPlane} without snapping. */
    protected boolean pick(ColorSettings settings, Item plane, Point3 a, Point3 b) {
        return pickPlane(settings, plane, a, b, false);
    }

    /** The handles of the element: one at each vertex (as of the last {@link #updateMarkers}). */
    public Handle[] getHandles(ItemQuery view) {
        return markers.clone();
    }

    /** Puts a handle at each vertex. */
    protected void updateMarkers() {
        List<Point32> points = vertices != null ? vertices : new ArrayList<>();
        markers = new Handle[points.size()];
        for (int i = 0; i < markers.length; i++) {
            markers[i] = new Handle(i, new Point32(points.get(i)));
        }
    }

    /** Builds the derived geometry from the vertices: the surface through them. */
    public void rebuildGeometry() {
        fittedSurface = vertices != null && vertices.size() >= 3 ? new PolygonSurface(vertices, false) : null;
        revision++;
    }

    /** The object that draws the element in 3D (null when it draws only outlines). */
    public Entity getRenderable() {
        return null;
    }

    /** Puts the element into the scene: its outline. */
    public void addToScene(BranchGroup group, ItemQuery view, SceneFlags flags) {
        addExtrasToScene(group, view);
    }

    /** Adds the outline through the vertices to the scene. */
    protected void addExtrasToScene(BranchGroup group, ItemQuery view) {
        List<Point32> outline = getOutlinePoints();
        if (outline.size() >= 2) {
            ImageOverlay.addOutline(group, outline, java.awt.Color.WHITE, "outline", true, false, 0.0F, false, view,
                    highlighted, fadeMode, getLightName(view.getViewName()));
        }
    }

    /** Adds the outline and the inner outline of a surface to the scene when {@code show} is set. */
    protected void addSurfaceToScene(BranchGroup group, List<Point32> inner, List<Point32> outline, Item place,
            ItemQuery view, boolean show, boolean dashed, boolean filled, boolean closed, float alpha, String name,
            boolean pickableSurface, boolean highlight, int fade, int level, String style, int index) {
        if (!show) {
            return;
        }
        String light = getLightName(view.getViewName());
        java.awt.Color colour = ItemQuery.color(level > 0 ? SelectionState.SELECTED : SelectionState.UNSELECTED,
                name, style, null, view);
        if (outline != null && outline.size() >= 2) {
            ImageOverlay.addOutline(group, outline, colour, name, closed, dashed, alpha, filled, view, highlight, fade,
                    light);
        }
        if (inner != null && inner.size() >= 2) {
            ImageOverlay.addOutline(group, inner, colour, name, closed, dashed, alpha, filled, view, highlight, fade,
                    light);
        }
    }

    /** Adds the three axes of a placement, {@code size} long, as lines to the scene. */
    protected void addAxesToScene(BranchGroup group, ItemQuery view, Item place, double size, int width, String name,
            String style, boolean highlight, int fade, String light) {
        if (place == null) {
            return;
        }
        LineArray lines = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
        Point3 o = place.getOrigin();
        Point3[] ends = { place.toWorld(size, 0, 0), place.toWorld(0, size, 0), place.toWorld(0, 0, size) };
        float[][] colours = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
        for (int i = 0; i < 3; i++) {
            lines.setCoordinate(2 * i, o);
            lines.setCoordinate(2 * i + 1, ends[i]);
            lines.setColor(2 * i, colours[i]);
            lines.setColor(2 * i + 1, colours[i]);
        }
        Shape3D shape = new Shape3D(lines);
        shape.setName(name);
        group.addChild(shape);
    }

    /** Draws the selection in the 2D view: the labels. */
    public void paintSelection(ItemQuery view, Graphics2D g) {
        paintLabels(view, g);
    }

    /** Draws the element's name at its placement's screen point. */
    protected void paintLabels(ItemQuery view, Graphics2D g) {
        if (placement == null || view == null || g == null) {
            return;
        }
        Point3d s = view.toScreen(placement.getOrigin());
        g.drawString(getDisplayName(), (float) s.x, (float) s.y);
    }

    /** What is wrong with the element, one line each. */
    public List<String> getProblems() {
        List<String> problems = new ArrayList<>();
        if (placement == null) {
            problems.add(getName() + ": not placed");
        }
        if (vertices == null || vertices.isEmpty()) {
            problems.add(getName() + ": no vertices");
        }
        return problems;
    }

    /** Called when the element was loaded: its problems are added to the warnings. */
    public void onLoaded(List<String> warnings, ResultHolder refs) {
        if (warnings != null) {
            warnings.addAll(getProblems());
        }
        afterLoad();
    }

    /** The box around the vertices. */
    public ScanTree getBoundingBox() {
        return BoundsBuilder.of(vertices);
    }

    /** The points the mouse snaps to near {@code mousePos}: the vertices. */
    public List<Point3> getSnapPoints(Point3 mousePos) {
        return toPoints(vertices);
    }

    /** Copies of the points as Point3. */
    protected static List<Point3> toPoints(List<? extends Tuple3d> points) {
        List<Point3> result = new ArrayList<>();
        if (points != null) {
            for (Tuple3d p : points) {
                result.add(new Point3(p));
            }
        }
        return result;
    }

    /** The status stored for the named label (1 when none is). */
    protected int lookupIndex(String key) {
        return statuses.getOrDefault(key, 1);
    }

    protected int lookupIndex(NameInfo key) {
        return key == null ? 1 : lookupIndex(key.key);
    }

    /** The rank of the element's tag (1: plain). */
    public int getTagPriority() {
        return 1;
    }

    public String getSummary() {
        return getDisplayName() + " (" + getTypeName() + ")";
    }

    public String getShapeType() {
        return getTypeName();
    }

    public Date getCreated() {
        return created;
    }

    public Date getCreatedDate() {
        return created;
    }

    public Date getModifiedDate() {
        return modified;
    }

    /** The property as the element shows it (null: hidden). */
    protected NameInfo mapProperty(NameInfo property) {
        return property;
    }

    public String getCombinedName() {
        return getCode();
    }

    public String getCombinedNotes() {
        return getNotes();
    }

    public String getCombinedTags() {
        return getTags();
    }

    public String getCategory() {
        return getKind();
    }

    public String getDisplayTitle() {
        return title.isEmpty() ? getDisplayName() : title;
    }

    /** Fills the export properties of the element (a new map for null) and its export job (key {@link ExportJob#KEY}). */
    public PropertyMap populateExport(String grade, PropertyMap properties) {
        PropertyMap result = properties != null ? properties : new PropertyMap();
        result.put("grade", grade);
        result.put("name", getName());
        ExportJob job = new ExportJob();
        job.enabled = exportEnabled;
        job.setPlacement(placement);
        result.put(ExportJob.KEY, job);
        return result;
    }

    /** Makes vertices from the placement and size: the corners of the sizeU x sizeV rectangle. */
    public boolean generateVertices() {
        if (placement == null) {
            return false;
        }
        vertices = new ArrayList<>(placement.rectangle(0.0, 0.0, 0.0, sizeU, sizeV));
        fitted = true;
        rebuildGeometry();
        fittedRevision = revision;
        commitVertices(true);
        return true;
    }

    /** Fits the element to its image; a plain element has no image fit. */
    public boolean computeFromImage() {
        return false;
    }

    public int findNearestVertex(int screenX, int screenY, ItemQuery view, Point3 surfacePos, double minDist) {
        return VertexPicker.nearest(screenX, screenY, vertices, null, view, minDist);
    }

    /** The state an edit can be undone to: copies of the vertices, the size and the placement. */
    public PropertyMap createSnapshot() {
        PropertyMap snapshot = new PropertyMap();
        List<Point32> vertexCopy = null;
        if (vertices != null) {
            vertexCopy = new ArrayList<>();
            for (Point32 p : vertices) {
                vertexCopy.add(new Point32(p));
            }
        }
        snapshot.put("vertices", vertexCopy);
        snapshot.put("sizeU", sizeU);
        snapshot.put("sizeV", sizeV);
        snapshot.put("depth", depth);
        snapshot.put("placement", placement != null ? new Item(placement) : null);
        return snapshot;
    }

    /** Applies a mouse edit: every vertex moves by the transform. */
    public void applyEdit(EditEvent edit, Matrix4 transform) {
        if (edit == null || transform == null || vertices == null) {
            return;
        }
        for (int i = 0; i < vertices.size(); i++) {
            Point32 p = new Point32(vertices.get(i));
            transform.transform(p);
            vertices.set(i, p);
        }
        markModified();
        rebuildGeometry();
    }

    public boolean isPlaced() {
        return placement != null;
    }

    /**
     * Reads the element's stored fields: key, name, code, notes and tags (UTF), then size U, size V and depth.
     * False when the stream ends early.
     */
    public boolean loadFrom(DataInputStream in, String encoding, String imagePath) {
        try {
            key = in.readUTF();
            name = in.readUTF();
            code = in.readUTF();
            notes = in.readUTF();
            tags = in.readUTF();
            sizeU = in.readDouble();
            sizeV = in.readDouble();
            depth = in.readDouble();
            return true;
        } catch (IOException e) {
            Log.logger.debug("cannot read element " + key + ": " + e.getMessage());
            return false;
        }
    }

    /** The report attributes and their titles: the centre. */
    public Map<AttributeKey, String> getAttributeKeys() {
        Map<AttributeKey, String> m = new LinkedHashMap<>();
        m.put(CommonAttribute.CENTER_X, "Center X");
        m.put(CommonAttribute.CENTER_Y, "Center Y");
        m.put(CommonAttribute.CENTER_Z, "Center Z");
        return m;
    }

    /** The report attributes and their values. */
    public Map<AttributeKey, String> getAttributeValues() {
        Map<AttributeKey, String> m = new LinkedHashMap<>();
        for (CommonAttribute a : CommonAttribute.values()) {
            Object v = getAttribute(a);
            if (v != null) {
                m.put(a, v.toString());
            }
        }
        return m;
    }

    public Stream<AttributeKey> streamAttributes() {
        return Stream.of(CommonAttribute.values());
    }

    /** The value of a report attribute (the centre coordinates of the placement); null when unknown. */
    public Object getAttribute(AttributeKey key) {
        CommonAttribute a = key != null ? key.as(CommonAttribute.class) : null;
        if (a == null || placement == null) {
            return null;
        }
        Point3 o = placement.getOrigin();
        return a == CommonAttribute.CENTER_X ? o.x : a == CommonAttribute.CENTER_Y ? o.y : o.z;
    }

    /** Sets a report attribute (a centre coordinate moves the placement); false when the key is not one. */
    public boolean setAttribute(AttributeKey key, Object value, boolean applyNow) {
        CommonAttribute a = key != null ? key.as(CommonAttribute.class) : null;
        if (a == null || placement == null || !(value instanceof Number)) {
            return false;
        }
        Point3 o = placement.getOrigin();
        double v = ((Number) value).doubleValue();
        placement.setOrigin(a == CommonAttribute.CENTER_X ? v : o.x, a == CommonAttribute.CENTER_Y ? v : o.y,
                a == CommonAttribute.CENTER_Z ? v : o.z);
        if (applyNow) {
            markModified();
            rebuildGeometry();
        }
        return true;
    }

    /** The outline drawn around the selected element. */
    public SelectionShape createSelectionShape(boolean withArrows, boolean withOverlays, double arrowDelta,
            int snapDist, double scaleZ, boolean stretchScaleText, boolean stretchText) {
        return ShapeFactory.outline(getOutlinePoints(), getHolePoints());
    }

    /** Name and value pairs describing the element (for labels and lists). */
    public List<Pair<String, String>> getPropertyPairs(String format) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        pairs.add(new Pair<>("name", getDisplayName()));
        pairs.add(new Pair<>("code", getCode()));
        pairs.add(new Pair<>("notes", getNotes()));
        return pairs;
    }

    /** Where the ray from {@code origin} along {@code direction} meets the element's surface; null when it misses. */
    public Intersection intersect(Point3 origin, Vector3 direction) {
        Surface surface = fittedSurface;
        if (!(surface instanceof PolygonSurface) || direction == null) {
            return null;
        }
        double d0 = surface.distance(origin.x, origin.y, origin.z);
        double d1 = surface.distance(origin.x + direction.x, origin.y + direction.y, origin.z + direction.z);
        if (d0 == d1) {
            return null;
        }
        double t = d0 / (d0 - d1);
        if (t < 0) {
            return null;
        }
        Point3 p = new Point3(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
        if (Math.abs(surface.distance(p.x, p.y, p.z)) > Math.max(tolerance, 1e-9)) {
            return null;
        }
        return new Intersection(p, t * direction.length(), PlaneMath.normalOf(vertices));
    }

    // ---- images laid on the element ----

    /** The image laid on the element as layer {@code index}; null when there is none. */
    public TextureInfo getImageLayer(int index) {
        return index >= 0 && index < textures.size() ? textures.get(index) : null;
    }

    public TextureInfo getTexture(int index) {
        return getImageLayer(index);
    }

    /** The model size of the first image (null when there is none or it cannot be read). */
    public ImageInfo getImageInfo() {
        TextureInfo t = getImageLayer(0);
        if (t == null || t.getImage() == null) {
            return null;
        }
        double w = t.pixelSize;
        return new ImageInfo(w, w * t.getImage().getHeight() / t.getImage().getWidth());
    }
}
