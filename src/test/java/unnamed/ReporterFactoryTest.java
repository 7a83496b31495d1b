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

    @Test
    void beforeTheFlagsAreSetProgressGoesToTheLog() {
        App running = App.getInstance();
        App.setInstance(new App());
        try {
            assertTrue(ReporterFactory.create("loading") instanceof LoggingReporter);
        } finally {
            App.setInstance(running);
        }
    }
}
