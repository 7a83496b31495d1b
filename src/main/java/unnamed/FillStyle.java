package unnamed;

/** How a cell is drawn: filled and outlined ("hedged") with its border. */
public enum FillStyle {
    FILLED_AND_HEDGE
}
