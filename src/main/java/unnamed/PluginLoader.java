/*
 * Loads plugin classes from jar files or class directories, creates each under its own class
 * loader, and keeps the results in a map keyed by plugin name for other code to query. The
 * constructor scans some directories, registers a file watcher on others, and schedules
 * processEvents to install files created there later. Both scan and processEvents lead to
 * installPlugin, which calls loadJar, extractResources and register2 in that order. instantiate
 * swaps the thread's context class loader around construction and logs a class dump when the
 * result is not a CadPlugin. All log texts come from a string table that the static initializer
 * builds before INSTANCE is made.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class PluginLoader {

    /**
     * Shared loader with no host and no scanned or watched directories, so creating it installs
     * nothing.
     */
    public static final PluginLoader INSTANCE;

    /**
     * Text table that every log message, file suffix and path in this class reads by index; it
     * holds 57 entries, indices 0 to 56.
     */
    private static final String[] strings;

    static {
        // The table must be filled before INSTANCE is built, so that any member reading strings
        // during construction finds it ready.
        String[] table = new String[57];
        // The first call fills slots from index 0 and returns the next free index, which the
        // second call uses to append its entries after them.
        int count = decode("", 37, 112, table, 0);
        decode("", 17, 72, table, count);
        strings = table;
        INSTANCE = new PluginLoader(null, new File[0], new File[0]);
    }

    // Decodes the length-prefixed chunks of an encoded string table into the table.
    private static int decode(String encoded, int firstLength, int key, String[] table, int count) {
        // Each chunk is XORed char by char with the key and a position mask, interned and stored.
        // The char that follows a chunk gives the length of the next one, so only the first length
        // is passed in.
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ mask(i);
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            // Returning here, after the last chunk, hands the next free slot back to the caller.
            if (pos >= encoded.length()) return count;
            length = encoded.charAt(pos);
            pos++;
        }
    }

    /**
     * Mask depends only on the position modulo 7, so the pattern repeats every seven chars.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 3;
            case 1:
                return 46;
            case 2:
                return 106;
            case 3:
                return 124;
            case 4:
                return 106;
            case 5:
                return 60;
            default:
                return 61;
        }
    }

    /**
     * Debug mode accepts files with either of two extensions; otherwise only one extension passes.
     * scan uses this filter to pick plugin files from a directory.
     */
    private FilenameFilter extensionFilter() {
        if (!ExportFormat.DebugMode.isEnabled())
            return (dir, name) -> strings[3].equals(FilenameUtils.getExtension(name));
        return (dir, name) -> {
            if (strings[10].equals(FilenameUtils.getExtension(name))) return true;
            return strings[30].equals(FilenameUtils.getExtension(name));
        };
    }

    /**
     * Passed to each plugin's initialize in register2; it is null when the loader comes from
     * create or INSTANCE.
     */
    private App host;

    //The loaded plugins.
    private final Map<String, CadPlugin> plugins;

    /**
     * Use {@link #create(App)} to make instances of PluginLoader.
     */
    private PluginLoader() {
        // Throwing here stops anything that reaches the no-argument constructor, for example
        // through reflection, from building a loader with no map.
        throw new IllegalAccessError(strings[54]);
    }

    /**
     * Creates a new PluginLoader.
     */
    public PluginLoader(App m, File[] scanDirs, File[] watchDirs) {
        // The map is created before scanning because scan registers plugins into it right away.
        plugins = new HashMap<>();
        host = m;

        //Scan specified directories
        for (File p : scanDirs) {
            Log.logger.debug(strings[52] + p);
            scan(p);
        }

        //Watch specified directories for new plugins.
        WatchKey[] wkeys = new WatchKey[watchDirs.length];
        // Each watched directory is scanned first, so jars already there are installed, and only
        // then registered with the watcher for later creations and changes.
        try {
            if (watchDirs.length > 0) {
                WatchService watcher = FileSystems.getDefault().newWatchService();
                for (int i = 0; i < watchDirs.length; i++) {
                    File p = watchDirs[i];
                    Log.logger.debug(strings[41] + p);

                    scan(p); //Load all plugins in the directory / file specified.

                    //Register the watcher.
                    wkeys[i] = p.toPath().register(watcher, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);

                    //Process events
                    Scheduler.schedule(this::processEvents, 500L);
                }
            }
        } catch (NoSuchFileException ignored) {
            // A missing directory stops the loop; keys registered before it stay. Example: three
            // directories with the second missing gives [k0, null, null], filtered to [k0].
            Log.logger.warn(strings[25]);
            wkeys = Arrays.stream(wkeys).filter(Objects::nonNull).toArray(WatchKey[]::new);
        } catch (Exception ex) {
            Log.logger.error(Log.describe(ex));
            // Any other failure leaves no directory watched.
            wkeys = new WatchKey[0];
        }
        watchKeys = wkeys;

        //Insert objects
        if (EnvironmentCheck.isDevelopment()) {
            // Each entry is split into a directory suffix, a class name and an optional third part
            // that becomes extraDir.
            for (final String kv : new String[0]) {
                final String[] kvp = kv.split(strings[31]);
                loadFromDirectory(Paths.get(strings[42]+ "" + kvp[0]),kvp[1],kvp.length==3?kvp[2]:null);
            }
        }
    }

    //watcher
    private final WatchKey watchKeys[];
    /**
     * Assigned at the end of the constructor, after processEvents is scheduled, so the null check
     * covers a run that starts before the assignment.
     */
    private void processEvents() {
        if(watchKeys == null) return;
        for (WatchKey wkey : watchKeys) {
            for (WatchEvent<?> event : wkey.pollEvents()) {
                // Event contexts are paths relative to the watched directory, so they are resolved
                // against that directory to get the file's full path.
                Path file = ((Path) wkey.watchable()).resolve((Path) event.context());
                if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                    installPlugin(file.toAbsolutePath().toFile());
                } else if (event.kind() == StandardWatchEventKinds.ENTRY_DELETE) {
                    String name = loadName(file.toAbsolutePath().toFile());
                    unregister(name);
                }
            }
        }
    }

    /**
     * Tries to load and register the named plugin from the class path, unless it is already registered.
     * @return true if a plugin is available
     */
    public boolean hasPlugin(String name) {
        // An already registered name answers true without checking isAvailable.
        if (isRegistered(name)) return true;
        final ClassLoader cl = getClass().getClassLoader();
        try {
            final Class<?> c = cl.loadClass(ClassNames.resolve(name));
            if (c != null) {
                //found class
                CadPlugin p = instantiate(c, cl);
                // register2 stores the plugin under its own getName, so asking for "x" when the
                // class reports "y" registers it as "y" and still returns false.
                return (name.equals(register2(p, cl)) && p.isAvailable());
            }
        } catch (ClassNotFoundException e) {
            Log.logger.debug(strings[51] + name);
        } catch (InstantiationException e) {
            Log.logger.debug(strings[15] + name);
        } catch (IllegalAccessException e) {
            Log.logger.debug(strings[48] + name);
        } catch (SecurityException e) {
            Log.logger.debug(strings[5] + name);
        } catch (IllegalArgumentException | InvocationTargetException e) {
            Log.logger.debug(strings[13] + name);
        }
        return false;
    }

    /**
     * Loads a Plugin into memory.
     * The class named in the jar's manifest will be instantiated.
     */
    private CadPlugin loadJar(File file) {
        // The manifest attribute read here names the main class; without it there is nothing to
        // load and null is returned at once.
        try (JarFile jar = new JarFile(file)) {
            final String mainClass = jar.getManifest().getMainAttributes().getValue(strings[27]);
            if (mainClass == null) return null;
            // The loader's parent is the thread's context class loader, so classes the host
            // already has are shared with the plugin.
            final URLClassLoader child = URLClassLoader.newInstance(
                    new URL[]{new URL(strings[14] + file.getAbsolutePath() + strings[18])}, Thread.currentThread().getContextClassLoader());
            if (mainClass != null) {
                final Class<?> aClass = child.loadClass(ClassNames.resolve(mainClass));
                Log.logger.debug(strings[44] + formatClass(aClass));
                return instantiate(aClass, child);
            } else {
                Log.logger.error(String.format(strings[29]));
            }
        } catch (ClassNotFoundException ex) {
            Log.logger.error(String.format(strings[45]));
        } catch (IOException ex) {
            Log.logger.error(String.format(strings[0]));
        } catch (InstantiationException ex) {
            Log.logger.error(String.format(strings[26]));
            Log.logger.error(Log.describe(ex));
        } catch (IllegalAccessException ex) {
            Log.logger.error(String.format(strings[9]));
            Log.logger.error(Log.describe(ex));
        } catch (Exception ex) {
            Log.logger.error(String.format(strings[28]));
            Log.logger.error(Log.describe(ex));
        }
        // Reached only when an exception was caught, because each successful path returns earlier.
        Log.logger.error(String.format(strings[37]));
        return null;
    }

    /**
     * Loads a plugin from a class directory, adding the files collected from the optional
     * sub directories to its class path, and registers it.
     */
    private CadPlugin loadFromDirectory(Path dir, final String clazz, String extraDir) {
        try {
            ArrayList<URL> urls = new ArrayList<>();
            // The first class path entry is a fixed child of dir; the extra directories only add
            // further entries after it.
            urls.add(dir.resolve(strings[1]).toUri().toURL());
            if(extraDir != null) for(String sub : extraDir.split("")) {
                urls.addAll(collectUrls(dir.resolve(sub).toFile(), dir.resolve(strings[33]).toFile()));
            }
            final String main = ClassNames.resolve(clazz);
            final URLClassLoader child = URLClassLoader.newInstance(
                    urls.toArray(new URL[urls.size()]),
                    Thread.currentThread().getContextClassLoader());

            final Class<?> aClass = child.loadClass(main);
            CadPlugin p = instantiate(aClass, child);

            // The plugin is registered with the class loader built here, so later lookups through
            // the plugin resolve against these URLs.
            register2(p, child);
            return p;
        } catch (MalformedURLException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            ex.printStackTrace(System.err);
        } catch (IOException ex) {
            ex.printStackTrace(System.err);
        } catch (SecurityException ex) {
            ex.printStackTrace(System.err);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace(System.err);
        } catch (InvocationTargetException ex) {
            ex.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * Does two things: files with one suffix are copied into the plugin directory unless a file of
     * that name is already there, and files with another suffix are returned as URLs pointing into
     * dir itself. A dir that is not a directory gives an empty list and copies nothing.
     */
    public Collection<? extends URL> collectUrls(File dir, File libDir) throws IOException {
        List<URL> urls = new ArrayList<>();
        if (dir.isDirectory()) {
            String[] matches = dir.list((d, n) -> n.toLowerCase().endsWith(strings[12]));
            //copy matching files to the plugin directory
            final Path libDirectory = getPluginDir();
            if (!libDirectory.toFile().exists()) libDirectory.toFile().mkdirs();
            final Path source = dir.toPath();
            for (String n : matches) {
                final File target1 = source.resolve(n).toFile();
                final File target2 = libDirectory.resolve(n).toFile();
                if (!target2.exists()) FileUtils.copyFile(target1, target2);
            }

            matches = dir.list((d, n) -> n.toLowerCase().endsWith(strings[36]));
            final Path libPath = libDir.toPath();
            for (String n : matches) {
                urls.add(source.resolve(n).toUri().toURL());
            }
        }
        return urls;
    }

    /**
     * Returns the new CadPlugin or null when the class creates something else; construction errors
     * are rethrown after the class loader is restored.
     */
    private CadPlugin instantiate(Class<?> returnedClass, ClassLoader loader) throws InstantiationException, IllegalAccessException, SecurityException, IllegalArgumentException, InvocationTargetException {
        CadPlugin p = null;
        final ClassLoader backup = Thread.currentThread().getContextClassLoader();
        Class<?> targetClass = returnedClass;
        try {
            // In development mode the class's native library paths are passed through collectUrls
            // only for its copying side effect; failures are logged and skipped.
            if(EnvironmentCheck.isDevelopment() && returnedClass.isAnnotationPresent(NativeLibraryInfo.class)) {
                File libdir = getPluginDir().toFile();
                for(String strlib : returnedClass.getAnnotation(NativeLibraryInfo.class).libraryPath()) {
                    File f = Paths.get(strings[8]+ "" + strlib).toFile();
                    try {
                        collectUrls(f, libdir);
                    } catch (IOException ex) {
                        Log.logger.debug(String.format(strings[4], f, libdir));
                    }
                }
            }
            // Only logged: the class is still created, and p stays null below when the object is
            // not a CadPlugin.
            if(!CadPlugin.class.isAssignableFrom(returnedClass)) {
                Log.logger.error(String.format(strings[40], formatClass(returnedClass)));
            }
            // The plugin's own loader is the context loader while its constructor runs, so loading
            // it does through the context sees the plugin's class path.
            Thread.currentThread().setContextClassLoader(loader);
            Object instance = returnedClass.newInstance();
            if (CadPlugin.class.isInstance(instance)) {
                p = CadPlugin.class.cast(instance);
            } else {
                Log.logger.warn(String.format(strings[11], formatClass(returnedClass)));
            }
        } catch (Throwable t) {
            // Restored before logging and rethrowing so the caller's thread never keeps the
            // plugin's loader.
            Thread.currentThread().setContextClassLoader(backup);
            if(p == null) {
                Log.logger.debug(strings[7]);
                for(Method method : targetClass.getDeclaredMethods()) {
                    Log.logger.debug(strings[17] + formatMethod(method));
                }
                Log.logger.debug(strings[23]);
                for(Class<?> interfaceClass : targetClass.getInterfaces()) {
                    Log.logger.debug(strings[6] + formatClass(interfaceClass));
                }
                // Walks the superclass chain and logs each step, ending with Object itself.
                while(targetClass != null && !targetClass.equals(Object.class)) {
                    targetClass = targetClass.getSuperclass();
                    Log.logger.debug(strings[53] + formatClass(targetClass));
                }
            } else {
                Log.logger.debug(strings[35]);
            }
            throw t;
        }
        // The normal path restores the backup as well, so both exits leave the context loader as
        // it was.
        Thread.currentThread().setContextClassLoader(backup);
        if(p == null) {
            Log.logger.debug(strings[46]);
            for(Method method : targetClass.getDeclaredMethods()) {
                Log.logger.debug(strings[6] + formatMethod(method));
            }
            Log.logger.debug(strings[50]);
            for(Class<?> interfaceClass : targetClass.getInterfaces()) {
                Log.logger.debug(strings[6] + formatClass(interfaceClass));
            }
            while(targetClass != null && !targetClass.equals(Object.class)) {
                targetClass = targetClass.getSuperclass();
                Log.logger.debug(strings[55] + formatClass(targetClass));
            }
        } else {
            Log.logger.debug(strings[47]);
        }
        return p;
    }


    private static String formatMethod(final Method method) {
        return MessageFormat.format(strings[38], method.toGenericString());
    }

    private static String formatClass(Class<?> returnedClass) {
        return MessageFormat.format(strings[21], returnedClass.getSimpleName(), returnedClass.getCanonicalName(), returnedClass);
    }

    /**
     * Requires path to Plugin JAR.
     */
    private String loadName(File file) {
        // Loads the jar a second time only to read its name; null when loading fails.
        return Optional.ofNullable(loadJar(file)).map(CadPlugin::getName).orElse(null);
    }

    /**
     * Development mode uses a fixed relative path; otherwise the directory lives under the
     * configured data directory.
     */
    private Path getPluginDir() {
        if (EnvironmentCheck.isDevelopment()) {
            return new File(strings[2]).toPath();
        }
        return Paths.get(Config.getInstance().getDataDirectory()).resolve(strings[39]);
    }

    public void unregister(String name) {
    }

    /**
     * Registers the plugin under its name and initializes it.
     * @return the plugin's name, or null if there is no plugin
     */
    private String register2(CadPlugin p, ClassLoader loader) {
        // A later plugin with the same name replaces the earlier map entry; initialize runs only
        // after the plugin is in the map and has its loader.
        if (p == null) return null;
        plugins.put(p.getName(), p);
        p.setClassLoader(loader);
        p.initialize(host, this);
        Log.logger.debug(strings[19] + p.getClass().getSimpleName());
        return p.getName();
    }


    public List<Drawable> findInstances(Object type) {
        List<Drawable> instances = new ArrayList<>();
        collectInstances(type, instances);
        return instances;
    }

    /**
     * Lets every registered plugin add its instances for the given type to the list.
     */
    public void collectInstances(Object type, List<Drawable> instances) {
        // HashMap iteration order is unspecified, so the order of collected instances does not
        // follow registration order.
        for(Map.Entry<String,CadPlugin> e : plugins.entrySet()) {
            e.getValue().collectInstances(type, instances);
        }
    }

    /**
     * Collects the class path entries of the given directory.
     */
    public void addDirectory(String path) throws IOException {
        // The returned URLs are dropped, so the only effect is copying matching files into the
        // plugin directory.
        collectUrls(new File(path), new File(""));
    }

    /**
     * Install plugin(s) in the directory or the file specified.
     */
    public void scan(File file) {
        // A missing path is ignored silently, which lets the constructor scan watched directories
        // that do not exist yet.
        if (!file.exists()) return;
        if (file.isDirectory()) {
            for (File f : file.listFiles(extensionFilter())) {
                installPlugin(f);
            }
        } else {
            installPlugin(file);
        }
    }

    /**
     * Loads the plugin jar, extracts its matching entries and registers the plugin.
     */
    public String installPlugin(File plugin) {
        Log.logger.debug(strings[43] + plugin);
        CadPlugin p = loadJar(plugin);
        // Steps run in order: load, validate, reject a duplicate name, extract resources,
        // register. A plugin that fails extraction is never registered.
        if (!isValid(p)) {
            Log.logger.error(String.format(strings[32], plugin.toString()));
            return null;
        }
        if (isRegistered(p.getName())) {
            Log.logger.error(String.format(strings[49], p.getName()));
            // A duplicate name returns the existing name, and the freshly loaded instance is not
            // registered.
            return p.getName();
        }
        if (!extractResources(plugin)) {
            Log.logger.error(String.format(strings[34], p.getName()));
            return null;
        }
        // Uses the loader of the plugin's class, which is the jar's URLClassLoader unless its
        // parent already supplied the class.
        return register2(p, p.getClass().getClassLoader());
    }

    private boolean isRegistered(String name) {
        // An entry mapped to null counts as not registered.
        return (plugins.getOrDefault(name, null) != null);
    }

    /**
     * Copies the matching entries of the plugin jar into the plugin directory, unless they already exist there.
     */
    private boolean extractResources(File file) {
        try (JarFile jar = new JarFile(file)) {
            Enumeration<JarEntry> iter = jar.entries();
            final Path explodeDir = getPluginDir();
            if (!explodeDir.toFile().exists()) explodeDir.toFile().mkdir();

            while (iter.hasMoreElements()) {
                final JarEntry entry = iter.nextElement();
                final String n = entry.getName();
                // Entries are written flat by file name only, so when two jar folders hold the
                // same name, the first one written wins and later ones are skipped as existing.
                if (n.endsWith(strings[22])) {
                    final File f = explodeDir.resolve(FilenameUtils.getName(n)).toFile();
                    try {
                        if (!f.exists()) {
                            try (InputStream libraryStream = jar.getInputStream(entry)) {
                                f.createNewFile();
                                OutputStream out = new BufferedOutputStream(new FileOutputStream(f), 4096);
                                try {
                                    IOUtils.copy(libraryStream, out);
                                } finally {
                                    out.close();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.logger.debug(Log.describe(ex));
                    }
                }
            }
            System.out.println(strings[16]+ "" + System.getProperty(strings[20]));
        } catch (IOException ex) {
            Log.logger.debug(Log.describe(ex));
            return false;
        }
        return true;
    }

    /**
     * Both a missing plugin and one whose own isValid check fails are rejected.
     */
    private boolean isValid(CadPlugin p) {
        if (p == null) return false;
        if (!p.isValid()) return false;
        return true;
    }


    public static void main(String[] args) {
        System.out.println(strings[56]);
        // Builds a loader with no host and no directories, then installs a single fixed file.
        PluginLoader.create(null).installPlugin(new File(strings[24]));
    }

    /**
     * Creates a plugin loader.
     */
    static PluginLoader create(App host) {
        // Package-private factory; the loader it returns neither scans nor watches any directory.
        return new PluginLoader(host, new File[0], new File[0]);
    }
}
