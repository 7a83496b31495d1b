/*
 * Static helpers that persist item objects as rows of a named table through ConnectionManager
 * statements and SqlExecutor calls. Items are flattened into PropertyMap rows by toMap, into typed
 * EnumMaps by extractFields, or into single string values by getFieldValue, and those rows feed
 * the insert, update and import methods. Every SQL fragment and column name comes from the strings
 * table, which the static initializer builds when the class loads. The shared columnNames array is
 * derived from that table and passed to each SqlExecutor call, so all statements and readRow work
 * against one column layout.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * All members are static and there is no per-instance state, so the class is used only through its
 * static methods.
 */
public class RecordStore {
	/**
	 * Filled once at the end of the static initializer from entries of strings. Some entries
	 * repeat (strings[9], strings[14] and strings[96] occur more than once), so it is an ordered
	 * layout rather than a set of distinct names.
	 */
	private static String[] columnNames;

	/**
	 * Makes one execute call with two extra arguments, then five executeStatement calls that
	 * differ only in their last argument. Only the last call's result is returned, so the return
	 * value does not show whether the earlier statements succeeded.
	 */
	public static boolean initSchema(ConnectionManager conn, String tableName) {
		SqlExecutor.execute(conn, tableName, strings[38], strings[53], columnNames,
				new String[]{strings[7], strings[2]});
		SqlExecutor.executeStatement(conn, tableName, strings[99], strings[83], columnNames, strings[97]);
		SqlExecutor.executeStatement(conn, tableName, strings[99], strings[83], columnNames, strings[50]);
		SqlExecutor.executeStatement(conn, tableName, strings[99], strings[83], columnNames, strings[70]);
		SqlExecutor.executeStatement(conn, tableName, strings[99], strings[83], columnNames, strings[93]);
		return SqlExecutor.executeStatement(conn, tableName, strings[99], strings[83], columnNames, strings[75]);
	}

	/**
	 * Makes a single execute call keyed on strings[94]; any result from SqlExecutor is discarded.
	 */
	public static void clearRecords(ConnectionManager conn, String tableName) {
		String sql = strings[83];
		SqlExecutor.execute(conn, tableName, strings[99], sql, columnNames, strings[94]);
	}

