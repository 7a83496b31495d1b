package unnamed;

/** How an operation reports an operand it refuses: not at all, or in the log. */
public enum Output {
    SILENT,
    LOG
}
