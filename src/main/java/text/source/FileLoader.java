package text.source;

/** Reads the text files the program names ({@link FileSpec}) as string values. */
public class FileLoader {

    public static final FileLoader instance = new FileLoader();

    private final SourceFactory factory = new SourceFactory();

    /** The text of the file, read when its value is first asked for. */
    public StringValue load(FileSpec spec) {
        return factory.create(spec.toResource());
    }
}
