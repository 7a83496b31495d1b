package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ReporterFactoryTest {

    @Test
    void withoutARunningProgramProgressGoesToTheLog() {
        App running = App.getInstance();
        App.setInstance(null);
        try {
            ProgressListener reporter = ReporterFactory.create("loading");

            assertTrue(reporter instanceof LoggingReporter);
            reporter.info("half done");
        } finally {
            App.setInstance(running);
        }
    }
}
