package unnamed;

/** What the activation button of the licence dialog does; its name is the button's action command. */
public enum ActivationAction {
    NONE,
    ACTIVATE_LICENSE,
    DEACTIVATE_LICENSE;

    /** The action named by an action command; NONE for any other text. */
    public static ActivationAction fromName(String name) {
        for (ActivationAction a : values()) {
            if (a.name().equals(name)) {
                return a;
            }
        }
        return NONE;
    }
}
