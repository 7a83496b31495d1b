package unnamed;

/** Told when the user changes a value in a properties panel. */
@FunctionalInterface
interface PropertiesChangeListener {
    void onChange();
}
