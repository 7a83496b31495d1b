package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * The program's log: one log4j logger ({@link #logger}, also reachable as {@link #LOGGER}),
 * written to the console and, once a log file is set, to that file. Also the helpers that turn an exception
 * into text and that time a step.
 */
public final class Log {

    private static final String NAME = "app";
    private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level [%t] %msg%n";
    private static final String CONSOLE = "appConsole";
    private static final String FILE = "appFile";

    /** The program's logger. */
    public static final Logger logger;
    /** Other name of {@link #logger}. */
    public static final Logger LOGGER;

    /** The level of the most detailed messages. */
    public static final Level traceLevel = Level.TRACE;

    /** Start of the running step, in milliseconds (see {@link #now()}, {@link #logElapsed(String, long)}). */
    public static long startTime = System.currentTimeMillis();
    /** A second step timer (see {@link #startTimer()}, {@link #record(String, long)}). */
    public static long timer = startTime;

    private static Path logFile;
    private static int extraFiles;

    static {
        LoggerContext ctx = context();
        if (ctx != null) {
            configureConsole(ctx);
        }
        logger = LogManager.getLogger(NAME);
        LOGGER = logger;
    }

    /** Gives the program's logger its own console output (info and above), apart from the root logger. */
    private static void configureConsole(LoggerContext ctx) {
        Configuration config = ctx.getConfiguration();
        LoggerConfig own = new LoggerConfig(NAME, Level.ALL, false);
        Appender console = ConsoleAppender.newBuilder().setName(CONSOLE).setLayout(layout(config))
                .setConfiguration(config).build();
        console.start();
        config.addAppender(console);
        own.addAppender(console, Level.INFO, null);
        config.addLogger(NAME, own);
        ctx.updateLoggers();
    }

    private Log() {
    }

    /** The log4j-core context, or null when another log4j implementation is in use (then no log files). */
    private static LoggerContext context() {
        Object ctx = LogManager.getContext(false);
        return ctx instanceof LoggerContext ? (LoggerContext) ctx : null;
    }

    private static PatternLayout layout(Configuration config) {
        return PatternLayout.newBuilder().withPattern(PATTERN).withConfiguration(config).build();
    }

    private static LoggerConfig ownConfig(Configuration config) {
        return config.getLoggerConfig(NAME);
    }

    /** Adds a file appender named {@code name} that writes messages of {@code level} and above to {@code file}. */
    private static synchronized void addFile(String name, Path file, Level level) {
        try {
            Path dir = file.toAbsolutePath().getParent();
            if (dir != null) {
                Files.createDirectories(dir);
            }
        } catch (Exception e) {
            logger.error("Cannot create the folder of log file " + file + ": " + e);
        }
        LoggerContext ctx = context();
        if (ctx == null) {
            logger.warn("Cannot write the log file " + file + ": log4j-core is not in use");
            return;
        }
        Configuration config = ctx.getConfiguration();
        removeAppender(config, name);
        FileAppender appender;
        try {
            appender = FileAppender.newBuilder().setName(name).withFileName(file.toString())
                    .withAppend(true).setLayout(layout(config)).setConfiguration(config).build();
        } catch (IllegalStateException e) {
            appender = null;
        }
        if (appender == null) {
            logger.error("Cannot write the log file " + file);
            return;
        }
        appender.start();
        config.addAppender(appender);
        ownConfig(config).addAppender(appender, level, null);
        ctx.updateLoggers();
    }

    private static void removeAppender(Configuration config, String name) {
        LoggerConfig own = ownConfig(config);
        Appender old = own.getAppenders().get(name);
        if (old != null) {
            own.removeAppender(name);
            old.stop();
        }
    }

    // ---- setting the log file

    /**
     * Starts logging to {@code file} (debug level and above), besides the console. A folder, or the empty path
     * (the working folder), gets the log file {@code app.log} inside it.
     */
    public static void init(Path file) {
        if (file.toString().isEmpty() || Files.isDirectory(file)) {
            file = file.resolve(NAME + ".log");
        }
        logFile = file;
        addFile(FILE, file, Level.DEBUG);
        logger.info("Log file: " + file.toAbsolutePath());
    }

    /** Starts logging to the file named {@code fileName} (relative to the working folder). */
    public static void init(String fileName) {
        init(Paths.get(fileName));
    }

