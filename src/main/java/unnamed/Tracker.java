package unnamed;

/** Follows the life of the view it belongs to: started, paused, resumed, stopped. */
public interface Tracker {

    void onStart(Event event);

    void onStop(Event event);

    void onPause(Event event);

    void onResume(Event event);
}
