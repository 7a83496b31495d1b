package unnamed;

import java.awt.GraphicsEnvironment;

/** Whether the export of a target's report files can be offered ({@link ExportAction} asks for a folder in a dialog). */
public final class ExportSupport {

    private ExportSupport() {
    }

    /** True when dialogs can be shown (the program does not run headless). */
    public static boolean isAvailable() {
        return !GraphicsEnvironment.isHeadless();
    }
}
