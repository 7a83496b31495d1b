package unnamed;

class ResultHolder {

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
