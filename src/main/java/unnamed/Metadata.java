package unnamed;

import java.util.LinkedHashMap;

/** Named values written into the header of a point cloud import, in the order they were put. */
class Metadata extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
