package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A message panel with a title, a status line and a progress bar. It takes the progress of a task
 * ({@link ProgressReceiver}) and keeps the list items shown in it up to date.
 */
public class ChatPanel extends JPanel implements ProgressReceiver {

    private static final long serialVersionUID = 1L;

    private final JLabel titleLabel = new JLabel();
    private final JLabel statusLabel = new JLabel();
    private final JProgressBar bar = new JProgressBar(0, 1000);
    private final List<ListItemPanel> items = new CopyOnWriteArrayList<>();

    public ChatPanel(String title, String text, Float progress) {
        super(new BorderLayout());
        titleLabel.setText(title == null ? "" : title);
        add(titleLabel, BorderLayout.NORTH);
        add(statusLabel, BorderLayout.CENTER);
        add(bar, BorderLayout.SOUTH);
        accept(progress, text);
    }

    /** A panel showing the progress of a task (a negative or null progress: not known yet). */
    public static ChatPanel create(String title, String text, Float progress) {
        return new ChatPanel(title, text, progress);
    }

    public static ChatPanel createProgress(String title, String text, Float progress) {
        return new ChatPanel(title, text, progress);
    }

    @Override
    public void accept(Float progress, String text) {
        Runnable update = () -> {
            if (text != null) statusLabel.setText(text);
            if (progress == null || progress < 0) {
                bar.setIndeterminate(true);
            } else {
                bar.setIndeterminate(false);
                bar.setValue(Math.round(Math.min(1f, progress) * 1000));
            }
        };
        if (SwingUtilities.isEventDispatchThread()) update.run(); else SwingUtilities.invokeLater(update);
    }

    @Override
    public void setTitle(String title) {
        SwingUtilities.invokeLater(() -> titleLabel.setText(title));
    }

    /** Adds a list item to the panels kept up to date. */
    public void register(ListItemPanel item) {
        if (!items.contains(item)) items.add(item);
    }

    /** Repaints the list items. */
    public void refresh() {
        for (ListItemPanel p : items) {
            p.revalidate();
            p.repaint();
        }
    }

    /** A listener that repaints the given item when its button is pressed. */
    public ActionListener createListener(ListItemPanel item) {
        return e -> {
            item.revalidate();
            item.repaint();
        };
    }
}
