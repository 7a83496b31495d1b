package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The program's model engine: the model data and active model, the configuration, the workspace, the views
 * registered to be refreshed, the coordinate system and the planes; queued work runs on {@link #execute()}.
 */
public class ModelEngine {

    private static final ModelEngine INSTANCE = new ModelEngine();

    private ModelData modelData;
    private ActiveModel activeModel;
    private AppConfig config;
    private Workspace workspace;
    private CoordinateSystem coordinateSystem = CoordinateSystem.WORLD;
    private Object markerStyle;
    private ElementInfo focused;
    private final List<Object> views = new ArrayList<>();
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    /** The analysis task whose result the site display modes show; null when none ran. */
    private Task result;

    public Task getResult() {
        return result;
    }

    public void setResult(Task task) {
        this.result = task;
    }

    public static ModelEngine getInstance() {
        return INSTANCE;
    }

    public static ModelEngine instance() {
        return INSTANCE;
    }

    public static ModelData getModelData() {
        return INSTANCE.modelData;
    }

    public void setModelData(ModelData modelData) {
        this.modelData = modelData;
    }

    /** The model being edited, or null. */
    public static ActiveModel getActive() {
        return INSTANCE.activeModel;
    }

    public static ActiveModel getModel() {
        return INSTANCE.activeModel;
    }

    public void setActive(ActiveModel model) {
        this.activeModel = model;
    }

    public static AppConfig getConfig() {
        return INSTANCE.config;
    }

    public void setConfig(AppConfig config) {
        this.config = config;
    }

    public static Plane[] getPlanes(boolean withWorld) {
        return ColorRegistry.getPlanes(withWorld);
    }

    public Plane getDefaultPlane() {
        return ColorRegistry.getInstance().getDefaultOwner();
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    public void setCoordinateSystem(CoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem == null ? CoordinateSystem.WORLD : coordinateSystem;
    }

    public Object getMarkerStyle() {
        return markerStyle;
    }

    /** Registers a view to be refreshed with the model. */
    public void register(Object view) {
        if (!views.contains(view)) views.add(view);
    }

    public void unregister(Object view) {
        views.remove(view);
    }

    public List<Object> getViews() {
        return views;
    }

    /** Makes the element the focus of the views. */
    public void focus(ElementInfo element) {
        this.focused = element;
    }

    public void submit(Runnable work) {
        queue.add(work);
    }

    /** Runs the queued work, in order. */
    public void execute() {
        Runnable r;
        while ((r = queue.poll()) != null) {
            r.run();
        }
    }
}
