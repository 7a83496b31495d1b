package unnamed;

/**
 * How a start of the program ended. The ordinal is the process exit status, so {@link #SUCCESS} comes first (0).
 */
public enum ExitCode {
    SUCCESS,
    FAILED,
    USER_ABORT,
    LICENCE_REJECTED,
    NOTALLOAWED_BYADMIN,
    NO_PROJECT,
    PROJECT_SECURITY,
    DUPLICATE_PROJECT
}
