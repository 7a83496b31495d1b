package unnamed;

/** A status message of a {@link TaskScheduler}: its properties hold the scheduler, event, status, index, progress. */
class MessageEvent {

    private final PropertyMap properties;

    MessageEvent(PropertyMap properties) {
        this.properties = properties;
    }

    PropertyMap getProperties() {
        return properties;
    }
}
