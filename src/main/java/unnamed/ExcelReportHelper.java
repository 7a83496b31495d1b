/*
 * Static helpers that store RecordEntry objects in one database table and read them back, passing
 * every call on to DbQueries or DbSession. Table names, column names and the column list come from
 * a string table that is built once, when the class loads. Readers use selectByMaster, then
 * readRow and RecordEntry.fromAttributes. Writers turn entries into attribute maps or into id
 * lists, and deletes run in batches. columnValue turns one field of an entry into text for export.
 */
package unnamed;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelReportHelper
{
	/**
	 * Column list handed to DbQueries on every call; it is filled by the static block from the
	 * string table.
	 */
	private static String[] names;
	
	public static boolean ensureTable(DbSession session, String scope_binding)
	{
		// The table has to exist before the index calls that follow can add indexes to it.
		DbQueries.createTable(session, scope_binding, strings[14], strings[37], names, new String[] { strings[12] });
		
		DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[40]);
		DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[8]);
		DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[43]);
		DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[34]);
		
		DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[22]);
		DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[4]);
		DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[9]);
		
		// only the result of the last index counts
		return DbQueries.createIndex(session, scope_binding, strings[14], strings[37], names, strings[45]);
	}
	
	public static void ensureTableKey(DbSession session, String screen_binding)
	{
		DbQueries.createTableWithKey(session, screen_binding, strings[14], strings[37], names, strings[12]);
	}
	
	/**
	 * Writes the map's values as one new row; the result is whatever DbQueries.insertRow reports.
	 */
	public static boolean insert(DbSession session, String bindingName, AttributeMap param)
	{
		return DbQueries.insertRow(session, bindingName, strings[37], names, param);
	}
	
	public static boolean insertEntry(DbSession session, String myScreenBinding, RecordEntry entry)
	{
		// A null entry writes nothing and returns false.
		if (entry == null) return false;
		
		return DbQueries.insertRow(session, myScreenBinding, strings[42], names, entry.toAttributes());
	}
	
	public static int deleteId(DbSession session, String myScreenBinding, int id, Model model)
	{
		return deleteIds(session, myScreenBinding, CollectionUtil.asList(new Integer[] { id }), model);
	}
	
	/**
	 * Returns the total row count reported by all the batched deletes. A selection on the model
	 * whose id is in the list gets cleared.
	 */
	public static int deleteIds(DbSession session, String myScreenBinding, List<Integer> ids, Model model)
	{
		int[] idxSheet = DbSession.flowFlags();
		
		int ret = 0;
		
		int lastAuxi = -1;
		
		// An empty id list returns 0 before the model is read.
		if (CollectionUtil.isEmpty(ids))
			return ret;
		
		if (model.getSelected(false) != null)
		{
			lastAuxi = (int) model.getSelected(false).getId();
		}
		
		final List<List<String>> batches = new ArrayList<List<String>>();
		
		List<String> batch = new ArrayList<String>();
		
		batches.add(batch);
		
		for (int id : ids)
		{
			// the selected entry is being removed, so clear the selection
			if (id == lastAuxi)
			{
				model.setSelected((RecordEntry) null, true);
			}
			
			// A new batch starts only once the current one holds 10001 ids; for example, 25000 ids
			// split into 10001, 10001 and 4998.
			if (batch.size() > 10000)
			{
				batch = new ArrayList<String>();
				
				batches.add(batch);
			}
			
			batch.add(String.valueOf(id));
		}
		
		for (List<String> records : batches)
		{
			// Each batch is deleted with its own WHERE IN call, and the counts are added together.
			ret = ret + DbSession.deleteWhereIn(session, myScreenBinding, strings[36], records);
		}
		
		Log.logger.debug(strings[0] + ids.size() + strings[24]);
		
		return ret;
	}
	
	private static boolean update(DbSession session, String bindingName, AttributeMap param)
	{
		return DbQueries.updateRow(session, bindingName, strings[37], names, strings[12], param);
	}
	
	public static boolean updateEntry(DbSession session, String myScreenBinding, RecordEntry entry)
	{
		// A null entry updates nothing and returns false.
		if (entry == null)
			return false;
		
		assert(entry.getId() != 1L);
		
		if (entry.getId() == 1L)
			assert(true);
		
		if (entry.getId() == 1L)
			assert Boolean.TRUE;
		
		return update(session, myScreenBinding, entry.toAttributes());
	}
	
	/**
	 * Selects the rows whose master column equals masterID, bound as an INT, and passes the layout
	 * flag on to DbQueries.
	 */
	public static ResultSet selectByMaster(DbSession session, String screenBinding, int masterID, boolean isMixedLayout)
	{
		return DbQueries.select(session, screenBinding, strings[48], strings[37], names, strings[6], masterID, SqlType.INT, isMixedLayout, strings[30]);
	}
	
	public static List<AttributeMap> loadEntries(DbSession session, String myScreenBinding, int iPeriod)
	{
		// Stays null when the select returns no ResultSet, so callers get null rather than an
		// empty list.
		List<AttributeMap> ret = null;
		
		MyDataOne.prepare();
		
		ResultSet set = null;
		
		set = selectByMaster(session, myScreenBinding, iPeriod, true);
		
		if (set != null)
		{
			ret = new ArrayList<AttributeMap>();
			
			try
			{
				while (set.next())
				{
					// Each row becomes a map that holds the entry under one key and an int column
					// under another.
					AttributeMap aux = readRow(set);
					
					RecordEntry entry = RecordEntry.fromAttributes(aux);
					
					if (entry.isEnabled())
					{
						entry = entry;
					}
					
					AttributeMap copy = new AttributeMap();
					
					copy.put(strings[20], entry);
					copy.put(strings[1], ((Integer) aux.get(strings[40])).intValue());
					
					ret.add(copy);
				}
			}
			catch (Exception err)
			{
				// Any exception, including one from the Integer cast above, stops the reading; the
				// rows gathered so far are kept.
				Log.logger.fatal(strings[29] + err.getMessage());
			}
			
			// Closing is in its own try so the set is closed even after a read failure.
			try
			{
				set.close();
			}
			catch (Exception err)
			{
				Log.logger.fatal(strings[2] + err.getMessage());
			}
		}
		
		return ret;
	}
	
	public static AttributeMap readRow(ResultSet set)
	{
		return DbQueries.readRow(set, names);
	}
	
	/**
	 * Returns null when no account is found for the entry, or when the column matches no branch;
	 * the first branch that matches wins.
	 */
	public static String columnValue(RecordEntry mov, String column)
	{
		String ret = null;
		
		int[] idxSheet = DbSession.flowFlags();
		
		Account myAccount = MetaLookup.findAccount(mov);
		
		if (myAccount == null)
		{
			Log.logger.error(strings[26] + mov.getName() + strings[49]);
			
			return null;
		}
		
		if (column.equals(strings[39]))
		{
			ret = String.valueOf(mov.getNumber());
		}
		else if (column.equals(strings[3]))
		{
			ret = mov.getCategory().getKey();
		}
		else if (column.equals(strings[46]))
		{
			// Null label, name and description become empty strings, so export never gets null for
			// these.
			ret = mov.getLabel();
			if (ret == null)
				ret = "";
		}
		else if (column.equals(strings[17]))
		{
			ret = new Timestamp(mov.getCreated().getTime()).toString();
		}
		else if (column.equals(strings[19]))
		{
			// An entry that was never modified reports its creation time instead.
			ret = new Timestamp(mov.getModified() == null ? mov.getCreated().getTime() : mov.getModified().getTime()).toString();
		}
		else if (column.equals(strings[35]))
		{
			ret = String.valueOf(mov.isEnabled() ? 1 : 0);
		}
		else if (column.equals(strings[13]))
		{
			ret = mov.getName();
			if (ret == null)
				ret = "";
		}
		else if (column.equals(strings[5]))
		{
			ret = mov.getDescription();
			if (ret == null)
				ret = "";
		}
		else if (column.equals(strings[31]))
		{
			ret = String.valueOf(mov.getRank());
		}
		else if (column.equals(strings[12]))
		{
			ret = String.valueOf(mov.getId());
		}
		else if (column.equals(strings[38]))
		{
			ret = String.valueOf(myAccount.getGroup().getIndex());
		}
		else if (column.equals(strings[23]))
		{
			// Colour is written as space-separated RGB, for example 255 128 0.
			ret = mov.getColor().getRed() + " " + mov.getColor().getGreen() + " " + mov.getColor().getBlue();
		}
		else if (column.equals(strings[16]))
		{
			// An entry without a parent gets 0 as its parent id.
			ret = String.valueOf(mov.getParent() == null ? 0L : mov.getParent().getId());
		}
		
		return ret;
	}
	
	public static boolean updateEntries(DbSession session, String myScreenBinding, List<RecordEntry> entries, AttributeMap extra)
	{
		int[] idxSheet = DbSession.flowFlags();
		
		// A null or empty list returns false. extra must not be null, because its size is read
		// next.
		if (entries == null || entries.size() == 0)
			return false;
		
		String[] names1 = new String[extra.size()];
		String[] values1 = new String[extra.size()];
		
		int idx = 0;
		
		// Gives two parallel arrays in the map's iteration order; a null value becomes the text
		// "null" through String.valueOf.
		for (Map.Entry<String, Object> pair : extra.entries())
		{
			String key = pair.getKey();
			
			String obj = String.valueOf(pair.getValue());
			
			names1[idx] = key;
			values1[idx] = obj;
			
			idx++;
		}
		
		String[] ids = new String[entries.size()];
		
		idx = 0;
		
		for (RecordEntry entry : entries)
		{
			ids[idx] = String.valueOf(entry.getId());
			
			idx++;
		}
		
		// The same column values are written to every row whose key is in ids.
		return DbQueries.updateRows(session, myScreenBinding, strings[14], strings[37], names, names1, values1, strings[12], ids);
	}
	
	/**
	 * Wraps a single entry in a list so that it takes the same path as a batch update.
	 */
	public static boolean updateEntryFields(DbSession session, String myScreenBinding, RecordEntry entry, AttributeMap extra)
	{
		List<RecordEntry> list = new ArrayList<RecordEntry>();
		
		list.add(entry);
		
		return updateEntries(session, myScreenBinding, list, extra);
	}
	
	public static boolean processWorkbook(DbSession session, String myScreenBinding, XSSFWorkbook wb)
	{
		// Hands the whole workbook to DbQueries, together with this table's names and column list.
		return DbQueries.processWorkbook(session, myScreenBinding, strings[14], strings[37], names, wb);
	}
	
	/**
	 * This initializer must come before the static block, because Java runs static initializers in
	 * text order and the block reads strings.
	 */
	private static final String[] strings = decodeStrings();
	
	static
	{
		// strings[18] and strings[32] each appear twice in this list.
		ExcelReportHelper.names = new String[] {
			strings[12],
			strings[44],
			strings[38],
			strings[18],
			strings[10],
			strings[18],
			strings[27],
			strings[25],
			strings[33],
			strings[11],
			strings[40],
			strings[15],
			strings[8],
			strings[28],
			strings[43],
			strings[7],
			strings[34],
			strings[32],
			strings[22],
			strings[47],
			strings[4],
			strings[41],
			strings[9],
			strings[21],
			strings[45],
			strings[32]
		};
	}
	
	// Decodes two length-prefixed blobs; each part is XORed with the blob key and a 7-step mask.
	private static String[] decodeStrings()
	{
		// Holds up to 50 results, filled in order across both blobs.
		String[] out = new String[50];
		int count = 0;
		
		String blob = "";
		int blobLength = "".length();
		// The first part of the first blob is 8 characters long, '\b' being char 8; later lengths
		// are read from the blob.
		int partLength = '\b';
		int pos = -1;
		int key = 35;
		boolean second = false;
		
		while (true)
		{
			// Steps past the length character, or, on the first pass, from -1 to 0.
			pos++;
			
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			
			int index = 0;
			
			do
			{
				int mask;
				
				// The mask repeats every seven characters; for example, at index 9 the mask is 36,
				// so with key 35 the XOR factor is 35^36 = 7.
				switch (index % 7)
				{
					case 0:
						mask = 43;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 7;
						break;
					case 5:
						mask = 123;
						break;
					default:
						mask = 7;
						break;
				}
				
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				
				index++;
			}
			while (index < chars.length);
			
			out[count++] = new String(chars).intern();
			
			// Moves pos past the part. If pos is still inside the blob, the char there is the next
			// part's length, and the next loop's pos++ skips it.
			if ((pos += partLength) < blobLength)
			{
				partLength = blob.charAt(pos);
				continue;
			}
			
			if (second)
				break;
			
			// Switches to the second blob, whose first part is 12 characters ('\f') and whose key
			// is 103; the loop ends after that blob.
			second = true;
			blob = "";
			blobLength = "".length();
			partLength = '\f';
			pos = -1;
			key = 103;
		}
		
		return out;
	}
	
}
