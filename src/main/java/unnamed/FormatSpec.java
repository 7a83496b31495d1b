package unnamed;

import java.io.File;

import geometry.Matrix4;

/** A model file format the import offers: its name, extensions and category, and how it loads a file. */
public interface FormatSpec {

    /** The category formats are listed under unless they name another. */
    Messages DEFAULT_CATEGORY = new Messages("format.category.default");

    String getDescription();

    Messages getCategory();

    /** The file extensions of the format. */
    Resource[] getEntries();

    String getTitle();

    SpecMode getMode();

    boolean isHidden();

    boolean isReadOnly();

    /** True when files the matcher accepts are of this format. */
    boolean accepts(FileMatcher matcher);

    /** True when the format can stand in for the matcher's format. */
    boolean isCompatible(FileMatcher matcher);

    /** The node an import request of this format creates in the tree, or null when it creates none. */
    JointObject createNode(ImportRequest request);

    /** Loads the file into the request's target; false (with a message in the options) when it cannot. */
    boolean load(File file, MaterialManager materials, ImportOptions options, Matrix4 transform);
}
