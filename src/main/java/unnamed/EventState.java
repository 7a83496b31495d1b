package unnamed;

public enum EventState {
    PENDING, ONGOING, DONE_SUCCESS, DONE_FAIL, ABORT;
}
