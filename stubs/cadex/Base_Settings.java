/*
 * Stand-in for the cadex CAD data-exchange SDK (a commercial library that no registry serves).
 * Only the members the project calls; readers read nothing and report failure, model objects hold what is put into them.
 */
package cadex;

import java.util.EnumMap;
import java.util.Map;

/** Global settings of the SDK: holds the values set. */
public class Base_Settings {
    private static final Base_Settings DEFAULT = new Base_Settings();
    private final Map<Base_Settings$Id, Object> values = new EnumMap<>(Base_Settings$Id.class);

    public static Base_Settings Default() {
        return DEFAULT;
    }

    public void SetValue(Base_Settings$Id id, boolean value) {
        values.put(id, value);
    }
}
