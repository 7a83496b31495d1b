package unnamed;

/** Whether a filter text is compared with or without regard to case. */
public enum FilterMode {
    IGNORE_CASE,
    MATCH_CASE
}
