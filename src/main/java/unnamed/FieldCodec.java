/*
 * Maps an Entity to and from rows of one database table and hands the table work to SqlExecutor
 * and DbConnectionManager. A static initializer unpacks two length-prefixed strings through unmask
 * and maskAt into the shared strings table, then builds keyNames from it. Most methods read these
 * two arrays, so they rely on class initialization having finished. Entities become a PropertyMap
 * (toRow), an EnumMap (toFieldMap) or single string values (getFieldValue); the insert, update and
 * copy methods pass these on with the table names. Count and index-loading methods run raw queries
 * and log failures rather than throwing.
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
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FieldCodec
{
    /**
     * Column list given as keyNames to every SqlExecutor call and to readRow. It is built once in
     * the static initializer, and some entries appear more than once.
     */
    private static String[] keyNames;
	/**
	 * Unpacked string table; methods refer to entries only by fixed index, so the unpacking order
	 * fixes what each index holds.
	 */
	private static final String[] strings;

	static {
		// The two packed strings together must yield at most 99 parts, or class initialization
		// fails with an index error.
		final String[] decoded = new String[99];
		int count = 0;
		// each part is preceded by its length; the first part has a fixed length
		String packed = "";
		int packedLength = packed.length();
		// The first part has a fixed length. Each later part's length is the numeric value of the
		// single char just before it.
		int partLength = 4;
		// Starts at -1 because each pass begins with pos++. After a part, pos rests on the next
		// length char, and the next pos++ steps past it. With parts of 4 and then 6 chars, pos
		// runs -1 → 0, reads chars 0..3, lands on 4, takes charAt(4) as 6, moves to 5 and reads
		// chars 5..10.
		int pos = -1;
		while (true) {
			pos++;
			// The first packed string is unmasked with key 115 and the second with key 23. Parts
			// from both go into the same array, one after the other.
			decoded[count++] = unmask(packed.substring(pos, pos + partLength), 115);
			pos += partLength;
			if (pos >= packedLength) {
				break;
			}
			// The loop stops when pos reaches or passes the end. The final part must therefore end
			// exactly at the string's end, or at the last length char.
			partLength = packed.charAt(pos);
		}
		packed = "";
		packedLength = packed.length();
		// The second packed string restarts the same scheme with its own first-part length of 12.
		partLength = 12;
		pos = -1;
		while (true) {
			pos++;
			decoded[count++] = unmask(packed.substring(pos, pos + partLength), 23);
			pos += partLength;
			if (pos >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		// Assigned only after both loops finish, so strings is never seen half filled.
		strings = decoded;
		// columns handed to SqlExecutor for this table
		keyNames = new String[] {
				strings[3], strings[65], strings[77], strings[44], strings[49],
				strings[46], strings[89], strings[45], strings[93], strings[46],
				strings[47], strings[28], strings[62], strings[42], strings[1],
				strings[28], strings[26], strings[53], strings[82], strings[51],
				strings[70], strings[10], strings[23], strings[25], strings[83],
				strings[35], strings[15], strings[14], strings[61], strings[4],
				strings[75], strings[4], strings[54], strings[4], strings[91],
				strings[4], strings[20], strings[95], strings[36], strings[5],
				strings[81], strings[4], strings[97], strings[88], strings[6],
				strings[37], strings[52], strings[37], strings[43], strings[53],
				strings[34], strings[48], strings[33], strings[22], strings[7],
				strings[38], strings[60], strings[28]
		};
	}

	/**
	 * The strings[78]/strings[21] pair is the same one used by insertRecords, queryRows, copy and
	 * workbook calls, so these all work on one table. Here strings[3] is passed alone as the final
	 * argument.
	 */
	public static void prepareTable(final DbConnectionManager dbcsrc,
        final String gname) {
		SqlExecutor.createTable(dbcsrc, gname, FieldCodec.strings[78],
        FieldCodec.strings[21], FieldCodec.keyNames,
        FieldCodec.strings[3]);
	}

	/**
	 * Creates a second table, strings[40]/strings[84], with a two-name array. It then adds five
	 * columns to the main table, one at a time. Only the last ensureColumn result is returned; the
	 * earlier four results are ignored.
	 */
	public static boolean initSchema(final DbConnectionManager dbcsrc,
        final String gname) {
		SqlExecutor.createTable(dbcsrc, gname, FieldCodec.strings[40],
        FieldCodec.strings[84], FieldCodec.keyNames,
        new String[] {
                FieldCodec.strings[3],
                FieldCodec.strings[49]
		});
		SqlExecutor.ensureColumn(dbcsrc, gname, FieldCodec.strings[78],
        FieldCodec.strings[21], FieldCodec.keyNames,
                FieldCodec.strings[43]);
		SqlExecutor.ensureColumn(dbcsrc, gname, FieldCodec.strings[78],
        FieldCodec.strings[21], FieldCodec.keyNames,
        FieldCodec.strings[34]);
		SqlExecutor.ensureColumn(dbcsrc, gname, FieldCodec.strings[78],
                FieldCodec.strings[21], FieldCodec.keyNames,
        FieldCodec.strings[33]);
		SqlExecutor.ensureColumn(dbcsrc, gname, FieldCodec.strings[78],
                FieldCodec.strings[21], FieldCodec.keyNames,
        FieldCodec.strings[7]);
		return SqlExecutor.ensureColumn(dbcsrc, gname,
                FieldCodec.strings[78], FieldCodec.strings[21],
		FieldCodec.keyNames, FieldCodec.strings[60]);
	}


	/**
	 * Walks the rows of query strings[69]. Each row's first column is an int, and its second is a
	 * string turned into an int by Codes.toCode. Both go to updateColumn, which writes the
	 * strings[60] column.
	 */
	public static void loadNameIndex(final DbConnectionManager dbcsrc,
	final String gname) {
		ResultSet rset = null;
		// A new simple statement is made for each call.
		final Statement stmt = dbcsrc.createStatement(gname, (StatementType) StatementMode.SIMPLE);
		final String query = FieldCodec.strings[69];
		// If the query throws, the error and the query text are logged, rset stays null, and the
		// method returns without updating anything.
		try {
			rset = stmt.executeQuery(query);
		}
		catch (Exception exc) {
			Log.logger
					.fatal(
                            FieldCodec.strings[27] +
                                    exc.getMessage());
			Log.logger.fatal(FieldCodec.strings[76] +
					query);
		}
		if (rset != null) {
			try {
				while (rset.next()) {
					final int groupId = rset.getInt(1);
					final int keyId = Codes.toCode(rset
							.getString(
                            2));
					// Each row's update is issued separately. An exception ends the loop, so rows
					// after the failing one are not processed.
					SqlExecutor.updateColumn(dbcsrc, gname, FieldCodec.strings[21],
							FieldCodec.keyNames,
                            FieldCodec.strings[60],
							keyId, groupId);
				}
			}
			catch (Exception exc) {
				Log.logger
						.fatal(
                                FieldCodec.strings[41]
										+ exc.getMessage());
			}
			// The result set is closed even when the loop above failed part way.
			try {
				rset.close();
			}
			catch (Exception exc) {
				Log.logger
						.fatal(
                                FieldCodec.strings[41]
										+ exc.getMessage());
			}
		}
	}

	/**
	 * Wraps the single id in a one-element list so both counting paths share countItems.
	 */
	public static int countItem(final DbConnectionManager dbcsrc,
	final String gname, final int id) {
		final List<Integer> ids = CollectionUtil
				.toList(new Integer[] {
                        id
                });
		return countItems(dbcsrc, gname, ids);
	}

	public static int countItems(final DbConnectionManager dbcsrc,
	final String gname, final List<Integer> ids) {
		// An empty list returns 0 without touching the database.
		if (CollectionUtil.isEmpty(
                (Collection) ids)) {
			return 0;
		}
		return DbConnectionManager.countByIds(dbcsrc, gname,
                FieldCodec.strings[57], ids);
	}

	/**
	 * Writes the values in name2val as column updates on existing rows whose strings[3] value
	 * matches an entity id; no new rows are created. Values are turned into text with
	 * String.valueOf, so a null value becomes "null". Example: {a=1, b=true} with entities 5 and 7
	 * gives names [a, b], values ["1", "true"] and ids ["5", "7"].
	 */
	public static boolean insertRecords(final DbConnectionManager dbcsrc,
	final String gname, final List<Entity> entls, final PropertyMap name2val) {
		// Both arrays are sized by count(). If entries() yields a different number of entries, the
		// arrays are left short or overflow.
		final String[] resnames = new String[name2val.count()];
		final String[] resvals = new String[name2val.count()];
		int fnum = 0;
		for (final Object item : name2val.entries()) {
			final Map.Entry ent = (Map.Entry) item;
			final String name = (String) ent.getKey();
			final String val = String.valueOf(ent
					.getValue());
			resnames[fnum] = name;
			resvals[fnum] = val;
			++fnum;
		}
		// Walks the list once to size the ids array; the loop below then fills it in the same
		// order.
		int num = 0;
        Iterator<Entity> iterator = entls.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            iterator.next();
            ++num;
        }
		final String[] ids = new String[num];
		int ln = 0;
		for (final Entity ent2 : entls) {
			ids[ln] = String.valueOf(ent2.getId());
			++ln;
		}
		return SqlExecutor.updateColumns(dbcsrc, gname, FieldCodec.strings[78], FieldCodec.strings[21],
				FieldCodec.keyNames,
                resnames, resvals, FieldCodec.strings[3], ids);
	}

	/**
	 * Single-entity form of insertRecords, sharing its update path.
	 */
	public static boolean insertRecord(final DbConnectionManager dbcsrc,
								final String gname, final Entity ityp,
								final PropertyMap name2val) {
		final List<Entity> iarr = new ArrayList<Entity>();
		iarr.add(ityp);
		return insertRecords(dbcsrc, gname, iarr, name2val);
	}

	/**
	 * If toRow finds no AppConfig for the item it returns null, and that null is what insertRow
	 * receives.
	 */
	public static boolean insertItem(final DbConnectionManager dbcsrc,
                              final String gname, final Entity itm) {
		final PropertyMap res = toRow(itm);
		return insertRow(dbcsrc, gname, res);
	}

	/**
	 * Passes strings[3] as a separate argument next to the row map, unlike updateRow.
	 */
	public static boolean insertRow(final DbConnectionManager dbcsrc,
	final String gname, final PropertyMap name2val) {
		return SqlExecutor.insertRow(dbcsrc, gname,
                FieldCodec.strings[21], FieldCodec.keyNames,
                FieldCodec.strings[3], name2val);
	}

	/**
	 * Forwards the row map and the key names only; SqlExecutor picks the target row from what the
	 * map holds.
	 */
	public static boolean updateRow(final DbConnectionManager dbcsrc,
	final String gname, final PropertyMap name2val) {
		return SqlExecutor.updateRow(dbcsrc, gname,
                FieldCodec.strings[21], FieldCodec.keyNames,
                name2val);
	}

	public static boolean updateItem(final DbConnectionManager dbcsrc,
	final String gname, final Entity itm) {
		final PropertyMap res = toRow(itm);
		return updateRow(dbcsrc, gname, res);
	}

	/**
	 * Forwards the field name idf, value, value type and the tronc flag unchanged, and returns
	 * SqlExecutor's ResultSet as is. Rows from it can be turned into maps with readRow.
	 */
	public static ResultSet queryRows(final DbConnectionManager dbcsrc,
	final String gname, final String idf, final Object val, final ValueType vtyp, final boolean tronc ) {
		return SqlExecutor.selectRows(dbcsrc, gname, FieldCodec.strings[78], FieldCodec.strings[21], FieldCodec.keyNames, idf, val, vtyp, tronc, FieldCodec.strings[3]);
	}

	/**
	 * Copies the row under rset's cursor under newid. It remaps two reference columns through the
	 * given maps, copies any attached file, then writes the row with updateRow.
	 */
	public static boolean copyAttachmentRow(final DbConnectionManager dbcsrc,
	final String gname, final ResultSet rset,
	final int newid,
	final int xcnt, final PropertyMap overlaysyndid2id,
	final PropertyMap propsyndid2id,
	final String attachpath) {
		final PropertyMap props = readRow(rset);
		props.setValue(
                FieldCodec.strings[3], newid);
		final int oldpropid = (int) props
				.getValue(FieldCodec.strings[89]);
		int newpropid = -1;
		// A stored value of zero or below means there is nothing to remap, and -1 is written.
		// Example: old value 12 mapped to 40 writes 40, while an old value of 0 writes -1.
		if (oldpropid > 0) {
			final int syndid = (int) propsyndid2id
					.getValue(oldpropid);
			newpropid = syndid;
		}
		props.setValue(
                FieldCodec.strings[89], newpropid);
		final int oldlocid = (int) props
				.getValue(FieldCodec.strings[93]);
		// Unlike the strings[89] column, this value is looked up with no positive check, so every
		// old value must be a key in overlaysyndid2id.
		final int syndid2 = (int) overlaysyndid2id
				.getValue(oldlocid);
		final int newlocid = syndid2;
		props.setValue(
                FieldCodec.strings[93], newlocid);
		final String srcattachfile = (String) props
				.getValue(FieldCodec.strings[6]);
		// The attachment name is taken as relative to attachpath. The destination is newid
		// followed by the strings[0] suffix in the same directory.
		if (!CollectionUtil.isNullOrEmpty(srcattachfile)) {
			final Path srcpath = Paths.get(attachpath, srcattachfile);
			final Path destpath = Paths
					.get(attachpath,
							new StringBuilder().append(newid).append(FieldCodec.strings[0]).toString());
			// REPLACE_EXISTING overwrites a file already at the destination. COPY_ATTRIBUTES
			// carries the file attributes over with it.
			final CopyOption[] options = {
					StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES
			};
			try {
				Files.copy(srcpath, destpath, options);
			}
			catch (IOException ex) {
				Log.logger.error(Log
						.stackTraceOf(ex));
			}
		}
		return updateRow(dbcsrc, gname, props);
	}

	/**
	 * Same as copyAttachmentRow but starts from an Entity via toRow. No reference columns are
	 * remapped, and the copied file gets the strings[85] suffix instead.
	 */
	public static boolean copyAttachment(final DbConnectionManager dbcsrc,
	final String gname, final Entity itm,
	final int newid,
	final String attachpath) {
		final PropertyMap res = toRow(itm);
		res.setValue(
                FieldCodec.strings[3], newid);
		final String srcattachfile = (String) res
				.getValue(FieldCodec.strings[6]);
		if (!CollectionUtil.isNullOrEmpty(srcattachfile)) {
			final Path srcpath = Paths.get(attachpath, srcattachfile);
			final Path destpath = Paths
					.get(attachpath,
							new StringBuilder().append(newid).append(FieldCodec.strings[85]).toString());
			final CopyOption[] options = {
					StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES
			};
			try {
				Files.copy(srcpath, destpath, options);
			}
			catch (IOException ex) {
				Log.logger.error(Log
						.stackTraceOf(ex));
			}
		}
		return updateRow(dbcsrc, gname, res);
	}


	/**
	 * Passes -1 as the constituant id, so only the overlay filter can vary.
	 */
	public static int selectCount(final DbConnectionManager dbcsrc, final String gname, final int overlayid) {
		int count = 0;
		count = selectCountWhere(dbcsrc, gname, overlayid, -1);
		return count;
	}

	/**
	 * The query is strings[80] followed by constituantId. The strings[18] clause and overlayid are
	 * added only when overlayid is positive. Example: ids (-1, 0) give strings[80]+"-1"; ids (-1,
	 * 3) add strings[18]+"3". Only ints are joined into the SQL text.
	 */
	public static int selectCountWhere(final DbConnectionManager dbcsrc, final String gname, final int overlayid, final int constituantId) {
		int count = 0;
		final Statement stmt = dbcsrc.createStatement(gname, (StatementType) StatementMode.SIMPLE);
		String query = FieldCodec.strings[80] + constituantId;
		final String add = overlayid > 0 ? new StringBuilder().append(FieldCodec.strings[18]).append(overlayid).toString() : "";
		query += add;
		ResultSet rset = null;
		try {
			rset = stmt.executeQuery(query);
		}
		catch (Exception ex) {
			Log.logger.fatal(FieldCodec.strings[74] + ex
					.getMessage());
			Log.logger.fatal(FieldCodec.strings[31] + query);
		}
		if (rset != null) {
			try {
				// Only the first column of the first row is read. No row, or any failure, leaves
				// the count at 0.
				if (rset.next()) {
					count = rset.getInt(1);
				}
			}
			catch (Exception exc) {
				Log.logger.fatal(FieldCodec.strings[55] + exc
						.getMessage());
			}
			try {
				rset.close();
			}
			catch (Exception exc) {
				Log.logger.fatal(FieldCodec.strings[16] + exc
						.getMessage());
			}
		}
		return count;
	}

	/**
	 * Reads the row at rset's current position, so the caller must already have moved the cursor
	 * onto a row.
	 */
	public static PropertyMap readRow(final ResultSet rset) {
		return SqlExecutor.readRow(rset, FieldCodec.keyNames);
	}

	/**
	 * Returns the text for one column key by checking the key against a chain of strings entries;
	 * the first match wins. An unknown key returns null, and so does an item with no AppConfig,
	 * after logging.
	 */
	public static String getFieldValue(final Entity itm, final String key) {
		final AppConfig appc = AppContext
				.configFor(itm);
		if (appc == null) {
			Log.logger.error(FieldCodec.strings[59] + itm.getName()
					+ FieldCodec.strings[17]);
			return null;
		}
		String sqlval = null;
		if (key.equals(FieldCodec.strings[3])) {
			sqlval = String.valueOf(itm.getId());
		}
		else if (key.equals(FieldCodec.strings[49])) {
			// This value comes from the config owner, not from the item itself.
			sqlval = String.valueOf(appc.getOwner().getId());
		}
		else if (key.equals(FieldCodec.strings[93])) {
			// The location id is narrowed to int before it is turned into text.
			sqlval = String.valueOf((int) itm.getLocationId());
		}
		else if (key.equals(FieldCodec.strings[43])) {
			// These keys always yield an empty string, whatever the item holds.
			sqlval = "";
		}
		else if (key.equals(FieldCodec.strings[60])) {
			sqlval = String.valueOf(itm.getClassId());
		}
		else if (key.equals(FieldCodec.strings[34])) {
			// Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss.fffffffff.
			final Timestamp ts = new Timestamp(itm.getCreationDate()
					.getTime());
			sqlval = ts.toString();
		}
		else if (key.equals(FieldCodec.strings[6])) {
			sqlval = itm.getAttachedFile();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[33])) {
			// Falls back to the creation date when there is no last-modified date, so this key
			// always gets a value.
			final Timestamp ts = new Timestamp((
					(itm.getLastModifiedDate() == null)
							? itm.getCreationDate().getTime()
							: itm.getLastModifiedDate().getTime()));
			sqlval = ts.toString();
		}
		else if (key.equals(FieldCodec.strings[70])) {
			// This branch reads the last-modified date without a fallback, so it expects that date
			// to be set. java.sql.Date.toString gives yyyy-mm-dd.
			final java.sql.Date d = new java.sql.Date(itm.getLastModifiedDate()
					.getTime());
			sqlval = d.toString();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[82])) {
			final java.sql.Date d = new java.sql.Date(itm.getCreationDate()
					.getTime());
			sqlval = d.toString();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[1])) {
			sqlval = String.valueOf(itm.getCreatorId());
		}
		else if (key.equals(FieldCodec.strings[52])) {
			sqlval = itm.getSiteNodePath();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[62])) {
			sqlval = itm.getSrcLocatorName();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[23])) {
			sqlval = itm.getName();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[54])) {
			// Boolean flags are written as "1" or "0" here, matching the int 1/0 used by toRow.
			sqlval = String.valueOf(itm.isDisplayedByDefault() ? 1 : 0);
		}
		else if (key.equals(FieldCodec.strings[81])) {
			sqlval = String.valueOf(itm.isCommentEditingAllowed() ? 1 : 0);
		}
		else if (key.equals(FieldCodec.strings[75])) {
			sqlval = String.valueOf(itm.isDisplayedInPovView() ? 1 : 0);
		}
		else if (key.equals(FieldCodec.strings[91])) {
			sqlval = String.valueOf(itm.isPickingContributor() ? 1 : 0);
		}
		else if (key.equals(FieldCodec.strings[61])) {
			sqlval = String.valueOf(itm.isDisplayedInTopView() ? 1 : 0);
		}
		else if (key.equals(FieldCodec.strings[20])) {
			sqlval = itm.getComments();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[36])) {
			sqlval = itm.getHyperlink();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[15])) {
			sqlval = String.valueOf(itm.isDisplayedIn3D() ? 1 : 0);
		}
		else if (key.equals(FieldCodec.strings[97])) {
			sqlval = itm.getSpecificData();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[77])) {
			// Uses the runtime class, so a subclass gives its own name.
			sqlval = itm.getClass().getName();
		}
		else if (key.equals(FieldCodec.strings[7])) {
			// Reads the item's metadata text directly, whereas toRow first copies it through
			// WriteMetadata.
			sqlval = itm.getMetadata().asText();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[26])) {
			sqlval = itm.getCreatorName();
			if (sqlval == null) {
				sqlval = "";
			}
		}
		else if (key.equals(FieldCodec.strings[83])) {
			sqlval = "";
		}
		else if (key.equals(FieldCodec.strings[47])) {
			sqlval = "";
		}
		return sqlval;
	}

	/**
	 * Builds the full column map for one entity. Flags are stored as int 1/0, both a java.sql.Date
	 * and a Timestamp form of the dates are stored, and several columns get fixed placeholders
	 * (-1, 0, ""). The id and class name are set first, but the map is dropped and null returned
	 * when the item has no AppConfig.
	 */
	public static PropertyMap toRow(final Entity itm) {
		final PropertyMap row = new PropertyMap();
		row.setValue(
            FieldCodec.strings[90], (int) itm.getId());
		row.setValue(
                (Object) FieldCodec.strings[24], (Object) itm.getClass()
				.getName());
		final AppConfig appc = AppContext
				.configFor(itm);
		if (appc == null) {
			Log.logger.error(FieldCodec.strings[59] + itm.getName()
					+ FieldCodec.strings[17]);
			return null;
		}
		row.setValue(
                FieldCodec.strings[8], appc.getOwner().getId());
		row.setValue(
                FieldCodec.strings[87], -1);
		row.setValue(
                FieldCodec.strings[63], (int) itm.getGroupId());
		row.setValue(
                FieldCodec.strings[67], 0);
		row.setValue(
                (Object) FieldCodec.strings[79], (Object) itm.getSrcLocatorName());
		row.setValue(
                FieldCodec.strings[66], itm.getCreatorId());
		row.setValue(
                (Object) FieldCodec.strings[73], (Object) itm.getCreatorName());
		row.setValue(
                FieldCodec.strings[68], new java.sql.Date(itm.getCreationDate()
				.getTime()));
		// The key used depends on the branch. With no last-modified date, the creation date goes
		// under strings[11]; otherwise the last-modified date goes under strings[70].
		if (itm.getLastModifiedDate() == null) {
			row.setValue(
                    FieldCodec.strings[11], new java.sql.Date(itm.getCreationDate().getTime()));
		}
		else {
			row.setValue(
                    FieldCodec.strings[70], new java.sql.Date(itm.getLastModifiedDate().getTime()));
		}
		row.setValue(
                (Object) FieldCodec.strings[32], (Object) itm.getName());
		row.setValue(
                (Object) FieldCodec.strings[71], (Object) "");
		row.setValue(
                FieldCodec.strings[72], itm.isDisplayedIn3D() ? 1 : 0);
		row.setValue(
                FieldCodec.strings[86], itm.isDisplayedInTopView() ? 1 : 0);
		row.setValue(
                FieldCodec.strings[13], itm.isDisplayedInPovView() ? 1 : 0);
		row.setValue(
                FieldCodec.strings[92], itm.isDisplayedByDefault() ? 1 : 0);
		row.setValue(
                FieldCodec.strings[94], itm.isPickingContributor() ? 1 : 0);
		row.setValue(
                (Object) FieldCodec.strings[50], (Object) itm.getComments());
		row.setValue(
                (Object) FieldCodec.strings[2], (Object) itm.getHyperlink());
		row.setValue(
                FieldCodec.strings[64], itm.isCommentEditingAllowed() ? 1 : 0);
		row.setValue(
                (Object) FieldCodec.strings[98], (Object) itm.getSpecificData());
		row.setValue(
                (Object) FieldCodec.strings[29], (Object) itm.getAttachedFile());
		row.setValue(
                (Object) FieldCodec.strings[56], (Object) itm.getSiteNodePath());
		row.setValue(
                (Object) FieldCodec.strings[19], (Object) "");
		row.setValue(
                FieldCodec.strings[39], new Timestamp(itm.getCreationDate()
				.getTime()));
		// Same key split for the timestamp form: strings[96] with the creation time, or
		// strings[33] with the last-modified time.
		if (itm.getLastModifiedDate() == null) {
			row.setValue(
                    FieldCodec.strings[96], new Timestamp(itm.getCreationDate().getTime()));
		}
		else {
			row.setValue(
                    FieldCodec.strings[33], new Timestamp(itm.getLastModifiedDate()
						.getTime()));
		}
		// Metadata is copied into a WriteMetadata to get its text form, and null text is stored as
		// "".
		final WriteMetadata wmd = new WriteMetadata();
		wmd.read(itm.getMetadata());
		String mdstr = wmd.asText();
		if (mdstr == null) {
			mdstr = "";
		}
		row.setValue(
                (Object) FieldCodec.strings[30], (Object) mdstr);
		row.setValue(
                FieldCodec.strings[12], itm.getClassId());
		return row;
	}

	/**
	 * Fills an EnumMap with only the requested fields. Its iteration order follows the Field
	 * declaration order, not the order of the set. A null entity or an empty set gives an empty
	 * map. Unlike toRow, flags are stored as Boolean values.
	 */
	public static Map<Field, Object> toFieldMap(final Entity ityp, final Set<Field> fields) {
		final Map<Field, Object> res = new EnumMap<Field, Object>(Field.class);
		if (ityp == null) {
			return res;
		}
		if (CollectionUtil.isEmpty((Collection) fields)) {
			return res;
		}
		for (final Field f : fields) {
			switch (f) {
				// UNKNOW and any field without a case are skipped and leave no entry.
				case UNKNOW:
				{
					continue;
				}
				case IDDE:
				{
					final AppConfig appc = AppContext.configFor(ityp);
					if (appc == null) {
						Log.logger.error(FieldCodec.strings[58] + ityp.getName()
								+ FieldCodec.strings[9]);
						// Returns null rather than the partial map when IDDE is requested and the
						// item has no AppConfig. Entries already added are lost.
						return null;
					}
					res.put(Field.IDDE,
							appc.getOwner().getId());
					continue;
				}
				case CLASSNAME:
				{
					res.put(Field.CLASSNAME,
							ityp.getClass().getName());
					continue;
				}
				case CLASSID:
				{
					res.put(Field.CLASSID, ityp.getClassId());
					continue;
				}
				case SPECIFICDATA:
				{
					res.put(Field.SPECIFICDATA,
							ityp.getSpecificData());
					continue;
				}
				case ATTACHEDFILE:
				{
					res.put(Field.ATTACHEDFILE,
							ityp.getAttachedFile());
					continue;
				}
				case METADATA:
				{
					final WriteMetadata md = new WriteMetadata();
					md.read(ityp.getMetadata());
					res.put(Field.METADATA, md.asText());
					continue;
				}
				case DATECREATIONTS:
				{
					res.put(Field.DATECREATIONTS,
							new Timestamp(ityp.getCreationDate().getTime()));
					continue;
				}
				case DATELASTMODIFIEDTS:
				{
					// Falls back to the creation time when there is no last-modified date, like
					// the DATELASTMODIFIED case below.
					res.put(Field.DATELASTMODIFIEDTS, (
							(ityp.getLastModifiedDate() == null)
									? new Timestamp(ityp.getCreationDate().getTime())
									: new Timestamp(ityp.getLastModifiedDate()
											.getTime())));
					continue;
				}
				case DATECREATION:
				{
					res.put(Field.DATECREATION,
							new Date(ityp.getCreationDate().getTime()));
					continue;
				}
				case DATELASTMODIFIED:
				{
					res.put(Field.DATELASTMODIFIED, (
							(ityp.getLastModifiedDate() == null)
									? new Date(ityp.getCreationDate().getTime())
									: new Date(ityp.getLastModifiedDate()
											.getTime())));
					continue;
				}
				case GROUPID:
				{
					res.put(Field.GROUPID, (int) ityp.getGroupId());
					continue;
				}
				case CONSTITUANTID:
				{
					// These fields get fixed values (-1, 0 or "") that do not depend on the
					// entity.
					res.put(Field.CONSTITUANTID, -1);
					continue;
				}
				case STATIONDRAWORDERS:
				case SRCLOCATORACQUISITIONKEY:
				{
					res.put(f, "");
					continue;
				}
				case CREATORNAME:
				{
					res.put(Field.CREATORNAME,
                            ityp.getCreatorName());
					continue;
				}
				case CREATORID:
				{
					res.put(Field.CREATORID, ityp.getCreatorId());
					continue;
				}
				case NAME:
				{
					res.put(Field.NAME, ityp.getName());
					continue;
				}
				case COMMENTS:
				{
					res.put(Field.COMMENTS,
                            ityp.getComments());
					continue;
				}
				case HYPERLINK:
				{
					res.put(Field.HYPERLINK,
                            ityp.getHyperlink());
					continue;
				}
				case DISPLAYEDINTOPVIEW:
				{
					res.put(Field.DISPLAYEDINTOPVIEW,
							ityp.isDisplayedInTopView());
					continue;
				}
				case DISPLAYEDIN3D:
				{
					res.put(Field.DISPLAYEDIN3D,
                            ityp.isDisplayedIn3D());
					continue;
				}
				case DISPLAYEDINPOVVIEW:
				{
					res.put(Field.DISPLAYEDINPOVVIEW,
                            ityp.isDisplayedInPovView());
					continue;
				}
				case DISPLAYEDBYDEFAULT:
				{
					res.put(Field.DISPLAYEDBYDEFAULT,
                            ityp.isDisplayedByDefault());
					continue;
				}
				case PICKINGCONTRIBUTOR:
				{
					res.put(Field.PICKINGCONTRIBUTOR,
                            ityp.isPickingContributor());
					continue;
				}
				case SRCLOCATORID:
				{
					res.put(Field.SRCLOCATORID,
                            0);
					continue;
				}
				case SRCLOCATORNAME:
				{
					res.put(Field.SRCLOCATORNAME,
                            ityp.getSrcLocatorName());
					continue;
				}
				case SITENODEPATH:
				{
					res.put(Field.SITENODEPATH,
                            ityp.getSiteNodePath());
					continue;
				}
				case ALLOWCOMMENTEDITING:
				{
					res.put(Field.ALLOWCOMMENTEDITING,
                            ityp.isCommentEditingAllowed());
					continue;
				}
				case ID:
				{
					res.put(Field.ID, ityp.getId());
					continue;
				}
				default:
				{
					continue;
				}
			}
		}
		return res;
	}

	/**
	 * Null entities are skipped, so the list can be shorter than the input: [a, null, b] gives two
	 * rows. A null returned by toRow for an item without config is still added.
	 */
	public static List<PropertyMap> toRows(final List<Entity> ents) {
		final List<PropertyMap> rows = new ArrayList<PropertyMap>(ents
				.size());
		for (final Entity e : ents) {
			if (e == null) {
				continue;
			}
			final PropertyMap row = toRow(e);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Forwards the workbook together with this table's names and columns.
	 */
	public static boolean writeWorkbook(final DbConnectionManager dbcsrc,
	final String gname, final XSSFWorkbook workbook) {
		return SqlExecutor.writeWorkbook(dbcsrc, gname,
                FieldCodec.strings[78], FieldCodec.strings[21], FieldCodec.keyNames,
				workbook);
	}

	/**
	 * Each char is XORed with key ^ maskAt(index), so running it twice with the same key gives
	 * back the input. Example: at index 8, 8 % 7 = 1 gives mask 119, and with key 115 the char is
	 * XORed with 115 ^ 119 = 4. The result is interned, so equal values share one instance.
	 */
	private static String unmask(final String part, final int key) {
		final char[] chars = part.toCharArray();
		int index = 0;
		// parts of at most one character are unmasked once before the length is checked
		if (chars.length <= 1) {
			// This block handles index 0 of a one-char part. The loop below then finds nothing
			// left to do.
			chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
			index++;
		}
		while (index < chars.length) {
			chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Gives a seven-value cycle keyed on index % 7. Index 6 and every seventh index after it, and
	 * any negative remainder, fall to the default of 42.
	 */
	private static int maskAt(final int index) {
		switch (index % 7) {
			case 0:
			{
				return 38;
			}
			case 1:
			{
				return 119;
			}
			case 2:
			{
				return 11;
			}
			case 3:
			{
				return 118;
			}
			case 4:
			{
				return 87;
			}
			case 5:
			{
				return 3;
			}
			default:
			{
				return 42;
			}
		}
	}
}
