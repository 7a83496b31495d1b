package unnamed;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Runs the SQL of the record stores on a named connection of a {@link ConnectionManager}. A table is described by
 * its column list {name, SQL type, name, SQL type, ...}; the {@code label} argument names the table's owner in log
 * messages. Values always go in as parameters.
 */
public final class SqlExecutor {

    private SqlExecutor() {
    }

    // ---- tables, columns and indexes

    /** Creates {@code table} with its columns and the primary key {@code keys} unless it exists. */
    public static boolean createTable(ConnectionManager manager, String name, String label, String table,
            String[] columns, String[] keys) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return false;
        }
        try {
            if (tableExists(connection, table)) {
                return true;
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
            for (int i = 0; i + 1 < columns.length; i += 2) {
                sql.append(i == 0 ? "" : ", ").append(columns[i]).append(' ').append(columns[i + 1]);
            }
            if (keys != null && keys.length > 0) {
                sql.append(", PRIMARY KEY (").append(String.join(", ", keys)).append(')');
            }
            sql.append(')');
            return run(connection, sql.toString());
        } catch (SQLException e) {
            Log.logger.fatal(label + ": could not create table " + table + ": " + e.getMessage());
            return false;
        }
    }

    /** Creates {@code table} with the primary key {@code key} unless it exists. */
    public static boolean createTable(ConnectionManager manager, String name, String label, String table,
            String[] columns, String key) {
        return createTable(manager, name, label, table, columns, new String[] { key });
    }

    /** Creates the index {@code <table>_<column>} over {@code column} unless the table already has it. */
    public static boolean createIndex(ConnectionManager manager, String name, String label, String table,
            String[] columns, String column) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return false;
        }
        String index = (table + "_" + column).replaceAll("\\W", "_");
        try {
            DatabaseMetaData meta = connection.getMetaData();
            for (String t : spellings(table)) {
                try (ResultSet rs = meta.getIndexInfo(null, null, t, false, false)) {
                    while (rs.next()) {
                        if (index.equalsIgnoreCase(rs.getString("INDEX_NAME"))) {
                            return true;
                        }
                    }
                }
            }
            return run(connection, "CREATE INDEX " + index + " ON " + table + " (" + column + ")");
        } catch (SQLException e) {
            Log.logger.fatal(label + ": could not create index " + index + ": " + e.getMessage());
            return false;
        }
    }

    /** Adds {@code column} (with its type from {@code columns}) to {@code table} when the table lacks it. */
    public static boolean ensureColumn(ConnectionManager manager, String name, String label, String table,
            String[] columns, String column) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return false;
        }
        String type = typeOf(columns, column);
        if (type == null) {
            Log.logger.error(label + ": " + column + " is no column of " + table);
            return false;
        }
        try {
            if (columnsOf(connection, table).contains(column.toUpperCase(Locale.ROOT))) {
                return true;
            }
            return run(connection, "ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        } catch (SQLException e) {
            Log.logger.fatal(label + ": could not add column " + column + ": " + e.getMessage());
            return false;
        }
    }

    /** Creates {@code table} (key {@code key}) when it is missing, else adds the columns it lacks. */
    public static boolean ensureTable(ConnectionManager manager, String name, String label, String table,
            String[] columns, String key) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return false;
        }
        try {
            if (!tableExists(connection, table)) {
                return createTable(manager, name, label, table, columns, key);
            }
        } catch (SQLException e) {
            Log.logger.fatal(label + ": could not read table " + table + ": " + e.getMessage());
            return false;
        }
        boolean ok = true;
        for (int i = 0; i + 1 < columns.length; i += 2) {
            ok &= ensureColumn(manager, name, label, table, columns, columns[i]);
        }
        return ok;
    }

    /** Brings {@code table} up to its column list (see {@link #ensureTable}). */
    public static boolean updateTable(ConnectionManager manager, String name, String label, String table,
            String[] columns, String key) {
        return ensureTable(manager, name, label, table, columns, key);
    }

    /** Drops {@code table} when it exists and creates it again, empty, with the primary key {@code keys}. */
    public static boolean purgeAll(ConnectionManager manager, String name, String label, String table,
            String[] columns, String[] keys) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return false;
        }
        try {
            if (tableExists(connection, table) && !run(connection, "DROP TABLE " + table)) {
                return false;
            }
        } catch (SQLException e) {
            Log.logger.fatal(label + ": could not drop table " + table + ": " + e.getMessage());
            return false;
        }
        return createTable(manager, name, label, table, columns, keys);
    }

    /** Deletes every row of {@code table}. */
    public static boolean purge(ConnectionManager manager, String name, String label, String table,
            String[] columns, String key) {
        Connection connection = connection(manager, name);
        return connection != null && run(connection, "DELETE FROM " + table);
    }

    /** True when {@code table} has {@code column}. */
    public static boolean verify(ConnectionManager manager, String name, String label, String table,
            String[] columns, String column) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return false;
        }
        try {
            return columnsOf(connection, table).contains(column.toUpperCase(Locale.ROOT));
        } catch (SQLException e) {
            Log.logger.fatal(label + ": could not read table " + table + ": " + e.getMessage());
            return false;
        }
    }

    // ---- rows

    /** Inserts one row from the values of {@code row} whose names are columns of the table. */
    public static boolean insert(ConnectionManager manager, String name, String table, String[] columns,
            PropertyMap row) {
        Connection connection = connection(manager, name);
        if (connection == null || row == null) {
            return false;
        }
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<Object, Object> e : row.entrySet()) {
            String column = String.valueOf(e.getKey());
            if (typeOf(columns, column) != null) {
                names.add(column);
                values.add(e.getValue());
            }
        }
        if (names.isEmpty()) {
            return false;
        }
        String sql = "INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
                + String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
        return update(connection, sql, columns, names, values) >= 0;
    }

    /** Inserts {@code row} (see {@link #insert}). */
    public static boolean store(ConnectionManager manager, String name, String table, String[] columns,
            PropertyMap row) {
        return insert(manager, name, table, columns, row);
    }

    /** Inserts {@code row}, which must hold a value under the key column {@code key}. */
    public static boolean insertRow(ConnectionManager manager, String name, String table, String[] columns,
            String key, PropertyMap row) {
        if (row == null || row.get(key) == null) {
            Log.logger.error("A row of " + table + " needs a value for " + key);
            return false;
        }
        return insert(manager, name, table, columns, row);
    }

    /** Sets the values of {@code row} in the row of {@code table} with the same value under {@code key}. */
    public static boolean update(ConnectionManager manager, String name, String table, String[] columns,
            String key, PropertyMap row) {
        Connection connection = connection(manager, name);
        if (connection == null || row == null || row.get(key) == null) {
            return false;
        }
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        List<String> sets = new ArrayList<>();
        for (Map.Entry<Object, Object> e : row.entrySet()) {
            String column = String.valueOf(e.getKey());
            if (!column.equalsIgnoreCase(key) && typeOf(columns, column) != null) {
                names.add(column);
                values.add(e.getValue());
                sets.add(column + " = ?");
            }
        }
        if (names.isEmpty()) {
            return false;
        }
        names.add(key);
        values.add(row.get(key));
        String sql = "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + key + " = ?";
        return update(connection, sql, columns, names, values) >= 0;
    }

    /** Updates the row of {@code row} found by the table's first column. */
    public static boolean updateRow(ConnectionManager manager, String name, String table, String[] columns,
            PropertyMap row) {
        return update(manager, name, table, columns, columns[0], row);
    }

    /** Updates the row with the key of {@code row} when there is one, else inserts {@code row}. */
    public static boolean save(ConnectionManager manager, String name, String table, String[] columns, String key,
            PropertyMap row) {
        Connection connection = connection(manager, name);
        if (connection == null || row == null) {
            return false;
        }
        Object id = row.get(key);
        if (id != null) {
            String sql = "SELECT COUNT(*) FROM " + table + " WHERE " + key + " = ?";
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                bind(ps, 1, id, typeOf(columns, key));
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next() && rs.getInt(1) > 0) {
                        return update(manager, name, table, columns, key, row);
                    }
                }
            } catch (SQLException e) {
                Log.logger.fatal("Could not look up " + id + " in " + table + ": " + e.getMessage());
                return false;
            }
        }
        return insert(manager, name, table, columns, row);
    }

    /** Sets {@code column} to {@code value} in the row whose first column is {@code id}. */
    public static boolean updateColumn(ConnectionManager manager, String name, String table, String[] columns,
            String column, int value, int id) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return false;
        }
        String sql = "UPDATE " + table + " SET " + column + " = ? WHERE " + columns[0] + " = ?";
        List<Object> values = new ArrayList<>();
        values.add(value);
        values.add(id);
        List<String> names = new ArrayList<>();
        names.add(column);
        names.add(columns[0]);
        return update(connection, sql, columns, names, values) >= 0;
    }

    /** Sets {@code names} to {@code values} in every row whose {@code key} is one of {@code ids}. */
    public static boolean updateRows(ConnectionManager manager, String name, String label, String table,
            String[] columns, String[] names, String[] values, String key, String[] ids) {
        Connection connection = connection(manager, name);
        if (connection == null || names.length == 0 || ids.length == 0) {
            return false;
        }
        List<String> params = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        List<String> sets = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            sets.add(names[i] + " = ?");
            params.add(names[i]);
            args.add(values[i]);
        }
        for (String id : ids) {
            params.add(key);
            args.add(id);
        }
        String sql = "UPDATE " + table + " SET " + String.join(", ", sets) + " WHERE " + key + " IN ("
                + String.join(", ", Collections.nCopies(ids.length, "?")) + ")";
        int n = update(connection, sql, columns, params, args);
        if (n < 0) {
            Log.logger.fatal(label + ": update of " + table + " failed");
        }
        return n >= 0;
    }

    /** See {@link #updateRows}. */
    public static boolean updateColumns(ConnectionManager manager, String name, String label, String table,
            String[] columns, String[] names, String[] values, String key, String[] ids) {
        return updateRows(manager, name, label, table, columns, names, values, key, ids);
    }

    /** See {@link #updateRows}. */
    public static boolean updateFields(ConnectionManager manager, String name, String label, String table,
            String[] columns, String[] names, String[] values, String key, String[] ids) {
        return updateRows(manager, name, label, table, columns, names, values, key, ids);
    }

    // ---- queries

    /**
     * The rows of {@code table} whose {@code column} equals {@code value} (bound as {@code sqlType}), sorted by
     * {@code order}, descending when {@code descending}. The statement closes with the result; null on failure.
     */
    private static ResultSet query(ConnectionManager manager, String name, String label, String table,
            String[] columns, String column, Object value, int sqlType, boolean descending, String order) {
        Connection connection = connection(manager, name);
        if (connection == null) {
            return null;
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(String.join(", ", namesOf(columns)))
                .append(" FROM ").append(table);
        if (column != null) {
            sql.append(" WHERE ").append(column).append(" = ?");
        }
        if (order != null && !order.isEmpty()) {
            sql.append(" ORDER BY ").append(order).append(descending ? " DESC" : " ASC");
        }
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql.toString());
            if (column != null) {
                if (value == null) {
                    ps.setNull(1, sqlType);
                } else {
                    ps.setObject(1, value, sqlType);
                }
            }
            ResultSet rs = ps.executeQuery();
            ps.closeOnCompletion();
            return rs;
        } catch (SQLException e) {
            Log.logger.fatal(label + ": query failed: " + e.getMessage() + " in " + sql);
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException closeError) {
                Log.logger.debug(closeError.getMessage());
            }
            return null;
        }
    }

    public static ResultSet select(ConnectionManager manager, String name, String label, String table,
            String[] columns, String column, Object value, ValueType type, boolean descending, String order) {
        return query(manager, name, label, table, columns, column, value, type.sqlType(), descending, order);
    }

    public static ResultSet select(ConnectionManager manager, String name, String label, String table,
            String[] columns, String column, Object value, ParamType type, boolean descending, String order) {
        return query(manager, name, label, table, columns, column, value, type.sqlType(), descending, order);
    }

    public static ResultSet selectRows(ConnectionManager manager, String name, String label, String table,
            String[] columns, String column, Object value, ValueType type, boolean descending, String order) {
        return query(manager, name, label, table, columns, column, value, type.sqlType(), descending, order);
    }

    /** Every row of {@code table}, sorted by {@code order}. */
    public static ResultSet select(ConnectionManager manager, String name, String label, String table,
            String[] columns, boolean descending, String order) {
        return query(manager, name, label, table, columns, null, null, Types.NULL, descending, order);
    }

    /** The current row of {@code rs} as column name to value, for the columns of {@code columns} it holds. */
    public static PropertyMap readRow(ResultSet rs, String[] columns) {
        if (rs == null) {
            return null;
        }
        PropertyMap row = new PropertyMap();
        try {
            ResultSetMetaData meta = rs.getMetaData();
            Set<String> present = new HashSet<>();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                present.add(meta.getColumnLabel(i).toUpperCase(Locale.ROOT));
            }
            for (String column : namesOf(columns)) {
                if (present.contains(column.toUpperCase(Locale.ROOT))) {
                    row.put(column, rs.getObject(column));
                }
            }
        } catch (SQLException e) {
            Log.logger.fatal("Could not read a row: " + e.getMessage());
            return null;
        }
        return row;
    }

    // ---- Excel workbooks

    /** Writes every row of {@code table} to a sheet of {@code workbook} named after the table, with a header row. */
    public static boolean exportTable(ConnectionManager manager, String name, String label, String table,
            String[] columns, XSSFWorkbook workbook) {
        String[] names = namesOf(columns);
        ResultSet rs = select(manager, name, label, table, columns, false, names[0]);
        if (rs == null) {
            return false;
        }
        String sheetName = WorkbookUtil.createSafeSheetName(table);
        Sheet sheet = workbook.getSheet(sheetName) != null ? workbook.getSheet(sheetName)
                : workbook.createSheet(sheetName);
        CellStyle dateStyle = workbook.createCellStyle();
        dateStyle.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));
        Row header = sheet.createRow(0);
        for (int c = 0; c < names.length; c++) {
            header.createCell(c).setCellValue(names[c]);
        }
        try {
            int r = 1;
            while (rs.next()) {
                PropertyMap values = readRow(rs, columns);
                if (values == null) {
                    return false;
                }
                Row row = sheet.createRow(r++);
                for (int c = 0; c < names.length; c++) {
                    Object v = values.get(names[c]);
                    if (v == null) {
                        continue;
                    }
                    Cell cell = row.createCell(c);
                    if (v instanceof Number) {
                        cell.setCellValue(((Number) v).doubleValue());
                    } else if (v instanceof Boolean) {
                        cell.setCellValue((Boolean) v);
                    } else if (v instanceof java.util.Date) {
                        cell.setCellValue((java.util.Date) v);
                        cell.setCellStyle(dateStyle);
                    } else {
                        cell.setCellValue(String.valueOf(v));
                    }
                }
            }
            return true;
        } catch (SQLException e) {
            Log.logger.fatal(label + ": export of " + table + " failed: " + e.getMessage());
            return false;
        } finally {
            try {
                rs.close();
            } catch (SQLException e) {
                Log.logger.debug(e.getMessage());
            }
        }
    }

    /** See {@link #exportTable}. */
    public static boolean writeWorkbook(ConnectionManager manager, String name, String label, String table,
            String[] columns, XSSFWorkbook workbook) {
        return exportTable(manager, name, label, table, columns, workbook);
    }

    /**
     * Inserts the rows of the sheet named after {@code table} (else the first sheet) of {@code workbook}: the first
     * row names the columns, cells under other names are skipped. True when every row went in.
     */
    public static boolean importWorkbook(ConnectionManager manager, String name, String label, String table,
            String[] columns, XSSFWorkbook workbook) {
        Sheet sheet = workbook.getSheet(WorkbookUtil.createSafeSheetName(table));
        if (sheet == null && workbook.getNumberOfSheets() > 0) {
            sheet = workbook.getSheetAt(0);
        }
        if (sheet == null || sheet.getRow(sheet.getFirstRowNum()) == null) {
            Log.logger.error(label + ": the workbook holds no rows for " + table);
            return false;
        }
        Row header = sheet.getRow(sheet.getFirstRowNum());
        boolean ok = true;
        for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
            Row row = sheet.getRow(r);
            if (row == null) {
                continue;
            }
            PropertyMap values = new PropertyMap();
            for (Cell title : header) {
                Cell cell = row.getCell(title.getColumnIndex());
                if (cell != null && title.getCellType() == CellType.STRING) {
                    values.put(title.getStringCellValue().trim(), cellValue(cell));
                }
            }
            if (!values.isEmpty()) {
                ok &= insert(manager, name, table, columns, values);
            }
        }
        return ok;
    }

    private static Object cellValue(Cell cell) {
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType()
                : cell.getCellType();
        switch (type) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                return DateUtil.isCellDateFormatted(cell) ? new Timestamp(cell.getDateCellValue().getTime())
                        : (Object) cell.getNumericCellValue();
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case BLANK:
                return null;
            default:
                return cell.toString();
        }
    }

    // ---- helpers

    private static Connection connection(ConnectionManager manager, String name) {
        Connection connection = manager == null ? null : manager.getConnection(name);
        if (connection == null) {
            Log.logger.error("No open connection named " + name);
        }
        return connection;
    }

    /** The column names of a {name, type, ...} list. */
    static String[] namesOf(String[] columns) {
        String[] names = new String[columns.length / 2];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns[2 * i];
        }
        return names;
    }

    /** The SQL type of {@code column} in a {name, type, ...} list; null when it is none of them. */
    static String typeOf(String[] columns, String column) {
        for (int i = 0; i + 1 < columns.length; i += 2) {
            if (columns[i].equalsIgnoreCase(column)) {
                return columns[i + 1];
            }
        }
        return null;
    }

    private static List<String> spellings(String table) {
        List<String> names = new ArrayList<>();
        names.add(table);
        names.add(table.toUpperCase(Locale.ROOT));
        names.add(table.toLowerCase(Locale.ROOT));
        return names;
    }

    private static boolean tableExists(Connection connection, String table) throws SQLException {
        DatabaseMetaData meta = connection.getMetaData();
        for (String t : spellings(table)) {
            try (ResultSet rs = meta.getTables(null, null, t, null)) {
                if (rs.next()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Set<String> columnsOf(Connection connection, String table) throws SQLException {
        Set<String> names = new HashSet<>();
        DatabaseMetaData meta = connection.getMetaData();
        for (String t : spellings(table)) {
            try (ResultSet rs = meta.getColumns(null, null, t, null)) {
                while (rs.next()) {
                    names.add(rs.getString("COLUMN_NAME").toUpperCase(Locale.ROOT));
                }
            }
        }
        return names;
    }

    private static boolean run(Connection connection, String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
            return true;
        } catch (SQLException e) {
            Log.logger.fatal("Statement failed: " + e.getMessage() + " in " + sql);
            return false;
        }
    }

    /** Runs {@code sql} with {@code values} bound by the types of {@code names}; the row count, -1 on failure. */
    private static int update(Connection connection, String sql, String[] columns, List<String> names,
            List<Object> values) {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                bind(ps, i + 1, values.get(i), typeOf(columns, names.get(i)));
            }
            return ps.executeUpdate();
        } catch (SQLException | IllegalArgumentException e) {
            Log.logger.fatal("Statement failed: " + e.getMessage() + " in " + sql);
            return -1;
        }
    }

    /** Binds {@code value} converted to the column type {@code sqlType} (e.g. "INTEGER", "VARCHAR(255)"). */
    static void bind(PreparedStatement ps, int index, Object value, String sqlType) throws SQLException {
        String type = sqlType == null ? "" : sqlType.toUpperCase(Locale.ROOT);
        if (value == null) {
            ps.setNull(index, type.contains("INT") ? Types.INTEGER
                    : type.contains("TIMESTAMP") || type.contains("DATETIME") ? Types.TIMESTAMP
                    : type.contains("DATE") ? Types.DATE
                    : type.matches(".*(DOUBLE|FLOAT|REAL|DECIMAL|NUMERIC).*") ? Types.DOUBLE : Types.VARCHAR);
        } else if (type.contains("INT")) {
            if (value instanceof Boolean) {
                ps.setLong(index, (Boolean) value ? 1 : 0);
            } else {
                ps.setLong(index, value instanceof Number ? ((Number) value).longValue()
                        : (long) Double.parseDouble(value.toString().trim()));
            }
        } else if (type.matches(".*(DOUBLE|FLOAT|REAL|DECIMAL|NUMERIC).*")) {
            ps.setDouble(index, value instanceof Number ? ((Number) value).doubleValue()
                    : Double.parseDouble(value.toString().trim()));
        } else if (type.contains("TIMESTAMP") || type.contains("DATETIME")) {
            ps.setTimestamp(index, value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime())
                    : Timestamp.valueOf(value.toString().trim()));
        } else if (type.contains("DATE")) {
            ps.setDate(index, value instanceof java.util.Date ? new java.sql.Date(((java.util.Date) value).getTime())
                    : java.sql.Date.valueOf(value.toString().trim()));
        } else if (type.contains("CHAR") || type.contains("CLOB") || type.contains("TEXT")) {
            ps.setString(index, value.toString());
        } else {
            ps.setObject(index, value);
        }
    }
}
