package text.source;

/**
 * A mode named by the program: where a file is taken from ({@link #APP_PACKAGE}: inside the program), how a view
 * scrolls ({@link #SMOOTH}, {@link #MANUAL}), the colour scheme ({@link #LEGACY}) and view updates
 * ({@link #DEFAULT}, {@link #REFRESH}).
 */
public enum Mode {
    DEFAULT,
    REFRESH,
    LEGACY,
    SMOOTH,
    MANUAL,
    APP_PACKAGE
}
