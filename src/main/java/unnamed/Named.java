package unnamed;

/**
 * Something with a name (a module, a document); with the names of the display properties documents and assemblies
 * have (drawn at all, drawn in the map, drawn in 3D), which are also property keys.
 */
public interface Named {

    String getName();

    /** The display properties. */
    enum Key implements Named, Plugin {
        DRAWN("drawn"),
        DRAWN_IN_MAP("drawnInMap"),
        DRAWN_IN_3D("drawnIn3d");

        private final String propertyName;

        Key(String propertyName) {
            this.propertyName = propertyName;
        }

        @Override
        public String getName() {
            return propertyName;
        }
    }

    Key DRAWN = Key.DRAWN;
    Key DRAWN_IN_MAP = Key.DRAWN_IN_MAP;
    Key DRAWN_IN_3D = Key.DRAWN_IN_3D;
}
