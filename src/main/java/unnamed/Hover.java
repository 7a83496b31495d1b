package unnamed;

/** The part of a shape under the mouse: its kind, its index (-1 for none) and the view it was found in. */
public class Hover {
    public final HoverKind kind;
    public final int index;
    public final HoverScope scope;

    public Hover(HoverKind kind, int index, HoverScope scope) {
        this.kind = kind;
        this.index = index;
        this.scope = scope;
    }
}
