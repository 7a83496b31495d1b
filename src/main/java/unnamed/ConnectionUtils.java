package unnamed;

import java.sql.Connection;

/** Helpers for JDBC connections that the connection managers share. */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    /**
     * Gives up the work not yet committed on {@code connection} (rolls it back unless the connection commits by
     * itself), so that the connection can be used again. True when nothing was left pending.
     */
    public static boolean release(Connection connection) {
        if (connection == null) {
            return false;
        }
        try {
            if (!connection.isClosed() && !connection.getAutoCommit()) {
                connection.rollback();
            }
            return true;
        } catch (Exception e) {
            Log.logger.error("Could not release the connection: " + e.getMessage());
            return false;
        }
    }
}
