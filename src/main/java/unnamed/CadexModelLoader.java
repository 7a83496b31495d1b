/*
 * Loads a CAD model file into an Assembly after making sure the CAD library's native code is
 * loaded and its license is active. A static table of strings, built once when the class loads,
 * supplies library names, the license key, property keys and log messages by index. loadModel
 * first calls activateLicense, whose success is cached in a static flag. It then converts the file
 * into a byte buffer with ModelConverter and feeds that buffer to an ImportLoader. Finally it
 * passes the resulting assembly to Hooks.apply, logging timings along the way and returning null
 * on any failure in the import stage.
 */
package unnamed;

import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;

public class CadexModelLoader extends Hooks {
    /**
     * Always throws LicenseException and never returns a node.
     */
    @Override
    public ModuleNode unsupported() {
        throw new LicenseException();
    }

    /**
     * Set only after a successful activation and never reset, so later calls to activateLicense
     * skip LicenseManager.
     */
    private static boolean licensed;
    /**
     * Callers read entries by fixed position, so the order in which entries are produced must not
     * change.
     */
    private static final String[] strings;
    // Decodes the two encoded blocks of the string table.
    static {
        // The table holds 35 entries across both blocks; count keeps growing from the first block
        // into the second.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        // The first entry is 4 characters long; each later length is the code of the character
        // that follows the previous entry, so '8' gives 56.
        int chunk = 4;
        int key = 84;
        int t = -1;
        boolean last = false;
        while (true) {
            t++;
            char[] c = data.substring(t, t + chunk).toCharArray();
            int i = 0;
            do {
                // The mask cycles through seven values by position within the entry and is XORed
                // with the block key.
                int u; switch (i % 7) {
                    case 0: u = 91; break;
                    case 1: u = 127; break;
                    case 2: u = 28; break;
                    case 3: u = 51; break;
                    case 4: u = 101; break;
                    case 5: u = 74; break;
                    default: u = 26; break;
                }
                c[i] ^= key ^ u;
                i++;
            } while (i < c.length);
            decoded[count++] = new String(c).intern();
            t += chunk;
            // While input remains in the current block, the loop keeps reading; otherwise it
            // switches to the second block once, and the last flag ends the loop after that block.
            if (t < length) {
                chunk = data.charAt(t);
                continue;
            }
            if (last) break;
            data = "";
            length = ""
                    .length();
            chunk = '8';
            // t starts at -1 because the loop increments it before the first read.
            t = -1;
            key = 126;
            last = true;
        }
        strings = decoded;
    }

    /**
     * Synchronized on the class, so only one thread at a time runs the loading sequence.
     */
    public static synchronized boolean loadNativeLibraries() {
        // The mode decides whether a failure of the first library set still lets the second set be
        // tried.
        int mode = SystemInfo.getMode();
        String java = System.getProperty(strings[4]);
        Log.logger.debug(String.format(strings[18], java));
        AtomicBoolean loaded = new AtomicBoolean(false);

        try {
            // the second library set is tried when the first one is not used
            boolean fallback = !EnvironmentCheck.isSupported();
            // Any UnsatisfiedLinkError skips the remaining calls in the set, so loaded becomes
            // true only when every library in the set loads.
            if (!fallback) {
                try {
                    System.loadLibrary(strings[2]);
                    System.loadLibrary(strings[23]);
                    System.loadLibrary(strings[0]);
                    System.loadLibrary(strings[15]);
                    System.loadLibrary(strings[19]);
                    System.loadLibrary(strings[6]);
                    System.loadLibrary(strings[22]);
                    System.loadLibrary(strings[28]);
                    System.loadLibrary(strings[8]);
                    loaded.set(true);
                } catch (UnsatisfiedLinkError e) {
                    String[] pathList = java.split("");
                    for (String path : pathList) {
                        // Each entry is resolved against a fixed file name and logged with whether
                        // that file exists, to help diagnose the failed load.
                        Path resolved = Paths.get(path).resolve(strings[29]);
                        Log.logger.error(String.format(strings[32],
                                resolved, resolved.toFile().exists()));
                    }

                    try {
                        Log.logger.error(strings[7] + e);
                        Log.logger.error(Log.stackTraceOf(e));
                        Log.logger.error("");
                        // With mode 0, a failure of the first set returns false without trying the
                        // second set.
                        fallback = mode != 0;
                    } catch (LicenseException ex) {
                        throw unwrap(ex);
                    }
                }
            }
            if (fallback) {
                try {
                    System.loadLibrary(strings[13]);
                    System.loadLibrary(strings[17]);
                    System.loadLibrary(strings[30]);
                    System.loadLibrary(strings[5]);
                    System.loadLibrary(strings[9]);
                    loaded.set(true);
                } catch (UnsatisfiedLinkError e) {
                    Log.logger.error(strings[25]
                            + Log.stackTraceOf(e));
                }
            }
        } catch (LicenseException e) {
            throw unwrap(e);
        }

        // True only if one whole library set loaded.
        return loaded.get();
    }

