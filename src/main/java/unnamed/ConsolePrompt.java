package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Console prompts of the command-line tools. */
public class ConsolePrompt {

    /** Prints the message and reads one line from the input; null at end of input. */
    public static String prompt(InputStream in, String message) {
        System.out.print(message == null ? "" : message);
        System.out.flush();
        try {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') {
                line.write(b);
            }
            if (b == -1 && line.size() == 0) {
                return null;
            }
            String text = new String(line.toByteArray(), Charset.defaultCharset());
            return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
        } catch (IOException e) {
            return null;
        }
    }

    /** Prints the message and waits for Enter. */
    public static void pause(InputStream in, String message) {
        prompt(in, message);
    }

    public static String ask(InputStream in, String message) {
        return prompt(in, message);
    }

    /**
     * Asks whether to back up the file into the folder before overwriting: 0 = yes (default), 1 = no.
     */
    public static int prompt(String backupFolder, String file, String backupFile) {
        String answer = prompt(System.in, "Back up " + file + " to " + backupFile + " in " + backupFolder + "? [Y/n] ");
        return answer == null || answer.trim().isEmpty() || answer.trim().toLowerCase().startsWith("y") ? 0 : 1;
    }
}
