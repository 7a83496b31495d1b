package unnamed;

/** What a fitting or path search does with a candidate shape. */
public enum CandidateMode {
    INCLUDE,
    EXCLUDE,
    ISOLATE
}
