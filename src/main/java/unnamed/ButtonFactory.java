package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Makes the buttons of the tool bars and property rows.
 * <p>
 * The static methods build a Swing button from the parts the callers give, in any order: the
 * {@link Messages} of the label (given first) and of the tooltip, icon names (strings or lists of them, looked up
 * on the class path), the action or listener and the size in pixels. An instance describes one
 * button of a row (label, tooltip, choices, width, state, enabled, button class, listener) and makes
 * its component or menu item on demand.
 */
public class ButtonFactory {

    private Messages label;
    private Messages tooltip;
    private final List<String> options = new ArrayList<>();
    private int width = 32;
    private Enum<?> state;
    private boolean enabled = true;
    private Class<?> componentClass = JButton.class;
    private ActionListener listener;

    /** A button description made of the given parts (see the class comment). */
    public ButtonFactory(Object... parts) {
        for (Object p : parts) {
            if (p instanceof Messages) {
                if (label == null) label = (Messages) p; else if (tooltip == null) tooltip = (Messages) p;
            } else if (p instanceof List) {
                for (Object o : (List<?>) p) options.add(String.valueOf(o));
            } else if (p instanceof String) {
                options.add((String) p);
            } else if (p instanceof Integer) {
                width = (Integer) p;
            } else if (p instanceof Enum) {
                state = (Enum<?>) p;
            } else if (p instanceof Boolean) {
                enabled = (Boolean) p;
            } else if (p instanceof Class) {
                componentClass = (Class<?>) p;
            } else if (p instanceof ActionListener) {
                listener = (ActionListener) p;
            }
        }
    }

    public Messages getLabel() { return label; }

    /** The action the button runs (it replaces the listener given). */
    public void setAction(Action action) { this.listener = action; }

    public Messages getTooltip() { return tooltip; }

    public List<String> getOptions() { return options; }

    public int getWidth() { return width; }

    public boolean isEnabled() { return enabled && !isState("READ_ONLY") && !isState("HIDDEN"); }

    public boolean isVisible() { return !isState("HIDDEN"); }

    private boolean isState(String name) { return state != null && state.name().equals(name); }

    private String labelText() {
        return label != null && !label.isEmpty() ? label.getText() : "";
    }

