package unnamed;

/** A display text built from parts: an optional title line, then the parts appended. */
public class TextBuilder {

    private final StringBuilder text = new StringBuilder();
    private String title;

    public TextBuilder append(Object part) {
        text.append(part);
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The title (when set) and the parts, separated by a line break. */
    public String build() {
        if (title == null || title.isEmpty()) {
            return text.toString();
        }
        return text.length() == 0 ? title : title + "\n" + text;
    }

    @Override
    public String toString() {
        return build();
    }
}
