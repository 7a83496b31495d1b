package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Where the exports of a project go: the project's own output folder when it has one, else an "export" folder in
 * the project's home; the default lies in the user's home.
 */
public class PatchFactory {

    private static final PatchFactory INSTANCE = new PatchFactory();

    public static PatchFactory getInstance() {
        return INSTANCE;
    }

    /** The export folder of the project (it need not exist yet). */
    public Path getExportPath(Account account) {
        if (account instanceof ModelData && ((ModelData) account).getOutputDir() != null) {
            return ((ModelData) account).getOutputDir();
        }
        if (account != null && account.getHomePath() != null) {
            return account.getHomePath().resolve("export");
        }
        return getDefaultPath(account, false);
    }

    /**
     * The fallback export folder: "export" under the user's home, in a folder named after the project when
     * {@code perProject} is set.
     */
    public Path getDefaultPath(Account account, boolean perProject) {
        Path base = Paths.get(System.getProperty("user.home"), "export");
        if (perProject && account != null && account.getName() != null) {
            return base.resolve(account.getName());
        }
        return base;
    }
}
