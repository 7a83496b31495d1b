package unnamed;

/** Where the XML part of a model file lies (byte offset and end) and how long the file is after a rewrite. */
public class FileState {
    /** Offset of the first byte of the XML part. */
    public long position;
    /** Offset just after the XML part. */
    public long limit;
    /** Bytes written for the XML part by the last rewrite. */
    public long byteCount;
    /** Length of the file after the last rewrite. */
    public long fileLength;

    public FileState(long position, long limit) {
        this.position = position;
        this.limit = limit;
    }
}
