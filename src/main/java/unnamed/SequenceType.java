package unnamed;

/**
 * Type of a sequence node: its keyframes are separate shots, or they make one camera move.
 */
public enum SequenceType {
    Sequenceur_Plan,
    Sequenceur_Camera
}
