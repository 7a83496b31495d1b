package unnamed;

/** The part a {@link SelectionState} adds to the keys of appearance tables ({@link AppearanceSpec}). */
final class StateKeys {

    private StateKeys() {
    }

    /** The key part of {@code state}: empty for a plain (unselected) shape, else the state's lower-case name. */
    static String keyOf(SelectionState state) {
        if (state == null || state == SelectionState.UNSELECTED) {
            return "";
        }
        return state.name().toLowerCase();
    }
}
