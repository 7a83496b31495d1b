package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * An entry of a schedule or record: an id, title and label, a time span (from/to, start/end, duration),
 * a value, the editor and trip it belongs to, links to other entries and child entries.
 */
public class Entry extends Placement implements LinkableElement, ListEntry {
    private String id = "";
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    private String title = "";
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    private String label = "";
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    private String name = "";
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    private String index = "";
    public String getIndex() { return index; }
    public void setIndex(String index) { this.index = index; }
    private String comment = "";
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    private String eventName = "";
    public String getEventName() { return eventName; }
    private String eventType = "";
    public String getEventType() { return eventType; }
    private double value;
    public double getValue() { return value; }
    public void setValue(double value) { this.value = value; }
    private long from;
    public long getFrom() { return from; }
    public void setFrom(long from) { this.from = from; }
    private long to;
    public long getTo() { return to; }
    private long created;
    public long getCreated() { return created; }
    public void setCreated(long created) { this.created = created; }
    private boolean budget;
    public void setBudget(boolean budget) { this.budget = budget; }
    private long duration;
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    private Editor editor;
    public Editor getEditor() { return editor; }
    public void setEditor(Editor editor) { this.editor = editor; }
    private Trip trip;
    public Trip getTrip() { return trip; }
    public void setTrip(Trip trip) { this.trip = trip; }
    private Object owner;
    public Object getOwner() { return owner; }

    /** The account the entry refers to: its owner when that is an account. */
    @Override
    public StructureKeyframe getAccount() { return owner instanceof StructureKeyframe ? (StructureKeyframe) owner : null; }

    @Override
    public long getStart() { return from; }

    @Override
    public long getEnd() { return to; }
    public void setOwner(Object owner) { this.owner = owner; }

    /** The group of the entry as a placement: its owner. */
    @Override
    public Object getGroup() { return owner; }

    @Override
    public void setGroup(Object group) { this.owner = group; }

    /** The kind shown for the entry: its event type. */
    @Override
    public Placement.Kind getKind() { return new Placement.Kind(eventType); }

    /** The description shown for the entry: its comment. */
    @Override
    public Placement.Descriptor getDescriptor() { return new Placement.Descriptor(comment != null ? comment : ""); }

    @Override
    public double getPrimaryValue() { return value; }

    @Override
    public double getSecondaryValue() { return duration; }
    private Object context;
    public Object getContext() { return context; }
    public void setContext(Object context) { this.context = context; }
    private ItemGroup target;
    /** The group this entry of a sequence acts on. */
    public ItemGroup getTarget() { return target; }
    public void setTarget(ItemGroup target) { this.target = target; }
    private Entry action;
    /** The action of this entry of a sequence: named, with a duration. */
    public Entry getAction() { return action; }
    public void setAction(Entry action) { this.action = action; }
    private Child child;
    public Child getChild() { return child; }
    public void setChild(Child child) { this.child = child; }
    private PropertyMap baseProperties = new PropertyMap();
    public PropertyMap getBaseProperties() { return baseProperties; }
    private Calendar startTime;
    public Calendar getStartTime() { return startTime; }
    private Calendar endTime;
    public Calendar getEndTime() { return endTime; }
    private Object timeline;
    public Object getTimeline() { return timeline; }
    private final List<Entry> links = new ArrayList<>();
    private final ArrayList<Entry> children = new ArrayList<>();
    private final List<Binding> bindings = new ArrayList<>();
    private int revision;

    /** A record entry: its id and title, when it was made, whether it counts in the budget, and its span. */
    public Entry(String id, String title, long created, boolean budget, long from, long to) {
        this.id = id;
        this.title = title;
        this.label = title;
        this.name = title;
        this.created = created;
        this.budget = budget;
        this.from = from;
        this.to = to;
        this.duration = Math.max(0, to - from);
    }

