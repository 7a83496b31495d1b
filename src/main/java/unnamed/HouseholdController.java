package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import b.Project;

/**
 * The project model behind the main window: households, plans, groups, scene objects and structures, the data
 * sources of the views, the running state and the clock; listeners hear about keyframe selection. It is the
 * project ({@link Project}) whose items are the scene objects, so the entry table can show it.
 */
public class HouseholdController extends Project<SceneObject> implements SequenceEditController, SavePanel.Store {

    private static int[] flags;

    private final Controller config;
    private final List<Household> households = new ArrayList<>();
    private final List<Plan> plans = new ArrayList<>();
    private final List<unnamed.Group> groups = new ArrayList<>();
    private final List<unnamed.Group> presets = new ArrayList<>();
    private final List<StructureKeyframe> structures = new ArrayList<>();
    private final Map<String, PropertyMap> properties = new HashMap<>();
    private final Map<String, Boolean> settings = new HashMap<>();
    private final List<KeyframeSelectionListener> listeners = new CopyOnWriteArrayList<>();
    private final Calendar calendar = Calendar.getInstance();
    private final List<Object> linkedModels = new ArrayList<>();
    private Household household;
    private double start;
    private double end;
    private double step = 1.0;
    private Plan currentPlan;
    private AppWindow appWindow;
    private volatile boolean running;
    private final Clock clock = new Clock();
    private Object engine;
    private Object renderer;
    private final Mover mover = new Mover();
    private final ObjectHandler objectHandler = new ObjectHandler();
    private final ProjectSource dataSource = new ProjectSource("data");
    private final TableViewSource tableSource = new TableViewSource();
    private final ListViewSource listSource = new ListViewSource();
    private final TreeViewSource treeSource = new TreeViewSource();
    private final ChartViewSource chartSource = new ChartViewSource();
    private final MapViewSource mapSource = new MapViewSource();
    private final ContentViewSource contentSource = new ContentViewSource();
    private final DetailViewSource detailSource = new DetailViewSource();
    private final ExtraViewSource extraSource = new ExtraViewSource();

    public HouseholdController(Controller config) {
        super(UUID.randomUUID().toString(), null, "", null, null);
        this.config = config;
    }

    private final List<DataViewPanel> views = new ArrayList<>();
    private final List<ProjectSource> sources = new ArrayList<>();
    private double zoom = 1;
    private double offset;

    /** Adds a view of the main window; its source shows in it. */
    public void addView(DataViewPanel view) {
        if (!views.contains(view)) views.add(view);
        if (view.getSource() != null) addSource(view.getSource());
    }

    public List<DataViewPanel> getViews() {
        return views;
    }

    /** Adds a data source that the controller fills when a project is loaded. */
    public void addSource(ProjectSource source) {
        if (source != null && !sources.contains(source)) sources.add(source);
    }

    public List<ProjectSource> getSources() {
        return sources;
    }

    /**
     * Takes the timeline's range: start and end (hours after the base time, moved by the offset), the base time
     * (milliseconds), zoom and step.
     */
    public void applyTimelineRange(double rangeStart, double rangeEnd, long baseTime, double zoom, double offset,
            double step) {
        setRange(rangeStart + offset, rangeEnd + offset, step);
        this.zoom = zoom;
        this.offset = offset;
        calendar.setTimeInMillis(baseTime + (long) (this.start * 3_600_000));
    }

    public double getZoom() {
        return zoom;
    }

    public double getOffset() {
        return offset;
    }

