package unnamed;

/** How a Swing file chooser is shown: for saving one file. */
public enum ChooserMode {
    SAVE_ONE
}
