package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** Makes the options of a task: a labelled value of the task, read and written through the task's getter and setter. */
public final class OptionFactory {

    private static final AtomicInteger counter = new AtomicInteger();

    private OptionFactory() {
    }

    /**
     * An option of the given kind shown under {@code label}; {@code state} tells for a value whether the option's
     * field is enabled, read-only or disabled.
     */
    public static <T, V> Option create(LabelPosition kind, String label, Function<T, V> getter, BiConsumer<T, V> setter,
            Function<V, ComponentState> state) {
        return new BoundOption<>(kind, label, counter.incrementAndGet(), getter, setter, state);
    }

    /** An option bound to a value of a task. */
    public static final class BoundOption<T, V> extends Option {

        private final LabelPosition kind;
        private final Function<T, V> getter;
        private final BiConsumer<T, V> setter;
        private final Function<V, ComponentState> state;

        BoundOption(LabelPosition kind, String label, int index, Function<T, V> getter, BiConsumer<T, V> setter,
                Function<V, ComponentState> state) {
            super(label, index);
            this.kind = kind;
            this.getter = getter;
            this.setter = setter;
            this.state = state;
        }

        public LabelPosition getKind() {
            return kind;
        }

        /** The option's value in the task. */
        public V get(T task) {
            return getter.apply(task);
        }

        /** Sets the option's value in the task. */
        public void set(T task, V value) {
            setter.accept(task, value);
        }

        /** Whether the option's field is enabled, read-only or disabled for the given value. */
        public ComponentState getState(V value) {
            return state.apply(value);
        }
    }
}