	/**
	 * Reads pairs of (id, text) from a query, parses the text with CodeParser.parse and writes the
	 * number back into the strings[0] column of the row with that id, one execute call per row.
	 * The statement is not closed here.
	 */
	public static void syncSortKeys(ConnectionManager conn, String tableName) {
		ResultSet rs = null;

		Statement stmt = conn.getStatement(tableName, strings[1]);
		String querySql = strings[43];
		try {
			rs = stmt.executeQuery(querySql);
		} catch (Exception e) {
			// When the query throws, rs stays null, so the loop and the close step below are
			// skipped and the method just returns.
			Log.logger.fatal(strings[71] + e.getMessage());
			Log.logger.fatal(strings[26] + querySql);
		}

		// For each row id, store the value parsed from the second column
		try {
			if (rs != null) {
				// An exception from any row, including one from CodeParser.parse, ends the loop,
				// and later rows are not updated.
				while (rs.next()) {
					int id = rs.getInt(1);
					int sortKey = CodeParser.parse(rs.getString(2));
					SqlExecutor.execute(conn, tableName, strings[83], columnNames,
							strings[0], sortKey, id);
				}
			}
		} catch (Exception e) {
			Log.logger.fatal(strings[25] + e.getMessage());
		}
		// Closing sits in its own try so it still runs after the loop has failed partway.
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			Log.logger.fatal(strings[25] + e.getMessage());
		}
	}

	public static int deleteById(ConnectionManager conn, String tableName, int id) {
		// Wraps the single id in a one-element list so both entry points share the same delete
		// path.
		return deleteByIds(conn, tableName, Lists.toList(new Integer[]{id}));
	}

	/**
	 * Returns the row count reported by executeUpdate, or 0 when the list is empty or when getting
	 * the statement or running the update throws (the error is logged).
	 */
	public static int deleteByIds(ConnectionManager conn, String tableName, List<Integer> ids) {
		if (Lists.isEmpty(ids)) {
			return 0;
		}
		String deleteSql = strings[24];
		boolean first = true;
		// Ids are appended to the strings[24] prefix in list order; for ids [5] the statement text
		// is strings[24] followed by "5".
		for (Integer id : ids) {
			if (first) {
				deleteSql = deleteSql + id;
				first = false;
			} else {
				deleteSql = deleteSql + "" + id;
			}
		}
		deleteSql = deleteSql + "";
		int deleted = 0;
		try {
			Statement stmt = conn.getStatement(tableName, strings[36]);
			deleted = stmt.executeUpdate(deleteSql);
		} catch (Exception e) {
			Log.logger.fatal(strings[35] + e.getMessage());
		}
		return deleted;
	}

	/**
	 * Turns values into parallel column and value arrays in entry-set order and the items into an
	 * array of id strings, then passes all three to one execute call with strings[94] as the key
	 * column. For values {a=1, b=x} and items with ids 3 and 4 it passes cols [a,b], vals
	 * ["1","x"] and ids ["3","4"].
	 */
	public static boolean saveItems(ConnectionManager conn, String tableName,
			List<Item2> items, PropertyMap values) {
		String[] updateCols = new String[values.size()];
		String[] updateVals = new String[values.size()];
		int idx = 0;
		for (Object element : values.entrySet()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) element;
			String col = (String) entry.getKey();
			Object val = entry.getValue();
			updateCols[idx] = col;
			// String.valueOf turns a null value into the text "null", not into an empty string.
			updateVals[idx] = String.valueOf(val);
			idx++;
		}

		int count = 0;
		// The item count is found by iterating because items is only used as an Iterable here; the
		// id array must have exactly this length.
		for (Item2 item : items) {
			count++;
		}
		String[] idVals = new String[count];
		idx = 0;
		for (Item2 item : items) {
			idVals[idx++] = String.valueOf(item.getId());
		}

		return SqlExecutor.execute(conn, tableName, strings[99], strings[83],
				columnNames, updateCols, updateVals, strings[94], idVals);
	}

	public static boolean saveItem(ConnectionManager conn, String tableName,
			Item2 item, PropertyMap values) {
		// Wraps the item in a one-element list so a single save reuses saveItems.
		List<Item2> list = new ArrayList<>();
		list.add(item);
		return saveItems(conn, tableName, list, values);
	}

	public static boolean saveItemFields(ConnectionManager conn, String tableName, Item2 item) {
		// toMap returns null when the item has no OutputLocation, and that null is passed on to
		// saveFields unchanged.
		return saveFields(conn, tableName, toMap(item));
	}

	public static boolean saveFields(ConnectionManager conn, String tableName, PropertyMap values) {
		// Updates the row identified by the strings[94] entry of values, using the shared
		// columnNames layout.
		String sql = strings[83];
		return SqlExecutor.execute(conn, tableName, sql, columnNames,
				strings[94], values);
	}

	public static boolean insertFields(ConnectionManager conn, String tableName, PropertyMap values) {
		// Inserts one row built from values; the result of SqlExecutor.execute is returned as is.
		String sql = strings[83];
		return SqlExecutor.execute(conn, tableName, sql, columnNames, values);
	}

	public static boolean insertItem(ConnectionManager conn, String tableName, Item2 item) {
		// Does the same as insertFields(conn, tableName, toMap(item)), including passing null when
		// toMap finds no location.
		PropertyMap values = toMap(item);
		String sql = strings[83];
		return SqlExecutor.execute(conn, tableName, sql, columnNames, values);
	}

	/**
	 * The ResultSet from SqlExecutor is returned without being closed here, so the caller must
	 * close it after reading.
	 */
	public static ResultSet queryOrdered(ConnectionManager conn, String tableName,
			String orderField, Object orderValue, ParamType paramType, boolean descending) {
		String sql = strings[83];
		return SqlExecutor.execute(conn, tableName, strings[99], sql, columnNames,
				orderField, orderValue, paramType, descending, strings[94]);
	}

	/**
	 * Reads the current row of rs, gives it the new id rowId, and translates its foreign ids
	 * through the two mappings before inserting it. For example, with groupMapping {3→7} a source
	 * row whose strings[46] value is 3 is stored with group 7.
	 */
	public static boolean importRow(ConnectionManager conn, String tableName, ResultSet rs,
			int rowId, int position, PropertyMap groupMapping, PropertyMap constituentMapping, String sourceDir) {
		PropertyMap row = readRow(rs);
		row.put(strings[94], rowId);
		int constituentId = -1;
		// The constituent id is translated only when the strings[20] column is positive; otherwise
		// it becomes -1. A null column value or a missing key in either mapping causes an unboxing
		// NullPointerException instead of a skipped row.
		if ((Integer) row.get(strings[20]) > 0) {
			constituentId = (Integer) constituentMapping.get(Integer.valueOf(((Integer) row.get(strings[56])).intValue()));
		}
		row.put(strings[56], constituentId);
		int groupId = (Integer) groupMapping.get(Integer.valueOf(((Integer) row.get(strings[46])).intValue()));
		row.put(strings[46], groupId);

		String attachmentPath = (String) row.get(strings[54]);
		if (!Lists.isBlank(attachmentPath)) {
			// The attachment is copied inside sourceDir to a file named from rowId plus
			// strings[88], replacing any existing file and keeping its attributes. A copy failure
			// is only logged, and the row is still inserted.
			Path src = Paths.get(sourceDir, attachmentPath);
			Path dest = Paths.get(sourceDir, rowId + strings[88]);
			CopyOption[] options = {
					StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES
			};
			try {
				Files.copy(src, dest, options);
			} catch (IOException e) {
				Log.logger.error(Log.stackTraceOf(e));
			}
		}

		return insertFields(conn, tableName, row);
	}

	/**
	 * Works like importRow but starts from an item through toMap rather than from a result set.
	 * toMap returns null when the item has no location, which makes row.put throw.
	 */
	public static boolean saveAttachment(ConnectionManager conn, String tableName,
			Item2 item, int sourceId, String sourceDir) {
		PropertyMap row = toMap(item);
		row.put(strings[94], sourceId);

		String attachmentPath = (String) row.get(strings[54]);
		if (!Lists.isBlank(attachmentPath)) {
			Path src = Paths.get(sourceDir, attachmentPath);
			// The copy target name is sourceId followed by strings[31], which is a different
			// suffix from the one importRow uses.
			Path dest = Paths.get(sourceDir, sourceId + strings[31]);
			CopyOption[] options = {
					StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.COPY_ATTRIBUTES
			};
			try {
				Files.copy(src, dest, options);
			} catch (IOException e) {
				Log.logger.error(Log.stackTraceOf(e));
			}
		}

		return insertFields(conn, tableName, row);
	}

	public static int countByGroup(ConnectionManager conn, String tableName, int groupId) {
		// Passes -1 as filter2. For groupId 5 the query text becomes strings[44] + "-1" +
		// strings[98] + "5"; a groupId of 0 or less drops the second part.
		return countRows(conn, tableName, groupId, -1);
	}

	/**
	 * Returns the first column of the first result row, or 0 when the query fails or returns no
	 * rows. filter2 is always appended, while filter1 is added only when it is positive.
	 */
	public static int countRows(ConnectionManager conn, String tableName, int filter1, int filter2) {
		ResultSet rs = null;
		Statement stmt = conn.getStatement(tableName, strings[36]);
		String querySql = strings[44] + filter2;
		if (filter1 > 0) {
			querySql = querySql + strings[98] + filter1;
		}
		int count = 0;
		try {
			rs = stmt.executeQuery(querySql);
		} catch (Exception e) {
			Log.logger.fatal(strings[30] + e.getMessage());
			Log.logger.fatal(strings[78] + querySql);
		}
		try {
			if (rs != null && rs.next()) {
				count = rs.getInt(1);
			}
		} catch (Exception e) {
			Log.logger.fatal(strings[16] + e.getMessage());
		}
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			Log.logger.fatal(strings[73] + e.getMessage());
		}
		return count;
	}

	public static PropertyMap readRow(ResultSet rs) {
		// The cursor must already be on a row; values are mapped by the shared columnNames layout.
		return SqlExecutor.mapRow(rs, columnNames);
	}

	/**
	 * Returns one field of the item as text, chosen by comparing key against table entries in
	 * order. It returns null both when the item has no OutputLocation (logged), even for keys that
	 * do not use it, and when no key matches. A null key throws from key.equals.
	 */
	public static String getFieldValue(Item2 item, String key) {
		String value = null;

		OutputLocation loc = ServiceContext.locate(item);
		if (loc == null) {
			Log.logger.error(strings[66] + item.getName() + strings[79]);
			return null;
		}

		if (key.equals(strings[74])) {
			value = item.getNote();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[101])) {
			// Boolean flags are rendered as "1" or "0", matching the integers toMap stores.
			value = String.valueOf(item.isDisplayedInTopView() ? 1 : 0);
		} else if (key.equals(strings[69])) {
			// java.sql.Date.toString gives the yyyy-mm-dd form, so the time of day is dropped.
			value = new Date(item.getDateCreation().getTime()).toString();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[91])) {
			value = String.valueOf(item.isDisplayedByDefault() ? 1 : 0);
		} else if (key.equals(strings[65])) {
			// Timestamp.toString keeps the time, in the form yyyy-mm-dd hh:mm:ss.f with up to nine
			// fractional digits.
			value = new Timestamp(item.getDateCreation().getTime()).toString();
		} else if (key.equals(strings[41])) {
			value = item.getClass().getName();
		} else if (key.equals(strings[81])) {
			value = String.valueOf(item.isDisplayedInPovView() ? 1 : 0);
		} else if (key.equals(strings[77])) {
			value = String.valueOf(item.getStationDrawOrder());
		} else if (key.equals(strings[15])) {
			value = item.getMetadata();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[94])) {
			value = String.valueOf(item.getId());
		} else if (key.equals(strings[22])) {
			value = String.valueOf(loc.getLocation().getCode());
		} else if (key.equals(strings[59])) {
			value = item.getName();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[62])) {
			value = item.getHyperlink();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[68])) {
			value = String.valueOf(item.isPickingContributor() ? 1 : 0);
		} else if (key.equals(strings[55])) {
			value = item.getPathSource().getSource();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[39])) {
			value = new Date(item.getDateLastModified().getTime()).toString();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[60])) {
			value = "";
		} else if (key.equals(strings[48])) {
			value = item.getSrcLocatorAcquisitionKey();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[18])) {
			// The cast to int drops any fractional part or high bits of the locator id.
			value = String.valueOf((int) item.getSrcLocatorId());
		} else if (key.equals(strings[29])) {
			value = item.getSpecificData();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[86])) {
			// Falls back to the creation date when no modification date is set, so this key always
			// yields a timestamp string.
			Timestamp timestamp;
			if (item.getDateLastModified() == null) {
				timestamp = new Timestamp(item.getDateCreation().getTime());
			} else {
				timestamp = new Timestamp(item.getDateLastModified().getTime());
			}
			value = timestamp.toString();
		} else if (key.equals(strings[42])) {
			value = item.getSitePath();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[82])) {
			value = String.valueOf(item.isAllowCommentEditing() ? 1 : 0);
		} else if (key.equals(strings[63])) {
			value = "";
		} else if (key.equals(strings[0])) {
			value = String.valueOf(item.getCreatorId());
		} else if (key.equals(strings[10])) {
			value = String.valueOf(item.isDisplayedIn3D() ? 1 : 0);
		} else if (key.equals(strings[80])) {
			value = item.getAttachedFile();
			if (value == null) {
				value = "";
			}
		} else if (key.equals(strings[28])) {
			value = "";
		}
		return value;
	}

	/**
	 * Builds a full row for the item: ids, location code, flags stored as Integer 1 or 0, dates in
	 * both Date and Timestamp form, and the path. It returns null, after logging, when the item
	 * has no OutputLocation, and callers pass that null on.
	 */
	public static PropertyMap toMap(Item2 item) {
		PropertyMap propertyMap = new PropertyMap();
		propertyMap.put(strings[94], (int) item.getId());
		// Class name of the item
		propertyMap.put((Object) strings[32], (Object) item.getClass().getName());
		// Location code
		OutputLocation loc = ServiceContext.locate(item);
		if (loc != null) {
			propertyMap.put(strings[22], loc.getLocation().getCode());
		} else {
			Log.logger.error(strings[8] + item.getName() + strings[84]);
			return null;
		}
		// The constituent id is always -1 and strings[72] is always 0 here; importRow is the place
		// that sets a real constituent id.
		propertyMap.put(strings[56], -1);
		propertyMap.put(strings[46], (int) item.getGroupId());
		propertyMap.put(strings[72], 0);
		propertyMap.put((Object) strings[37], (Object) item.getSitePath());
		propertyMap.put(strings[19], item.getStationDrawOrder());
		propertyMap.put((Object) strings[45], (Object) item.getAttachedFile());
		propertyMap.put(strings[64], new Date(item.getDateCreation().getTime()));
		// Last modification date, or the creation date when unset
		if (item.getDateLastModified() == null) {
			propertyMap.put(strings[58], new Date(item.getDateCreation().getTime()));
		} else {
			propertyMap.put(strings[58], new Date(item.getDateLastModified().getTime()));
		}
		propertyMap.put((Object) strings[61], (Object) item.getName());
		propertyMap.put((Object) strings[89], (Object) "");
		propertyMap.put(strings[13], item.isDisplayedIn3D() ? 1 : 0);
		propertyMap.put(strings[4], item.isDisplayedInTopView() ? 1 : 0);
		propertyMap.put(strings[52], item.isDisplayedInPovView() ? 1 : 0);
		propertyMap.put(strings[5], item.isDisplayedByDefault() ? 1 : 0);
		propertyMap.put(strings[33], item.isPickingContributor() ? 1 : 0);
		propertyMap.put((Object) strings[3], (Object) item.getHyperlink());
		propertyMap.put((Object) strings[90], (Object) item.getMetadata());
		propertyMap.put(strings[12], item.isAllowCommentEditing() ? 1 : 0);
		propertyMap.put((Object) strings[40], (Object) item.getSpecificData());
		propertyMap.put((Object) strings[54], (Object) item.getSrcLocatorAcquisitionKey());
		propertyMap.put((Object) strings[34], (Object) item.getNote());
		propertyMap.put((Object) strings[63], (Object) "");
		propertyMap.put(strings[65], new Timestamp(item.getDateCreation().getTime()));
		if (item.getDateLastModified() == null) {
			propertyMap.put(strings[86], new Timestamp(item.getDateCreation().getTime()));
		} else {
			propertyMap.put(strings[86], new Timestamp(item.getDateLastModified().getTime()));
		}
		ItemPath itemPath = new ItemPath();
		itemPath.setSource(item.getPathSource());
		// A null path is stored as an empty string so the column never receives null from this
		// method.
		String pathStr = itemPath.path();
		if (pathStr == null) {
			pathStr = "";
		}
		propertyMap.put((Object) strings[55], (Object) pathStr);
		propertyMap.put(strings[0], item.getCreatorId());
		return propertyMap;
	}

	/**
	 * Collects only the requested fields into an EnumMap, so entries come out in enum order
	 * whatever the order of the set. A null item or an empty set gives an empty map. Booleans stay
	 * Boolean here, unlike toMap's 1 or 0.
	 */
	public static Map<ItemField, Object> extractFields(Item2 item, Set<ItemField> fields) {
		Map<ItemField, Object> resultMap = new EnumMap<>(ItemField.class);
		if (item == null || Lists.isEmpty(fields)) {
			return resultMap;
		}
		for (ItemField field : fields) {
			// The getter read for each constant is fixed by its case body, not by the constant's
			// name; for example, ATTACHEDFILE reads getSrcLocatorAcquisitionKey and CREATORID
			// reads getStationDrawOrder.
			switch (field) {
				case ALLOWCOMMENTEDITING:
					resultMap.put(field, item.isAllowCommentEditing());
					break;
				case ATTACHEDFILE:
					resultMap.put(field, item.getSrcLocatorAcquisitionKey());
					break;
				case PICKINGCONTRIBUTOR:
					resultMap.put(field, item.isPickingContributor());
					break;
				case CLASSID:
					resultMap.put(field, item.getCreatorId());
					break;
				case COMMENTS:
					resultMap.put(field, item.getHyperlink());
					break;
				case CONSTITUANTID:
					resultMap.put(ItemField.CONSTITUANTID, -1);
					break;
				case CREATORID:
					resultMap.put(field, item.getStationDrawOrder());
					break;
				case CREATORNAME:
					resultMap.put(field, item.getAttachedFile());
					break;
				case DATECREATION:
					resultMap.put(field, new Date(item.getDateCreation().getTime()));
					break;
				case DATECREATIONTS:
					resultMap.put(field, new Timestamp(item.getDateCreation().getTime()));
					break;
				case DATELASTMODIFIED:
					resultMap.put(field,
							item.getDateLastModified() == null ? new Date(item.getDateCreation().getTime())
									: new Date(item.getDateLastModified().getTime()));
					break;
				case DATELASTMODIFIEDTS:
					resultMap.put(field,
							item.getDateLastModified() == null ? new Timestamp(item.getDateCreation().getTime())
									: new Timestamp(item.getDateLastModified().getTime()));
					break;
				case DISPLAYEDBYDEFAULT:
					resultMap.put(field, item.isDisplayedByDefault());
					break;
				case DISPLAYEDIN3D:
					resultMap.put(field, item.isDisplayedIn3D());
					break;
				case DISPLAYEDINPOVVIEW:
					resultMap.put(field, item.isDisplayedInPovView());
					break;
				case DISPLAYEDINTOPVIEW:
					resultMap.put(field, item.isDisplayedInTopView());
					break;
				case GROUPID:
					resultMap.put(ItemField.GROUPID, (int) item.getGroupId());
					break;
				case HYPERLINK:
					resultMap.put(field, item.getMetadata());
					break;
				case IDDE: {
					OutputLocation loc = ServiceContext.locate(item);
					if (loc != null) {
						resultMap.put(ItemField.IDDE, loc.getLocation().getCode());
					} else {
						Log.logger.error(
								strings[8] + item.getName() + strings[84]);
						// Returning null here discards the entries already gathered for the other
						// requested fields.
						return null;
					}
					break;
				}
				case CLASSNAME:
					resultMap.put(field, item.getClass().getName());
					break;
				case NAME:
					resultMap.put(field, item.getName());
					break;
				case SPECIFICDATA:
					resultMap.put(field, item.getSpecificData());
					break;
				case METADATA: {
					ItemPath itemPath = new ItemPath();
					itemPath.setSource(item.getPathSource());
					resultMap.put(field, itemPath.path());
					break;
				}
				case SITENODEPATH:
					resultMap.put(field, item.getNote());
					break;
				// These cases put fixed placeholder values rather than reading the item; UNKNOW
				// adds nothing.
				case SRCLOCATORACQUISITIONKEY:
				case STATIONDRAWORDERS:
					resultMap.put(field, "");
					break;
				case SRCLOCATORID:
					resultMap.put(field, 0);
					break;
				case SRCLOCATORNAME:
					resultMap.put(field, item.getSitePath());
					break;
				case ID:
					resultMap.put(field, item.getId());
					break;
				case UNKNOW:
					break;
			}
		}
		return resultMap;
	}

	/**
	 * Null items in the input are skipped, but a null returned by toMap for an item without a
	 * location is still added to the result.
	 */
	public static List<PropertyMap> toMaps(List<Item2> items) {
		List<PropertyMap> result = new ArrayList<>(items.size());
		for (Item2 item : items) {
			if (item == null) {
				continue;
			}
			result.add(toMap(item));
		}
		return result;
	}

	public static boolean writeWorkbook(ConnectionManager conn, String tableName,
			XSSFWorkbook workbook) {
		String sql = strings[83];
		// Passes the workbook and the column layout to SqlExecutor in one call and returns its
		// result.
		return SqlExecutor.execute(conn, tableName, strings[99], sql, columnNames, workbook);
	}

	// Decoded string table
	private static final String[] strings;
	static {
		// Builds the 102-entry lookup table. tIdx advances once per entry across both blocks, so
		// indexes in the second block continue from where the first ended.
		String[] t = new String[102];
		int tIdx = 0;
		String d = "";
		int dLen = d.length();
		// dKey holds the length of the entry being read. The first length is given here, and each
		// later length is read from the character just before its entry.
		char dKey = 7;
		int dOff = -1;
		int seed = 34;
		boolean lastBlock = false;
		// Each entry is prefixed by its length; two blocks with different seeds
		while (true) {
			// Moves past the length character so the substring starts at the entry's first
			// character.
			dOff++;
			char[] dChars = d.substring(dOff, dOff + dKey).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask cycles through seven values by position within the entry. Each
				// character is XORed with seed^mask, so the same position in different blocks
				// gives different results when the seeds differ.
				switch (i % 7) {
					case 0:
						mask = 84;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 62;
						break;
					case 3:
						mask = 95;
						break;
					case 4:
						mask = 109;
						break;
					case 5:
						mask = 31;
						break;
					default:
						mask = 9;
						break;
				}
				dChars[i] = (char) (dChars[i] ^ (seed ^ mask));
				i++;
			} while (i < dChars.length);
			// Interning makes equal entries share one String instance.
			t[tIdx++] = new String(dChars).intern();
			// After the entry, dOff points at the next length character. If it is still inside the
			// block, that character becomes the next dKey.
			if ((dOff += dKey) < dLen) {
				dKey = d.charAt(dOff);
				continue;
			}
			// When the first block is used up, the loop restarts on a second block with seed 25
			// and a first length of 13. When the second block ends, the loop stops.
			if (lastBlock) {
				break;
			}
			lastBlock = true;
			d = "";
			dLen = d.length();
			dKey = '\r';
			dOff = -1;
			seed = 25;
		}
		strings = t;
		// Assigned only after strings is set because every element reads from it.
		columnNames = new String[]{
				strings[94], strings[95], strings[32], strings[76], strings[22], strings[96],
				strings[56], strings[92], strings[46], strings[96], strings[72],
				strings[14], strings[37], strings[11], strings[19], strings[14],
				strings[45], strings[51], strings[64], strings[21], strings[58],
				strings[100], strings[61], strings[47], strings[89], strings[49],
				strings[13], strings[85], strings[4], strings[9], strings[52],
				strings[9], strings[5], strings[9], strings[33], strings[9],
				strings[3], strings[27], strings[90], strings[17], strings[12],
				strings[9], strings[40], strings[87], strings[54], strings[23],
				strings[34], strings[23], strings[63], strings[51], strings[65],
				strings[67], strings[86], strings[57], strings[55], strings[6],
				strings[0], strings[14]
		};
	}
}
