package unnamed;

import java.util.EventListener;

/** Hears what happens in the scene: loading, selection, items and groups added or changed, edits, the view. */
public interface KeyframeSelectionListener extends EventListener {

    void itemTransformChanged(SceneEvent event);

    void sceneLoaded(SceneEvent event);

    void sceneCleared(SceneEvent event);

    void selectionChanged(SceneEvent event);

    void itemSelected(SceneEvent event);

    void itemDeselected(SceneEvent event);

    void itemRenamed(SceneEvent event);

    void itemVisibilityChanged(SceneEvent event);

    void itemLocked(SceneEvent event);

    void itemUnlocked(SceneEvent event);

    void viewChanged(SceneEvent event);

    void cameraMoved(SceneEvent event);

    void groupAdded(SceneEvent event);

    void groupRenamed(SceneEvent event);

    void groupRemoved(SceneEvent event);

    void itemAdded(SceneEvent event);

    void itemUpdated(SceneEvent event);

    void itemRemoved(SceneEvent event);

    void editStarted(SceneEvent event);

    void editFinished(SceneEvent event);

    void undoPerformed(SceneEvent event);

    void redoPerformed(SceneEvent event);

    void sceneSaved(SceneEvent event);

}