    /** The action of the button: it calls the listener. */
    public Action getAction() {
        Action a = new AbstractAction(labelText()) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (listener != null) listener.actionPerformed(e);
            }
        };
        a.setEnabled(isEnabled());
        if (tooltip != null) a.putValue(Action.SHORT_DESCRIPTION, tooltip.getText());
        return a;
    }

    /** The button described (of the button class given, a JButton by default). */
    public JComponent createComponent() {
        AbstractButton b;
        try {
            b = (AbstractButton) componentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            b = new JButton();
        }
        Icon icon = options.isEmpty() ? null : loadIcon(options.get(0), width);
        if (icon != null) b.setIcon(icon); else b.setText(labelText());
        if (tooltip != null && !tooltip.isEmpty()) b.setToolTipText(tooltip.getText());
        if (listener != null) b.addActionListener(listener);
        b.setEnabled(isEnabled());
        b.setVisible(isVisible());
        return b;
    }

    /** A menu item that runs the given action, labelled as this button. */
    public JMenuItem createMenuItem(Action action) {
        JMenuItem item = new JMenuItem(action);
        item.setText(labelText());
        if (tooltip != null && !tooltip.isEmpty()) item.setToolTipText(tooltip.getText());
        item.setEnabled(isEnabled());
        return item;
    }

    /** A popup-menu entry (for a {@link MenuBuilder}) labelled as this button that runs the given action. */
    public Drawable bind(Action action) {
        return new ActionMenuItem(labelText(), isEnabled(), options.isEmpty() ? null : loadIcon(options.get(0), 16),
                () -> action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));
    }

    // ---- actions ------------------------------------------------------------------------------------

    /** An action that runs the task. */
    public static Action createAction(Runnable task) {
        return new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                task.run();
            }
        };
    }

    public static Action create(Runnable task) {
        return createAction(task);
    }

    // ---- string lists ----------------------------------------------------------------------------------

    /** The non-null strings given, as a list (icon names, labels, options). */
    public static List<String> labels(String... values) {
        List<String> l = new ArrayList<>();
        for (String v : values) if (v != null) l.add(v);
        return l;
    }

    public static List<String> labelsOf(String... values) { return labels(values); }

    public static List<String> listOf(String... values) { return labels(values); }

    public static List<String> list(String... values) { return labels(values); }

    public static List<String> toList(String... values) { return labels(values); }

    public static List<String> iconList(String... values) { return labels(values); }

    public static List<String> iconPair(String normal, String selected) { return labels(normal, selected); }

    public static List<String> iconSet(String normal, String selected, String disabled) { return labels(normal, selected, disabled); }

    public static List<String> createIconList(String... values) { return labels(values); }

    public static List<String> createList(String... values) { return labels(values); }

    public static List<String> createImageList(String... values) { return labels(values); }

    public static List<String> createIcon(String... values) { return labels(values); }

    public static List<String> createOptions(String... values) { return labels(values); }

    /** The first of the labels that is not empty; "" when all are. */
    public static String selectLabel(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    /** A list of the icons given (Icons, or names looked up on the class path). */
    public static List<Icon> iconList(Icon... icons) {
        List<Icon> l = new ArrayList<>();
        for (Icon i : icons) if (i != null) l.add(i);
        return l;
    }

    // ---- buttons -------------------------------------------------------------------------------------

    public static JButton createButton(Object... parts) { return build(new JButton(), parts); }

    public static JButton create(Object... parts) { return build(new JButton(), parts); }

    public static JToggleButton createToggleButton(Object... parts) { return build(new JToggleButton(), parts); }

    public static JToggleButton createToggle(Object... parts) { return build(new JToggleButton(), parts); }

    public static JRadioButton createRadioButton(Object... parts) { return build(new JRadioButton(), parts); }

    public static JRadioButton createModeButton(Object... parts) { return build(new JRadioButton(), parts); }

    public static JRadioButton createActionRadioButton(Object... parts) { return build(new JRadioButton(), parts); }

    /**
     * Fills the button from the parts: the label (a {@link Messages} given first), icons (the first that is
     * found on the class path; a second one is the selected icon), the tooltip (the last other text object that
     * is not a plain string), the action or listener, and the size (the last number). A button with no icon
     * shows its label, or else the first plain string.
     */
    private static <B extends AbstractButton> B build(B button, Object... parts) {
        List<String> names = new ArrayList<>();
        List<Icon> icons = new ArrayList<>();
        Messages label = parts.length > 0 && parts[0] instanceof Messages ? (Messages) parts[0] : null;
        Object tip = null;
        Integer size = null;
        for (Object p : parts) {
            if (p == null || p == label) continue;
            if (p instanceof Action) {
                button.setAction((Action) p);
            } else if (p instanceof ActionListener) {
                button.addActionListener((ActionListener) p);
            } else if (p instanceof java.awt.Insets) {
                button.setMargin((java.awt.Insets) p);
            } else if (p instanceof Integer) {
                size = (Integer) p;
            } else if (p instanceof Icon) {
                icons.add((Icon) p);
            } else if (p instanceof String) {
                names.add((String) p);
            } else if (p instanceof List) {
                for (Object o : (List<?>) p) {
                    if (o instanceof Icon) icons.add((Icon) o); else if (o != null) names.add(String.valueOf(o));
                }
            } else if (p instanceof String[]) {
                names.addAll(Arrays.asList((String[]) p));
            } else if (!(p instanceof Boolean)) {
                tip = p;
            }
        }
        int px = size == null ? 32 : size;
        for (String n : names) {
            Icon i = loadIcon(n, px);
            if (i != null) icons.add(i);
        }
        if (!icons.isEmpty()) {
            button.setIcon(icons.get(0));
            if (icons.size() > 1) button.setSelectedIcon(icons.get(1));
            if (icons.size() > 2) button.setDisabledIcon(icons.get(2));
        } else if (label != null && !label.isEmpty()) {
            button.setText(label.getText());
        } else {
            for (String n : names) {
                if (!n.isEmpty()) {
                    button.setText(n);
                    break;
                }
            }
        }
        String tipText = tip == null ? null : String.valueOf(tip);
        if (tipText != null && !tipText.isEmpty()) button.setToolTipText(tipText);
        if (size != null && !icons.isEmpty()) button.setPreferredSize(new Dimension(px + 8, px + 8));
        return button;
    }

    /** The icon at the resource path {@code name} (tried as given and under /icons/); null when there is none. */
    static Icon loadIcon(String name, int size) {
        if (name == null || name.isEmpty()) return null;
        URL url = ButtonFactory.class.getResource(name.startsWith("/") ? name : "/" + name);
        if (url == null) url = ButtonFactory.class.getResource("/icons/" + name);
        if (url == null) return null;
        ImageIcon icon = new ImageIcon(url);
        if (icon.getIconWidth() > size && size > 0) {
            icon = new ImageIcon(icon.getImage().getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
        }
        return icon;
    }

    @Override
    public String toString() {
        return labelText();
    }
}
