package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collections;
import java.util.List;

/** The connection manager of the entity and record tables: makes statements on its named connections. */
public class DbConnectionManager extends ConnectionManager {

    public DbConnectionManager(ConnectionConfig context, String url, String user) {
        super(context, url, user);
    }

    /** A new statement of {@code type} on the connection named {@code name}; null when there is none. */
    public Statement createStatement(String name, StatementType type) {
        Connection connection = getConnection(name);
        if (connection == null) {
            Log.logger.error("No open connection named " + name);
            return null;
        }
        try {
            return connection.createStatement(type.resultSetType(), type.concurrency());
        } catch (Exception e) {
            Log.logger.fatal("Could not create a statement: " + e.getMessage());
            return null;
        }
    }

    /**
     * Runs the count query {@code query} (its text up to the opening bracket of an IN list) for {@code ids} on the
     * connection named {@code name}; the ids are bound as parameters. The count, 0 when it could not be read.
     */
    public static int countByIds(DbConnectionManager manager, String name, String query, List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return 0;
        }
        Connection connection = manager.getConnection(name);
        if (connection == null) {
            Log.logger.error("No open connection named " + name);
            return 0;
        }
        String sql = query + String.join(",", Collections.nCopies(ids.size(), "?")) + ")";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < ids.size(); i++) {
                statement.setInt(i + 1, ids.get(i));
            }
            try (ResultSet result = statement.executeQuery()) {
                return result.next() ? result.getInt(1) : 0;
            }
        } catch (Exception e) {
            Log.logger.fatal("Count failed: " + e.getMessage() + " in " + sql);
            return 0;
        }
    }
}
