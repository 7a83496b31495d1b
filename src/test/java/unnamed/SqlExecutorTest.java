package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class SqlExecutorTest {

    @Test
    void aRowWhoseColumnCannotBeReadIsNotReturned() {
        ResultSetMetaData meta = (ResultSetMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ResultSetMetaData.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getColumnCount":
                            return 2;
                        case "getColumnLabel":
                            return (Integer) args[0] == 1 ? "ID" : "NAME";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
        ResultSet rs = (ResultSet) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ResultSet.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getMetaData":
                            return meta;
                        case "getObject":
                            if ("ID".equals(args[0])) {
                                return 7;
                            }
                            throw new SQLException("connection lost");
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });

        assertNull(SqlExecutor.readRow(rs, new String[] { "ID", "INTEGER", "NAME", "VARCHAR(64)" }));
    }
}
