package unnamed;

/** Where a coordinate plane comes from: one the program knows, or one the user defines. */
public enum PlaneKind {
    STANDARD, USER_DEFINED
}
