/*
 * Writes a diagnostics report into a log file opened in the folder of a store entry. The report
 * covers build details, busy-flag start and end times, heap sizes, system properties and an
 * environment variable. It adds an extra section in verbose mode, then the flag file path, the
 * entry's status and, when given, the launch details. Every label, property key and pattern comes
 * from the STRINGS table, which the static initializer fills once by XOR-decoding chunks.
 * collectNetworkConfig separately runs an external command that writes a report file, then copies
 * selected sections of that file into a string.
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

public class DiagnosticsLogger {
    /**
     * Decoded text table; each use below is a fixed index, so the order of entries decides which
     * label or property key each report line gets.
     */
    private static final String[] STRINGS;

    static {
        // Array size 98 matches the highest index used below (97); each decoded chunk fills the
        // next slot in order.
        String[] decoded = new String[98];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk's length is the char code of this literal; each later chunk's length is
        // read from the data at the position just past the previous chunk.
        int chunkLength = 'I';
        int offset = -1;
        // Per-pass base key; every character is XORed with key ^ mask, so the same text decodes
        // differently in each pass.
        int key = 104;
        boolean lastBlock = false;
        while (true) {
            offset++;
            // The offset was pre-incremented past the length character, so the substring starts at
            // the chunk's first text character.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            // XOR-decode the chunk; at least one character is always processed
            do {
                int mask;
                // The mask cycles with a period of seven over the chunk position; for example,
                // positions 0 and 7 both use 93.
                switch (pos % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interned so repeated report labels share one instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // While data remains, the char at the new offset is the next chunk's length, and the
            // loop continues in the same pass.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Stops after the second pass's data is used up; the first exhausted pass instead
            // switches to the second data set.
            if (lastBlock) {
                break;
            }
            // The second pass restarts with its own data, first chunk length (24) and key (122);
            // the offset is reset to -1 so the pre-increment lands on 0.
            lastBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0018';
            offset = -1;
            key = 122;
        }
        STRINGS = decoded;
    }

    private DiagnosticsLogger() {
    }

    /**
     * Returns the path of the log that was opened, or the default log path if opening failed or
     * threw before the assignment.
     */
    public static Path writeReport(EntryStore store, AppContext ctx, LaunchInfo info, Level level) {
        Path logFile = AppPaths.defaultLogPath;
        // getOrCreateEntry is called before the try, so any exception it throws reaches the caller
        // rather than the catch below.
        Path entryDir = store.getOrCreateEntry(ctx.getSettingsDir(), info).getFolderPath();
        String buildInfo = BuildInfo.getBuildInfo();
        String buildDate = BuildInfo.getBuildDate();
        String suffix = BuildInfo.getSuffix();
        try {
            Date d = new Date();
            String date = new SimpleDateFormat(STRINGS[55]).format(d).replace("", "").replace("", "");
            // openLogFile's result replaces the default path; every later Log.logger line goes
            // through the logger set up by this call.
            logFile = Log.openLogFile(entryDir.resolve(STRINGS[94]), level);
            Log.logger.info(STRINGS[95]);
            Log.logger.info(new StringBuilder(STRINGS[85]).append(date).toString());
            Log.logger.info(new StringBuilder(STRINGS[56]).append(buildInfo).append(STRINGS[38]).append(buildDate).toString());
            Log.logger.info(new StringBuilder(STRINGS[39]).append(suffix).toString());
            Log.logger.info(STRINGS[8]);
            Log.logger.info(STRINGS[5]);
            // Start and end are read separately and each is formatted by BusyFlag.format before it
            // is logged.
            long start = BusyFlag.readStart();
            Log.logger.info(new StringBuilder(STRINGS[23]).append(BusyFlag.format(start)).append(STRINGS[88]).toString());
            long end = BusyFlag.readEnd();
            Log.logger.info(new StringBuilder(STRINGS[34]).append(BusyFlag.format(end)).append(STRINGS[59]).toString());
            String mem = STRINGS[51];
            // Integer division by 1048576 gives whole MiB, rounding down; for example, 536870912
            // bytes logs as 512.
            long free = Runtime.getRuntime().freeMemory() / 1048576L;
            mem = new StringBuilder(String.valueOf(mem)).append(STRINGS[97]).append(free).toString();
            long max = Runtime.getRuntime().maxMemory() / 1048576L;
            // Runtime.maxMemory returns Long.MAX_VALUE when the heap has no limit, so a fixed
            // label is logged instead of that number.
            mem = new StringBuilder(String.valueOf(mem)).append(STRINGS[58]).append(max == Long.MAX_VALUE ? STRINGS[10] : max).toString();
            long total = Runtime.getRuntime().totalMemory() / 1048576L;
            mem = new StringBuilder(String.valueOf(mem)).append(STRINGS[15]).append(total).toString();
            Log.logger.info(mem);
            Log.logger.info(STRINGS[71]);
            Log.logger.info(STRINGS[60]);
            Log.logger.info(new StringBuilder(STRINGS[65]).append(System.getProperty(STRINGS[40])).toString());
            Log.logger.info(new StringBuilder(STRINGS[77]).append(System.getProperty(STRINGS[3])).toString());
            Log.logger.info(new StringBuilder(STRINGS[89]).append(System.getProperty(STRINGS[32])).toString());
            Log.logger.info(new StringBuilder(STRINGS[92]).append(System.getProperty(STRINGS[1])).toString());
            Log.logger.info(new StringBuilder(STRINGS[86]).append(System.getProperty(STRINGS[81])).toString());
            Log.logger.info(new StringBuilder(STRINGS[87]).append(System.getProperty(STRINGS[82])).toString());
            Log.logger.info(new StringBuilder(STRINGS[14]).append(System.getProperty(STRINGS[12])).toString());
            Log.logger.info(new StringBuilder(STRINGS[31]).append(System.getProperty(STRINGS[17])).toString());
            Log.logger.info(new StringBuilder(STRINGS[78]).append(System.getProperty(STRINGS[50])).toString());
            Log.logger.info(new StringBuilder(STRINGS[90]).append(System.getProperty(STRINGS[36])).toString());
            Log.logger.info(new StringBuilder(STRINGS[20]).append(System.getenv(STRINGS[64])).toString());
            Log.logger.info(new StringBuilder(STRINGS[16]).append(ctx.getSettingsDir()).toString());
            Log.logger.info(STRINGS[71]);
            Log.logger.info(STRINGS[54]);
            Log.logger.info(new StringBuilder(STRINGS[53]).append(System.getProperty(STRINGS[24])).toString());
            Log.logger.info(new StringBuilder(STRINGS[9]).append(System.getProperty(STRINGS[68])).toString());
            Log.logger.info(new StringBuilder(STRINGS[45]).append(System.getProperty(STRINGS[47])).toString());
            Log.logger.info(new StringBuilder(STRINGS[46]).append(System.getProperty(STRINGS[91])).toString());
            Log.logger.info(new StringBuilder(STRINGS[41]).append(System.getProperty(STRINGS[4])).toString());
            Log.logger.info(new StringBuilder(STRINGS[6]).append(System.getProperty(STRINGS[19])).toString());
            Log.logger.info(new StringBuilder(STRINGS[21]).append(System.getProperty(STRINGS[48])).toString());
            Log.logger.info(new StringBuilder(STRINGS[70]).append(System.getProperty(STRINGS[30])).toString());
            Log.logger.info(new StringBuilder(STRINGS[73]).append(System.getProperty(STRINGS[49])).toString());
            Log.logger.info(new StringBuilder(STRINGS[83]).append(System.getProperty(STRINGS[75])).toString());
            // network configuration dump, currently disabled
            if (false) {
                String ns = collectNetworkConfig();
                Log.logger.info(STRINGS[71]);
                Log.logger.info(STRINGS[7]);
                Log.logger.info(STRINGS[61]);
                Log.logger.info(ns);
                Log.logger.info(STRINGS[71]);
            }
            // This extra section of fixed lines is written only in verbose mode.
            if (ctx.isVerbose()) {
                Log.logger.info(STRINGS[71]);
                Log.logger.info(STRINGS[11]);
                Log.logger.info(STRINGS[43]);
                Log.logger.info(STRINGS[0]);
            }
            // The flag file is located from the work directory and the entry resolved for this
            // launch; only its absolute path is logged.
            File flagFile = BuildFlags.locate(ctx.getWorkDir(), store.resolveEntry(info));
            Log.logger.info(STRINGS[71]);
            Log.logger.info(STRINGS[42]);
            Log.logger.info(new StringBuilder(STRINGS[67]).append(flagFile.getAbsolutePath()).toString());
            // The status prefix depends on whether the store is archived, followed by the store's
            // key and name.
            String status = store.getArchived() ? STRINGS[76] : STRINGS[2];
            String msg = new StringBuilder(String.valueOf(status)).append(store.getKey()).append(STRINGS[13]).append(store.getName()).append("").toString();
            Log.logger.info(msg);
            // With no launch info, one fixed line replaces the ten launch fields.
            if (info != null) {
                Log.logger.info(new StringBuilder(STRINGS[33]).append(info.getCommand()).toString());
                Log.logger.info(new StringBuilder(STRINGS[27]).append(info.getWorkingDir()).toString());
                Log.logger.info(new StringBuilder(STRINGS[22]).append(info.getProfileName()).toString());
                Log.logger.info(new StringBuilder(STRINGS[28]).append(info.getEnvironmentName()).toString());
                Log.logger.info(new StringBuilder(STRINGS[93]).append(info.getStartTime()).toString());
                Log.logger.info(new StringBuilder(STRINGS[79]).append(info.getEndTime()).toString());
                Log.logger.info(new StringBuilder(STRINGS[72]).append(info.getPriority()).toString());
                Log.logger.info(new StringBuilder(STRINGS[74]).append(info.getOutputPath()).toString());
                Log.logger.info(new StringBuilder(STRINGS[52]).append(info.getTimeout()).toString());
                Log.logger.info(new StringBuilder(STRINGS[25]).append(info.getRetryCount()).toString());
            } else {
                Log.logger.info(STRINGS[96]);
            }
            Log.logger.info(STRINGS[71]);
            Log.logger.info(STRINGS[62]);
        } catch (Exception e) {
            // Any exception inside the try is logged at error level and the report ends early, so
            // the lines up to the failure stay in the log.
            Log.logger.error(Log.formatException(e));
        }
        return logFile;
    }

    /**
     * Returns null if the command fails to start, is interrupted or the report file can't be read;
     * otherwise it returns the filtered text, with each line ending in a newline.
     */
    public static String collectNetworkConfig() {
        String output = "";
        String reportFile = STRINGS[66];
        try {
            // The last argument is the report file path, the same path that is read back below.
            ProcessBuilder pb = new ProcessBuilder(
                    STRINGS[63],
                    STRINGS[80],
                    STRINGS[69],
                    STRINGS[29],
                    reportFile
            );
            System.out.println(STRINGS[84]);
            Process process = pb.start();
            // Only waits for the command to end; the exit code is not checked, so a failed run
            // shows up only as a missing or stale report file.
            process.waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException e) {
            Log.logger.debug(Log.formatException(e));
            return null;
        }
        // After each matching section ends, the outer loop resumes scanning for the next header,
        // so several sections can be collected.
        try (BufferedReader br = new BufferedReader(new FileReader(reportFile))) {
            System.out.println(String.format(STRINGS[35], reportFile));
            String line;
            while ((line = br.readLine()) != null) {
                // Takes the header and the line after it, skips one more line, then copies lines
                // until an end marker. For example, header H, then A, B, C, D and a marker line
                // gives "H\nA\nC\nD\n".
                if (line.trim().startsWith(STRINGS[44])) {
                    output += line + "\n";
                    output += br.readLine() + "\n";
                    // the line after the two header lines is skipped
                    line = br.readLine();
                    // The end-marker line itself is consumed and not copied, and end of file also
                    // ends the section.
                    while ((line = br.readLine()) != null && !line.trim().startsWith(STRINGS[57])) {
                        // Lines starting with either of the two filtered prefixes are dropped from
                        // the copied section.
                        if (line.trim().startsWith(STRINGS[26])) {
                            continue;
                        }
                        if (line.trim().startsWith(STRINGS[18])) {
                            continue;
                        }
                        output += line + "\n";
                    }
                    System.out.println(STRINGS[37]);
                }
            }
            return output;
        } catch (IOException e) {
            Log.logger.debug(Log.formatException(e));
            return null;
        }
    }
}
