package unnamed;

/**
 * The flow token of the import dialogs: null in the normal run of the program (the dialogs take their usual path);
 * a token array makes them take the alternative branches.
 */
public final class FlowGuard {

    private static volatile FlowToken[] token;

    private FlowGuard() {
    }

    /** The token in force; null in the normal run. */
    public static FlowToken[] current() {
        return token;
    }
}
