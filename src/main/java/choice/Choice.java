package choice;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JTextField;

/**
 * One setting offered in a settings section: its label, a text field showing its value, how the value is read
 * from and written to the program, and how typed text becomes a value (a parser that throws on bad text).
 */
public class Choice {
    private final String label;
    private final Supplier<?> reader;
    private final Function<String, ?> parser;
    private final Consumer<Object> writer;
    private final JTextField field = new JTextField(8);

    @SuppressWarnings("unchecked")
    public <T> Choice(String label, Supplier<T> reader, Function<String, T> parser, Consumer<T> writer) {
        this.label = label;
        this.reader = reader;
        this.parser = parser;
        this.writer = (Consumer<Object>) writer;
    }

    public String getLabel() {
        return label;
    }

    public JTextField getField() {
        return field;
    }

    /** Shows the current value in the field. */
    public void read() {
        Object value = reader.get();
        field.setText(value == null ? "" : value.toString());
    }

    /** True when the text in the field is a valid value. */
    public boolean isValid() {
        try {
            parser.apply(field.getText().trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Writes the typed value; false (and nothing written) when the text is not valid. */
    public boolean write() {
        Object value;
        try {
            value = parser.apply(field.getText().trim());
        } catch (RuntimeException e) {
            return false;
        }
        writer.accept(value);
        return true;
    }
}
