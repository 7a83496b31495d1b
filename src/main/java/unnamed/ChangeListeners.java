package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Swing helpers of the dialogs: change listeners on text fields, enabling whole panels, popup menus on
 * a panel and its children, titled borders, tooltips, status colours and the MigLayout builders of the
 * property rows.
 */
public final class ChangeListeners {

    /** Status codes of {@link #setStatus}. */
    public static final int STATUS_OK = 0;
    public static final int STATUS_WARNING = 1;
    public static final int STATUS_ERROR = 2;

    private ChangeListeners() {
    }

    /** Calls the listener (with a ChangeEvent of the field) whenever the text of the field changes. */
    public static void addChangeListener(JTextComponent field, ChangeListener listener) {
        DocumentListener dl = new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { listener.stateChanged(new ChangeEvent(field)); }
            @Override public void removeUpdate(DocumentEvent e) { listener.stateChanged(new ChangeEvent(field)); }
            @Override public void changedUpdate(DocumentEvent e) { listener.stateChanged(new ChangeEvent(field)); }
        };
        field.getDocument().addDocumentListener(dl);
        field.addPropertyChangeListener("document", e -> {
            if (e.getOldValue() instanceof javax.swing.text.Document) ((javax.swing.text.Document) e.getOldValue()).removeDocumentListener(dl);
            if (e.getNewValue() instanceof javax.swing.text.Document) ((javax.swing.text.Document) e.getNewValue()).addDocumentListener(dl);
            listener.stateChanged(new ChangeEvent(field));
        });
    }

    /** Calls the action with the document event whenever the text changes. */
    public static void onChange(JTextComponent field, Consumer<DocumentEvent> action) {
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e) { action.accept(e); }
            @Override public void removeUpdate(DocumentEvent e) { action.accept(e); }
            @Override public void changedUpdate(DocumentEvent e) { action.accept(e); }
        });
    }

    /** Enables or disables the component and everything in it. */
    public static void setEnabledRecursive(Component c, boolean enabled) {
        ComponentUtils.setEnabledRecursive(c, enabled);
    }

    public static void setEnabledAll(Component c, boolean enabled) { setEnabledRecursive(c, enabled); }

    public static void setAllEnabled(Component c, boolean enabled) { setEnabledRecursive(c, enabled); }

    public static void setTreeEnabled(Component c, boolean enabled) { setEnabledRecursive(c, enabled); }

    /** A titled border: a line of the colour and thickness, the title in the font. */
    public static TitledBorder createTitledBorder(String title, Color color, int thickness, Font font) {
        TitledBorder b = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(color, thickness), title);
        b.setTitleFont(font);
        b.setTitleColor(color);
        return b;
    }

    /** Shows the popup menu on a right click on the panel or any component in it. */
    public static void register(JComponent panel, JPopupMenu menu) {
        MouseAdapter popup = new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) { show(e); }
            @Override public void mouseReleased(MouseEvent e) { show(e); }

            private void show(MouseEvent e) {
                if (e.isPopupTrigger()) menu.show(e.getComponent(), e.getX(), e.getY());
            }
        };
        addMouseRecursive(panel, popup);
    }

    private static void addMouseRecursive(Component c, MouseAdapter l) {
        c.addMouseListener(l);
        if (c instanceof Container) for (Component child : ((Container) c).getComponents()) addMouseRecursive(child, l);
    }

    /** Sets the tooltip of the label (and repaints the owner window). */
    public static void attachTooltip(Component owner, JComponent label, String tooltip) {
        label.setToolTipText(tooltip == null || tooltip.isEmpty() ? null : tooltip);
        if (owner != null) owner.repaint();
    }

    /** Colours the component by the status: black for OK, orange for a warning, red for an error. */
    public static void setStatus(JComponent c, int status) {
        Color color = status == STATUS_ERROR ? Color.RED : status == STATUS_WARNING ? Color.ORANGE.darker() : Color.BLACK;
        c.setForeground(color);
        c.repaint();
    }

    /** Repaints every open window (after a change of colours or settings). */
    public static void refresh() {
        for (Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
            w.repaint();
        }
    }

    // ---- MigLayout builders of the property rows -------------------------------------------------

    /** A section: one column filling the width. */
    public static LayoutBuilder sectionLayout() {
        return new LayoutBuilder("insets 4, fillx", "[grow,fill]", "[]");
    }

    /** A colour row: a label, a swatch and a button. */
    public static LayoutBuilder colorLayout() {
        return new LayoutBuilder("insets 2", "[right][grow,fill][]", "[]");
    }

    /** A condition for a group of tool bar entries, holding while all that are added to it hold. */
    public static GroupCondition createGroupCondition() {
        return new GroupCondition();
    }

    /** The id field of a row can be used when the row has an id (it was stored). */
    public static ItemCondition createIdCondition() {
        return model -> model instanceof Item && ((Item) model).getId() > 0;
    }

    /** A label row: a right-aligned label and a growing field. */
    public static LayoutBuilder labelLayout() {
        return new LayoutBuilder("insets 2", "[right][grow,fill]", "[]");
    }

    /**
     * A field for a value of the given kind (a length or an angle) in {@code unit}, starting at {@code value}, named
     * {@code label}, with {@code toolTip} on its text field (none when null).
     */
    public static <U extends Enum<U>> MeasureField createField(LabelPosition kind, U unit, float value, String label,
            String toolTip) {
        return new MeasureField(kind, unit, value, label, toolTip);
    }
}
