package unnamed;

import java.util.UUID;

/** The program's session: an id for this run and the options documents are opened with. */
public final class Session {

    private static final String ID = UUID.randomUUID().toString();
    private static final String USER = System.getProperty("user.name", "");

    private Session() {
    }

    /** The id of this run. */
    public static String getId() {
        return ID;
    }

    /** The current session as recorded in entries: the user and the session id. */
    public static String getCurrent() {
        return USER + "@" + ID;
    }

    /** The options a document of {@code kind} is opened with: the session, the kind and its code. */
    public static PropertyMap optionsFor(SubscriptionKind kind) {
        PropertyMap options = new PropertyMap();
        options.put("session", ID);
        options.put("user", USER);
        options.put("kind", kind.getName());
        options.put("type", kind.getType());
        return options;
    }
}
