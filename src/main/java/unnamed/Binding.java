package unnamed;

/**
 * A link of an object to a value of type {@code T} (a resource, a casting, a number) that can be
 * switched on and off.
 */
public interface Binding<T> {

    /** A binding that holds the value and an on/off switch. */
    final class Value<T> implements Binding<T> {
        private final T value;
        private boolean active = true;

        Value(T value) {
            this.value = value;
        }

        @Override
        public T getBoundValue() { return value; }

        @Override
        public boolean isActive() { return active; }

        @Override
        public void setActive(boolean active) { this.active = active; }

        @Override
        public String toString() { return String.valueOf(value); }

        /** Bindings of equal values are equal, so that they share what is kept per binding. */
        @Override
        public boolean equals(Object o) { return o instanceof Value && java.util.Objects.equals(value, ((Value<?>) o).value); }

        @Override
        public int hashCode() { return java.util.Objects.hashCode(value); }
    }

    static <T> Binding<T> of(T value) {
        return new Value<>(value);
    }

    /** The bound value; by default the binding itself when it is the value (e.g. a resource string). */
    @SuppressWarnings("unchecked")
    default T getBoundValue() {
        return (T) this;
    }

    default boolean isActive() {
        return getBoundValue() != null;
    }

    /** True when the value belongs to this binding: the binding is on and its bound value is the value's source or value. */
    default boolean matches(text.source.AbstractValue<? extends T> value) {
        return value != null && isActive() && (java.util.Objects.equals(value.getSource(), getBoundValue())
                || java.util.Objects.equals(value.getValue(), getBoundValue()));
    }

    /** Where the binding points: its bound value (a resource names its location). */
    default Object getLocation() {
        return getBoundValue();
    }

    /** Switches the binding; bindings that are always on refuse to be switched off. */
    default void setActive(boolean active) {
        if (!active) throw new UnsupportedOperationException("This binding cannot be switched off");
    }
}
