package unnamed;

import java.util.UUID;

/** Tokens of the current session: one id for the whole run and a fresh token per request. */
public class SessionTokens {

    private static final String ID = UUID.randomUUID().toString();

    /** A new unique token (e.g. marking the start of a description block). */
    public static String token() {
        return UUID.randomUUID().toString();
    }

    /** The id of this session. */
    public static String getString() {
        return ID;
    }
}
