package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The notice of a running change begun with {@link Flags#begin}: it keeps its title, message and items, logs
 * them, and logs the outcome when the change finishes.
 */
public class ChangeNotice implements DocumentChange {
    private String title;
    private final StringBuilder message = new StringBuilder();
    private final List<String> items = new ArrayList<>();
    private final ActionSet detail;
    private int selectedIndex = -1;

    public ChangeNotice(String title, String message, ActionSet detail) {
        this.title = title == null ? "" : title;
        this.detail = detail;
        setMessage(message);
    }

    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.MESSAGE;
    }

    @Override
    public synchronized void setMessage(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (message.length() > 0) {
            message.append('\n');
        }
        message.append(text);
        Log.logger.info((title.isEmpty() ? "" : title + ": ") + text);
    }

    @Override
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Override
    public synchronized String getText() {
        return message.toString();
    }

    @Override
    public List<String> getItems() {
        return items;
    }

    @Override
    public ActionSet getDetail() {
        return detail;
    }

    /** A panel showing the title over the message. */
    @Override
    public JPanel updateForState(ActionSource state) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(title), BorderLayout.NORTH);
        JTextArea text = new JTextArea(getText());
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        panel.add(text, BorderLayout.CENTER);
        return panel;
    }

    @Override
    public void finish(boolean success) {
        String text = getText();
        if (success) {
            Log.logger.info("Done: " + text);
        } else {
            Log.logger.warn("Failed: " + text);
        }
        close();
    }
}
