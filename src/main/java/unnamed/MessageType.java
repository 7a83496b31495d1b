package unnamed;

/**
 * The kind of a message shown to the user; it decides the icon and the buttons of the message dialog.
 */
public enum MessageType {
    ERROR,
    WARNING,
    QUESTION
}
