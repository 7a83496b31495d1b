package unnamed;

/** A set of values for the colour effect: whether it is on, its strength (percent) and its size. */
public interface Preset {
    boolean isEnabled();

    int getStrength();

    int getSize();
}
