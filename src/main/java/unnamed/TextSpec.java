package unnamed;

import net.miginfocom.swing.MigLayout;

/** A MigLayout built from layout, column and row constraints, with a few builder steps. */
public class TextSpec extends MigLayout {

    private static final long serialVersionUID = 1L;

    private boolean wrap;

    public TextSpec() {
        super();
    }

    public TextSpec(String layout, String columns, String rows) {
        super(layout, columns, rows);
    }

    /** Sets the layout constraints and returns this layout. */
    public TextSpec layoutConstraints(String constraints) {
        setLayoutConstraints(constraints);
        return this;
    }

    /** Sets the column constraints and returns this layout. */
    public TextSpec columnConstraints(String constraints) {
        setColumnConstraints(constraints);
        return this;
    }

    /** Sets the row constraints and returns this layout. */
    public TextSpec rowConstraints(String constraints) {
        setRowConstraints(constraints);
        return this;
    }

    /** Makes the layout wrap after the last column (or not) and returns this layout. */
    public TextSpec setWrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    /** Applies the wrap setting to the layout constraints and returns this layout. */
    public TextSpec build() {
        Object lc = getLayoutConstraints();
        String text = lc == null ? "" : lc.toString().trim();
        if (wrap && lc instanceof String && !text.contains("wrap")) {
            setLayoutConstraints(text.isEmpty() ? "wrap" : text + ", wrap");
        }
        return this;
    }
}
