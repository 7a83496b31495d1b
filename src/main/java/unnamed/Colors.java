package unnamed;

import java.awt.Color;
import java.awt.Font;
import javax.swing.UIManager;

/** Colours and fonts of the file/space panels. */
public class Colors {
    private static final Font BASE = UIManager.getFont("Label.font") != null
            ? UIManager.getFont("Label.font") : new Font(Font.DIALOG, Font.PLAIN, 12);

    public static final Color warning = new Color(200, 40, 40);
    public static final Color HIGHLIGHT = new Color(255, 255, 180);
    public static final Color NORMAL_COLOR = new Color(0, 128, 0);
    public static final Color okColor = NORMAL_COLOR;
    /** The colour of active progress meters and toggles. */
    public static final Color ACTIVE = new Color(60, 140, 220);
    public static final Font PLAIN_FONT = BASE.deriveFont(Font.PLAIN);
    public static final Font SELECTED_FONT = BASE.deriveFont(Font.BOLD);
    public static final Font plainFont = PLAIN_FONT;
    public static final Font selectedFont = SELECTED_FONT;
}
