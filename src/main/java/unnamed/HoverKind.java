package unnamed;

/** The part of a shape under the mouse: a vertex, an edge or a face. */
public enum HoverKind {
    VERTEX,
    EDGE,
    FACE
}
