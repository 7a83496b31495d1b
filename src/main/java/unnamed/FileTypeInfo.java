package unnamed;

/** The description of a file type, kept beside its extension filter. */
public class FileTypeInfo {
    public String description;
}
