package unnamed;

import java.util.HashMap;

/** The named values sent with an {@link ItemTreeListener} notification (the model, the project, the trip...). */
public class EventPayload extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
