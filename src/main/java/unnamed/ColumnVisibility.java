package unnamed;

/** Whether a column is shown in the object lists. */
public enum ColumnVisibility {
    SHOW,
    HIDE
}
