package unnamed;

import java.io.IOException;
import java.nio.file.Path;

/** A text index that can be shown, counted and saved (see {@link TextIndexBase}). */
public interface IndexProvider {

    String getTitle();

    boolean isEditable();

    /** The position of {@code word} in the index, -1 when it is not indexed. */
    int getCount(String word);

    /** Writes the index into the folder {@code p}; false when the folder or file could not be made. */
    boolean save(Path p) throws IOException;
}
