package unnamed;

/**
 * The tool mode of a view (the mode buttons): what dragging in it does to the items - nothing special (DEFAULT),
 * move them or turn them; a document view marks the items of its edits by it.
 */
public enum ColorMode {
    DEFAULT, TRANSLATE, ROTATE
}
