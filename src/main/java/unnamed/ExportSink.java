package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * A notification shown to the user (a notification panel): its title, level and kind, its lines, the button that
 * opens it and how it is shown (over the view or as an entry of a list).
 */
public interface ExportSink {

    void setTitle(String title);

    String getTitle();

    void setLevel(int level);

    int getLevel();

    NamedKind getType();

    void handleEvent(String event, String data);

    void setMessage(String text);

    /** Shows the notification the given way and returns the component that shows it. */
    Component applyViewMode(Renderer renderer);

    void refresh();

    AbstractButton getExpandButton();

    ExportDetails getExtra();

    List<String> getItems();

    void addItem(String item);

    void addItems(String[] items);

    void removeItems(String[] items);

    void removeItem(String item);

    /** Takes the notification away. */
    void dismiss();

    /** Adds the message to the notification's lines and shows it again. */
    default void showMessage(String text) {
        if (text != null) {
            addItem(text);
        }
        refresh();
    }
}
