package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The object the embedded web page reaches from its scripts: it carries the bridge script (read from the address
 * set in the setting {@value #ADDRESS_SETTING}) and lets the page log and close its window.
 */
public class ScriptBridge {

    /** The setting (system property) that holds the address of the bridge script. */
    public static final String ADDRESS_SETTING = "webview.bridge.url";

    private final String script;

    public ScriptBridge() throws IOException {
        this.script = fetchRemoteText();
    }

    /** Reads the bridge script from the address of the setting; fails when none is set or it cannot be read. */
    public static String fetchRemoteText() throws IOException {
        String address = System.getProperty(ADDRESS_SETTING);
        if (address == null || address.trim().isEmpty()) {
            throw new IOException("no address of the bridge script set (" + ADDRESS_SETTING + ")");
        }
        URLConnection connection = new URL(address.trim()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A message of the page for the program's log. */
    public void log(String message) {
        Log.logger.info(message);
    }

    /** The page asks to close its window. */
    public void close() {
        EmbeddedWebView.closeWindow();
    }
}
