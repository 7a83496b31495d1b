package unnamed;

/** What writing the entry table of a cloud's data file gave: the bytes of node data it locates and its entries. */
class WriteResult {
    final long bytes;
    final long count;

    WriteResult(long bytes, long count) {
        this.bytes = bytes;
        this.count = count;
    }
}
