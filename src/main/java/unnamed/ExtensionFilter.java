package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/** A file chooser filter that shows folders and the files with one of the given extensions (comma, semicolon or space separated). */
class ExtensionFilter extends FileFilter {

    private final String description;
    private final String[] extensions;

    ExtensionFilter(String description, String extensions) {
        this.description = description;
        this.extensions = extensions == null ? new String[0] : extensions.toLowerCase(Locale.ROOT).split("[,; ]+");
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            String e = ext.startsWith("*") ? ext.substring(1) : ext;
            if (!e.isEmpty() && name.endsWith(e.startsWith(".") ? e : "." + e)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
