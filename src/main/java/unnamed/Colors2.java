package unnamed;

import java.awt.Color;

/** Colours of progress meters and path fields: the panel colours (warning) and the active colour. */
public class Colors2 extends Colors {
    public static final Color ACTIVE = new Color(60, 140, 220);
}
