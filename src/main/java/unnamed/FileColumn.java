package unnamed;

/** The columns of a file table: the header label and the class of the values shown. */
public enum FileColumn {
    FILETYPE("Type", FileKind.class),
    FILEPATH("Path", String.class),
    FILENAME("Name", String.class),
    FILEEXT("Extension", String.class),
    ID("Id", Integer.class),
    OUTPUTNAME("Output name", String.class),
    POSITION("Position", String.class),
    STATUS("Status", Integer.class),
    STATE("State", Integer.class),
    COMMENT("Comment", String.class);

    private final String label;
    private final Class<?> valueClass;

    FileColumn(String label, Class<?> valueClass) {
        this.label = label;
        this.valueClass = valueClass;
    }

    public String getLabel() {
        return label;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }
}
