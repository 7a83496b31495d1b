package unnamed;

/** The style a loaded tree is shown with; a {@link TreeSelectionLoader} hands it on with its result. */
public interface StyleInfo {
}
