package unnamed;

/** What a library holds and can take out again: an item (see {@link MeasuringProjectStore.Library#remove(Object)}). */
public interface ItemBase {
}
