package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

public class ConnectionManager
{
  public static boolean initialized;

  public static boolean alwaysCommit;

  protected String url = null;
  protected String user = null;

  public static final String FRAMEWORK;
  public static final String PROTOCOL;

  public String getUrl() {
    return this.url;
  }

  public String getUser() {
    return this.user;
  }
  protected PropertyMap urls = new PropertyMap();
  protected PropertyMap statements = new PropertyMap();
  protected PropertyMap connections = new PropertyMap();
  protected PropertyMap properties = new PropertyMap();

  protected ConnectionConfig context = null;

  private static int mode;

  private static final String[] strings;

  // Unpacks the string table and the constants taken from it.
  static {
    String[] decoded = new String[31];
    int count = 0;
    String packed = "";
    int packedLength = ""
      .length();
    setMode(0);
    char chunkLength = '\u000e';
    int offset = -1;
    decode: while (true) {
      int salt = 26;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int part = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int position = 0;
        boolean xorDone = chars.length > 1;
        while (true) {
          if (xorDone) {
            if (chars.length <= position) {
              String value = new String(chars).intern();
              switch (part) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  strings = decoded;
                  PROTOCOL = decoded[17];
                  FRAMEWORK = decoded[7];
                  initialized = true;
                  alwaysCommit = true;
                  break decode;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue decode;
                  }
                  packed = "";
                  packedLength = ""
                    .length();
                  chunkLength = '\u0019';
                  offset = -1;
                  break;
              }
              salt = 126;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              part = 0;
              break;
            }
            xorDone = false;
            continue;
          }
          int mask;
          switch (position % 7) {
            case 0:
              mask = 29;
              break;
            case 1:
              mask = 55;
              break;
            case 2:
              mask = 12;
              break;
            case 3:
              mask = 17;
              break;
            case 4:
              mask = 95;
              break;
            case 5:
              mask = 71;
              break;
            default:
              mask = 55;
              break;
          }
          chars[position] = (char) (chars[position] ^ (salt ^ mask));
          position++;
          xorDone = true;
        }
      }
    }
  }

  public ConnectionConfig getContext() {
    return this.context;
  }

  public ConnectionManager(ConnectionConfig context, String url, String user) {
    this.url = url;
    this.user = user;
    this.context = context;
  }

  public boolean isTableEmpty(String url, String table)
  {
    int x = getMode();
    boolean answer = false;

    try {
      Statement statement = getStatement(getUrl(), strings[2]);

      statement.execute(strings[11] + table);
      ResultSet result = statement.getResultSet();

      if (result.next()) {
        if (result.getInt(1) == 0) {
          answer = true;
          if (x == 0) return answer;
        }
        answer = false;
        if (x == 0) return answer;
      }
      answer = true;
    }
    catch (Exception e) {
      Log.logger.fatal(strings[21] + e.getMessage());
    }
    return answer;
  }

  public ArrayList<String> getColumnNames(String table)
  {
    Connection connection = (Connection)this.connections.get(getUrl());
    int x = getMode();
    ArrayList columnNames = new ArrayList();

    getStatement(getUrl(), strings[24]);

    String select = strings[16] + 
      table;
    try {
      int i = 1;
      PreparedStatement statement = connection.prepareStatement(
        select);
      ResultSetMetaData rsMetaData = statement.getMetaData();
      int end = rsMetaData.getColumnCount();

      // with a non-zero mode the first column is read before the bounds check
      boolean check = x == 0;
      while (!check || i <= end) {
        check = true;
        columnNames.add(rsMetaData.getColumnName(i));

        i++;
      }
      return columnNames;
    }
    catch (Exception e) {
      Log.logger.fatal(strings[14] + e.getMessage());
      Log.logger.fatal(strings[25] + select);
    }
    return columnNames;
  }

  public boolean addStatement(String url, String key)
  {
    Connection connection = getConnection(url);

    if (connection == null) {
      return false;
    }
    try {
      Statement statement = connection.createStatement();
      PropertyMap connectionStatements = (PropertyMap)this.statements.get(url);

      if (connectionStatements == null) {
        connectionStatements = new PropertyMap();
        this.statements.put(url, connectionStatements);
      }

      connectionStatements.put(key, statement);

      return true;
    } catch (Exception e) {
      Log.logger.fatal(strings[13] + e.getMessage());
      return false;
    }
  }

  public Connection getConnection(String url) {
    return (Connection)this.connections.get(url);
  }

  public Statement getStatement(String url, String name) {
    PropertyMap connectionStatements = (PropertyMap)this.statements.get(url);

    if (connectionStatements == null) {
      return null;
    }
    return (Statement)connectionStatements.get(name);
  }

  public boolean addPreparedStatement(String url, String name, String query)
  {
    Connection connection = getConnection(url);

    if (connection == null) {
      return false;
    }
    try {
      PreparedStatement statement = connection.prepareStatement(query);
      PropertyMap connectionStatements = (PropertyMap)this.statements.get(url);

      if (connectionStatements == null) {
        connectionStatements = new PropertyMap();
        this.statements.put(url, connectionStatements);
      }

      connectionStatements.put(name, statement);
      return true;
    } catch (Exception e) {
      Log.logger.fatal(strings[5] + e.getMessage());
      return false;
    }
  }

  public void closeAll() {
    // with a zero check value the first entry is handled before the bounds check
    boolean check = checkMode() != 0;

    for (int x = 0; !check || x < this.connections.size(); x++) {
      check = true;
      Connection connection = (Connection)this.connections.get(this.connections.keyAt(x));

      if (connection != null) releaseConnection(connection);
    }
  }

  public static boolean releaseConnection(Connection connection) {
    return commitAndRelease(connection, false);
  }

  public static boolean commitAndRelease(Connection connection, boolean commit)
  {
    int x = checkMode();

    if (connection == null) {
      return false;
    }

    boolean closed = false;
    try {
      closed = connection.isClosed();
    } catch (Exception e) {
      Log.logger.error(strings[4] + Log.format(e));
      return false;
    }

    if (closed) {
      Log.logger.error(strings[28]);
      return false;
    }

    if ((commit) || (alwaysCommit)) {
      try {
        connection.commit();
        return true;
      } catch (Exception e) {
        Log.logger.error(strings[9] + Log.format(e));

        if (x != 0)
          return false;
      }
    }
    ConnectionUtils.release(connection);
    return true;
  }

  public boolean disconnect(String url)
  {
    int x = checkMode();
    boolean answer = true;

    if (strings[10].equals(strings[7])) {
      try {
        boolean shutdown = true;

        if (url != null) {
          String connectionString = (String)this.urls.get(url);

          if ((connectionString != null) && (!connectionString.equals(""))) {
            shutdown = false;
          }
        }
        if (shutdown) {
          boolean checkMap = x != 0;
          for (int index = 0; !checkMap || index < this.statements.size(); index++) {
            checkMap = true;
            PropertyMap connectionStatements = (PropertyMap)this.statements.get(
              this.statements.keyAt(index));

            boolean checkStatement = x != 0;
            for (int position = 0; !checkStatement || position < connectionStatements.size(); position++) {
              checkStatement = true;
              Statement statement = (Statement)connectionStatements.get(
                connectionStatements.keyAt(position));

              if (statement != null) statement.close();
            }
          }

          boolean checkConnection = x != 0;
          for (int index = 0; !checkConnection || index < this.connections.size(); index++) {
            checkConnection = true;
            Connection connection = (Connection)this.connections.get(
              this.connections.keyAt(index));

            if (connection != null) closeConnection(connection);
          }
          this.connections.clear();
          if (x != 0) return answer;
        }

        PropertyMap connectionStatements = (PropertyMap)this.statements.get(url);

        boolean check = x != 0;
        for (int index = 0; !check || index < connectionStatements.size(); index++) {
          check = true;
          Statement statement = (Statement)connectionStatements.get(
            connectionStatements.keyAt(index));

          if (statement != null) statement.close();
        }

        Connection connection = getConnection(url);

        if (connection != null)
        {
          closeConnection(connection);
          this.connections.remove(url);
        }
        return answer;
      }
      catch (SQLException e) {
        String failedUrl = ((this.user != null) ? this.user : "") + 
          strings[15] + 
          ((this.url != null) ? this.url : "");

        if ((e.getErrorCode() == 50000) && (strings[19].equals(e.getSQLState()))) {
          Log.logger.debug(strings[26] + failedUrl);
          Log.logger.debug(strings[12]);
          if (x != 0) return answer;
        }
        Log.logger.fatal(strings[30] + failedUrl);
        Log.logger.fatal(strings[1] + Log.format(e));
        answer = false;
      }
      catch (Exception e) {
        Log.logger.error(Log.format(e));
      }
    }
    return answer;
  }

  public static boolean closeConnection(Connection connection)
  {
    boolean closed = false;
    try {
      connection.close();
    } catch (Exception e) {
      Log.logger.fatal(strings[27] + e.getMessage());
    }

    try
    {
      closed = connection.isClosed();
    } catch (Exception e) {
      Log.logger.debug(Log.format(e));
    }
    return closed;
  }

  public Connection connect(String url, boolean commit) {
    String connectionString = (String)this.urls.get(url);
    Properties props = (Properties)this.properties.get(url);

    return openConnection(strings[17], connectionString, props, commit);
  }

  public static Connection openConnection(String dialect, String url, Properties props, boolean commit)
  {
    boolean test = testConnection(dialect, url, props);
    String connectionString = dialect + url;

    if (!test) {
      connectionString = connectionString + strings[20];
    }

    Connection connection = null;
    try {
      connection = openDriverConnection(connectionString, props);
      connection.setAutoCommit(commit);
    } catch (SQLException e) {
      SQLException next = e;
      while (next != null) {
        Log.logger.fatal(strings[23] + next.getMessage());
        next = next.getNextException();
      }
      logSqlException(next);
    }
    catch (Exception e)
    {
      Log.logger.error(Log.format(e));
    }
    return connection;
  }

  private static Connection openDriverConnection(String url, Properties props) throws SQLException
  {
    return DriverManager.getConnection(url, props);
  }

  private static boolean testConnection(String dialect, String url, Properties props)
  {
    boolean test = true;
    Connection connection = null;
    try {
      connection = openDriverConnection(dialect + url + strings[0], 
        props);
    }
    catch (Exception ee) {
      test = false;
    }

    try {
      if (connection != null) {
        connection.close();
        connection = null;
      }
    } catch (Exception e) {
      Log.logger.fatal(strings[22] + e.getMessage());
    }
    return test;
  }

  public static void logSqlException(SQLException e) {
    // with a zero check value the first entry is logged before the null check
    boolean check = checkMode() != 0;

    while (!check || e != null) {
      check = true;
      Log.logger.error(strings[29]);
      Log.logger.error(strings[6] + e.getSQLState());
      Log.logger.error(strings[3] + e.getErrorCode());
      Log.logger.error(strings[18] + e.getMessage());
      e = e.getNextException();
    }
  }

  public static void setMode(int x) {
    mode = x;
  }

  public static int getMode() {
    return mode;
  }

  public static int checkMode() {
    return getMode() == 0 ? 102 : 0;
  }
}
