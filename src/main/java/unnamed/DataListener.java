package unnamed;

import java.util.EventListener;

/** Listener of value changes of a settings field (path fields, file panels). */
public interface DataListener extends EventListener {

    /** Called with the change; dialogs override it to react. */
    default void onEvent(SettingsEvent event) {
        onDataChanged(event);
    }

    /** The data shown by a dialog changed; dialogs override it to show the new data. */
    default void onDataChanged(SettingsEvent event) {
    }

    /** A field's value changed. */
    default void valueChanged(SettingsEvent event) {
        onEvent(event);
    }

    /** A panel's data changed. */
    default void dataChanged(DataChangeEvent event) {
        onSettingsChanged(event);
        onDataChanged(event);
        onEvent(new SettingsEvent(event));
    }

    /** A panel's data changed (the sync dialog reloads its table). */
    default void onDataChanged(DataChangeEvent event) {
    }

    /** The settings of a panel changed; dialogs override it to react. */
    default void onSettingsChanged(DataChangeEvent settings) {
    }
}
