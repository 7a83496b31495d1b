package unnamed;

import java.net.URL;

import javax.swing.JButton;

/** A button with a text, an icon read from a class-path resource in the given size (larger on roll-over) and a tool tip. */
public class ActionButton extends JButton {

    private static final long serialVersionUID = 1L;

    public ActionButton(String text, String iconPath, int size, String toolTip) {
        super(text);
        URL url = iconPath == null ? null : ActionButton.class.getClassLoader().getResource(iconPath);
        if (url != null) {
            setIcon(DrawingUtils.load(url, size));
            setRolloverIcon(DrawingUtils.load(url, size + 6));
        }
        setToolTipText(toolTip);
    }
}
