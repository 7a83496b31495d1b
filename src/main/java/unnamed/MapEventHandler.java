package unnamed;

/**
 * Receives the events of a map view: their properties name the info panel and the hotspot point.
 */
public interface MapEventHandler {

    void onEvent(Event event);
}
