package unnamed;

/** How a statement made by {@link DbConnectionManager#createStatement} walks and changes its results. */
public interface StatementType {

    /** One of the {@code java.sql.ResultSet.TYPE_*} constants. */
    int resultSetType();

    /** One of the {@code java.sql.ResultSet.CONCUR_*} constants. */
    int concurrency();
}