    /** Same as {@link #init(String)}. */
    public static void begin(String fileName) {
        init(fileName);
    }

    /** Same as {@link #init(Path)}. */
    public static void configure(Path file) {
        init(file);
    }

    /** Starts logging to the file {@code fileName} in the folder {@code dir}. */
    public static void configure(Path dir, String fileName) {
        init(dir.resolve(fileName));
    }

    /** Moves the log to {@code file}. */
    public static void setLogFile(Path file) {
        init(file);
    }

    /**
     * Adds a further log file that takes the messages of {@code level} and above (a report written beside the
     * main log). Returns the file written.
     */
    public static Path createAppender(Path file, Level level) {
        addFile(FILE + "-" + (++extraFiles), file, level);
        return file;
    }

    /** Same as {@link #createAppender(Path, Level)}. */
    public static Path openLogFile(Path file, Level level) {
        return createAppender(file, level);
    }

    /** Flushes and closes every log file; the console log goes on. */
    public static synchronized void close() {
        LoggerContext ctx = context();
        logFile = null;
        if (ctx == null) {
            return;
        }
        Configuration config = ctx.getConfiguration();
        LoggerConfig own = ownConfig(config);
        for (String name : own.getAppenders().keySet().toArray(new String[0])) {
            if (name.startsWith(FILE)) {
                removeAppender(config, name);
            }
        }
        ctx.updateLoggers();
    }

    /** Same as {@link #close()}. */
    public static void finish() {
        close();
    }

    /** Same as {@link #close()}. */
    public static void shutdown() {
        close();
    }

    // ---- plain messages

    public static void info(String message) {
        logger.info(message);
    }

    public static void write(String message) {
        logger.info(message);
    }

    public static void trace(String message) {
        logger.trace(message);
    }

    // ---- exceptions as text

    /** The stack trace of {@code t} as text (what printStackTrace prints). */
    public static String stackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter text = new StringWriter();
        try (PrintWriter out = new PrintWriter(text)) {
            t.printStackTrace(out);
        }
        return text.toString();
    }

    public static String stackTraceOf(Throwable t) {
        return stackTrace(t);
    }

    public static String stackTraceToString(Throwable t) {
        return stackTrace(t);
    }

    public static String stackTraceText(Throwable t) {
        return stackTrace(t);
    }

    public static String getStackTrace(Throwable t) {
        return stackTrace(t);
    }

    public static String formatException(Throwable t) {
        return stackTrace(t);
    }

    public static String format(Throwable t) {
        return stackTrace(t);
    }

    public static String describe(Throwable t) {
        return stackTrace(t);
    }

    /** {@code context} on one line, then the stack trace of {@code t}. */
    public static String describe(Throwable t, String context) {
        return context + System.lineSeparator() + stackTrace(t);
    }

    public static String print(Throwable t) {
        return stackTrace(t);
    }

    public static String trace(Throwable t) {
        return stackTrace(t);
    }

    // ---- timing

    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTime() {
        return now();
    }

    public static long startTimer() {
        return now();
    }

    /** A time stamp that differs between two calls (nanoseconds). */
    public static long timestamp() {
        return System.nanoTime();
    }

    /** Seconds since {@code start} (a {@link #now()} value). */
    public static double elapsedSeconds(long start) {
        return (now() - start) / 1000.0;
    }

    /** The time since {@code start} (a {@link #now()} value), as text. */
    public static String elapsedSince(long start) {
        return formatDuration(now() - start);
    }

    /** Logs {@code label} with the time since {@code start}. */
    public static void logElapsed(String label, long start) {
        logger.info(label + " " + elapsedSince(start));
    }

    public static void record(String label, long start) {
        logElapsed(label, start);
    }

    /** A duration in milliseconds as h:mm:ss.mmm (or m:ss.mmm under an hour). */
    public static String formatDuration(long millis) {
        String sign = millis < 0 ? "-" : "";
        long ms = Math.abs(millis);
        long h = ms / 3_600_000;
        long m = ms / 60_000 % 60;
        long s = ms / 1000 % 60;
        long rest = ms % 1000;
        if (h > 0) {
            return String.format("%s%d:%02d:%02d.%03d", sign, h, m, s, rest);
        }
        return String.format("%s%d:%02d.%03d", sign, m, s, rest);
    }
}
