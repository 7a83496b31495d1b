/*
 * Reads, writes, deletes and indexes rows of one keyed table whose schema, key field and column
 * list come from a table decoded once in the static block. Most methods hand that schema and
 * column list to SqlExecutor together with a caller-chosen ConnectionManager and source name. The
 * two delete paths instead build their own PreparedStatement on the connection looked up for that
 * source. fieldValue and toFieldMap map a Project onto the same field names, for one field at a
 * time or for a whole row.
 */
package unnamed;

import b.Project;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordSql {

	/**
	 * Twenty entries, with strings[18] repeated at four positions; every SqlExecutor call here
	 * passes this same array.
	 */
	private static String[] columns;
	private static final String schemaName;
	private static final String keyField;
	private static final String[] strings;

	// Decodes the packed string table; pieces are length-prefixed and XOR-masked
	static {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int pieceLength = 7;
		int seed = 58;
		boolean secondPart = false;
		int index = -1;
		// Each piece starts where index points after the increment, so the first piece spans [0,
		// pieceLength); the char right after a piece holds the next piece's length, and the
		// increment at the loop top steps past it.
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + pieceLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				// The mask cycles every seven positions and is XORed with the current seed, so
				// position 8 uses the case-1 constant because 8 % 7 is 1.
				switch (pos % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 59;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 11;
					break;
				default:
					mask = 2;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += pieceLength;
			if (index < packedLength) {
				pieceLength = packed.charAt(index);
				continue;
			}
			// The first packed string is followed by a second one with its own seed and first
			// length; once the second is used up, the loop ends and the strings filled so far stay
			// in decoded.
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			pieceLength = 3;
			index = -1;
			seed = 65;
		}
		strings = decoded;
		schemaName = strings[27];
		keyField = strings[16];
		columns = new String[] {
				strings[11],
				strings[10],
				strings[3],
				strings[2],
				strings[25],
				strings[18],
				strings[21],
				strings[32],
				strings[13],
				strings[18],
				strings[23],
				strings[35],
				strings[14],
				strings[31],
				strings[20],
				strings[4],
				strings[7],
				strings[18],
				strings[19],
				strings[18],
			};
	}

	/**
	 * Creates the keyed table, then one index on each of two fields, the same fields fieldValue
	 * reads as state and status text; only the second index's result is returned.
	 */
	public static boolean resetRecords(ConnectionManager manager, String source) {
		SqlExecutor.createTable(manager, source, strings[28], schemaName, columns, new String[] {keyField});
		SqlExecutor.createIndex(manager, source, strings[28], schemaName, columns, strings[29]);
		return SqlExecutor.createIndex(manager, source, strings[28], schemaName, columns, strings[34]);
	}
	
	public static void clearRecords(ConnectionManager manager, String source) {
		SqlExecutor.clearTable(manager, source, strings[28], schemaName, columns, keyField);
	}
	
	/**
	 * Wraps the single project in a list and goes through the list delete, so it returns the
	 * number of rows that statement reports as affected.
	 */
	public static int deleteRecord(ConnectionManager manager, String source, Project project) {
		return executeUpdateList(manager, source, ListUtil.listOf(new Project[] {project}));
	}
	
	/**
	 * Adds one "?" and one key per project in list order, then binds each key to the matching
	 * parameter; if preparing or executing fails, it logs fatally and returns 0.
	 */
	@Deprecated
	public static int deleteRecords(ConnectionManager manager, String source, List<Project> projects) {
		int count = 0;
		if (ListUtil.isEmpty(projects)) {
			return count;
		}
		StringBuilder sql = new StringBuilder(strings[9]);
		List<String> keys = new ArrayList<>(projects.size());
		boolean first = true;
		for (Project project : projects) {
			keys.add(project.getKey());
			String value = "?";
			if (first) {
				first = false;
				sql.append(value);
			} else {
				sql.append("" + value);
			}
		}
		sql.append("");
		Connection connection = manager.connections.lookup(source, Connection.class);
		try (PreparedStatement statement = connection.prepareStatement(sql.toString())) {
			for (int i = 0; i < keys.size(); i++) {
				statement.setString(i + 1, keys.get(i));
			}
			count = statement.executeUpdate();
		}catch(Exception e) {
			Log.logger.fatal(strings[12] + e.getMessage());
		}
		return count;
	}
	
	/**
	 * Null projects get no placeholder and no bound value; any exception is logged fatally, and
	 * count then stays 0.
	 */
	public static int executeUpdateList(ConnectionManager manager, String source, List<Project> projects) {
		int count = 0;
		if (ListUtil.isEmpty(projects)) {
			return count;
		}
		StringBuilder sql = new StringBuilder(strings[24]);
		List<String> placeholders = new ArrayList<>(projects.size());
		for (Project project : projects) {
			if (project != null) {
				placeholders.add("");
			}
		}
		sql.append(String.join(strings[22], placeholders) + "");
		String query = sql.toString();
		Connection connection = manager.connections.lookup(source, Connection.class);
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			for (int i = 0; i < projects.size(); i++) {
				if (projects.get(i) != null)
					statement.setString(i + 1, projects.get(i).getKey());
			}
			count = statement.executeUpdate();
		} catch (Exception e) {
			 Log.logger.fatal(strings[5] + e.getMessage());
		}
		return count;
	}
	
	/**
	 * Copies the map into parallel name and value arrays in keyAt order, then collects one key per
	 * project so SqlExecutor can update every row matching any key; a project without a key would
	 * fail at getKey.
	 */
	public static boolean updateRecords(ConnectionManager manager, String source, ArrayList<Project> projects, PropertyMap fields) {
		boolean result = false;
		if (ListUtil.isEmpty(projects)) {
			return result;
		}
		String[] names = new String[fields.size()];
		String[] values = new String[fields.size()];
		int index = 0;
		for (int i = 0; i < fields.size(); i++) {
			String name = (String) fields.keyAt(i);
			String value = String.valueOf(fields.get(name));
			names[index] = name;
			values[index] = value;
			index++;
		}
		String[] keys = new String[projects.size()];
		int keyIndex = 0;
		for (Project project : projects) {
			keys[keyIndex] = "" + project.getKey() + "";
			keyIndex++;
		}
		result = SqlExecutor.updateRows(manager, source, strings[26], schemaName, columns, names, values, keyField, keys);
		return result;
	}
	
	/**
	 * A one-element list, so the empty-list early return never applies here.
	 */
	public static boolean updateRecord(ConnectionManager manager, String source, Project project, PropertyMap fields) {
		ArrayList<Project> projects = new ArrayList<>();
		projects.add(project);
		return updateRecords(manager, source, projects, fields);
	}
	
	public static boolean insertRecord(ConnectionManager manager, String source, Project project) {
		return insertFields(manager, source, toFieldMap(project));
	}
	
	/**
	 * insertFields passes keyField to insertKeyedRow, while insertRow inserts without it.
	 */
	public static boolean insertFields(ConnectionManager manager, String source, PropertyMap fields) {
		return SqlExecutor.insertKeyedRow(manager, source, schemaName, columns, keyField, fields);
	}
	
	public static boolean insertRow(ConnectionManager manager, String source, PropertyMap fields) {
		return SqlExecutor.insertRow(manager, source, schemaName, columns, fields);
	}
	
	/**
	 * Uses strings[0] in the schema position instead of schemaName.
	 */
	public static boolean saveRecord(ConnectionManager manager, String source, Project project) {
		return SqlExecutor.insertRow(manager, source, strings[0], columns, toFieldMap(project));
	}
	
	public static ResultSet queryRecords(ConnectionManager manager, String source, String field, Object value, SqlType type, boolean flag) {
		return SqlExecutor.select(manager, source, strings[28], schemaName, columns, field, value, type, flag, keyField);
	}

	/**
	 * Makes the same select call as queryRecords.
	 */
	public static ResultSet queryFiltered(ConnectionManager manager, String source, String field, Object value, SqlType type, boolean flag) {
		return SqlExecutor.select(manager, source, strings[28], schemaName, columns, field, value, type, flag, keyField);
	}	
	
	/**
	 * Passes the still-false found as the select flag, then counts rows; a null result set or an
	 * exception during iteration leaves found false or keeps the count reached so far.
	 */
	public static boolean hasRecord(ConnectionManager manager, String source, Project project) {
		boolean found = false;
		int count = 0;
		ResultSet resultSet = queryFiltered(manager, source, keyField, project.getKey(), SqlType.STRING, found);
		try {
			if (resultSet != null) {
				while(resultSet.next()) {
					count++;
				}
			}
		}catch(Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		if( count != 0) {
			found = true;
		}
		return found;
	}
	
	public static PropertyMap toFields(ResultSet resultSet) {
		PropertyMap fields = SqlExecutor.readRow(resultSet, columns);
		return fields;
	}
	
	/**
	 * Returns null for a field name that matches no branch; number and date are converted without
	 * a null check, so a project with number 42 yields "42".
	 */
	public static String fieldValue(Project project, String field) {
		String value = null;
		Exporter exporter = project.getContext().getExporter();
		if (field.equals(strings[29])) {
			value = project.getState().toString();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[34])) {
			value = project.getStatusText();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[1])) {
			value = String.valueOf(project.getNumber());
		} else if (field.equals(strings[16])) {
			value = project.getKey();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[33])) {
			value = project.getReference();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[8])) {
			value = project.getCode();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[6])) {
			value = project.getDescriptor().toString();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[30])) {
			value = project.getGroup().getName();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[36])) {
			value = exporter.getName();
			if(value == null) {
				value = "";
			}
		} else if (field.equals(strings[17])) {
			value = new Timestamp(project.getDate().getTime()).toString();
		}
		return value;
	}
	
	/**
	 * The field under strings[36] gets the exporter's type here, while fieldValue returns the
	 * exporter's name for that field.
	 */
	public static PropertyMap toFieldMap(Project project) {
		Exporter exporter = project.getContext().getExporter();
		PropertyMap fields = new PropertyMap();
		fields.put(keyField, project.getKey());
		fields.put(strings[6], project.getDescriptor());
		fields.put(strings[36], exporter.getType().toString());
		fields.put(strings[8], project.getCode());
		fields.put(strings[33], project.getReference());
		fields.put(strings[1], project.getNumber());
		fields.put(strings[17], new java.sql.Timestamp(project.getDate().getTime()));
		String groupName = project.getGroup().getName();
		if (groupName == null) {
			groupName = "";
		}
		fields.put(strings[30], groupName);
		fields.put(strings[29], project.getState().toString());
		fields.put(strings[34], project.getStatusText());
		// When Registry has no pool, each call raises ConnectionManager's mode by one, so building
		// a map has this side effect.
		if (Registry.getPool() == null) {
			ConnectionManager.setMode(ConnectionManager.checkMode() + 1);
		}
		return fields;
	}	
	
	/**
	 * Delegates the whole workbook import to SqlExecutor with this table's schema and columns.
	 */
	public static boolean importWorkbook(ConnectionManager manager, String source, XSSFWorkbook workbook) {
		return SqlExecutor.importWorkbook(manager, source, strings[28], schemaName, columns, workbook);
	}
	
}
