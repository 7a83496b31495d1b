package unnamed;

/** A node of the scene tree that can be dragged and dropped (see {@link NodeTransferable}). */
public interface TreeElement {

    /** True when the node holds something to transfer. */
    boolean hasContent();

    /** True when {@code source} may be dropped into this node. */
    boolean canAccept(TreeElement source);

    /** True when {@code source} may be moved here (dropped and taken from where it was). */
    default boolean canMove(TreeElement source) {
        return source != this && canAccept(source);
    }
}
