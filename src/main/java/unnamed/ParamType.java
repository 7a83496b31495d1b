package unnamed;

import java.sql.Types;

/** The SQL type a query parameter is bound with. */
public enum ParamType {
    INT(Types.INTEGER);

    private final int sqlType;

    ParamType(int sqlType) {
        this.sqlType = sqlType;
    }

    /** The {@link java.sql.Types} code. */
    public int sqlType() {
        return sqlType;
    }
}
