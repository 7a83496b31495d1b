package unnamed;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ItemStore {
   private static String[] columns;
   private static final String[] strings;

   public static boolean applyDefaults(ConnectionManager mgr, String dbName) {
      boolean result = false;
      result = SqlExecutor.createTable(mgr, dbName, strings[52], strings[31], columns, new String[]{strings[3]});
      result = SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[7]);
      result = SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[8]);
      result = SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[38]);
      result = SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[10]);
      result = SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[30]);
      result = SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[6]);
      result = SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[40]);
      return SqlExecutor.createIndex(mgr, dbName, strings[52], strings[31], columns, strings[49]);
   }

   public static void resetRow(ConnectionManager manager, String dbName) {
      boolean created = false;
      created = SqlExecutor.ensureTable(manager, dbName, strings[52], strings[31], columns, strings[3]);
   }

   public static boolean insertRecord(ConnectionManager manager, String dbName, PropertyMap db_Item_Properties_Map) {
      boolean didPass = false;
      didPass = SqlExecutor.insert(manager, dbName, strings[43], columns, db_Item_Properties_Map);
      return didPass;
   }

   public static boolean insertItem(ConnectionManager manager, String dbName, Assembly assembly) {
      boolean didPass = false;
      if (assembly == null) {
         return false;
      } else {
         PropertyMap itemMap = assembly.toPropertyMap();
         didPass = SqlExecutor.insert(manager, dbName, strings[31], columns, itemMap);
         return didPass;
      }
   }

   public static int deleteRow(ConnectionManager manager, String dbName, int id, OpenDocument doc) {
      List<Integer> list = Lists.toList(new Integer[]{id});
      return deleteRows(manager, dbName, list, doc);
   }

   public static int deleteRows(ConnectionManager manager, String dbName, List<Integer> idList, OpenDocument doc) {
      int isConsoleMode = ConnectionManager.checkMode();
      int selectedId = -1;
      if (doc.getSelectedItem(false) != null) {
         selectedId = (int) doc.getSelectedItem(false).getId();
      }

      String query = strings[24];
      boolean firstSkip = true;
      Iterator<Integer> iterator = idList.iterator();
      // with mode 0 the first id is taken without a hasNext() check
      boolean checkNext = isConsoleMode != 0;

      while (!checkNext || iterator.hasNext()) {
         Integer id = iterator.next();
         append: {
            if (firstSkip) {
               firstSkip = false;
               query = query + id;
               if (isConsoleMode != 0) {
                  break append;
               }
            }

            query = query + "" + id;
         }

         try {
            if (id == selectedId) {
               doc.setSelectedItem((Assembly) null, true);
            }
         } catch (Exception e) {
            throw e;
         }
         checkNext = true;
      }

      query = query + "";
      int rowsDeleted = 0;

      try {
         Statement deleteStatement = manager.getStatement(dbName, strings[22]);
         rowsDeleted = deleteStatement.executeUpdate(query);
      } catch (Exception e) {
         Log.logger.fatal(strings[19] + e.getMessage() + strings[51] + query);
      }

      Log.logger.debug(strings[21] + idList.size() + strings[20]);
      return rowsDeleted;
   }

   public static boolean updateRecord(ConnectionManager manager, String dbName, PropertyMap db_Item_Properties_Map) {
      boolean didPass = false;
      didPass = SqlExecutor.update(manager, dbName, strings[31], columns, strings[3], db_Item_Properties_Map);
      return didPass;
   }

   public static boolean updateItem(ConnectionManager manager, String dbName, Assembly assembly) {
      boolean didPass = false;
      if (assembly == null) {
         return false;
      } else {
         assert assembly.getId() != 1L;

         boolean WAIVE_ID_CHECK = false;
         if (assembly.getId() == 1L) {
            WAIVE_ID_CHECK = true;
         }

         if (assembly.getId() == 1L) {
            assert WAIVE_ID_CHECK;
         }

         PropertyMap itemMap = assembly.toPropertyMap();
         didPass = updateRecord(manager, dbName, itemMap);
         return didPass;
      }
   }

   public static ResultSet selectById(ConnectionManager manager, String dbName, int id, boolean enabledOnly) {
      ResultSet output = SqlExecutor.select(manager, dbName, strings[52], strings[31], columns, strings[27], id, ParamType.INT, enabledOnly, strings[3]);
      return output;
   }

   public static List<PropertyMap> selectRecords(ConnectionManager manager, String dbName, int id) {
      ArrayList<PropertyMap> ItemOutPuts = null;
      App.ensureReady();
      ResultSet rs = null;
      byte limit = 1;
      rs = selectById(manager, dbName, id, true);
      if (rs != null) {
         ItemOutPuts = new ArrayList<>();

         try {
            while (rs.next()) {
               PropertyMap map = mapRecord(rs);
               Assembly newItem = Assembly.fromPropertyMap(map);
               if (newItem.isEnabled()) {
                  newItem = newItem;
               }

               PropertyMap itemPackage = new PropertyMap();
               itemPackage.put(strings[28], newItem);
               itemPackage.put(strings[18], ((Integer) map.get(strings[7])).intValue());
               ItemOutPuts.add(itemPackage);
            }
         } catch (Exception e) {
            Log.logger.fatal(strings[17] + e.getMessage());
         }

         try {
            if (rs != null) {
               rs.close();
               rs = null;
            }
         } catch (Exception e) {
            Log.logger.fatal(strings[13] + e.getMessage());
         }
      }

      return ItemOutPuts;
   }

   public static PropertyMap mapRecord(ResultSet rs) {
      return SqlExecutor.readRow(rs, columns);
   }

   public static String formatField(Assembly item, String field) {
      int consoleMode = ConnectionManager.getMode();
      String trueField = null;
      OutputLocation loc = ServiceContext.locationOf(item);
      if (loc == null) {
         Log.logger.error(strings[23] + item.getName() + strings[46]);
         return null;
      } else {
         int fieldIndex = -1;
         switch (field.hashCode()) {
         case -1528310836:
            if (field.equals(strings[44])) {
               fieldIndex = 7;
            }
            break;
         case -909688281:
            if (field.equals(strings[45])) {
               fieldIndex = 8;
            }
            break;
         case -757077946:
            if (field.equals(strings[34])) {
               fieldIndex = 3;
            }
            break;
         case 2331:
            if (field.equals(strings[35])) {
               fieldIndex = 9;
            }
            break;
         case 2242268:
            if (field.equals(strings[14])) {
               fieldIndex = 10;
            }
            break;
         case 2388619:
            if (field.equals(strings[29])) {
               fieldIndex = 2;
            }
            break;
         case 64304963:
            if (field.equals(strings[5])) {
               fieldIndex = 1;
            }
            break;
         case 180211188:
            if (field.equals(strings[50])) {
               fieldIndex = 0;
            }
            break;
         case 332622639:
            if (field.equals(strings[32])) {
               fieldIndex = 12;
            }
            break;
         case 663487031:
            if (field.equals(strings[39])) {
               fieldIndex = 6;
            }
            break;
         case 1223038284:
            if (field.equals(strings[25])) {
               fieldIndex = 5;
            }
            break;
         case 1485465561:
            if (field.equals(strings[9])) {
               fieldIndex = 4;
            }
            break;
         case 2086966711:
            if (field.equals(strings[26])) {
               fieldIndex = 11;
            }
         }

         switch (fieldIndex) {
         case 0:
            trueField = item.getComment();
            if (trueField == null) {
               trueField = "";
            }
            break;
         case 1:
            trueField = item.getColor().getRed() + " " + item.getColor().getGreen() + " " + item.getColor().getBlue();
            break;
         case 2:
            trueField = item.getName();
            if (trueField == null) {
               trueField = "";
            }
            break;
         case 3:
            trueField = item.getDescription();
            if (trueField == null) {
               trueField = "";
            }
            break;
         case 4:
            trueField = String.valueOf(item.getWeight());
            break;
         case 5:
            Timestamp ts = null;
            stamp: {
               if (item.getModified() == null) {
                  ts = new Timestamp(item.getCreated().getTime());
                  if (consoleMode == 0) {
                     break stamp;
                  }
               }

               ts = new Timestamp(item.getModified().getTime());
            }

            trueField = ts.toString();
            break;
         case 6:
            trueField = String.valueOf(item.getParent() != null ? item.getParent().getId() : 0L);
            break;
         case 7:
            trueField = (new Timestamp(item.getCreated().getTime())).toString();
            break;
         case 8:
            trueField = String.valueOf(item.getQuantity());
            break;
         case 9:
            trueField = String.valueOf(item.getId());
            break;
         case 10:
            trueField = String.valueOf(loc.getOwner().getNumber());
            break;
         case 11:
            trueField = String.valueOf(item.isEnabled() ? 1 : 0);
            break;
         case 12:
            trueField = item.getCategory().getLabel();
            break;
         default:
            break;
         }

         return trueField;
      }
   }

   public static boolean insertBatch(ConnectionManager manager, String dbName, List<Assembly> items, PropertyMap extraFields) {
      int consoleMode = ConnectionManager.getMode();
      if (items != null && items.size() != 0) {
         String[] keys = new String[extraFields.size()];
         String[] values = new String[extraFields.size()];
         int i = 0;
         Iterator fieldIterator = extraFields.entrySet().iterator();
         // with a mode other than 0 the first element is taken without a hasNext() check
         boolean checkNext = consoleMode == 0;

         while (!checkNext || fieldIterator.hasNext()) {
            Map.Entry<String, Object> entry = (Map.Entry) fieldIterator.next();
            String key = entry.getKey();
            String value = String.valueOf(entry.getValue());
            keys[i] = key;
            values[i] = value;
            ++i;
            checkNext = true;
         }

         String[] packedIDs = new String[items.size()];
         int index = 0;
         Iterator itemIterator = items.iterator();
         boolean checkNextItem = consoleMode == 0;

         while (!checkNextItem || itemIterator.hasNext()) {
            Assembly newItem = (Assembly) itemIterator.next();
            packedIDs[index] = String.valueOf(newItem.getId());
            index++;
            checkNextItem = true;
         }

         return SqlExecutor.updateFields(manager, dbName, strings[42], strings[31], columns, keys, values, strings[3], packedIDs);
      } else {
         return false;
      }
   }

   public static boolean insertOne(ConnectionManager manager, String dbName, Assembly newItem, PropertyMap extraFields) {
      List<Assembly> newItems = new ArrayList<>();
      newItems.add(newItem);
      return insertBatch(manager, dbName, newItems, extraFields);
   }

   public static boolean importWorkbook(ConnectionManager manager, String dbName, XSSFWorkbook wb) {
      boolean result = false;
      result = SqlExecutor.importWorkbook(manager, dbName, strings[52], strings[31], columns, wb);
      return result;
   }

   static {
      String[] decoded = new String[53];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      char partLength = '\u000e';
      int pos = -1;
      int key = 52;
      boolean lastBlob = false;

      while (true) {
         pos++;
         char[] chars = blob.substring(pos, pos + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
            case 0:
               mask = 87;
               break;
            case 1:
               mask = 79;
               break;
            case 2:
               mask = 49;
               break;
            case 3:
               mask = 47;
               break;
            case 4:
               mask = 85;
               break;
            case 5:
               mask = 87;
               break;
            default:
               mask = 26;
               break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         pos += partLength;
         if (pos < blobLength) {
            partLength = blob.charAt(pos);
            continue;
         }

         if (lastBlob) {
            break;
         }

         // the second part of the table is decoded with another key
         blob = "";
         blobLength = blob.length();
         partLength = '\t';
         pos = -1;
         key = 24;
         lastBlob = true;
      }

      strings = decoded;
      String[] columnList = new String[26];
      columnList[0] = strings[3];
      columnList[1] = strings[2];
      columnList[2] = strings[27];
      columnList[3] = strings[48];
      columnList[4] = strings[33];
      columnList[5] = strings[48];
      columnList[6] = strings[15];
      columnList[7] = strings[41];
      columnList[8] = strings[36];
      columnList[9] = strings[4];
      columnList[10] = strings[7];
      columnList[11] = strings[12];
      columnList[12] = strings[8];
      columnList[13] = strings[37];
      columnList[14] = strings[38];
      columnList[15] = strings[16];
      columnList[16] = strings[10];
      columnList[17] = strings[11];
      columnList[18] = strings[30];
      columnList[19] = strings[47];
      columnList[20] = strings[6];
      columnList[21] = strings[0];
      columnList[22] = strings[40];
      columnList[23] = strings[1];
      columnList[24] = strings[49];
      columnList[25] = strings[11];
      columns = columnList;
   }
}
