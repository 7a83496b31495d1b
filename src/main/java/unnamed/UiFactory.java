package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Builds the tool buttons of the zoom panel with {@link ButtonFactory}. */
public final class UiFactory {

    private UiFactory() {
    }

    /** The non-null values given (icons, icon names), as a list. */
    public static List<Object> listOf(Object... values) {
        List<Object> list = new ArrayList<>();
        for (Object v : values) {
            if (v != null) {
                list.add(v);
            }
        }
        return list;
    }

    /** A button made of the parts (see {@link ButtonFactory#createButton(Object...)}). */
    public static javax.swing.JButton createButton(Object... parts) {
        return ButtonFactory.createButton(parts);
    }
}
