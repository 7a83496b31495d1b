package unnamed;

/** How a set-up run ended: the paths or values were invalid, the user stopped it, or it may go on. */
public enum Outcome {
    INVALID, ABORTED, OK
}
