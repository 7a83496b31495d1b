package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/** The colour theme of the program: a choice of accent colours, the chosen one kept in the flags. */
public class Theme {

    /** The accent colours to choose from. */
    public static final Color[] ACCENTS = {
        new Color(0x2F6FB7), new Color(0x2E8B57), new Color(0xC0392B), new Color(0x8E44AD), new Color(0xD68910)
    };

    /** Index of the chosen accent colour (stored by Flags). */
    public static int accentIndex = 0;

    private static final Theme INSTANCE = new Theme();

    public static Theme getInstance() {
        return INSTANCE;
    }

    /** The chosen accent colour. */
    public Color getAccent() {
        return ACCENTS[Math.floorMod(accentIndex, ACCENTS.length)];
    }

    /** Puts the accent colour into the look and feel's selection colours. */
    public void apply() {
        UIManager.put("Component.accentColor", getAccent());
        UIManager.put("List.selectionBackground", getAccent());
        UIManager.put("Table.selectionBackground", getAccent());
    }
}
