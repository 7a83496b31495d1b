package unnamed;

/** Where {@link FileFactory} writes the lines that trace the use of its files and paths. */
@FunctionalInterface
public interface LogSink {

    /** Drops every line (tracing off). */
    LogSink NOP = line -> {
    };

    void accept(String line);
}
