package core;

/** How the points of a scan job are split into parts: {@link #DEFAULT} keeps the parts the scan was taken in. */
public enum Partition {
    DEFAULT
}
