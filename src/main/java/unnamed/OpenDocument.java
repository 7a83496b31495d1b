package unnamed;

import geometry.GeoPoint;
import geometry.Matrix4;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An open document and the canvas showing it: its identity (id, name, reference), the scan and model it shows,
 * its selection, view state (title, scale, transform, lock, pause) and named flags, its assembly and the edit
 * modes it allows. Listing writes its items as text lines.
 */
public class OpenDocument implements DocumentHandle, ToolHost {

    private static int nextId = 1;

    private final int id;
    private final AppWindow owner;
    private final PlacementMode placement;
    private String name;
    private String title = "";
    private String subtitle = "";
    private DocumentRef ref;
    private Scan scan;
    private Scan selection;
    private AudioDevice model;
    private Assembly assembly;
    private Assembly selectedItem;
    private TreeData tree;
    private RenderStyle renderStyle;
    private Object bounds;
    private DisplayValues typeSetting;
    private Amount rootGroup;
    private final Map<DocumentRef, List<Item>> items = new HashMap<>();
    private final List<Item> fixedItems = new ArrayList<>();
    private DocumentCanvas editor = new DocumentCanvas(this);
    private Matrix4 transform = new Matrix4();
    private float scale = 1f;
    private boolean active;
    private boolean paused;
    private boolean locked;
    private int count;
    private EditMode[] availableModes = { EditMode.TRANSLATE, EditMode.ROTATE };
    private final Map<Object, Boolean> flags = new HashMap<>();
    private final List<Runnable> viewListeners = new ArrayList<>();

    public OpenDocument(AppWindow owner, PlacementMode placement, String name) {
        synchronized (OpenDocument.class) {
            this.id = nextId++;
        }
        this.owner = owner;
        this.placement = placement;
        this.name = name;
        transform.setIdentity();
    }

    public int getId() {
        return id;
    }

    public AppWindow getOwner() {
        return owner;
    }

