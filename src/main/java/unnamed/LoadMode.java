package unnamed;

/** Which image files a folder scan loads: those of the folder itself, those of its sub-folders, or both. */
public enum LoadMode {
    FOLDER,
    SUBFOLDERS,
    BOTH
}
