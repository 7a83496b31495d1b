package unnamed;

import java.sql.Types;

/** The SQL type a searched value is bound with. */
public enum ValueType {
    STRING(Types.VARCHAR);

    private final int sqlType;

    ValueType(int sqlType) {
        this.sqlType = sqlType;
    }

    /** The {@link java.sql.Types} code. */
    public int sqlType() {
        return sqlType;
    }
}
