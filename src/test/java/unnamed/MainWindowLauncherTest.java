package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Test;

class MainWindowLauncherTest {

    @Test
    void withoutDisplayLogsAndReturns() {
        assertTrue(GraphicsEnvironment.isHeadless());
        // the window cannot be created: the launcher logs the HeadlessException instead of throwing it
        assertDoesNotThrow(() -> new MainWindowLauncher().run());
    }
}
