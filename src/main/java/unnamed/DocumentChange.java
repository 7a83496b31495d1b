package unnamed;

import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * A message shown to the user about a running change (a notification panel): title, message, its items, its
 * button and its state. Panels implement the parts they show; the rest has plain defaults.
 */
public interface DocumentChange {

    void setSelectedIndex(int index);

    int getSelectedIndex();

    NotificationType getType();

    void setMessage(String text);

    void setTitle(String title);

    JPanel updateForState(ActionSource state);

    default String getText() {
        return "";
    }

    /** Appends a line of text to the message. */
    default void write(String text) {
        if (text != null) setMessage(text);
    }

    default void refresh() {
    }

    default AbstractButton getButton() {
        return null;
    }

    default List<String> getItems() {
        return new ArrayList<>();
    }

    default void addItem(String item) {
        getItems().add(item);
    }

    default void addItems(String[] items) {
        for (String item : items) addItem(item);
    }

    default void removeItem(String item) {
        getItems().remove(item);
    }

    default void removeItems(String[] items) {
        for (String item : items) removeItem(item);
    }

    default void close() {
    }

    default ActionSet getDetail() {
        return null;
    }

    default void handleEvent(String info, String data) {
        setMessage(data == null ? info : info + data);
    }

    /** Shows the message (refreshes its panel). */
    default void show() {
        refresh();
    }

    /** Ends the change: reports success or failure in the message and closes it. */
    default void finish(boolean success) {
        refresh();
        close();
    }
}
