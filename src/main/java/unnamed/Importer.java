package unnamed;

import java.io.File;

/** A file handler that imports models into the project, with the choices the import dialog offers for it. */
public interface Importer extends FileHandler, FileFormatKey {

    /** The main file kind of the importer. */
    default Resource getFormat() {
        return new Resource(getName());
    }

    /** The name of the main file kind (its extension). */
    @Override
    default String getName() {
        Archive[] formats = getFormats();
        return formats.length == 0 ? "" : formats[0].getExtension();
    }

    /** True when models may be put into sub-folders of the target. */
    default boolean allowsSubfolders() {
        return true;
    }

    /** True when the file may be read with a user-defined coordinate format. */
    default boolean supportsUserFormat(File file) {
        return false;
    }

    /** True when the file's units are asked for. */
    default boolean usesUnits() {
        return true;
    }

    /** True when the importer can place models automatically. */
    default boolean supportsAuto() {
        return false;
    }

    /**
     * Takes one item read from a model stream into the document; by default it is added to the document's assembly.
     * {@code length} is the item's length in the stream, {@code file} the palette file given to the import.
     */
    default void importItem(Item item, DocumentRef document, ImportSettings settings, boolean useFilters, int length,
            File file) {
        if (document != null && document.getAssembly() != null) {
            document.getAssembly().addItem(item);
        }
    }

    /** Reads the model of the descriptor's file; null when it cannot be read. */
    Assembly load(PluginDescriptor descriptor);
}
