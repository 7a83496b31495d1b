package mapping;

/** How points or a texture are laid out: on the standard (spherical) layout, or flat. */
public enum Layout {
    STANDARD, FLAT
}
