package unnamed;

/** A change of the position typed in an editor: the new position under its name. */
public class PositionEvent extends PropertyEvent {

    private static final long serialVersionUID = 1L;
}
