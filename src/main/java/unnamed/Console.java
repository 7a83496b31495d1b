package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Locale;

/** Reads answers typed on the console. */
public final class Console {

    private Console() {
    }

    /** The next line typed, without its line end; EOFException when the input has ended. */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        if (c == -1 && line.length() == 0) {
            throw new EOFException();
        }
        return line.toString().trim();
    }

    /**
     * Asks a yes/no question until it is answered; an empty answer takes the default. True for yes.
     */
    public static boolean confirm(String question, boolean defaultYes, PrintStream out, InputStream in)
            throws IOException {
        while (true) {
            out.print(question + (defaultYes ? " [Y/n] " : " [y/N] "));
            out.flush();
            String answer = readLine(in).toLowerCase(Locale.ROOT);
            if (answer.isEmpty()) {
                return defaultYes;
            }
            if (answer.startsWith("y")) {
                return true;
            }
            if (answer.startsWith("n")) {
                return false;
            }
        }
    }
}
