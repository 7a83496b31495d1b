package b;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import unnamed.Exporter;

/**
 * A project to publish: its name, description, date, category and state, the files it is made
 * of, the items it holds (households, or the scene objects of the main window's model
 * {@code HouseholdController}, which is a project) and the path it was last published to. Changes are
 * kept as a draft until {@link #commit()}; {@link #reset()} drops them.
 *
 * @param <T> the kind of item the project holds
 */
public class Project<T> {

    /** Where a project belongs (gives its exporter). */
    public interface Context {
        Exporter getExporter();
    }

    /** A named group of projects. */
    public static class Group {
        private final String name;

        public Group(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final String key;
    private final String code;
    private final Context context;
    private final Group group;
    private String name;
    private String description = "";
    private Date date = new Date();
    private Category category;
    private PatchMode patchMode;
    private ProjectState state = ProjectState.DESIGN;
    private String statusText = "";
    private int number;
    private String reference = "";
    private Object descriptor = "";
    private Path publishPath;
    private final List<Path> files = new ArrayList<>();
    private final List<T> items = new ArrayList<>();
    private final List<Path> output = new ArrayList<>();

    private String savedName;
    private String savedDescription;
    private Date savedDate;
    private Category savedCategory;
    private boolean designChanged;

    public Project(String key, String code, String name, Context context, Group group) {
        this.key = Objects.requireNonNull(key);
        this.code = code;
        this.name = name;
        this.context = context;
        this.group = group;
        commit();
    }

    public String getKey() {
        return key;
    }

    public String getCode() {
        return code;
    }

    public Context getContext() {
        return context;
    }

    public Group getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        designChanged |= !Objects.equals(this.name, name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        designChanged |= !Objects.equals(this.category, category);
        this.category = category;
    }

    public PatchMode getPatchMode() {
        return patchMode;
    }

    public void setPatchMode(PatchMode patchMode) {
        this.patchMode = patchMode;
    }

    public ProjectState getState() {
        return state;
    }

    public void setState(ProjectState state) {
        this.state = state;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public Object getDescriptor() {
        return descriptor;
    }

    private double nearDepth;
    private double farDepth;
    private volatile boolean aborted;
    private float visibilityThreshold = 1f;

    /** The demo preset of the project's patch mode; AUGMENT when the mode is none of the presets'. */
    public unnamed.DemoMode getDemoMode() {
        for (unnamed.DemoMode mode : unnamed.DemoMode.values()) {
            if (mode.getPatchMode() == patchMode) {
                return mode;
            }
        }
        return unnamed.DemoMode.AUGMENT;
    }

    /** True when the depth range is set: 0 <= near < far. */
    public boolean hasVolumeParams() {
        return nearDepth >= 0.0 && farDepth > nearDepth;
    }

    public double getNearDepth() {
        return nearDepth;
    }

    public double getFarDepth() {
        return farDepth;
    }

    /** True once the work on the project was asked to stop ({@link #abort()}); {@link #reset()} clears it. */
    public boolean isAborted() {
        return aborted;
    }

    public void abort() {
        aborted = true;
    }

    /** The scale from which the project's items are shown (and exported). */
    public float getVisibilityThreshold() {
        return visibilityThreshold;
    }

    /** The files the project is made of. */
    public List<Path> getFiles() {
        return files;
    }

    /** The items of the project. */
    public List<T> getItems() {
        return items;
    }

    public void setPublishPath(Path publishPath) {
        this.publishPath = publishPath;
    }

    /** The files written by the last publishing. */
    public List<Path> getOutput() {
        return output;
    }

    /** Forgets the files written by the last publishing. */
    public void clearOutput() {
        output.clear();
    }

    /** True when the name or category changed since the last commit, so the design must be made again. */
    public boolean needsRedesign() {
        return designChanged;
    }

    /** Keeps the current name, description, date and category. */
    public void commit() {
        savedName = name;
        savedDescription = description;
        savedDate = date;
        savedCategory = category;
        designChanged = false;
    }

    /** Goes back to the values of the last commit and the design state. */
    public void reset() {
        name = savedName;
        description = savedDescription;
        date = savedDate;
        category = savedCategory;
        designChanged = false;
        state = ProjectState.DESIGN;
        aborted = false;
        clearOutput();
    }

    @Override
    public String toString() {
        return name;
    }
}
