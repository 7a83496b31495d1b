package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Zone;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * An editable object of the scene and its editing session: its name and id, its model frame, its stored
 * properties and state, its local and world transforms, the running tasks on it and its popup menu.
 * The model objects the editing panels pick from the project (items, assemblies, amounts) are editors.
 */
public class Editor {

    /** Largest size of the message areas shown by editors. */
    public static final Dimension maxSize = new Dimension(400, 200);

    private static Editor instance;

    EditorPopupMenu popup;

    private static long nextId = 1;

    private final long id;
    private final String key;
    private String name;
    private final OrthonormalFrame model = new OrthonormalFrame();
    private PropertyMap state = new PropertyMap();
    private PropertyMap properties = new PropertyMap();
    private final PropertyMap transforms = new PropertyMap();
    private final Matrix4 localTransform = identity();
    private final Matrix4 parentTransform = identity();
    private final List<ProgressDialog> tasks = new ArrayList<>();
    private JPanel component;
    private JPanel mainPanel;
    private DesktopHost context;

    /** An editable object with no key (the model objects that extend it keep their own id and name). */
    protected Editor() {
        this(null, "");
    }

    /**
     * An editor under the given key (the name its value has in a context's property map) and name; it gets the
     * next free id.
     */
    public Editor(String key, String name) {
        synchronized (Editor.class) {
            this.id = nextId++;
        }
        this.key = key;
        this.name = name;
    }

    public static synchronized Editor getInstance() {
        if (instance == null) instance = new Editor("editor", "");
        return instance;
    }

    private static Matrix4 identity() {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        return m;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OrthonormalFrame getModel() {
        return model;
    }

    /** The bounds of the object in world axes: here the position of its model frame (shapes give their own). */
    public Options getOptions() {
        Options bounds = new Options();
        bounds.include(model.getPosition());
        return bounds;
    }

    public PropertyMap getState() {
        return new PropertyMap(state);
    }

    public PropertyMap getProperties() {
        return properties;
    }

    public PropertyMap getPropertyMap() {
        return properties;
    }

    public PropertyMap getTransforms() {
        return transforms;
    }

    /** Transform of the object relative to its parent. */
    public Matrix4 getLocalTransform() {
        return new Matrix4(localTransform);
    }

    /** Transform of the object in world coordinates (parent transform times local transform). */
    public Matrix4 getWorldTransform() {
        Matrix4 m = new Matrix4(parentTransform);
        m.mul(localTransform);
        return m;
    }

    public Zone getGlobalMatrix() {
        return new Zone(getWorldTransform());
    }

    /**
     * Applies the transform to the object (after its current one) and takes the given state; the flags tell which
     * parts of the transform apply: translation, rotation, scale, and whether to record it.
     */
    public void applyTransform(Matrix4 transform, PropertyMap newState, boolean translate, boolean rotate,
                               boolean scale, boolean record) {
        Matrix4 t = new Matrix4(transform);
        if (!translate) t.setTranslation(new org.jogamp.vecmath.Vector3d());
        if (!rotate && !scale) {
            org.jogamp.vecmath.Vector3d tr = new org.jogamp.vecmath.Vector3d();
            t.get(tr);
            t.setIdentity();
            t.setTranslation(tr);
        }
        localTransform.mul(t, localTransform);
        org.jogamp.vecmath.Vector3d pos = new org.jogamp.vecmath.Vector3d();
        localTransform.get(pos);
        model.setPosition(pos);
        if (newState != null) state = new PropertyMap(newState);
        if (record) transforms.put(String.valueOf(transforms.size()), new Matrix4(localTransform));
    }

    /** Copies the object's position into the given point. */
    public void copyPosition(Point32 position) {
        position.set(model.getPosition());
    }

    /** The object this editor edits in the context: the context's own value when it is a property map. */
    public Object resolve(Object context) {
        if (context instanceof PropertyMap) {
            Object v = ((PropertyMap) context).get(key != null ? key : String.valueOf(getId()));
            if (v != null) return v;
        }
        return this;
    }

    public void addTask(ProgressDialog task) {
        tasks.add(task);
    }

    public void removeTask(ProgressDialog task) {
        tasks.remove(task);
    }

    public List<ProgressDialog> getTasks() {
        return tasks;
    }

    public JComponent getComponent() {
        if (component == null) component = new JPanel();
        return component;
    }

    public void setMainPanel(JPanel mainPanel) {
        this.mainPanel = mainPanel;
    }

    public DesktopHost getAppContext() {
        return context;
    }

    public void setContext(DesktopHost context) {
        this.context = context;
    }
}
