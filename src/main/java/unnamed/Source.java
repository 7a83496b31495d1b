package unnamed;

/**
 * Something an image can be rendered from for a viewpoint (a scanned {@link Entity}, or another source which is
 * rendered as a plane around the viewpoint).
 */
public interface Source {
}
