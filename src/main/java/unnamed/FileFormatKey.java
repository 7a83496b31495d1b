package unnamed;

import java.io.File;

/** A file format the program reads or writes, known by its name (the file extension). */
public interface FileFormatKey {

    /** The format the program writes by default (the MSZ extension; not FileFormat.MSZ itself, to keep class
     *  initialisation free of cycles). */
    FileFormatKey standard = () -> "msz";

    /** The format's name: its file extension without the dot. */
    String getName();

    /** True when the file has this format's extension. */
    default boolean matches(File file) {
        return file != null && file.getName().toLowerCase().endsWith("." + getName().toLowerCase());
    }

    /** True when the matcher accepts files of this format. */
    default boolean matches(FileMatcher matcher) {
        return matcher != null && getName().equalsIgnoreCase(matcher.getName());
    }
}
