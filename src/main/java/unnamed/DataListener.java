package unnamed;

import java.util.EventListener;

/** Listener of value changes of a settings field (path fields, file panels). */
public interface DataListener extends EventListener {

    /** Called with the change; dialogs override it to react. */
    default void onEvent(SettingsEvent event) {
    }

    /** A field's value changed. */
    default void valueChanged(SettingsEvent event) {
        onEvent(event);
    }

    /** A panel's data changed. */
    default void dataChanged(ChangeHandler2 event) {
        onEvent(new SettingsEvent(event));
    }
}
