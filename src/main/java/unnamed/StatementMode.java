package unnamed;

import java.sql.ResultSet;

/** The statement kinds the stores ask for. */
public enum StatementMode implements StatementType {
    /** Read the results once, forwards, without changing them. */
    SIMPLE(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

    private final int resultSetType;
    private final int concurrency;

    StatementMode(int resultSetType, int concurrency) {
        this.resultSetType = resultSetType;
        this.concurrency = concurrency;
    }

    @Override
    public int resultSetType() {
        return resultSetType;
    }

    @Override
    public int concurrency() {
        return concurrency;
    }
}
