package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An element placed in a group of a project: its id, name, kind and descriptor, two values, named properties, the
 * entries it holds and its links to other placements (both ways).
 */
public class Placement implements LinkableElement {

    /** The kind of a placement, with the title shown for it. */
    public static class Kind {
        private final String title;

        public Kind(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /** The descriptive text of a placement. */
    public static class Descriptor {
        private final String text;

        public Descriptor(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    private final String id;
    private String name;
    private Kind kind;
    private Descriptor descriptor;
    private Object group;
    private double primaryValue;
    private double secondaryValue;
    private final Map<String, Object> properties = new LinkedHashMap<>();
    private final List<LinkableElement> entries = new ArrayList<>();
    private final List<Placement> links = new ArrayList<>();
    private final List<Placement> incomingLinks = new ArrayList<>();

    /** A placement with no id, name, kind or descriptor yet (the entries of a group extend it). */
    protected Placement() {
        this("", "", new Kind(""), new Descriptor(""));
    }

    public Placement(String id, String name, Kind kind, Descriptor descriptor) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.descriptor = descriptor;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Kind getKind() {
        return kind;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    /** The group the placement belongs to. */
    public Object getGroup() {
        return group;
    }

    public void setGroup(Object group) {
        this.group = group;
    }

    public double getPrimaryValue() {
        return primaryValue;
    }

    public double getSecondaryValue() {
        return secondaryValue;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    /** A property as text, empty when it is not set. */
    public String getPropertyText(String key) {
        Object value = properties.get(key);
        return value == null ? "" : value.toString();
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    /** The elements this placement holds (the links it was given). */
    public List<LinkableElement> getEntries() {
        return entries;
    }

    /** Links this placement to another one (the other one's incoming links are kept by the caller). */
    public void addLink(Placement other) {
        if (other != null && !links.contains(other)) {
            links.add(other);
        }
    }

    public List<? extends Placement> getLinks() {
        return links;
    }

    /** The placements that link to this one. */
    public List<Placement> getIncomingLinks() {
        return incomingLinks;
    }

    /** Links this placement to the entry, and the entry back to it as an incoming link. */
    @Override
    public void link(Entry other) {
        if (other == null || other == this) return;
        addLink(other);
        if (!other.getIncomingLinks().contains(this)) other.getIncomingLinks().add(this);
    }

    /** Drops the link to the entry and the entry's incoming link from this placement. */
    @Override
    public void unlink(Entry other) {
        if (other == null) return;
        links.remove(other);
        other.getIncomingLinks().remove(this);
    }

    @Override
    public String toString() {
        return getName();
    }
}
