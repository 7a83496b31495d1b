package unnamed;

/** A handle on an open text index, as the (deprecated) {@link TextIndexBase#createHandle()} gives it. */
public interface IndexHandle {
}
