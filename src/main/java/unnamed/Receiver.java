package unnamed;

/**
 * Told when a session (a tab of the window) opens, changes or closes. Heard as a plain {@link Listener}, an event
 * goes to the callback of its kind.
 */
public interface Receiver extends Listener {

    void onSessionOpened(Event event);

    void onSessionChanged(Event event);

    void onSessionClosed(Event event);

    @Override
    default void handle(Event event) {
        if (event == null) {
            return;
        }
        if (event.getKind() == EventKind.ITEM_ADDED) {
            onSessionOpened(event);
        } else if (event.getKind() == EventKind.ITEM_REMOVED) {
            onSessionClosed(event);
        } else {
            onSessionChanged(event);
        }
    }
}
