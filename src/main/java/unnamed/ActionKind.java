package unnamed;

/** The action a button row of a property panel stands for. */
public enum ActionKind {
    /** Shows the target's name in the view. */
    SHOWNAME,
    /** Locates the target in the view. */
    LOCALIZE,
    /** Removes the target. */
    REMOVE
}
