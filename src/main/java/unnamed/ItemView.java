package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * An entry shown in a notification or task list: a title and heading, a list of text items with one selected, an
 * expand button and a display mode. A running task also writes its progress through it ({@link #print},
 * {@link #error}, {@link #end}), which goes to the program log.
 */
public interface ItemView {

    void setTitle(String title);

    String getTitle();

    void setHeading(String heading);

    void setSelectedIndex(int index);

    int getSelectedIndex();

    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItem(String item);

    void removeItems(String[] items);

    /** Shows the entry in {@code mode}; returns the component shown. */
    Component applyMode(DisplayMode mode);

    /** Tells the list that holds this entry that it changed. */
    void fireChanged();

    AbstractButton getExpandButton();

    /** Registers the entry with the list that shows it. */
    void registerView();

    ImportOptions getModel();

    void onUpdate(String field, String value);

    NotificationKind getNotificationType();

    /** A progress line of the task shown by this entry. */
    default void print(String text) {
        Log.logger.info(text);
    }

    /** An error of the task shown by this entry. */
    default void error(String text) {
        Log.logger.error(text);
    }

    /** The task has ended: the entry is shown again. */
    default void end() {
        fireChanged();
    }
}
