package unnamed;

/** Keeps a group of fields and the settings they edit in step: read shows the settings, write stores the fields. */
public class Synchronizer {
    private final Runnable reader;
    private final Runnable writer;

    public Synchronizer(Runnable reader, Runnable writer) {
        this.reader = reader;
        this.writer = writer;
    }

    public void read() {
        reader.run();
    }

    public void write() {
        writer.run();
    }
}
