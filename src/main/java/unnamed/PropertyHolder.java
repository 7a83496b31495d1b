package unnamed;

/** A model object that keeps named properties and may be read-only. */
public interface PropertyHolder {

    boolean isReadOnly();

    Object getProperty(String name);

    /** Sets a property; {@code isModified} marks the object as changed. */
    void setProperty(String name, Object value, boolean isModified);
}
