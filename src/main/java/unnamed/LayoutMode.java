package unnamed;

/** How a scene view lays its content out: fitted to the view by itself. */
public enum LayoutMode {
    AUTOMATIC
}
