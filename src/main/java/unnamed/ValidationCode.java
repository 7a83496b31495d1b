package unnamed;

/**
 * A problem found in an image set folder. Codes about the same part share a slot of the result array
 * ({@link #index()}): the location file, the image folder, the image count, the image content.
 */
public enum ValidationCode {
    LocFileNotFound(0),
    LocFileEmpty(0),
    IMGFolderNotFound(1),
    MissingImages(2),
    NoColoredImages(3),
    EmptyImages(3);

    private final int index;

    ValidationCode(int index) {
        this.index = index;
    }

    /** The slot of the result array this code is reported in. */
    public int index() {
        return index;
    }
}
