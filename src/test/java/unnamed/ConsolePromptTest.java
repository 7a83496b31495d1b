package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

class ConsolePromptTest {

    @Test
    void laterPromptsReadTheNextLines() {
        InputStream in = new ByteArrayInputStream("first\nsecond\n".getBytes(Charset.defaultCharset()));
        assertEquals("first", ConsolePrompt.prompt(in, "1? "));
        assertEquals("second", ConsolePrompt.prompt(in, "2? "));
    }
}