    /**
     * Loads a project in place of the one before (whose households and data rows go): its values go to the
     * "project" properties, with the settings (when given) over them; a value "household.N" (any N) names a
     * household, which is added and shown in the data view. True when the file held any value.
     */
    public boolean load(StreamReader reader, Object options, java.util.Properties settings) throws java.io.IOException {
        PropertyMap values = reader.readProperties();
        households.clear();
        household = null;
        dataSource.clear();
        boolean held = !values.isEmpty();
        if (settings != null) values.putAll(settings);
        PropertyMap project = getProperties("project");
        project.clear();
        project.putAll(values);
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            if (String.valueOf(e.getKey()).startsWith("household.")) {
                Household h = new Household();
                h.setName(String.valueOf(e.getValue()));
                addSequence(h);
                dataSource.add(h);
            }
        }
        return held;
    }

    public Controller getConfig() {
        return config;
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(int[] value) {
        flags = value;
    }

    public void addListener(KeyframeSelectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(KeyframeSelectionListener listener) {
        listeners.remove(listener);
    }

    /** Turns a named boolean setting over; returns its new value. */
    public boolean applySetting(String name) {
        boolean value = !settings.getOrDefault(name, false);
        settings.put(name, value);
        return value;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public boolean isRunning() {
        return running;
    }

    /** Starts the clock, or sets it still. */
    public void setRunning(boolean running) {
        this.running = running;
        clock.setRunning(running);
    }

    /**
     * The project clock: while running it moves the calendar on by the interval of the timer model that tracks it, at
     * each such interval, and tells the {@link EventObserver}s registered with {@link AppContext}: a second changed at
     * each tick, an hour changed when the tick enters another hour.
     */
    public final class Clock implements java.awt.event.ActionListener {
        private final javax.swing.Timer timer = new javax.swing.Timer(1000, this);
        private TimerModel model;

        void setModel(TimerModel model) {
            this.model = model;
        }

        private long interval() {
            return model == null ? timer.getDelay() : model.getInterval();
        }

        void setRunning(boolean running) {
            if (!running) {
                timer.stop();
                return;
            }
            timer.setInitialDelay((int) Math.min(interval(), Integer.MAX_VALUE));
            timer.setDelay(timer.getInitialDelay());
            timer.start();
        }

        @Override
        public void actionPerformed(java.awt.event.ActionEvent e) {
            long step = interval();
            timer.setDelay((int) Math.min(step, Integer.MAX_VALUE));
            long hour = hourOf(calendar);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + step);
            TimeEvent event = new TimeEvent(this, calendar);
            AppContext.getInstance().notifyObservers(o -> o.onSecondChanged(event));
            if (hourOf(calendar) != hour) {
                AppContext.getInstance().notifyObservers(o -> o.onHourChanged(event));
            }
        }

        private long hourOf(Calendar time) {
            Calendar hour = (Calendar) time.clone();
            hour.set(Calendar.MINUTE, 0);
            hour.set(Calendar.SECOND, 0);
            hour.set(Calendar.MILLISECOND, 0);
            return hour.getTimeInMillis();
        }
    }

    // households and plans

    public List<Household> getHouseholds() {
        return households;
    }

    public List<Household> getHouseholds(java.util.function.Predicate<Household> filter) {
        List<Household> result = new ArrayList<>();
        for (Household h : households) {
            if (filter == null || filter.test(h)) result.add(h);
        }
        return result;
    }

    public void removeHousehold(Household household) {
        households.remove(household);
        if (this.household == household) this.household = null;
    }

    /** Links a model (matrix) to the project so that its views follow it. */
    public void linkModel(Object model) {
        if (model != null && !linkedModels.contains(model)) linkedModels.add(model);
    }

    public void unlinkModel(Object model) {
        linkedModels.remove(model);
    }

    /** Time range shown (start, end and step). */
    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public double getStep() {
        return step;
    }

    public void setRange(double start, double end, double step) {
        this.start = start;
        this.end = end;
        this.step = step;
    }

    public Household getHousehold() {
        return household;
    }

    public void setHousehold(Household household) {
        this.household = household;
    }

    /** Puts the edited household in place of the stored one (or adds it). */
    public void updateDocument(Household document) {
        addSequence(document);
    }

    private long lastSequenceId;

    /** The households, which the sequence editor edits as sequences. */
    @Override
    public List<Household> getSequences() {
        return households;
    }

    /** A new id for a sequence. */
    @Override
    public long nextId() {
        return ++lastSequenceId;
    }

    @Override
    public void addSequence(Household sequence) {
        if (sequence != null && !households.contains(sequence)) households.add(sequence);
    }

    @Override
    public void updateSequence(Household sequence) {
        updateDocument(sequence);
    }

    public List<Plan> getPlans() {
        return plans;
    }

    public Plan getCurrentPlan() {
        return currentPlan;
    }

    public void addPlan(Plan plan) {
        if (!plans.contains(plan)) plans.add(plan);
        currentPlan = plan;
    }

    public void removePlan(Plan plan) {
        plans.remove(plan);
        if (currentPlan == plan) currentPlan = null;
    }

    public void updatePlan(Plan plan) {
        addPlan(plan);
    }

    // groups

    public List<unnamed.Group> getGroups() {
        return groups;
    }

    public List<unnamed.Group> getPresets() {
        return presets;
    }

    public unnamed.Group newGroup() {
        return new unnamed.Group();
    }

    public void addGroup(unnamed.Group group) {
        if (!groups.contains(group)) groups.add(group);
    }

    public void updateGroup(unnamed.Group group) {
        addGroup(group);
    }

    public unnamed.Group findGroup(String name) {
        for (unnamed.Group g : groups) {
            if (g.getName() != null && g.getName().equals(name)) return g;
        }
        return null;
    }

    // scene objects and structures

    public List<SceneObject> getSceneObjects() {
        return getItems();
    }

    public SceneObject findItem(String name) {
        for (SceneObject o : getItems()) {
            if (o.getName() != null && o.getName().equals(name)) return o;
        }
        return null;
    }

    public List<StructureKeyframe> getStructures() {
        return structures;
    }

    public StructureKeyframe findStructure(Object node) {
        for (StructureKeyframe s : structures) {
            if (s == node || s.equals(node)) return s;
        }
        return null;
    }

    public PropertyMap getProperties(String key) {
        return properties.computeIfAbsent(key, k -> new PropertyMap());
    }

    // collaborators

    public AppWindow getAppWindow() {
        return appWindow;
    }

    public void setAppWindow(AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    public Clock getClock() {
        return clock;
    }

    public Object getEngine() {
        return engine;
    }

    public Object getRenderer() {
        return renderer;
    }

    public Mover getMover() {
        return mover;
    }

    /**
     * Where items saved from a record window go: a saved keyframe joins its sequence, and the item (when there is
     * one) is registered for its target so that {@link RecordFactory#toItem(Object)} finds it.
     */
    @Override
    public SavePanel.ItemRegistry getRegistry() {
        return (item, target) -> {
            if (target instanceof StructureKeyframe) {
                ((StructureKeyframe) target).commit();
            }
            if (item != null && target != null) {
                RecordFactory.register(target, item);
            }
        };
    }

    public ObjectHandler getObjectHandler() {
        return objectHandler;
    }

    public ProjectSource getDataSource() {
        return dataSource;
    }

    public TableViewSource getTableSource() {
        return tableSource;
    }

    public ListViewSource getListSource() {
        return listSource;
    }

    public TreeViewSource getTreeSource() {
        return treeSource;
    }

    public ChartViewSource getChartSource() {
        return chartSource;
    }

    public MapViewSource getMapSource() {
        return mapSource;
    }

    public ContentViewSource getContentSource() {
        return contentSource;
    }

    public DetailViewSource getDetailSource() {
        return detailSource;
    }

    public ExtraViewSource getExtraSource() {
        return extraSource;
    }
}