    public static boolean activateLicense() {
        // The state is read before the cache check, so it is fetched even when the license is
        // already active.
        int v = SystemInfo.getState();
        if (licensed) return true;
        String key = strings[11];

        try {
            // The key is taken from the string table.
            if (!LicenseManager.Activate(key)) {
                if (Log.logger != null) {
                    try {
                        try { Log.logger.error(strings[31]); }
                        catch (LicenseException e) { throw unwrap(e); }
                    } catch (LicenseException ex) {
                        throw unwrap(ex);
                    }
                    // With a logger present and a nonzero state, it returns false after logging;
                    // otherwise it also writes to standard error before returning false.
                    if (v != 0) return false;
                }
                try { System.err.println(strings[20]); return false; }
                catch (LicenseException e) { throw unwrap(e); }
            }
        } catch (LicenseException e) {
            throw unwrap(e);
        }

        return licensed = true;
    }

    public static Assembly loadModel(File file, String componentMapping,
                                     PluginDescriptor plugin) {
        // s is the start time for both the activation time and the total time logged below.
        long s = System.currentTimeMillis();
        try {
            if(!activateLicense()) {
                Log.logger.info(strings[14]);
                return null;
            }
        } catch (Exception ex) {
            throw unwrap(ex);
        }
        long m = System.currentTimeMillis();
        Log.logger.info(strings[33] + (m - s));
        Log.logger.info(String.format(strings[26], file));

        boolean loadColors = true, assignFaceColors = true,
                convertFullTree = true, sewShells = true;
        ModelData_Model m2 = new ModelData_Model();
        DocumentRef document = plugin.getDocument();
        // Stays null when the plugin has no document, and then the converter gets no Directory.
        ConnectionConfig mongoDBConfig = null;
        if (document != null) {
            try {
                mongoDBConfig = document.getConnectionConfig();
            } catch (Exception ex) {
                throw unwrap(ex);
            }
        }

        ModelConverter converter = new ModelConverter(file.toString(),
                plugin, m2, mongoDBConfig == null ? null : new Directory(mongoDBConfig.getDirectory()));

        converter.buildScene(componentMapping, m2, document, loadColors,
                assignFaceColors, convertFullTree, sewShells);
        byte[] buf = converter.getBuffer().toByteArray();
        // The raw converter bytes are kept because buf may be replaced by the serialized assembly
        // below.
        byte[] original = buf;

        Assembly assembly = null;
        boolean standalone;
        try {
            standalone = !plugin.isEmbedded();
        } catch (Exception ex) {
            throw unwrap(ex);
        }
        DataSource dataSource = new DataSource(new ByteArrayInputStream(buf));
        ImportLoader importer = null;

        try {
            importer = new ImportLoader(App.getInstance(), mongoDBConfig);
            PropertyMap properties = new PropertyMap();
            properties.put(strings[21], plugin.isEmbedded());
            properties.put(strings[3], document);
            properties.put(strings[34], standalone);
            importer.setProperties(properties);
            importer.load(dataSource);
            assembly = importer.getResult().get(
                    strings[27], Assembly.class);

            // The request is attached only for serialization and removed again afterwards.
            if (assembly != null && converter.isReady()) {
                ImportRequest request = new ImportRequest();
                request.type = strings[16];
                request.data = buf;
                request.sessionId = converter.getSessionId();
                request.outputName = converter.getOutputName();
                assembly.setImportRequest(request);
                buf = ImportService.serialize(assembly, true, true,
                        false, converter.getSessionId(), converter.getOutputName());
                assembly.setImportRequest(null);
            }

            // Receives either the serialized assembly or the raw buffer, depending on whether
            // serialization ran.
            Hooks.apply(assembly, null, DocumentFormat.MSZ, true,
                    plugin.isEmbedded(), true, plugin.getOptions(), false, document, null,
                    plugin.getVersion(), plugin.getTarget(), buf, true,
                    importer.getFirstTag(), importer.getSecondTag(), null);
            ImportRequest request = assembly.getImportRequest();
            // The assembly's request after Hooks.apply gets the unconverted bytes and the
            // converter's ready flag.
            request.data = original;
            request.ready = converter.isReady();
        } catch (Exception ex) {
            Log.logger.error(strings[12]);
            Log.logger.error(Log.stackTraceOf(ex));
            return null;
        }

        long e = System.currentTimeMillis();
        // For model.step, getExtension returns step, which is logged as STEP.
        String ext = FilenameUtils.getExtension(file.toString());
        Log.logger.info(String.format(strings[24],
                ext.toUpperCase(), file));
        Log.logger.info(strings[1] + ext.toUpperCase() + strings[10] + (e - s));
        return assembly;
    }

    // Rethrows the given exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException unwrap(Exception e) throws T {
        // Generic erasure means the cast is not checked, so checked exceptions pass through
        // undeclared; the RuntimeException return type lets callers write throw unwrap(e) so the
        // compiler sees the path end.
        throw (T) e;
    }
}
