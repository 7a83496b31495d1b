package unnamed;

/** Display state of a shape or one of its vertices. */
public enum SelectionState {
    UNSELECTED,
    HOVERED,
    SELECTED,
    SELECTED_VERTEX
}
