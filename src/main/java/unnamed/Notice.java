package unnamed;

/** The name under which a listener or hook is registered, shown in the log when it runs or fails. */
public class Notice {
    private final String text;

    public Notice(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Notice && ((Notice) o).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
