package unnamed;

import geometry.Vector3;
import javafx.util.Pair;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the shapes edited in a document session: identity (id, key, name, type), a reference frame, named
 * properties, settings and texts, per-phase state and visibility, and status flags.
 */
public abstract class DocumentSession {

    private static long nextId = 1;

    /** The reference frame of the shape. */
    protected Frame2 frame = new Frame2();

    private final long id;
    private String key = "";
    private String name = "";
    private String type = "";
    private String shapeType = "";
    private String channelName = "";
    private String identifier = "";
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Integer> settings = new HashMap<>();
    private final Map<String, String> texts = new HashMap<>();
    private final Map<String, Integer> indices = new HashMap<>();
    private final Map<Integer, Integer> phases = new HashMap<>();
    private final Map<Integer, Boolean> visibility = new HashMap<>();
    private final Frame2[] sphereFrames = { new Frame2(), new Frame2() };
    private Vector3 viewDirection = new Vector3(0, 0, -1);
    private double size;
    private double orientation;
    private int state;
    private byte flags;
    private boolean active = true;
    private boolean editable = true;
    private boolean ready;
    private boolean strict;

    private App app;
    private ConnectionConfig config;

    protected DocumentSession() {
        synchronized (DocumentSession.class) {
            id = nextId++;
        }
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

    /** Builds the shape's geometry again from its parameters. */
    public abstract void rebuildGeometry();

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
        if (notify) setState(getState());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    // properties, settings and texts

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The property's value as text, or null. */
    public String lookup(String key) {
        Object v = properties.get(key);
        return v == null ? null : v.toString();
    }

    /** Description of the shape: its type and name. */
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

    public int getSetting(String name) {
        return settings.getOrDefault(name, 0);
    }

    public void setSetting(String name, int value) {
        settings.put(name, value);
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

    public Frame2 getSphereFrame(int index) {
        return sphereFrames[index];
    }

    public Vector3 getViewDirection() {
        return viewDirection;
    }

    public void setViewDirection(Vector3 viewDirection) {
        this.viewDirection = viewDirection;
    }

    public double getSizeLabel() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getOrientation() {
        return orientation;
    }

    public void setOrientation(double orientation) {
        this.orientation = orientation;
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

    public void setPhase(int index, int phase) {
        phases.put(index, phase);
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

    public boolean hasFlag(byte flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(byte flag, boolean on) {
        flags = (byte) (on ? flags | flag : flags & ~flag);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public void setStrict(boolean strict) {
        this.strict = strict;
    }
}
