package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The 48-byte header of an E57 scan file: its version, its length, where its XML section lies and the page layout
 * of the file ({@link #layout}). Read by {@link ScanFileIO#readHeader}.
 */
class FileHeader {

    /** Size of the header in bytes. */
    static final int SIZE = 48;
    /** The file's signature. */
    static final String SIGNATURE = "ASTM-E57";

    final int majorVersion;
    final int minorVersion;
    final long physicalLength;
    final long xmlPhysicalOffset;
    final long xmlLogicalLength;
    final Layout layout;

    FileHeader(int majorVersion, int minorVersion, long physicalLength, long xmlPhysicalOffset,
            long xmlLogicalLength, long pageSize) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.physicalLength = physicalLength;
        this.xmlPhysicalOffset = xmlPhysicalOffset;
        this.xmlLogicalLength = xmlLogicalLength;
        this.layout = new Layout(pageSize);
    }

    /**
     * The pages of an E57 file: each physical page ends with a 4-byte checksum, so the logical content of a page is
     * 4 bytes shorter. Maps offsets between the two and reads logical bytes.
     */
    static final class Layout {
        static final int CHECKSUM_SIZE = 4;

        final long pageSize;
        final long logicalPageSize;

        Layout(long pageSize) {
            if (pageSize <= CHECKSUM_SIZE) {
                throw new IllegalArgumentException("bad page size " + pageSize);
            }
            this.pageSize = pageSize;
            this.logicalPageSize = pageSize - CHECKSUM_SIZE;
        }

        long toLogical(long physical) {
            return physical / pageSize * logicalPageSize + physical % pageSize;
        }

        long toPhysical(long logical) {
            return logical / logicalPageSize * pageSize + logical % logicalPageSize;
        }

        /** Reads {@code length} logical bytes from the logical offset {@code logical}, skipping the checksums. */
        void read(RandomAccessFile file, long logical, byte[] into, int offset, int length) throws IOException {
            while (length > 0) {
                long inPage = logicalPageSize - logical % logicalPageSize;
                int chunk = (int) Math.min(inPage, length);
                file.seek(toPhysical(logical));
                file.readFully(into, offset, chunk);
                logical += chunk;
                offset += chunk;
                length -= chunk;
            }
        }
    }
}
