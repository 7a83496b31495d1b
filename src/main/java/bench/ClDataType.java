package bench;

/**
 * The OpenCL scalar types that buffers are made of, with their size in bytes on the device.
 */
public enum ClDataType {
    CL_CHAR(1),
    CL_UCHAR(1),
    CL_INT(4),
    CL_FLOAT(4);

    private final int size;

    ClDataType(int size) {
        this.size = size;
    }

    /** The size of one element in bytes. */
    public int size() {
        return size;
    }
}
