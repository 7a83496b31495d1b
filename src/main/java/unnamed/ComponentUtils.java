package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Swing helpers shared by the dialogs: recursive enabling, text change listeners, borders, layouts, path links. */
public class ComponentUtils {

    private static final Color LINK_COLOR = new Color(0, 102, 204);

    /** Enables or disables the component and every component inside it. */
    public static void setEnabledRecursive(Component component, boolean enabled) {
        component.setEnabled(enabled);
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setEnabledRecursive(child, enabled);
            }
        }
    }

    public static void setEnabledRecursively(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void setEnabledAll(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void setPanelEnabled(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    public static void setTreeEnabled(Component component, boolean enabled) {
        setEnabledRecursive(component, enabled);
    }

    /** Enables the children of the container (not the container itself). */
    public static void setChildrenEnabled(Container container, boolean enabled) {
        for (Component child : container.getComponents()) {
            setEnabledRecursive(child, enabled);
        }
    }

    /** Calls the listener whenever the text of the field changes. */
    public static void addChangeListener(JTextComponent text, ChangeListener listener) {
        text.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(text));
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(text));
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.stateChanged(new ChangeEvent(text));
            }
        });
    }

    /** A titled etched border whose title is drawn in the colour. */
    public static Border titled(Color color, String title) {
        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, 2), title);
        border.setTitleColor(color);
        return border;
    }

    public static Border createBorder(Color color, String title) {
        return titled(color, title);
    }

    public static Border colorText(Color color, String title) {
        return titled(color, title);
    }

    public static Border colored(Color color, String title) {
        return titled(color, title);
    }

    public static TitledBorder createTitledBorder(String title, Color color, int justification, Font font) {
        TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color), title);
        border.setTitleJustification(justification);
        border.setTitleFont(font);
        border.setTitleColor(color);
        return border;
    }

    public static GridBagConstraints createConstraints(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 2, 2, 2);
        return c;
    }

    /** Layout of an options section: label column and growing field column. */
    public static MigLayoutBuilder optionsLayout() {
        return new MigLayoutBuilder("insets 0", "[][grow,fill]", "[]");
    }

    /** Layout of an appearance section: label, field and unit columns. */
    public static MigLayoutBuilder appearanceLayout() {
        return new MigLayoutBuilder("insets 0", "[][grow,fill][]", "[]");
    }

    /** Layout of a single growing row. */
    public static MigLayoutBuilder rowLayout() {
        return new MigLayoutBuilder("insets 0", "[grow,fill]", "[]");
    }

    /** Shows the popup on the platform's popup gesture over the component and its children. */
    public static void installPopup(JComponent component, JPopupMenu popup) {
        component.setComponentPopupMenu(popup);
        for (Component child : component.getComponents()) {
            if (child instanceof JComponent) ((JComponent) child).setInheritsPopupMenu(true);
        }
    }

    public static Color linkColor() {
        return LINK_COLOR;
    }

    /** Makes the label a link that opens the path (its folder, for a file) in the desktop's file browser. */
    public static void bindPath(Component owner, JLabel label, Path path) {
        label.setForeground(LINK_COLOR);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                openPath(owner, path);
            }
        });
    }

    public static void linkToPath(Component owner, JLabel label, Path path) {
        bindPath(owner, label, path);
    }

    static void openPath(Component owner, Path path) {
        if (path == null || !Desktop.isDesktopSupported()) return;
        Path target = Files.isDirectory(path) || path.getParent() == null ? path : path.getParent();
        try {
            Desktop.getDesktop().open(target.toFile());
        } catch (IOException | IllegalArgumentException e) {
            Log.logger.warn("Cannot open " + target + ": " + e.getMessage());
        }
    }
}