    /** An entry of a group, made with the group's settings. */
    public Entry(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    private geometry.Matrix4 transform;
    private geometry.Point32 position;
    private Object resolved;

    /** Where the entry puts its item (a full transform); null when none is set. */
    public geometry.Matrix4 getTransform() { return transform; }
    public void setTransform(geometry.Matrix4 transform) { this.transform = transform; }

    /**
     * The move of this entry from its group: its transform with the translation of the owning group's transform
     * taken off (the whole transform when the owner is no group); null when the entry has no transform.
     */
    public geometry.Matrix4 getDeltaTransform() {
        if (transform == null) return null;
        geometry.Matrix4 delta = new geometry.Matrix4(transform);
        if (owner instanceof ItemGroup && ((ItemGroup) owner).getTransform() != null) {
            geometry.Matrix4 base = ((ItemGroup) owner).getTransform();
            delta.m03 -= base.m03;
            delta.m13 -= base.m13;
            delta.m23 -= base.m23;
        }
        return delta;
    }

    /** The position of the child the entry is tied to. */
    public geometry.Point32 getPosition() { return position; }
    public void setPosition(geometry.Point32 position) { this.position = position; }
    public void setResolved(Object resolved) { this.resolved = resolved; }

    public List<Entry> getLinks() { return links; }

    /** The elements the entry holds, as a placement: the entries it links to. */
    @Override
    public List<LinkableElement> getEntries() { return new ArrayList<>(links); }

    /** Links the entry to another placement: both ways when that is an entry. */
    @Override
    public void addLink(Placement other) {
        if (other instanceof Entry) {
            link((Entry) other);
        } else if (other != null) {
            super.addLink(other);
        }
    }

    public void addLink(LinkableElement other) {
        if (other instanceof Entry) {
            link((Entry) other);
        }
    }

    public void removeLink(LinkableElement other) {
        if (other instanceof Entry) {
            unlink((Entry) other);
        }
    }

    /** Drops the link between this entry and the other one, on both sides. */
    @Override
    public void unlink(Entry other) {
        if (other != null) {
            links.remove(other);
            other.links.remove(this);
        }
    }

    public void setPropertyMap(PropertyMap properties) {
        applyProperties(properties);
    }

    /** Takes the properties as the entry's base properties. */
    public void applyProperties(PropertyMap properties) {
        if (properties != null) {
            this.baseProperties = properties;
            refresh();
        }
    }
    /**
     * The slider parameters of a transform entry: the first three shift it along x, y and z, the fourth turns it
     * about z (degrees); the fifth and sixth are off unless set.
     */
    public static final class Parameters {
        public final SliderParameter first = new SliderParameter("x", -100, 100, 25);
        public final SliderParameter second = new SliderParameter("y", -100, 100, 25);
        public final SliderParameter third = new SliderParameter("z", -100, 100, 25);
        public final SliderParameter fourth = new SliderParameter("rotation", -180, 180, 45);
        public final SliderParameter fifth = new SliderParameter("", 0, 0, 0);
        public final SliderParameter sixth = new SliderParameter("", 0, 0, 0);

        public Parameters() {
            fifth.enabled = false;
            sixth.enabled = false;
        }
    }

    private final Parameters parameters = new Parameters();

    public Parameters getParameters() { return parameters; }

    public ArrayList<Entry> getChildren() { return children; }
    public List<Binding> getBindings() { return bindings; }

    /** Links this entry and the other one to each other. */
    @Override
    public void link(Entry other) {
        if (other == null || other == this) {
            return;
        }
        if (!links.contains(other)) {
            links.add(other);
        }
        if (!other.links.contains(this)) {
            other.links.add(this);
        }
    }

    /** Drops the links to entries that no longer link back. */
    public void updateLinks() {
        links.removeIf(e -> !e.links.contains(this));
    }

    /** Recomputes the start and end times from the children's spans (or this entry's own span). */
    public void refreshTimeline() {
        long start = from;
        long end = to;
        for (Entry c : children) {
            start = Math.min(start, c.from);
            end = Math.max(end, c.to);
        }
        startTime = Calendar.getInstance();
        startTime.setTimeInMillis(start);
        endTime = Calendar.getInstance();
        endTime.setTimeInMillis(end);
    }

    /** Marks the entry changed. */
    public void refresh() { revision++; }
    public int getRevision() { return revision; }

    /** Brings the span up to date: the duration follows from and to. */
    public void update() {
        duration = Math.max(0, to - from);
        refresh();
    }

    /** Brings the timeline of the children up to date. */
    public void updateEvents() {
        for (Entry c : children) {
            c.update();
        }
        refreshTimeline();
    }
}
