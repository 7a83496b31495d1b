package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;

class NewlineFormatterTest {

    @Test
    void fillsTheParametersAndEndsTheLine() {
        LogRecord record = new LogRecord(Level.INFO, "%d of %d done");
        record.setParameters(new Object[] { 3, 5 });

        assertEquals("3 of 5 done\n", new NewlineFormatter(null).format(record));
    }
}
