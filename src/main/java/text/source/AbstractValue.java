package text.source;

import java.io.IOException;

import unnamed.Binding;
import unnamed.Log;

/**
 * A value of type {@code T} read from a source: loaded from it when first asked for ({@link #loadContent()}),
 * until it is set or invalidated. A value may be bound to what it belongs to ({@link Binding}).
 */
public abstract class AbstractValue<T> {

    private final Class<T> type;
    protected final Registry registry;
    private T value;
    private boolean loaded;
    private boolean writable = true;
    private Binding<?> binding;

    protected AbstractValue(Class<T> type, Registry registry) {
        this.type = type;
        this.registry = registry;
    }

    public Class<T> getType() {
        return type;
    }

    /** The value, loaded from its source the first time; null when it cannot be loaded. */
    public synchronized T getValue() {
        if (!loaded) {
            try {
                value = loadContent();
            } catch (IOException | RuntimeException e) {
                Log.logger.error(Log.stackTrace(e));
                value = null;
            }
            loaded = true;
        }
        return value;
    }

    /** True when the value can be had (loading it if needed). */
    public boolean hasValue() {
        return getValue() != null;
    }

    /** The value (see {@link #getValue()}). */
    public T value() {
        return getValue();
    }

    public synchronized void setValue(T newValue) {
        value = newValue;
        loaded = true;
    }

    public synchronized void setWritable(boolean writable) {
        this.writable = writable;
    }

    public synchronized boolean isWritable() {
        return writable;
    }

    /** Forgets the value; it is loaded again when next asked for. */
    public synchronized void invalidate() {
        value = null;
        loaded = false;
        onInvalidate();
    }

    /** Told when the value was invalidated. */
    void onInvalidate() {
        Log.logger.debug("invalidated " + this);
    }

    public void bind(Binding<?> newBinding) {
        binding = newBinding;
    }

    public boolean isBound() {
        return binding != null;
    }

    public Binding<?> getBinding() {
        return binding;
    }

    public abstract StorageKind getKind();

    public abstract Object getSource();

    protected abstract T loadContent() throws IOException;

    /** True when {@code otherValue} holds the same value as this one. */
    protected abstract <R> boolean sameValue(AbstractValue<R> otherValue);

    /** The size of the value in bytes. */
    public abstract long byteSize(boolean looped);

    public long getSize() {
        return byteSize(false);
    }

    /** True when the source changed since the value was read. */
    public abstract boolean isModified(boolean looped);

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractValue && sameValue((AbstractValue<?>) o);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getSimpleName() + " " + getKind();
    }
}
