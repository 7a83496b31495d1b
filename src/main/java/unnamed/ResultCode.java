package unnamed;

/** Outcome of an operation that may also be skipped. */
public enum ResultCode {
    SUCCESS,
    FAIL,
    SKIP
}
