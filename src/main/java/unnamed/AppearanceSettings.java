package unnamed;

/** How the appearance rows of a property panel are shown: colour, drawn, drawn in the map and in 3D, locate, options. */
final class AppearanceSettings {

    final ButtonState colorState;
    final ButtonState drawnState;
    final ButtonState mapState;
    final ButtonState threeDState;
    final ButtonState localizeState;
    final ButtonState optionState;

    AppearanceSettings(ButtonState colorState, ButtonState drawnState, ButtonState mapState, ButtonState threeDState,
            ButtonState localizeState, ButtonState optionState) {
        this.colorState = colorState;
        this.drawnState = drawnState;
        this.mapState = mapState;
        this.threeDState = threeDState;
        this.localizeState = localizeState;
        this.optionState = optionState;
    }
}
