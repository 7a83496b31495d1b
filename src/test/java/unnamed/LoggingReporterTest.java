package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;

class LoggingReporterTest {

    @Test
    void reportsGoToTheProgramLogAtTheirLevel() {
        List<String> lines = new ArrayList<>();
        AbstractAppender appender = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                lines.add(event.getLevel() + " " + event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        Logger logger = (Logger) Log.logger;
        Level before = logger.getLevel();
        logger.setLevel(Level.INFO);
        logger.addAppender(appender);
        try {
            LoggingReporter.INSTANCE.info("loaded");
            LoggingReporter.INSTANCE.infoWithTag("tag", "tagged text");
            LoggingReporter.INSTANCE.warn("slow");
            LoggingReporter.INSTANCE.error("failed");
        } finally {
            logger.removeAppender(appender);
            logger.setLevel(before);
        }

        assertEquals(List.of("INFO loaded", "INFO tagged text", "WARN slow", "ERROR failed"), lines);
    }
}
