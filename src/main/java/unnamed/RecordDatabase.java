package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDatabase {

    private final static String idColumn;

    private final static String nameColumn;

    private final static String[] stringTable;

    private static String[] columnNames;

    public static boolean createTable(DbConnectionManager manager, String connectionName) {
        SqlExecutor.createTable(manager, connectionName, stringTable[15], stringTable[25], columnNames, new String[]{stringTable[0]});
        SqlExecutor.createIndex(manager, connectionName, stringTable[15], stringTable[25], columnNames, stringTable[12]);
        return SqlExecutor.createIndex(manager, connectionName, stringTable[15], stringTable[25], columnNames, stringTable[34]);
    }

    public static void updateTable(DbConnectionManager manager, String connectionName) {
        SqlExecutor.updateTable(manager, connectionName, stringTable[15], stringTable[25], columnNames, stringTable[0]);
    }

    public static int deleteRecord(DbConnectionManager manager, String connectionName, DataRecord record) {
        return deleteRecords(manager, connectionName, Checks.listOf(record));
    }

    @Deprecated
    public static int deleteRecordsInline(DbConnectionManager manager, String connectionName, List<DataRecord> records) {
        if (Checks.isEmpty((Collection) records)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(stringTable[35]);
        boolean first = true;
        for (DataRecord record : records) {
            String value = "?";
            if (first) {
                sb.append(value);
                first = false;
                continue;
            }
            sb.append("" + value);
        }
        sb.append("");
        int updated = 0;
        Connection connection = (Connection) manager.connections.get(connectionName);
        try (PreparedStatement statement = connection.prepareStatement(sb.toString())) {
            int parameterIndex = 1;
            for (DataRecord record : records) {
                statement.setString(parameterIndex++, record.getKey());
            }
            updated = statement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(new StringBuilder(stringTable[14]).append(e.getMessage()).toString());
        }
        return updated;
    }

    public static int deleteRecords(DbConnectionManager manager, String connectionName, List<DataRecord> records) {
        if (Checks.isEmpty((Collection) records)) {
            return 0;
        }
        StringBuilder sb = new StringBuilder(stringTable[3]);
        List<String> placeholders = new ArrayList<>(records.size());
        for (DataRecord record : records) {
            if (record != null) {
                placeholders.add("");
            }
        }
        sb.append(String.join(stringTable[2], placeholders)).append("");
        String sql = sb.toString();
        int updated = 0;
        Connection connection = (Connection) manager.connections.get(connectionName);
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            // parameters are numbered over the non-null records only
            int parameterIndex = 1;
            for (int index = 0; index < records.size(); index++) {
                if (records.get(index) == null) {
                    continue;
                }
                statement.setString(parameterIndex++, records.get(index).getKey());
            }
            updated = statement.executeUpdate();
        } catch (Exception e) {
            Log.logger.fatal(new StringBuilder(stringTable[28]).append(e.getMessage()).toString());
        }
        return updated;
    }

    public static boolean updateRecords(DbConnectionManager manager, String connectionName, ArrayList<DataRecord> records, PropertyMap values) {
        if (Checks.isEmpty((Collection) records)) {
            return false;
        }
        String[] keys = new String[values.size()];
        String[] texts = new String[values.size()];
        int count = 0;
        for (int index = 0; index < values.size(); index++) {
            String key = (String) values.getKey(index);
            String text = String.valueOf(values.get(key));
            keys[count] = key;
            texts[count++] = text;
        }
        String[] recordKeys = new String[records.size()];
        int recordIndex = 0;
        for (DataRecord record : records) {
            recordKeys[recordIndex++] = "" + record.getKey() + "";
        }
        return SqlExecutor.updateRows(manager, connectionName, stringTable[15], stringTable[25], columnNames, keys, texts, stringTable[0], recordKeys);
    }

    public static boolean updateRecord(DbConnectionManager manager, String connectionName, DataRecord record, PropertyMap values) {
        ArrayList<DataRecord> records = new ArrayList<>();
        records.add(record);
        return updateRecords(manager, connectionName, records, values);
    }

    public static boolean saveRecord(DbConnectionManager manager, String connectionName, DataRecord record) {
        PropertyMap values = toValueMap(record);
        return saveValues(manager, connectionName, values);
    }

    public static boolean saveValues(DbConnectionManager manager, String connectionName, PropertyMap values) {
        return SqlExecutor.save(manager, connectionName, stringTable[25], columnNames, stringTable[0], values);
    }

    public static boolean insertValues(DbConnectionManager manager, String connectionName, PropertyMap values) {
        return SqlExecutor.insert(manager, connectionName, stringTable[25], columnNames, values);
    }

    public static boolean insertRecord(DbConnectionManager manager, String connectionName, DataRecord record) {
        PropertyMap values = toValueMap(record);
        return SqlExecutor.insert(manager, connectionName, stringTable[25], columnNames, values);
    }

    public static ResultSet find(DbConnectionManager manager, String connectionName, String column, Object value, ValueType type, boolean flag) {
        return SqlExecutor.select(manager, connectionName, stringTable[15], stringTable[25], columnNames, column, value, type, flag, stringTable[0]);
    }

    public static ResultSet findRelated(DbConnectionManager manager, String connectionName, String column, Object value, ValueType type, boolean flag) {
        return SqlExecutor.select(manager, connectionName, stringTable[4], stringTable[5], columnNames, column, value, type, flag, stringTable[20]);
    }

    public static boolean hasRelatedRows(DbConnectionManager manager, String connectionName, DataRecord record) {
        ResultSet result = findRelated(manager, connectionName, stringTable[0], record.getKey(), ValueType.STRING, false);
        int rows = 0;
        try {
            if (result != null) {
                while (result.next()) {
                    rows++;
                }
            }
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        boolean found = false;
        if (rows > 0) {
            found = true;
        }
        return found;
    }

    public static PropertyMap mapRow(ResultSet result) {
        return SqlExecutor.readRow(result, columnNames);
    }

    public static String getFieldValue(DataRecord record, String field) {
        TableDef table = record.getTable();
        Scan scan = table.getScan();
        String value = null;
        if (field.equals(stringTable[23])) {
            value = new java.sql.Timestamp(record.getDate().getTime()).toString();
        } else if (field.equals(stringTable[11])) {
            value = String.valueOf(record.getLevel());
        } else if (field.equals(stringTable[29])) {
            value = record.getComment();
            if (value == null) {
                value = "";
            }
        } else if (field.equals(stringTable[0])) {
            value = record.getKey();
            if (value == null) {
                value = "";
            }
        } else if (field.equals(stringTable[12])) {
            value = record.getScope().toString();
            if (value == null) {
                value = "";
            }
        } else if (field.equals(stringTable[24])) {
            value = record.getDetail();
            if (value == null) {
                value = "";
            }
        } else if (field.equals(stringTable[26])) {
            value = record.getReference().getValue();
            if (value == null) {
                value = "";
            }
        } else if (field.equals(stringTable[34])) {
            value = record.getCode();
            if (value == null) {
                value = "";
            }
        } else if (field.equals(stringTable[9])) {
            value = record.getName().toString();
            if (value == null) {
                value = "";
            }
        } else if (field.equals(stringTable[22])) {
            value = scan.getLabel();
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    public static PropertyMap toValueMap(DataRecord record) {
        TableDef table = record.getTable();
        Scan scan = table.getScan();
        PropertyMap values = new PropertyMap();
        values.put((Object) stringTable[0], (Object) record.getKey());
        values.put(stringTable[19], record.getName());
        values.put((Object) stringTable[6], (Object) scan.getIdentifier().toString());
        values.put((Object) stringTable[7], (Object) record.getDetail());
        values.put((Object) stringTable[18], (Object) record.getComment());
        values.put(stringTable[1], Integer.valueOf(record.getLevel()));
        java.sql.Timestamp created = new java.sql.Timestamp(record.getDate().getTime());
        values.put(stringTable[21], created);
        String reference = record.getReference().getValue();
        if (reference == null) {
            reference = "";
        }
        values.put((Object) stringTable[31], (Object) reference);
        values.put((Object) stringTable[27], (Object) record.getScope().toString());
        values.put((Object) stringTable[16], (Object) record.getCode());
        return values;
    }

    public static boolean exportWorkbook(DbConnectionManager manager, String connectionName, XSSFWorkbook workbook) {
        return SqlExecutor.exportTable(manager, connectionName, stringTable[15], stringTable[25], columnNames, workbook);
    }

    static {
        String[] decoded = new String[36];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0004';
        int position = -1;
        int key = 41;
        boolean lastBlock = false;
        // each segment is prefixed by its length; two blocks with their own keys
        while (true) {
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 125;
                        break;
                    case 4:
                        mask = 98;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\u0010';
            position = -1;
            key = 126;
            lastBlock = true;
        }

        stringTable = decoded;
        nameColumn = stringTable[0];
        idColumn = stringTable[25];
        columnNames = new String[]{stringTable[0], stringTable[33], stringTable[9], stringTable[13], stringTable[22], stringTable[30], stringTable[24], stringTable[17], stringTable[29], stringTable[30], stringTable[11], stringTable[10], stringTable[23], stringTable[32], stringTable[26], stringTable[8], stringTable[12], stringTable[30], stringTable[34], stringTable[30]};
    }
}
