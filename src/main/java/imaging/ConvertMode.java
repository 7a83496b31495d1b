package imaging;

/** How a layer of an image is fetched: as already read (NONE) or read again from its file (RELOAD). */
public enum ConvertMode {
    NONE,
    RELOAD
}
