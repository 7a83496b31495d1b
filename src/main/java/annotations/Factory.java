package annotations;

/** Marks a static method that makes an instance of its class. */
public @interface Factory {
}
