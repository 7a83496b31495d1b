package unnamed;

/** An entry of a spatial index of model items (see {@link SpatialFilter}): it has bounds in world axes. */
public interface ItemEntry {
    /** The bounds of the entry in world axes. */
    Options getOptions();
}
