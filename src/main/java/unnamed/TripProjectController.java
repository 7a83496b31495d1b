package unnamed;

import java.util.List;

/**
 * The controller of a trip project as the views see it: where a trip is used, hiding and removing trips, and the
 * pointer and lock state of its view.
 */
public interface TripProjectController {

    /**
     * The places that use the trip.
     *
     * @param direct count direct uses
     * @param shown count only uses that are shown
     */
    List<?> findUsages(Trip trip, boolean direct, boolean shown);

    /** The project entry of the trip. */
    Object locate(Trip trip);

    /** Hides or shows an entry of the project. */
    void setHidden(Object entry, boolean hidden);

    /** Takes the trip out of the project. */
    void remove(Trip trip);

    /** Whether the view is in pointer (selection) mode rather than camera mode. */
    boolean isPointerMode();

    /** Whether the view is locked against changes. */
    boolean isLocked();

    /** The windows that currently work on the project (a window adds itself while it has the focus). */
    App getRegistry();
}
