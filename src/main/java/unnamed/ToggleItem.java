package unnamed;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A menu entry that switches a setting: it shows {@code labelTrue} while the setting reads true, else
 * {@code labelFalse}, and choosing it hands the opposite value to the consumer.
 */
public class ToggleItem extends ActionMenuItem {

    private final Messages labelTrue;
    private final Messages labelFalse;
    private Consumer<Boolean> consumer = value -> { };
    private Supplier<Boolean> supplier = () -> Boolean.FALSE;

    public ToggleItem(Messages labelTrue, Messages labelFalse) {
        super(labelTrue, true, null, null);
        this.labelTrue = labelTrue;
        this.labelFalse = labelFalse;
        setAction(() -> consumer.accept(!read()));
    }

    public ToggleItem setConsumer(Consumer<Boolean> consumer) {
        if (consumer != null) {
            this.consumer = consumer;
        }
        return this;
    }

    public ToggleItem setSupplier(Supplier<Boolean> supplier) {
        if (supplier != null) {
            this.supplier = supplier;
        }
        return this;
    }

    private boolean read() {
        return Boolean.TRUE.equals(supplier.get());
    }

    @Override
    public String getTitle() {
        Messages label = read() ? labelTrue : labelFalse;
        return label == null ? "" : label.getText();
    }
}
