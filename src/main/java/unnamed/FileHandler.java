package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/** Something that reads files of some kinds (known by their extensions), registered in the {@link GroupRegistry}. */
public interface FileHandler {

    /** The kinds of files handled. */
    Archive[] getFormats();

    /** The name of the kinds shown in file dialogs. */
    String getDescription();

    /** True when files of the given kind (extension) are handled. */
    default boolean handles(Resource kind) {
        for (Archive format : getFormats()) {
            if (format.getExtension().equalsIgnoreCase(kind.getName())) {
                return true;
            }
        }
        return false;
    }

    /** One file dialog filter for all the handled extensions. */
    default ExtensionFilter getExtensionFilter() {
        List<String> patterns = new ArrayList<>();
        for (Archive format : getFormats()) {
            patterns.add("*." + format.getExtension().toLowerCase());
            patterns.add("*." + format.getExtension().toUpperCase());
        }
        return new ExtensionFilter(getDescription(), patterns);
    }
}
