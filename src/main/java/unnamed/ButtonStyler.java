package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** Gives buttons their text, icon and tooltip, and styles panels (dashed drop borders, enabling). */
public final class ButtonStyler {

    private ButtonStyler() {
    }

    /**
     * Sets the button's text, its icon (the class-path resource {@code iconName} at {@code size} pixels)
     * and its tooltip.
     */
    public static void style(String text, String iconName, int size, String tooltip, AbstractButton button) {
        button.setText(text == null ? "" : text);
        javax.swing.Icon icon = ButtonFactory.loadIcon(iconName, size);
        if (icon != null) button.setIcon(icon);
        if (tooltip != null && !tooltip.isEmpty()) button.setToolTipText(tooltip);
        button.setFocusable(false);
    }

    /** A dashed border of the colour with the hint as its title (a drop target). */
    public static Border createBorder(Color color, String hint) {
        Border dashed = BorderFactory.createStrokeBorder(
                new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6f, 4f }, 0f), color);
        return hint == null || hint.isEmpty() ? dashed
                : BorderFactory.createTitledBorder(dashed, hint, TitledBorder.CENTER, TitledBorder.CENTER, null, color);
    }

    /** Enables or disables the container and everything in it. */
    public static void setEnabledRecursive(Component c, boolean enabled) {
        ComponentUtils.setEnabledRecursive(c, enabled);
    }
}
