/*
 * Writes a diagnostic log file for a profile and returns its path. It opens a new log appender in
 * the profile entry's directory, then writes info lines in a fixed order: timestamp, build info,
 * timing, memory, JVM system properties, an environment variable, session and store details, and
 * account details when an account is given. Every label, property key and format pattern is looked
 * up by index in a string table that the static initializer at the end of the class fills once, at
 * class load. readNetworkConfig runs an external command that writes a file, then keeps only the
 * marked sections of that file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

/** 
 * This class gathers system and application information and
 * writes it to a diagnostic log file.
 */
public class SystemInfoLogger {

    /**
     * Indexed by position, so each call site depends on an exact slot number. It is assigned only
     * once, at the end of the static initializer.
     */
    private static final String[] strings;

    /**
     * Only static members exist, so instances are never needed.
     */
    private SystemInfoLogger() {
    }
    /**
     * Logs the current information for the app, OS, and other
     * relevant information to the specified profile's log file.
     *
     * @param   store       The account store to use.
     * @param   session     The current session.
     * @param   account     The account whose information is logged, may be null.
     * @param   logLevel    The log level to use.
     *
     * @return              Returns a path to the created log file.
     *
     */
    public static Path createDiagnosticLog(ProfileStore store, AppSession session, Account account,
                                           Level logLevel) {

        // Starting at the fallback means the caller still gets a path if creating the appender
        // throws inside the try block.
        Path logFile = PathDefaults.FALLBACK;
        // This runs before the try block, so a failure to get or create the store entry reaches
        // the caller instead of being logged.
        Path dir = store.getOrCreateEntry(session, account).getRootPath();
        String buildSummary = BuildInfo.getSummary();
        String versionInfo = BuildInfo.getVersionInfo();
        String buildDefault = BuildInfo.getDefault();
        try {

            // Add time stamp to log
            String timeStamp = new SimpleDateFormat(strings[63])
                                                  .format(new Date()).replace("", "").replace("", "");

            // The appender must be created before any logger call so that the lines that follow
            // land in the new file. logFile takes the returned path only if this call succeeds.
            logFile = Log.createAppender(dir.resolve(strings[65]), logLevel);

            Log.logger.info(strings[29]);
            Log.logger.info(strings[59] + timeStamp);
            Log.logger.info(strings[51] + buildSummary + strings[44] + versionInfo);
            Log.logger.info(strings[39] + buildDefault);
            Log.logger.info(strings[90]);
            Log.logger.info(strings[30]);

            // Both the start time and the current time are passed through the same formatter, so
            // the log shows when the app started and when this log was written.
            long lTic = Timing.getStartTime();

            Log.logger.info(strings[49] + Timing.formatTime(lTic) + strings[81]);

            long lTock = Timing.getCurrentTime();

            Log.logger.info(strings[28] + Timing.formatTime(lTock) + strings[78]);

            String freeMem = "";
            // Memory is shown in MiB by integer division, which truncates. For example, 3,145,727
            // free bytes divided by 1,048,576 gives 2.
            freeMem = strings[87] + strings[37] + ((Runtime.getRuntime().freeMemory()) / (1024 * 1024));
            // maxMemory returns Long.MAX_VALUE when the JVM has no limit. In that case a text
            // label from the table is logged instead of a number.
            freeMem += strings[93] + (((Runtime.getRuntime().maxMemory() == Long.MAX_VALUE) ? strings[7] : (Runtime.getRuntime().maxMemory()) / (1024 * 1024)));
            freeMem += strings[40] + ((Runtime.getRuntime().totalMemory()) / (1024 * 1024));
            Log.logger.info(freeMem);

            Log.logger.info(strings[25]);
            Log.logger.info(strings[26]);
            // Each line pairs a label with a JVM system property. An unset key makes getProperty
            // return null, which the concatenation prints as "null".
            Log.logger.info(strings[19] + System.getProperty(strings[41]));
            Log.logger.info(strings[1] + System.getProperty(strings[22]));
            Log.logger.info(strings[69] + System.getProperty(strings[4]));
            Log.logger.info(strings[53] + System.getProperty(strings[68]));
            Log.logger.info(strings[66] + System.getProperty(strings[91]));
            Log.logger.info(strings[3] + System.getProperty(strings[86]));
            Log.logger.info(strings[46] + System.getProperty(strings[20]));
            Log.logger.info(strings[54] + System.getProperty(strings[8]));
            Log.logger.info(strings[23] + System.getProperty(strings[43]));
            Log.logger.info(strings[5] + System.getProperty(strings[13]));

            // The same holds for getenv: an unset variable is printed as "null".
            Log.logger.info(strings[57] + System.getenv(strings[31]));
            Log.logger.info(strings[32] + session.getProfileName());

            Log.logger.info(strings[25]);
            Log.logger.info(strings[17]);

            Log.logger.info(strings[45] + System.getProperty(strings[38]));
            Log.logger.info(strings[10] + System.getProperty(strings[76]));
            Log.logger.info(strings[47] + System.getProperty(strings[56]));
            Log.logger.info(strings[71] + System.getProperty(strings[14]));
            Log.logger.info(strings[85] + System.getProperty(strings[79]));
            Log.logger.info(strings[97] + System.getProperty(strings[24]));
            Log.logger.info(strings[48] + System.getProperty(strings[16]));
            Log.logger.info(strings[62] + System.getProperty(strings[73]));
            Log.logger.info(strings[94] + System.getProperty(strings[80]));
            Log.logger.info(strings[58] + System.getProperty(strings[88]));

            if(_enableNetworkLogging) {
                String networkConfig = readNetworkConfig();
                Log.logger.info(strings[25]);
                Log.logger.info(strings[36]);
                Log.logger.info(strings[0]);
                Log.logger.info(networkConfig);
                Log.logger.info(strings[25]);
            }

            // Demo sessions add a separate block of lines.
            if(session.isDemo()) {
                Log.logger.info(strings[25]);
                Log.logger.info(strings[50]);
                Log.logger.info(strings[60]);
                Log.logger.info(strings[11]);
            }

            File tmpLogFile = FileResolver.resolve(session.getBaseDir(), store.buildFileName((AppConfig) account));

            Log.logger.info(strings[25]);
            Log.logger.info(strings[75]);
            Log.logger.info(strings[83] + tmpLogFile.getAbsolutePath());

            // The label depends on whether the store is locked. The store's file name and store
            // name follow it on the same line.
            String lockingState = store.isLocked() ? strings[89] : strings[82];
            Log.logger.info(lockingState
                                    + store.getFileName()
                                    + strings[21]
                                    + store.getName()
                                    + "");

            // account may be null. In that case the else branch writes a single placeholder line
            // instead of the account fields.
            if(account != null) {
                Log.logger.info(strings[72] + account.getUserName());
                Log.logger.info(strings[74] + account.getId());
                Log.logger.info(strings[33] + account.getEmail());
                // This line writes a fixed string of asterisks and reads nothing from the account.
                Log.logger.info(strings[96] + "********");
                Log.logger.info(strings[18] + account.getRegion());
                Log.logger.info(strings[55] + account.getPlan());
                Log.logger.info(strings[9] + account.getLocale());
                Log.logger.info(strings[6] + account.getTimezone());
                Log.logger.info(strings[70] + account.getStatus());
                Log.logger.info(strings[12] + account.getRole());
            } else {
                Log.logger.info(strings[35]);
            }
            Log.logger.info(strings[25]);
            Log.logger.info(strings[27]);
        } catch(Exception e) {
            // Any failure after the appender exists is written to the log, and the method still
            // returns logFile, which is already set to the appender's path.
            Log.logger.error(Log.format(e));
        }

        return logFile;
    }

