package unnamed;

import java.util.Locale;

/** The kinds of unit a user can choose; each is a {@link LocaleBus} topic heard when its values must be shown again. */
public enum UnitCategory {
    LENGTH, ANGLE;

    /** The topic key of the category. */
    public String key() {
        return "unit." + name().toLowerCase(Locale.ROOT);
    }
}
