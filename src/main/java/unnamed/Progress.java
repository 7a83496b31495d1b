package unnamed;

import javax.swing.SwingUtilities;

/** A progress bar in percent with a title and a message, fed from any thread. */
public class Progress extends ProgressBar {

    private static final long serialVersionUID = 1L;

    private final Object owner;
    private String title = "";
    private String message = "";

    public Progress() {
        this(false);
    }

    public Progress(boolean indeterminate) {
        super(indeterminate);
        this.owner = null;
    }

    /** A progress shown by {@code owner} (a view that lists the running tasks). */
    public Progress(Object owner) {
        super(false);
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    /** Starts a task of {@code total} steps (0: length unknown). */
    public void begin(int total) {
        SwingUtilities.invokeLater(() -> {
            setValue(0);
            setIndeterminate(total <= 0);
            setVisible(true);
        });
    }

    /** Starts showing progress. */
    public void start() {
        begin(0);
    }

    /** Progress as a fraction 0..1 (values above 1 are taken as percent); null: unknown. */
    public void report(Float progress) {
        setProgress(progress);
    }

    public void setProgress(Float progress) {
        SwingUtilities.invokeLater(() -> {
            if (progress == null || progress < 0) {
                setIndeterminate(true);
            } else {
                setPercent(progress <= 1.0f ? progress * 100.0f : progress);
            }
        });
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        updateText();
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        updateText();
    }

    public String getMessage() {
        return message;
    }

    private void updateText() {
        String text = title.isEmpty() ? message : message.isEmpty() ? title : title + ": " + message;
        SwingUtilities.invokeLater(() -> {
            setStringPainted(!text.isEmpty());
            setString(text);
        });
    }
}
