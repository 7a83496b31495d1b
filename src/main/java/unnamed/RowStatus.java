package unnamed;

/** Status of an import row, stored in the rows as its numeric code. */
public enum RowStatus {
    READY(0),
    DUPLICATENAME(1),
    DUPLICATEPOSITION(2);

    private final int code;

    RowStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int code() {
        return code;
    }
}
