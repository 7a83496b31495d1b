package unnamed;

/**
 * Something drawn in a view that takes part in selection: it knows the views it belongs to,
 * whether it is visible there, which selections it accepts, and it is told of edits.
 */
public interface Selectable {

    /** True when this object belongs to (is drawn by) {@code view}; by default it belongs to every view. */
    default boolean isViewOf(AudioDevice view) {
        return true;
    }

    /** True when the object is shown in {@code view}. */
    default boolean isVisible(AudioDevice view) {
        return isViewOf(view);
    }

    /**
     * Paints this object over {@code view} (as one of its paint hooks); true when the painting covers the view so
     * that no later hook needs to paint. By default nothing is painted.
     */
    default boolean paint(java.awt.Graphics2D graphics, ViewMode mode, AudioDevice view) {
        return false;
    }

    /** Told of an edit of the scene; by default a selectable does not follow edits. */
    default void onEdition(EditionEvent event) {
        Log.logger.trace("edition ignored by " + getClass().getSimpleName());
    }
}
