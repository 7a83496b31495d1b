/*
 * Reads and writes one table's rows over JDBC: a static block rebuilds the statement template,
 * column list and message strings from a character table, and every method passes those strings
 * along. importWorkbook, purge, purgeChecked and store hand them to SqlExecutor, while loadAll,
 * findById and insertItem query or update through ConnectionManager statements themselves. loadAll
 * and findById both turn each result row into a PropertyMap through readRow, so the three column
 * positions it reads must match the selects.
 */
package unnamed;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class RecordDao {
	/**
	 * Six names in alternating pairs; findById only uses the even indices 0, 2 and 4.
	 */
	private static String[] columnPairs;
	private static final String statementTemplate;
	private static final String[] stringPieces;

	static {
		// decodes the string table: each chunk is XOR-ed with a key and a repeating 7-entry table
		String[] pieces = new String[22];
		int pieceCount = 0;
		String rawString = "";
		int termIndex = "".length();
		char delim = 12;
		int startIndex = -1;
		// Each chunk's length is the character just before it; the first pass XORs with key 65,
		// and after the first raw string runs out a second pass with key 52 fills the remaining
		// entries.
		outer: while (true) {
			int incrementalKey = 65;
			String chunk = rawString.substring(++startIndex, startIndex
					+ delim);
			int state = -1;
			while (true) {
				char[] keys = chunk.toCharArray();
				int valueIndex = 0;
				do {
					keys[valueIndex] ^= (incrementalKey ^ new int[] {
							46, 80, 63, 117, 31, 127, 107 }[valueIndex % 7]);
					valueIndex++;
				} while (valueIndex < keys.length);
				String piece = new String(keys).intern();
				switch (state) {
				case 0: {
					pieces[pieceCount++] = piece;
					// The fields are only assigned once the second pass has consumed its whole
					// string.
					if ((startIndex += delim) < termIndex) {
						delim = rawString.charAt(startIndex);
						break;
					}
					stringPieces = pieces;
					statementTemplate = stringPieces[3];
					columnPairs =  new String[] { stringPieces[12],stringPieces[21],stringPieces[10],stringPieces[13],stringPieces[5],stringPieces[2]};
					break outer;
				}
				default: {
					pieces[pieceCount++] = piece;
					if ((startIndex += delim) < termIndex) {
						delim = rawString.charAt(startIndex);
						continue outer;
					}
					rawString = "";
					termIndex = "".length();
					delim = ' ';
					startIndex = -1;
					break;
				}
				}
				incrementalKey = 52;
				chunk = rawString.substring(++startIndex, startIndex
						+ delim);
				state = 0;
			}
		}
	}
	public static boolean importWorkbook(ConnectionManager connectionManager, String list, XSSFWorkbook book) {
		return SqlExecutor.importWorkbook(connectionManager, list, stringPieces[0], statementTemplate, columnPairs, book );
	}
	public static void purge(ConnectionManager connectionManager, String list) {
		SqlExecutor.purge(connectionManager, list, stringPieces[0], statementTemplate, columnPairs, stringPieces[12]);
	}
	/**
	 * The purge result is ignored; the boolean comes only from the follow-up verify call.
	 */
	public static boolean purgeChecked(ConnectionManager connectionManager, String list) {
		SqlExecutor.purgeAll(connectionManager, list, stringPieces[0], statementTemplate, columnPairs,  new String[] { stringPieces[12]});
		return SqlExecutor.verify(connectionManager, list, stringPieces[0], statementTemplate, columnPairs, stringPieces[5]);
	}
	public static boolean store(ConnectionManager connectionManager, String list, PropertyMap propertyMap) {
		return SqlExecutor.store(connectionManager, list, statementTemplate, columnPairs, propertyMap);
	}
	/**
	 * Returns null when the select yields no result set, and an empty list when it has no rows; an
	 * exception partway through is logged and the rows read so far are still returned.
	 */
	public static List<PropertyMap> loadAll(ConnectionManager connectionManager, String list, boolean updateSqlRecords) {
		int incrementalKey = ConnectionManager.checkMode();
		List<PropertyMap> items = null;
		ResultSet resultSet = SqlExecutor.select(connectionManager, list, stringPieces[8], stringPieces[9], columnPairs, updateSqlRecords, stringPieces[12]); 
		if (resultSet != null) {
			items = new ArrayList<PropertyMap>();
			try {
				// The loop alternates between advancing the cursor (keyIndex 1) and reading the
				// current row (keyIndex 0); checkMode decides which step runs first.
				for (int keyIndex = incrementalKey == 0 ? 0 : 1;;) {
					if (keyIndex != 0) {
						if (!resultSet.next())
							break;
						keyIndex = 0;
					} else {
						items.add(readRow(resultSet));
						keyIndex = 1;
					}
				}
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(stringPieces[6]).append(e.getMessage()).toString());
			}
			// The result set is closed whether or not the read loop failed.
			try {
				if (resultSet != null) {
					resultSet.close();
					resultSet = null;
				}
			} catch (Exception e) {
				Log.logger.fatal(new StringBuilder(stringPieces[20]).append(e.getMessage()).toString());
			}
		}
		return items;
	}
	/**
	 * Returns false if binding or executing fails; the error is logged rather than thrown.
	 */
	public static boolean insertItem(ConnectionManager connectionManager, String list, OpenDocument order) {
		boolean flag = true;
		PreparedStatement preparedStatement = (PreparedStatement) connectionManager.getStatement(list,  stringPieces[11]);
		int col = 1;
		try {
			preparedStatement.setInt(col++, order.getId());
			preparedStatement.setString(col++, order.getName());
			// The total is cast to int, dropping any fraction, and stays 0 when the order has no
			// assembly.
			int orderTotal = 0;
			Assembly payment = order.getAssembly(false);
			if (payment != null)
				orderTotal = (int) payment.getTotal();
			preparedStatement.setInt(col++, orderTotal);
			// The id is bound twice, as the first and fourth parameters of the same statement.
			preparedStatement.setInt(col++, order.getId());
			preparedStatement.executeUpdate();
		} catch (Exception e) {
			Log.logger.fatal(new StringBuilder(stringPieces[18]).append(e.getMessage())
					.toString());
			flag = false;
		}
		return flag;
	}
	/**
	 * Maps columns 1 to 3 (int, string, int) to three keys; returns null for a null result set,
	 * and a partly filled map if a read throws.
	 */
	public static PropertyMap readRow(ResultSet resultSet) {
		PropertyMap propertyMap = null;
		try {
			if (resultSet != null) {
				propertyMap = new PropertyMap();
				propertyMap.put(stringPieces[15],Integer.valueOf(resultSet.getInt(1)));
				propertyMap.put((Object) stringPieces[1],(Object) resultSet.getString(2));
				propertyMap.put(stringPieces[7],Integer.valueOf(resultSet.getInt(3)));
			}
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
		return propertyMap;
	}
	public static PropertyMap findById(ConnectionManager connectionManager, String list, int id) {
		ResultSet resultSet = null;
		String query = stringPieces[14];
		int n = ConnectionManager.getMode();
		Statement statement = connectionManager.getStatement(list,stringPieces[17]);
		int col = 0;
		// With mode 0 the loop checks the bound first: col 0 appends columnPairs[0] bare, then
		// cols 1 and 2 append the separator plus columnPairs[2] and columnPairs[4], and it stops
		// at col 3 since six entries give 3.
		for (int keyIndex = n == 0 ? 1 : 0;;) {
			if (keyIndex != 0) {
				if (col >= (columnPairs.length / 2))
					break;
				keyIndex = 0;
			} else {
				if (col == 0) {
					query = new StringBuilder(query).append(columnPairs[2 * col]).toString();
				}
				if (col != 0 || n != 0) {
					query = new StringBuilder(query).append(stringPieces[4])
							.append(columnPairs[2 * col]).toString();
				}
				col++;
				keyIndex = 1;
			}
		}
		// The id is appended straight into the query text, not bound as a parameter.
		String query1 = new StringBuilder(query)
				.append(stringPieces[16]).append(id).toString();
		try {
			resultSet = statement.executeQuery(query1);
		} catch (Exception e) {
			Log.logger.fatal(new StringBuilder(stringPieces[19])
					.append(e.getMessage()).toString());
		}
		PropertyMap propertyMap = null;
		// A failed query leaves the result set null, so the method returns null.
		if (resultSet != null) {
			try {
				propertyMap = new PropertyMap();
				// Each row overwrites the previous map, so the last row wins; with no rows the
				// empty map created just before is returned.
				for (int keyIndex = n != 0 ? 0 : 1;;) {
					if (keyIndex != 0) {
						if (!resultSet.next())
							return propertyMap;
						keyIndex = 0;
					} else {
						propertyMap = readRow(resultSet);
						keyIndex = 1;
					}
				}
			} catch (Exception e) {
				Log.logger.debug(Log.describe(e));
			}
		}
		return propertyMap;
	}

}