    public PlacementMode getPlacement() {
        return placement;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public DocumentRef getRef() {
        return ref;
    }

    // what is shown

    public Scan getScan() {
        return scan;
    }

    /** Opens the scan in the canvas (the selection and model start empty). */
    public void open(Scan scan, Scan selection, AudioDevice model) {
        this.scan = scan;
        this.selection = selection;
        this.model = model;
        updateView();
    }

    public Scan getSelection() {
        return selection;
    }

    public void setSelection(Scan selection) {
        this.selection = selection;
        updateView();
    }

    public AudioDevice getModel() {
        return model;
    }

    public void setModel(AudioDevice model) {
        this.model = model;
    }

    public TreeData getTree() {
        return tree;
    }

    public void setTree(TreeData tree) {
        this.tree = tree;
    }

    public Assembly getAssembly(boolean create) {
        if (assembly == null && create) assembly = new Assembly();
        return assembly;
    }

    public Assembly getSelectedItem(boolean any) {
        return selectedItem != null || !any ? selectedItem : assembly;
    }

    public void setSelectedItem(Assembly item, boolean notify) {
        this.selectedItem = item;
        if (notify) updateView();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public RenderStyle getRenderStyle() {
        return renderStyle;
    }

    public Object getBounds() {
        return bounds;
    }

    public void setBounds(Object bounds) {
        this.bounds = bounds;
    }

    public DisplayValues getTypeSetting() {
        return typeSetting;
    }

    /** The top group of the document's items (its document reference is where new items go). */
    public Amount getRootGroup() {
        return rootGroup;
    }

    /**
     * Adds an item to the items of {@code ref}: after {@code after} when that is one of them, else at {@code index}
     * (-1: at the end). The flags are given to the item; an item that is not {@code splittable} is kept whole.
     */
    public void addItem(Item item, DocumentRef ref, ItemFlags flags, boolean splittable, int index, Item after) {
        List<Item> list = items.computeIfAbsent(ref, r -> new ArrayList<>());
        list.remove(item);
        int at = after != null ? list.indexOf(after) + 1 : index;
        if (at <= 0 && after != null || at < 0 || at > list.size()) {
            at = list.size();
        }
        list.add(at, item);
        if (flags != null) {
            flags.applyTo(item);
        }
        if (!splittable) {
            fixedItems.add(item);
        }
        count++;
    }

    /** The items added to {@code ref}. */
    public List<Item> getItems(DocumentRef ref) {
        return items.getOrDefault(ref, new ArrayList<>());
    }

    /** False for items added as not splittable. */
    public boolean isSplittable(Item item) {
        return !fixedItems.contains(item);
    }

    /** The component showing the document. */
    public DocumentCanvas getEditor() {
        return editor;
    }

    public void setEditor(DocumentCanvas editor) {
        this.editor = editor;
    }

    // view state

    public Matrix4 getTransform() {
        return transform;
    }

    /** Puts the transform after the current one. */
    public void applyTransform(Matrix4 t, boolean notify) {
        transform.mul(t, transform);
        if (notify) updateView();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setProperty(Object key, boolean value, boolean notify) {
        flags.put(key, value);
        if (notify) updateView();
    }

    public boolean getProperty(Object key) {
        return flags.getOrDefault(key, false);
    }

    public EditMode[] getAvailableModes() {
        return locked ? new EditMode[0] : availableModes.clone();
    }

    /** As the host of edit tools, the document offers the modes it allows. */
    @Override
    public EditMode[] getImages() {
        return getAvailableModes();
    }

    /** Makes this document the host of the tool of the mode; its state takes the given values. */
    @Override
    public void attachImage(EditMode image, PropertyMap params) {
        EditTool tool = EditTool.getTool(image);
        if (tool != null) {
            tool.setListener(this);
            if (params != null) tool.getState().putAll(params);
        }
    }

    /** True when the edit mode may be applied (the document is not locked and allows it). */
    public boolean canApply(EditMode mode, Object target) {
        if (locked || mode == null || mode == EditMode.DEFAULT) return false;
        for (EditMode m : availableModes) if (m == mode) return true;
        return false;
    }

    public void onViewChanged(Runnable r) {
        viewListeners.add(r);
    }

    public void updateView() {
        if (!paused) viewListeners.forEach(Runnable::run);
    }

    public void refreshScene() {
        updateView();
    }

    /**
     * Centres the view on the point (x, y) of the drawing at the given scale: the translation of the view
     * transform moves the point to the origin. True when the view changed.
     */
    public boolean centerOn(double x, double y, float scale) {
        double tx = -x * scale;
        double ty = -y * scale;
        if (transform.m03 == tx && transform.m13 == ty && this.scale == scale) return false;
        if (transform.m33 == 0) transform.setIdentity();
        transform.m03 = tx;
        transform.m13 = ty;
        this.scale = scale;
        updateView();
        return true;
    }

    /** Back to the untransformed full view. */
    public void resetView() {
        transform.setIdentity();
        scale = 1f;
        updateView();
    }

    /** Marks the geographic location in the view at the screen position. */
    public void paintAt(GeoPoint location, AppConfig config, float x, float y) {
        flags.put(location, true);
        updateView();
    }

    // listing

    /** Adds one line per item: its name, then its colour when colours are given. */
    public void appendLines(List<String> lines, int level, OpenDocument item, ArrayList<Color> colors, Matrix4 matrix) {
        String indent = "  ".repeat(Math.max(0, level));
        lines.add(indent + item.getName());
        if (colors != null) {
            for (Color c : colors) {
                lines.add(indent + String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()));
            }
        }
    }

    /** Adds the item's line under the title, with its transform when details are asked. */
    public void appendLines(List<String> lines, int level, OpenDocument item, Matrix4 matrix, String title,
                            boolean details, boolean entries) {
        String indent = "  ".repeat(Math.max(0, level));
        if (title != null && !title.isEmpty()) lines.add(indent + title);
        lines.add(indent + item.getName());
        if (details && matrix != null) {
            for (int r = 0; r < 4; r++) {
                lines.add(indent + String.format("%.6f %.6f %.6f %.6f", matrix.getElement(r, 0),
                        matrix.getElement(r, 1), matrix.getElement(r, 2), matrix.getElement(r, 3)));
            }
        }
        if (entries) lines.add(indent + "count " + item.getCount());
    }
}
