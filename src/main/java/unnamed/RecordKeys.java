package unnamed;

import java.util.Locale;

/** Keys of the properties of a data record. */
enum RecordKeys {
    DESCRIPTION;

    /** The name the property is stored under. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }
}
