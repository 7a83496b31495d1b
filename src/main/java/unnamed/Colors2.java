package unnamed;

import java.awt.Color;

/** Colours of progress meters and path fields. */
public class Colors2 {
    public static final Color warning = new Color(200, 40, 40);
    public static final Color ACTIVE = new Color(60, 140, 220);
}
