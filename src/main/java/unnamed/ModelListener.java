package unnamed;

import java.util.EventListener;

/**
 * Receives {@link ModelEvent}s. Every kind of change has its own method; a listener overrides the ones it handles,
 * the others do nothing.
 */
public interface ModelListener extends EventListener {
    default void entryAdded(ModelEvent event) {
    }

    default void entryChanged(ModelEvent event) {
    }

    default void entryRemoved(ModelEvent event) {
    }

    default void entrySelected(ModelEvent event) {
    }

    default void filterChanged(ModelEvent event) {
    }

    default void groupAdded(ModelEvent event) {
    }

    default void groupRemoved(ModelEvent event) {
    }

    default void groupRenamed(ModelEvent event) {
    }

    default void itemAdded(ModelEvent event) {
    }

    default void itemChanged(ModelEvent event) {
    }

    default void itemCopied(ModelEvent event) {
    }

    default void itemDeselected(ModelEvent event) {
    }

    default void itemHidden(ModelEvent event) {
    }

    default void itemLocked(ModelEvent event) {
    }

    default void itemModified(ModelEvent event) {
    }

    default void itemMoved(ModelEvent event) {
    }

    default void itemRemoved(ModelEvent event) {
    }

    default void itemRenamed(ModelEvent event) {
    }

    default void itemSelected(ModelEvent event) {
    }

    default void itemShown(ModelEvent event) {
    }

    default void itemUnlocked(ModelEvent event) {
    }

    default void itemsLoaded(ModelEvent event) {
    }

    default void itemsReplaced(ModelEvent event) {
    }

    default void layerAdded(ModelEvent event) {
    }

    default void layerModified(ModelEvent event) {
    }

    default void layerRemoved(ModelEvent event) {
    }

    default void modelAdded(ModelEvent event) {
    }

    default void modelChanged(ModelEvent event) {
    }

    default void modelCleared(ModelEvent event) {
    }

    default void modelClosed(ModelEvent event) {
    }

    default void modelCreated(ModelEvent event) {
    }

    default void modelDeselected(ModelEvent event) {
    }

    default void modelDisposed(ModelEvent event) {
    }

    default void modelHidden(ModelEvent event) {
    }

    default void modelLoaded(ModelEvent event) {
    }

    default void modelLocked(ModelEvent event) {
    }

    default void modelMoved(ModelEvent event) {
    }

    default void modelOpened(ModelEvent event) {
    }

    default void modelRefreshed(ModelEvent event) {
    }

    default void modelRemoved(ModelEvent event) {
    }

    default void modelRenamed(ModelEvent event) {
    }

    default void modelReset(ModelEvent event) {
    }

    default void modelResized(ModelEvent event) {
    }

    default void modelSaved(ModelEvent event) {
    }

    default void modelSelected(ModelEvent event) {
    }

    default void modelShown(ModelEvent event) {
    }

    default void modelUnlocked(ModelEvent event) {
    }

    default void modelUpdated(ModelEvent event) {
    }

    default void modelValidated(ModelEvent event) {
    }

    default void onModelChanged(ModelEvent event) {
    }

    default void onModelEvent(ModelEvent event) {
    }

    default void projectChanged(ModelEvent event) {
    }

    default void projectClosed(ModelEvent event) {
    }

    default void projectOpened(ModelEvent event) {
    }

    default void projectReplaced(ModelEvent event) {
    }

    default void reportAdded(ModelEvent event) {
    }

    default void reportChanged(ModelEvent event) {
    }

    default void reportRemoved(ModelEvent event) {
    }

    default void selectionCleared(ModelEvent event) {
    }

    default void settingsChanged(ModelEvent event) {
    }

    default void viewChanged(ModelEvent event) {
    }
}