    private static final boolean _enableNetworkLogging = false;

    /**
     * Returns the filtered text of the output file, an empty string if no start marker is found,
     * or null if starting the process, reading the file, or waiting is interrupted or fails.
     */
    public static String readNetworkConfig() {
        String outputFile = strings[34];
        ProcessBuilder pb = new ProcessBuilder(strings[92], strings[95], strings[15], strings[84], outputFile);
        System.out.println(strings[77]);

        try {
            Process process = pb.start();
            // Blocks until the command exits so the output file is complete before it is read. The
            // exit code is not examined.
            process.waitFor();

            // Read the filtered contents of the output file
            try(BufferedReader reader = new BufferedReader(new FileReader(outputFile))) {
                String result = "";
                System.out.println(String.format(strings[67], outputFile));
                String line = "";
                while((line = reader.readLine()) != null) {
                    // From a start-marker line: keep that line and the next one, drop the third,
                    // then keep lines up to the end marker, skipping any that begin with either
                    // filter prefix. For example, A(start), B, C, D, E(filtered), F(end) yields A,
                    // B, D.
                    if(line.trim().startsWith(strings[61])) {
                        result += line + "\n";
                        // Add next line, too
                        line = reader.readLine();
                        result += line + "\n";
                        line = reader.readLine();
                        // The line after that is not collected
                        line = reader.readLine();

                        // Collect the following lines up to the end marker, leaving out filtered ones
                        while(line != null && !line.trim().startsWith(strings[52])) {
                            if(!line.trim().startsWith(strings[2])
                                       && !line.trim().startsWith(strings[42])) {
                                result += line + "\n";
                            }
                            line = reader.readLine();
                        }
                        System.out.println(strings[64]);
                    }
                }

                return result;
            } catch(IOException e) {
                Log.logger.debug(Log.format(e));
                return null;
            }
        } catch(InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch(IOException e) {
            Log.logger.debug(Log.format(e));
            return null;
        }
    }

    // Decodes the string table
    static {
        // The blob holds length-prefixed pieces. The first piece's length comes from pieceLength,
        // and every later piece is preceded by one char whose value is its length. Index starts at
        // -1 so that the increment at the top of the loop lands on the first char of each piece,
        // skipping that length char.
        String[] decoded = new String[98];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        char pieceLength = 2;
        int index = -1;
        int key = 110;
        boolean lastBlob = false;
        while (true) {
            index++;
            char[] chars = blob.substring(index, index + pieceLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // Each char is XORed with key ^ mask, and the mask cycles through seven values by
                // position. With key 110, position 0 uses 110 ^ 89 = 55, and position 7 reuses
                // mask 89.
                switch (pos % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // count runs across both blobs, so together they must fill exactly the 98 slots.
            // Otherwise later indexes are null or the array overflows.
            decoded[count++] = new String(chars).intern();
            if ((index += pieceLength) < blobLength) {
                pieceLength = blob.charAt(index);
                continue;
            }
            // When the first blob runs out, the second begins with piece length 27 and key 82.
            // When the second runs out, the loop ends.
            if (lastBlob) {
                break;
            }
            // Move on to the second blob
            lastBlob = true;
            blob = "";
            blobLength = blob.length();
            pieceLength = 27;
            index = -1;
            key = 82;
        }
        strings = decoded;
    }
}
