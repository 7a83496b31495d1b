/*
 * Turns a file, or each regular file in a folder, into `LogEntry` text and appends it to a
 * semicolon-separated log file, writing a header row only when the file is newly created. `main`
 * picks the input and the log location, calls `collectEntries` for folders, then calls
 * `appendToLog`. The `Registry` pool read at the start changes which text is used for folders and
 * whether an extra error is logged. The `separator` field, set at the end of the static
 * initializer, is shared by the header and every `LogEntry`.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogAppender
{
    private static char separator;

    public static void main(String[] args)
    {
        ObservableNode[] pool = Registry.getPool();
        // The property value and the suffix are joined as plain strings, so the suffix must supply
        // any path separator itself.
        Log.configure(Paths.get(System.getProperty(strings[5]) + strings[4]));
        if (args.length >= 1)
        {
            String entryFilePath = args[0];
            File entryFile = new File(entryFilePath);
            // A second argument overrides the log directory, which otherwise defaults to the
            // entry's parent.
            String logPathDirName = args.length > 1 ? args[1] : entryFile.getParent();
            File logPathFile = new File(logPathDirName);
            String entry;
            if (entryFile.isDirectory())
            {
                entry = collectEntries(entryFile);
                // When a pool exists, the text collected from the folder's files is replaced by a
                // single entry built from the folder itself.
                if (pool != null)
                    entry = new LogEntry(entryFile, separator).toString();
            }
            else
                entry = new LogEntry(entryFile, separator).toString();
            // Nothing is appended when the entry text is empty or whitespace only.
            if (!entry.trim().equals(""))
            {
                appendToLog(logPathFile, entry);
                if (pool != null)
                    Log.logger.error(strings[9]);
            }
        }
        else
            Log.logger.error(strings[9]);
        // After each run, a fresh five-slot array is handed to `Registry` whenever
        // `ObservableNode` reports no pool.
        if (ObservableNode.getPool() == null)
            Registry.setPool(new ObservableNode[5]);
    }

    /**
     * Concatenates the `LogEntry` text of the files directly inside the folder, skipping
     * subdirectories. An `IllegalArgumentException` from `LogEntry` is logged and that file
     * skipped; other exceptions propagate to `main`.
     */
    private static String collectEntries(File entryFolder)
    {
        ObservableNode[] pool = Registry.getPool();
        File[] filePaths = entryFolder.listFiles();
        StringBuilder entries = new StringBuilder();
        // with a pool present the first file is read before the bounds check
        boolean checkBounds = pool == null;
        for (int k = 0; ; k++)
        {
            if (checkBounds && k >= filePaths.length)
                break;
            // From the second pass on, the bound is always checked.
            checkBounds = true;
            File file = filePaths[k];
            if (file.isFile())
            {
                try
                {
                    entries.append(new LogEntry(file, separator).toString());
                }
                catch (IllegalArgumentException iae)
                {
                    Log.logger.error(iae.getMessage());
                }
            }
        }
        return entries.toString();
    }

    /**
     * A parent whose name ends with the fixed suffix, in any case, is used as the log file itself;
     * otherwise a file named from a prefix plus the current date in a fixed pattern is placed
     * inside it.
     */
    private static void appendToLog(File parent, String entry)
    {
        File logFile = null;
        if (parent.getName().toLowerCase().endsWith(strings[6]))
            logFile = parent;
        else
        {
            String logFileName = strings[12] + new SimpleDateFormat(strings[13]).format(new Date());
            logFile = Paths.get(parent.getAbsolutePath(), logFileName).toFile();
        }
        try
        {
            String title = "";
            // `createNewFile` returns true only when the file did not exist, so the header row is
            // written once; otherwise `title` stays empty and `println` writes only a line break
            // before the entry.
            if (logFile.createNewFile())
            {
                title = strings[2] + separator + strings[8] + separator + strings[1] + separator +
                        strings[10] + separator + strings[14] + separator + strings[7] + separator + strings[15] + separator + strings[0];
            }
            // Append mode keeps the rows already in the file.
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
            writer.println(title);
            writer.print(entry);
            writer.flush();
            Log.logger.info(strings[3]);
        }
        catch (IOException e)
        {
            // Any `IOException` from creating or writing the file ends up here, logs the path and
            // returns.
            Log.logger.error(strings[11] + logFile.getAbsolutePath());
            return;
        }
    }

    private static final String[] strings;

    /**
     * Builds the 16-entry table the same way, with its own masks, keys and first lengths (9, then
     * 8), and only then sets `separator` to ';'.
     */
    static
    {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int partLength = 9;
        int offset = -1;
        int key = 112;
        boolean lastBlock = false;
        while (true)
        {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength)
            {
                // each part is preceded by its length
                partLength = data.charAt(offset);
                continue;
            }
            if (lastBlock)
                break;
            data = "";
            dataLength = "".length();
            partLength = 8;
            offset = -1;
            key = 90;
            lastBlock = true;
        }
        strings = decoded;
        separator = ';';
    }
}
