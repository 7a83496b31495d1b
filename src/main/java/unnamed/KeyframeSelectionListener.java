package unnamed;

import java.util.EventListener;

/**
 * Hears what happens in the scene: loading, selection, items and groups added or changed, edits, the view. A
 * listener overrides the events it cares about; the others are ignored.
 */
public interface KeyframeSelectionListener extends EventListener {

    default void itemTransformChanged(SceneEvent event) {
    }

    default void sceneLoaded(SceneEvent event) {
    }

    default void sceneCleared(SceneEvent event) {
    }

    default void selectionChanged(SceneEvent event) {
    }

    default void itemSelected(SceneEvent event) {
    }

    default void itemDeselected(SceneEvent event) {
    }

    default void itemRenamed(SceneEvent event) {
    }

    default void itemVisibilityChanged(SceneEvent event) {
    }

    default void itemLocked(SceneEvent event) {
    }

    default void itemUnlocked(SceneEvent event) {
    }

    default void viewChanged(SceneEvent event) {
    }

    default void cameraMoved(SceneEvent event) {
    }

    default void groupAdded(SceneEvent event) {
    }

    default void groupRenamed(SceneEvent event) {
    }

    default void groupRemoved(SceneEvent event) {
    }

    default void itemAdded(SceneEvent event) {
    }

    default void itemUpdated(SceneEvent event) {
    }

    default void itemRemoved(SceneEvent event) {
    }

    default void editStarted(SceneEvent event) {
    }

    default void editFinished(SceneEvent event) {
    }

    default void undoPerformed(SceneEvent event) {
    }

    default void redoPerformed(SceneEvent event) {
    }

    default void sceneSaved(SceneEvent event) {
    }

}
