package unnamed;

/**
 * A window that follows the document: told of selection changes and document changes by the context it is
 * registered with, when it accepts the change and is not busy.
 */
public interface DocumentObserver {

    /** Whether this observer wants the change {@code id} made at time {@code tm}. */
    boolean accepts(long id, long tm);

    /** Whether this observer is busy and should not be told now. */
    boolean isBusy();

    void onSelectionChanged(Selection selection, Selection old);

    void onDocumentChange(DocumentChangeEvent change);
}
