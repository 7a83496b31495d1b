package unnamed;

import java.awt.FlowLayout;
import java.text.NumberFormat;
import java.text.ParsePosition;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * An input of a length or an angle in a unit: a text field with the unit's symbol. Its value is the number typed
 * (in the number format of {@link LocaleBus}) in that unit; a text that is no number keeps the last value.
 */
public class MeasureField {

    /** The component of the field; it tells its listeners when the typed value changes. */
    static class Input extends JPanel implements ChangeSource {
        private static final long serialVersionUID = 1L;
        private final EventListenerList listeners = new EventListenerList();

        Input() {
            super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        }

        @Override
        public void addChangeListener(ChangeListener listener) {
            listeners.add(ChangeListener.class, listener);
        }

        void fireChanged() {
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
                l.stateChanged(event);
            }
        }
    }

    private final LabelPosition kind;
    private final Enum<?> unit;
    private final Input component = new Input();
    private final JTextField field = new JTextField(6);
    private double value;

    <U extends Enum<U>> MeasureField(LabelPosition kind, U unit, double value, String label, String toolTip) {
        this.kind = kind;
        this.unit = unit;
        this.value = value;
        if (label != null && !label.isEmpty()) {
            component.add(new JLabel(label));
        }
        field.setText(new Length<>(unit, value).getNumber().format());
        field.setToolTipText(toolTip);
        component.add(field);
        component.add(new JLabel(symbolOf(unit)));
        ChangeListeners.onChange(field, e -> {
            Double typed = parse(field.getText());
            if (typed != null) {
                this.value = typed;
                component.fireChanged();
            }
        });
    }

    private static String symbolOf(Enum<?> unit) {
        if (unit instanceof LengthUnit) {
            return ((LengthUnit) unit).getSymbol();
        }
        if (unit instanceof AngleUnit) {
            return ((AngleUnit) unit).getSymbol();
        }
        return unit.name();
    }

    private static Double parse(String text) {
        String t = text == null ? "" : text.trim();
        ParsePosition at = new ParsePosition(0);
        Number n = NumberFormat.getInstance(LocaleBus.getFormatLocale()).parse(t, at);
        return n == null || t.isEmpty() || at.getIndex() != t.length() ? null : n.doubleValue();
    }

    public LabelPosition getKind() {
        return kind;
    }

    /** The value typed, in the field's unit. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Length getValue() {
        return new Length(unit, value);
    }

    /** The component to put in a panel (the label, the text field and the unit). */
    public Input getComponent() {
        return component;
    }

    /** The component shown for the field (the same as {@link #getComponent()}). */
    public Input getView() {
        return component;
    }
}
