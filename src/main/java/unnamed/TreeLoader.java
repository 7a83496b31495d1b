package unnamed;

import java.io.File;
import java.io.IOException;

/** Loads the module tree of a plug-in descriptor's input file. */
public class TreeLoader {
    private final PluginDescriptor descriptor;

    public TreeLoader(PluginDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public LoadResult load() {
        File file = descriptor.getInputFile();
        if (file == null || !file.isFile()) {
            return new LoadResult(null, "no file " + file);
        }
        try {
            return new LoadResult(ModuleIndex.read(file), null);
        } catch (IOException e) {
            Log.logger.error("Cannot read the module tree of " + file + ": " + e.getMessage());
            return new LoadResult(null, e.getMessage());
        }
    }
}
