package unnamed;

/** A codec the licence allows, with the number of files it may convert. */
public interface CodecInfo {
    /** The number of files the licence allows for this codec. */
    int getLevel();
}
