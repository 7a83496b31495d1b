package unnamed;

import java.util.HashMap;

/**
 * Named hints attached to an image (for instance its "projection"), read by {@link Projection#fromHints(Object)}.
 */
public class Hints extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
