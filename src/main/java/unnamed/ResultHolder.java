package unnamed;

class ResultHolder {

    /** The point in display coordinates as "x y z" (three decimals), as image layers store their corners. */
    static String formatPoint(geometry.Point32 p) {
        geometry.Point3 d = Matrices.toDisplay(p.x, p.y, p.z);
        return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", d.x, d.y, d.z);
    }

    public final NodeModel view;

    final ParentRef parent;
    private final TreeSelectionLoader state;

    public ParserState getState() {
        return state.selectionSource;
    }

    public boolean isEnabled() {
        return state.autoSelect;
    }

    ResultHolder(ParentRef parent, TreeSelectionLoader state, NodeModel view) {
        this.parent = parent;
        this.state = state;
        this.view = view;
    }

    public int getIndex() {
        return state.sequence;
    }

    public StyleInfo getStyle() {
        return state.listener;
    }
}
