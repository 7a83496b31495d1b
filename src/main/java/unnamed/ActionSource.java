package unnamed;

/** Where an action button is shown: in a hover (popup) view or in a list. */
public enum ActionSource {
    HOVER,
    LIST
}
