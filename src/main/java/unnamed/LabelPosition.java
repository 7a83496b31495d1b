package unnamed;

/** The kind of value a labelled input field edits (a path, a length, an angle, a 3D position, a log text). */
public enum LabelPosition {
    PATH, LENGTH, ANGLE, POSITION3, STRING_LOG
}
