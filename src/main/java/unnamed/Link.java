package unnamed;

/** A link from a source (a candidate shape, a device) to what it is tied to (a node of points, a model step...). */
public class Link {

    private final Object source;
    private final Object target;

    public Link(Object source, Object target) {
        this.source = source;
        this.target = target;
    }

    public Object getSource() {
        return source;
    }

    public Object getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return source + " -> " + target;
    }
}
