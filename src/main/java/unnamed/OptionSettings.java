package unnamed;

/** How the option rows of a property panel are shown: transparency and propagation to the children. */
final class OptionSettings {

    final ButtonState transparencyState;
    final ButtonState propagateState;

    OptionSettings(ButtonState transparencyState, ButtonState propagateState) {
        this.transparencyState = transparencyState;
        this.propagateState = propagateState;
    }
}
