/*
 * Launches the desktop application: main builds an AppLauncher and hands it to the inherited
 * launch routine, which calls back into createController, execute and exitWithCode. execute prints
 * build information and scans the arguments for a project path or a version request, then runs
 * executeProject. executeProject parses options, may forward them to an already running instance,
 * takes a per-process lock file, sets up session, locale and profile store, and loads or activates
 * a license. It then opens the project and checks its security and feature rules before handing
 * control to the window's run method; the rejections in between go through failWith, which
 * deactivates the license. Static state (lock file, remote client, instance, skip and remote
 * flags) is shared by the instance methods, the static lock helpers and shutdown, and every text
 * constant indexes a table built once by decodeStrings.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import bench.ClContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Supplier;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.Level;

public class AppLauncher extends BaseApp {
    /**
     * Must stay above every constant that indexes it: static initializers run in textual order, so
     * a constant placed earlier would read a null array and fail class initialization.
     */
    private static final String[] strings = decodeStrings();

    public static final String projectPathKey = strings[39];

    /**
     * Its extension both names this process's lock file in lockFileFor and selects candidate stale
     * lock files in cleanOldFiles.
     */
    public static final FileMatcher fileType = new Resource(strings[127]);

    public static final String optionKeyB = strings[65];
    public static final String optionKeyC = strings[41];
    public static final String logLevelKey = strings[82];
    public static final String optionKeyD = strings[84];

    public static final String optionKeyE = strings[147];
    public static final String optionKeyF = strings[23];
    public static final String optionKeyG = strings[139];
    public static final String optionKeyH = strings[138];
    public static final String optionKeyI = strings[118];
    public static final String optionKeyJ = strings[31];
    public static final String optionKeyK = strings[56];
    public static final String optionKeyL = strings[100];
    public static final String optionKeyM = strings[74];
    public static final String optionKeyN = strings[122];
    public static final String optionKeyO = strings[2];
    public static final String optionKeyP = strings[123];

    /**
     * Assigned by acquireLock and read by releaseLock, which the shutdown hook and exitWithCode
     * both call; it stays null until acquireLock reaches lockFileFor.
     */
    protected static File lockFile;

    /**
     * Set from optionKeyO in executeProject and read later by exportProject to skip the archive
     * export.
     */
    private static boolean skipProcessing = false;

    /**
     * Created lazily by getRemoteClient and shared by sendToRemote, the post-run handler
     * registration and shutdown.
     */
    protected static RemoteClient remoteClient;

    /**
     * Set by the constructor; startController dereferences it without a null test, so it relies on
     * an AppLauncher having been built first.
     */
    private static AppLauncher instance;

    /**
     * Resolved once at class load and appended directly to the working directory in
     * checkJarExists.
     */
    private static String executableName = ResourceLocator.getBasePath();

    /**
     * Only parseOptions sets this, so executeProject must parse arguments before handleRemote
     * reads it.
     */
    private static boolean remoteEnabled = false;

    // The string table is stored as two blocks of length-prefixed segments, each masked with its own key
    private static String[] decodeStrings() {
        // 181 slots cover the highest index used in this class; the second block writes from the
        // slot after the first block's last string.
        String[] table = new String[181];
        // Each block has its own mask key and first segment length; only the first block's count
        // is kept, because it positions the second block.
        int count = decodeBlock("", 100, '\f', table, 0);
        decodeBlock("", 41, '!', table, count);
        return table;
    }

    /**
     * Decodes segments one after another: the first segment is firstLength chars long, and after
     * each segment the next char is read as the following segment's length and skipped. For
     * example, with firstLength 3, chars 0 to 2 form one string, char 3 holds length n, and chars
     * 4 to 3+n form the next. Each char is XORed with key ^ mask(index), where index restarts at 0
     * in every segment. The data must end exactly at a segment boundary, and each length must be
     * at least one because the do-while touches chars[0] before testing.
     */
    private static int decodeBlock(String data, int key, int firstLength, String[] table, int count) {
        int length = data.length();
        int segmentLength = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            // Interned so that equal table entries share one String instance.
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= length) {
                return count;
            }
            segmentLength = data.charAt(pos);
            pos++;
        }
    }

    /**
     * The mask repeats every 7 positions, so index 9 uses the same value as index 2.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 102;
            case 1:
                return 104;
            case 2:
                return 91;
            case 3:
                return 30;
            case 4:
                return 21;
            case 5:
                return 88;
            default:
                return 51;
        }
    }

    /**
     * Built on first use, so shutdown creates a client just to stop it when none was made before.
     */
    protected static RemoteClient getRemoteClient() {
        if (remoteClient == null) {
            remoteClient = new RemoteClient();
        }
        return remoteClient;
    }

    /**
     * Registers this object for the static startController and shutdown; a later construction
     * replaces it.
     */
    protected AppLauncher() {
        instance = this;
    }

    public static void main(String[] argv) {
        launch(new AppLauncher(), argv);
    }

    @Override
    protected void exitWithCode(ExitCode exitCode) {
        if (exitCode != ExitCode.SUCCESS) {
            if (exitCode == ExitCode.USER_ABORT
                    || exitCode == ExitCode.LICENCE_REJECTED
                    || exitCode == ExitCode.NOTALLOAWED_BYADMIN) {
                releaseLock();
            }

            System.exit(exitCode.ordinal());
        }
    }

    @Override
    protected Controller createController(String[] args) {
        if (CommandChecker.isCommandLine(args)) {
            return new CommandChecker();
        } else {
            Supplier<Controller> controllerSupplier = Controller::new;

            Supplier<Controller> appWinConstruct = ControllerFactory.forArgs(args);

            if (appWinConstruct != null) {
                controllerSupplier = appWinConstruct;
            }

            return controllerSupplier.get();
        }
    }

    @Override
    protected ExitCode execute(AppWindow win, String[] args) {

        win.prepare();

        boolean showInfos = DebugEnv.isDevelopment();

        // Projektpfad
        Path projectRoot = null;

        // Zeige Programminfo aus dem Resources-Ordner an
        if (showInfos) {
            try {
                Properties buildProps = new Properties();
                buildProps.load(getClass().getClassLoader().getResourceAsStream(strings[142]));

                Properties mainProps = new Properties();
                mainProps.load(AppWindow.class.getClassLoader().getResourceAsStream(strings[158]));

                Properties certProps = new Properties();
                certProps.load(getClass().getClassLoader().getResourceAsStream(strings[130]));

                BuildInfo.buildSummary(mainProps, buildProps, certProps);
            } catch (IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        } else {
            // Zeige das Manifest aus der Build-Jar-Datei an (MANIFEST.MF).
            try {
                // Ermittle den Pfad zur Jar-Datei
                URI location = AppLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI();
                System.out.println(strings[60] + location);
                Path path = Paths.get(location);
                File jarFile = path.toFile();
                System.out.println(strings[51] + jarFile + "");

                // try-with-resources closes the jar after its manifest has been read.
                try (JarFile archiv = new JarFile(jarFile)) {
                    Manifest manifest = archiv.getManifest();
                    BuildInfo.parseManifest(manifest);
                } catch (IOException e) {
                    Log.logger.debug(Log.stackTrace(e));
                }
            } catch (URISyntaxException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }

        System.out.println(strings[62] + String.join(strings[102], args));
        if (args != null && args.length > 0) {
            // Flags are matched in lower case, but the path value is taken from the raw argument,
            // so its case is kept.
            for (var m = 0; m < args.length; m++) {
                String arg = args[m].toLowerCase();

                // Der Projektpfad wird übergeben
                if (arg.equals(strings[136])) {
                    String lastArg = strings[180];
                    System.out.println(lastArg);

                    // A project-path flag in last position has no value and leaves projectRoot
                    // null.
                    if (m < args.length - 1) {
                        m++;

                        String arg2 = args[m];
                        // A relative path is resolved against the process's current directory.
                        projectRoot = Paths.get(arg2).toAbsolutePath();
                    }
                } else if (arg.equals(strings[152])) {
                    // The version request returns before executeProject, so no lock, session or
                    // license is touched.
                    System.out.println(strings[63] + BuildInfo.getSummary() + strings[99] + BuildInfo.getVersionInfo());
                    return ExitCode.SUCCESS;
                }
            }
        }

        System.out.println(strings[54]);

        // Start of the timing that executeProject logs just before running the window.
        Log.startTime = Log.now();

        try {
            return executeProject(win, args, projectRoot);
        }
        catch (Exception ex) {
            if (Log.logger != null) {
                Log.logger.error(Log.stackTrace(ex));
            } else {
                System.err.println(Log.stackTrace(ex));
            }

            win.showMessage(new Messages(strings[160], Log.stackTrace(ex)), new Messages(strings[92]), MessageType.ERROR, null);
            return ExitCode.FAILED;
        }
    }

    private ExitCode executeProject(AppWindow win, String[] args, Path projectRoot) {

        // Parsing first also applies its side effects (test mode, safe mode, proof-of-concept
        // features, remote flag) before anything else reads them.
        Map<String, String> options = parseArgs(args);

        License2 license;

        AppSession session = AppSession.getInstance();

        // Stored before checkOutputExists, which reads the output path back from the session.
        if (options.containsKey(optionKeyG)) {
            String outputPath = options.get(optionKeyG);
            session.setOutputPath(outputPath);
        }

        // The project upgrade runs only in command-line mode when both options are present, and
        // optionKeyD supplies the path.
        if (options.containsKey(optionKeyL) && options.containsKey(optionKeyD) && CommandChecker.isCommandLine(args)) {
            String commandLineProjectPath = options.get(optionKeyD);
            Path projectPath = Paths.get(commandLineProjectPath);
            ModelData.upgrade(projectPath, Account.class, Account.DEFAULT);
        }

        Messages2.init();

        RuntimeSetup.configure();

        Log.logger.info(strings[22]);

        // false means a running instance took the request or waiting was interrupted; this process
        // then stops with SUCCESS and never takes a lock.
        if (!handleRemote(options)) {
            Log.logger.info(strings[141]);
            return ExitCode.SUCCESS;
        }

        // the result is not checked here
        acquireLock(session, win);

        LookAndFeelManager.setThemeByName(LookAndFeelManager.getThemeName());

        // set project root first
        setProjectRoot(projectRoot, session);

        // copy from jar to file system
        session.copyResource(session.getConfigDir(), strings[7]);

        if (DebugEnv.isDevelopment()) {
            session.copyResource(session.getConfigDir(), strings[38]);
        }

        // check output
        if (!checkOutputExists(win, session)) {
            return ExitCode.NOTALLOAWED_BYADMIN;
        }

        {
            // FAILED is not among the codes for which exitWithCode releases the lock.
            if (!checkJarExists(win, session)) {
                return ExitCode.FAILED;
            }
        }

        // Settings must load before the language test, which reads the stored language.
        session.loadSettings();

        // A language is chosen only when none is stored, starting from the JVM default; a declined
        // license dialog leaves it unset, while the combo path always sets it.
        if (Checks.isEmpty(PathResolver.getLanguage())) {
            String language = Locale.getDefault().getLanguage();

            if (session.showsLicenseDialog()) {
                LicenseDialog2 const1 = new LicenseDialog2(null, null, language);

                const1.setVisible(true);

                if (const1.accepted) {
                    PathResolver.setLanguage(const1.selectedLanguage);
                }
            } else {
                var languageComboBox = new LanguageCombo();
                languageComboBox.select(language);
                PathResolver.setLanguage(languageComboBox.getSelectedLanguage());
            }
        }

        // The JVM default locale is replaced here and pushed to the message bundle and LocaleBus;
        // later Locale.getDefault calls see this locale.
        Locale locale = new Locale(AppSession.getLocaleName());
        Locale.setDefault(locale);

        Messages2.setLocale(locale);

        LocaleBus.setLocale(locale);
        LocaleBus.setFormatLocale(locale);

        System.out.println(strings[131] + locale.getLanguage());

        var language = session.getLanguage();
        System.out.println(strings[3] + language);
        System.out.println(strings[14] + session.getUserHome());

        String absolutePath = session.getProjectsDir();
        System.out.println(strings[148] + absolutePath);
        System.out.println(strings[32] + System.getenv(strings[97]));
        System.out.println(strings[33] + session.getProjectsDir());

        String profileName = session.getProfileName();

        // Built from the session's language and profile; initContext loads it and is a hook that
        // subclasses can override.
        ProfileStore context = new ProfileStore(language, profileName);
        initContext(session, context);

        // loadLicense may return null or an invalid license; both lead to LICENCE_REJECTED without
        // deactivation.
        license = loadLicense(session, options);

        // Lizenz ist gültig
        if (license != null && license.isValid()) {
            // A null project means the user backed out, reported as USER_ABORT with the license
            // deactivated.
            ModelData project = win.openProject(options, session, context);

            if (project == null) {
                Log.logger.warn(strings[149]);
                return failWith(ExitCode.USER_ABORT, license);
            }

            if (options.containsKey(optionKeyO)) {
                // Boolean.valueOf yields true only for the text true in any case, so any other
                // value turns skipping off.
                skipProcessing = Boolean.valueOf(options.get(optionKeyO));
            }

            var aktAccount = AppContext.openAccount(project, session, context);

            // The result is assigned to Account without a cast, so this instanceof test in effect
            // rejects only a null account.
            if (!(aktAccount instanceof Account)) {
                Log.logger.info(strings[135]);
                Log.logger.error(strings[172]);
                win.showMessage(new Messages(strings[163]), new Messages(strings[128]), MessageType.ERROR, null);
                return failWith(ExitCode.NO_PROJECT, license);
            }

            Account account = aktAccount;

            ProjectSecurity security = account.getSecurity();

            // project security missing
            if (security == null) {
                win.showMessage(new Messages(strings[98]), new Messages(strings[106]), MessageType.ERROR, ResourceLocator.getIcon());

                return failWith(ExitCode.PROJECT_SECURITY, license);
            }

            // current profile not in allowed list
            if (!security.isAllowed(session.getProfileName())) {
                win.showMessage(new Messages(strings[50]), new Messages(strings[85]), MessageType.ERROR, ResourceLocator.getDefaultIcon());

                return failWith(ExitCode.PROJECT_SECURITY, license);
            }

            // Security and roles are stored as session attributes, and a resource is copied into
            // the account's resource directory.
            session.setAttribute(strings[109], security);
            List<String> roles = security.getRoles();
            session.setAttribute(strings[78], roles);
            session.copyResource(account.getResourceDir(), strings[57]);

            // The entry is looked up under the projects directory, gets the account id and a fresh
            // date, and that date is copied onto the account so both match.
            ProjectInfo projectInfo = context.findEntry(absolutePath, account);
            projectInfo.setId(account.getId());
            projectInfo.updateDate();
            account.setDate(projectInfo.getDate());

            Level logLevel = Level.INFO;

            // DEBUG is chosen only when the log-level option equals strings[81]; an absent option
            // falls back to strings[129]. The level must be set before the diagnostic log is
            // created, since that log receives it.
            if (options.getOrDefault(logLevelKey, strings[129]).equals(strings[81])) {
                AppWindow.debugLogging = true;
                logLevel = Level.DEBUG;
            }

            AppWindow.setLogLevel(logLevel);

            Path diagnosticFilePath = SystemInfoLogger.createDiagnosticLog(context, session, account, logLevel);

            Log.logger.info(strings[29] + String.join(strings[156], args));
            Log.logger.info(strings[34] + AppWindow.getRuntimeInfo().toString());

            applyOptions(options);
            registerStartup(options);

            // Installs the profile store and config that saveXml and exportProject depend on, so
            // it must run before them.
            saveProject(session, context, account, diagnosticFilePath);

            Path projectPath = session.getWorkspaceDir();
            // Writes the project XML; the file chooser then opens in the project file's location.
            context.saveXml(account, false, session.getProjectsDir(), projectPath);
            FileChooser.setLastDirectory(session.getProjectFile(account, false).toFile());

            exportProject(args, session, context, account);

            // Decimalpoint-Einstellung ändern
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');

            // Checked after export, so a duplicate still deactivates the license through failWith
            // before the window runs.
            if (AppSession.isProjectOpen(session.getProjectKey(false))) {
                win.showMessage(new Messages(strings[19]), new Messages(strings[132]), MessageType.ERROR, ResourceLocator.getIcon());

                return failWith(ExitCode.DUPLICATE_PROJECT, license);
            }

            // General: Check licensing, feature validation
            ExitCode exitCode1 = validateProject(win, session, license, account);

            if (exitCode1 != ExitCode.SUCCESS) {
                return failWith(exitCode1, license);
            }

            Log.logger.info(strings[86]);

            // Logs the time since startup, then restarts the clock so later timings measure from
            // here.
            Log.logElapsed(strings[108], Log.startTime);
            Log.startTime = Log.now();

            // Only a successful run of a Controller registers its remote handler with the shared
            // client.
            ExitCode exitCode = win.run(session, project, options);

            if (exitCode == ExitCode.SUCCESS) {
                if (win instanceof Controller controller) {
                    getRemoteClient()
                            .register(controller.getRemoteHandler());
                }
            }

            return exitCode;
        } else {
            return ExitCode.LICENCE_REJECTED;
        }
    }

    /**
     * Tries three sources in order: the license file in the config directory, used only when
     * valid; then a key from the options or a key file, returned without a validity check; then
     * createLicense. An invalid file license is still set on the session until a later source
     * replaces it.
     */
    private License2 loadLicense(AppSession session,
                                 Map<String, String> options) {

        License2 license = null;

        // license file
        {
            String licenseKeyCrypt = readLicenseFile(session);

            if (!Checks.isEmpty(licenseKeyCrypt)) {
                license = new License2(session, licenseKeyCrypt);
                session.setLicense(license);
            }

            if (license != null && license.isValid()) {
                return license;
            }
        }

        // license key from the options or the key file
        {
            String licenseKey = findLicenseKey(session, options);

            if (licenseKey != null) {
                return createLicenseWithKey(session, licenseKey);
            }
        }

        {
            license = createLicense(session);
        }

        return license;
    }

    /**
     * Returns null when the session is null or the file cannot be read; a read error is only
     * logged at debug level.
     */
    private String readLicenseFile(AppSession session) {
        if (session != null) {
            Path licensePath = session.getConfigDir().resolve(strings[66]);

            try {
                String licenseKey = FileUtils2.readText(licensePath);
                Log.logger.info(strings[44], licenseKey);
                return licenseKey;
            } catch (IOException e) {
                Log.logger.debug(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Shared exit for rejections after a license exists, so the activation token is not left in
     * use.
     */
    private ExitCode failWith(ExitCode exitCode, License2 license) {
        if (license != null) {
            //token deactivieren
            license.deactivate();
        }

        return exitCode;
    }

    /**
     * An option key takes priority even when empty: parseOptions stores an empty string under
     * strings[56] (optionKeyK) when the key flag is the last argument, and that empty key is
     * returned and passed to createLicenseWithKey. Without the option the key file is read, and a
     * read error returns null.
     */
    private String findLicenseKey(AppSession session, Map<String, String> options) {
        if (options.containsKey(optionKeyK)) {
            return options.get(optionKeyK);
        } else {
            Path licensePath = session.getConfigDir().resolve(strings[176]);

            try {
                String licenseKey = FileUtils2.readText(licensePath);
                Log.logger.info(strings[116]);
                return licenseKey;
            } catch (IOException e) {
                Log.logger.debug(e.getMessage());
                return null;
            }

        }
    }

    /**
     * The main class is always recorded; the root becomes the parent of the given path, so
     * /work/demo/p yields /work/demo.
     */
    private void setProjectRoot(@Nullable Path projectRoot, @NonNull AppSession session) {
        session.setMainClass(AppLauncher.class);
        if (projectRoot != null) {
            session.setProjectRoot(projectRoot.getParent().toString());
        }
    }

    /**
     * The working directory and executable name are joined with no separator, so one of them must
     * supply it. If that file is missing, the system property strings[110] is searched with
     * strings[169] turned into spaces. If the name starts at index 10, substring keeps indices 0
     * to 8, dropping the character just before the name, and the name is then appended.
     */
    private boolean checkJarExists(AppWindow win, AppSession session) {
        String workingDirectory = session.getWorkingDirectory();
        String executablePath = workingDirectory + executableName;
        File executableFile = new File(executablePath);
        boolean exists = executableFile.exists();

        if (!exists) {
            System.err.println(strings[36] + executablePath);

            String commandPath = System.getProperty(strings[110]);
            commandPath = commandPath.replace(strings[169], " ");

            if (commandPath.contains(executableName)) {
                int indexOfEXE = commandPath.indexOf(executableName);
                commandPath = commandPath.substring(0, indexOfEXE - 1);
                executablePath = commandPath + "" + executableName;
                executableFile = new File(executablePath);
                exists = executableFile.exists();
            }
        }

        if (!exists) {
            // Jar-File not found
            win.showDialog(new Messages(strings[117], executableFile.getAbsolutePath()), new Messages(strings[132]), MessageType.ERROR, null);
            return false;
        }
        return true;
    }

    /**
     * ClContext is reset unless the option, defaulting to strings[103] when absent, equals
     * strings[129].
     */
    private void applyOptions(Map<String, String> options) {
        var isClean = options.getOrDefault(optionKeyM, strings[103]);

        if (!isClean.equals(strings[129])) {
            ClContext.getInstance().reset();
        }
    }

    @SuppressWarnings("Java9ProcessApi")
    public static Optional<String> currentCommand() {
        return ProcessHandle.current().info().command();
    }

    /**
     * Registration is wanted when the option equals strings[129], which is also its default, so it
     * happens unless the option sets another value. A value is written only when none is stored
     * for this command, and registry errors are logged, not thrown.
     */
    private void registerStartup(Map<String, String> options) {
        var isRegisterValue = options.getOrDefault(optionKeyJ, strings[129]);
        var isRegister = isRegisterValue.equals(strings[129]);

        var command = currentCommand().get();
        Log.logger.info(strings[87], command);

        try {
            String value = SystemRegistry.readValue(strings[53], command);

            if (Checks.isEmpty(value)) {
                Log.logger.info(strings[1]);
                if (isRegister) {
                    Log.logger.info(strings[155]);
                    SystemRegistry.writeValue(strings[43], command, strings[35]);
                    Log.logger.info(strings[42], command);
                }
                return;
            }

            Log.logger.info(strings[137], value);

        } catch (Exception ex) {
            Log.logger.error(strings[93], Log.stackTrace(ex));
        }
    }

    /**
     * The profile store is installed first, the account becomes the default config only when none
     * exists, and defaults and directories are applied. The saved theme then replaces the one set
     * early in executeProject, and completeSetup runs last after the diagnostic file and config
     * are in place.
     */
    private void saveProject(AppSession session,
                             ProfileStore context,
                             Account account,
                             Path diagnosticFilePath) {

        session.setProfileStore(context);

        if (!session.hasConfig()) {
            session.setDefaultConfig((AppConfig) account);
        }

        session.applyDefaults();
        session.prepareDirectories();

        // apply saved theme
        LookAndFeelManager.setThemeByName(session.getTheme());

        session.setDiagnosticFile(diagnosticFilePath);
        session.setConfig(account);

        session.completeSetup();
    }

    /**
     * Checks run in a fixed order and the first failure shows its dialog and returns
     * LICENCE_REJECTED: activation, the smart-only feature, protected and read-protected projects
     * (both allowed when protected reading is enabled), then creator features.
     */
    private ExitCode validateProject(AppWindow win,
                                     AppSession session,
                                     License2 license,
                                     Account account) {

        Log.logger.info(strings[121]);

        if (Feature.EVAL.isEnabled()) {
            Feature.EVAL.setEnabled(true);
        }

        if (!isLicensed(license, account, session)) {
            win.showDialog(new Messages(strings[75]),new Messages(strings[153]), MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }

        // Features überprüfen
        if (Feature.SMART_ONLY.isEnabled()) {
            win.showDialog(new Messages(strings[115]),new Messages(strings[162]), MessageType.ERROR, null);
            return ExitCode.LICENCE_REJECTED;
        }

        // protected data check
        if (!Feature.ProtectedProjectReading.isEnabled() && account.isProtected()) {
            win.showDialog(new Messages(strings[69]), new Messages(strings[27]), MessageType.ERROR, ResourceLocator.getDefaultIcon());
            return ExitCode.LICENCE_REJECTED;
        }

        // read protected check
        if (!Feature.ProtectedProjectReading.isEnabled() && account.isReadProtected()) {
            win.showDialog(new Messages(strings[64]), new Messages(strings[5]), MessageType.ERROR, ResourceLocator.getDefaultIcon());
            return ExitCode.LICENCE_REJECTED;
        }

        if (!Feature.MSCREATOR.isEnabled() && win.usesCreatorFeatures()) {
            win.showDialog(new Messages(strings[20]), new Messages(strings[111]), MessageType.ERROR, ResourceLocator.getDefaultIcon());
            return ExitCode.LICENCE_REJECTED;
        }

        return ExitCode.SUCCESS;
    }

    /**
     * Only activation counts here; the account and session are passed so subclasses can apply
     * their own rule.
     */
    protected boolean isLicensed(License2 lic, Account account, AppSession session) {
        return lic.isActivated();
    }

    /**
     * Refreshes the license and returns it once activated; for the CRYPTLEX vendor it tries
     * activation and checks again. Otherwise null, which executeProject turns into
     * LICENCE_REJECTED.
     */
    protected License2 createLicense(AppSession session) {
        License2 lic = new License2(session, LicenseProduct.MYSURVEYAPPLICATION);
        session.setLicense(lic);

        lic.refresh(false);

        if (lic.isActivated()) {
            return lic;
        }

        if (lic.getVendor() == LicenseVendor.CRYPTLEX) {
            LicenseChecker.activate(null, session);

        }

        if (lic.isActivated()) {
            return lic;
        }

        return null;
    }

    /**
     * Stored on the session without a validity check; executeProject checks isValid afterwards.
     */
    private License2 createLicenseWithKey(AppSession session, String key) {
        License2 lic = new License2(session, LicenseProduct.MYSURVEYAPPLICATION, key, true);
        session.setLicense(lic);
        return lic;
    }

    protected void initContext(AppSession session, ProfileStore context) {
        context.load(session);
    }

    /**
     * An unset output path passes; a set path that does not exist shows a warning and fails.
     */
    private boolean checkOutputExists(AppWindow win,
                                      AppSession session
    ) {

        Path outputPath = session.getOutputPath();

        if (!Checks.isUnset(outputPath)) {
            var outputFile = outputPath.toFile();

            if (!outputFile.exists()) {
                Log.logger.info(strings[113] + outputPath);
                win.showDialog(new PathMessage(session.getOutputMissingTitle()), new PathMessage(session.getOutputMissingMessage()), MessageType.WARNING, null);
                Log.logger.info(strings[52]);

                return false;
            }

            Log.logger.info(strings[95] + outputPath);
        }

        return true;
    }

    /**
     * Skipped in development, when skipProcessing is set or when export is disabled. The archive
     * source defaults to the working directory plus the archive name, and the checkout directory
     * falls back to a folder under a system-property path when it cannot be resolved or created.
     * The output XML is named after the account, and IOExceptions are logged rather than thrown.
     */
    private void exportProject(String[] args,
                               AppSession session,
                               ProfileStore context,
                               Account account) {

        if (DebugEnv.isDevelopment()) {
            return;
        }

        if (skipProcessing) {
            Log.logger.info(strings[157]);
            return;
        }

        if (!session.isExportEnabled()) {
            Log.logger.info(strings[10]);
            return;
        }

        String archiveName = session.getArchiveName();
        var jsonPath = Paths.get(session.getWorkingDirectory(), archiveName);

        try {
            String xmlName = strings[119] + account.getName() + strings[30];

            Path defUserDir = Paths.get(System.getProperty(strings[46]), strings[168]);
            Path checkoutDirectoryPath = null;

            boolean dirExists = false;

            // A checkout path that Paths.get rejects is logged and leaves the path null, which the
            // fallback below handles.
            try {
                checkoutDirectoryPath = Paths.get(session.getCheckoutDir(account));
            }
            catch (Exception ex) {
                Log.logger.error(strings[72] + session.getCheckoutDir(account));
            }

            if (!Checks.isUnset(checkoutDirectoryPath)) {
                dirExists = true;

                if (!checkoutDirectoryPath.toFile().exists()) {
                    dirExists = checkoutDirectoryPath.toFile().mkdirs();
                }
            }

            // if the configured output directory exists or could be created, the xml file goes there
            if (!dirExists) {
                Log.logger.error(strings[114] + checkoutDirectoryPath + strings[58]);
                checkoutDirectoryPath = defUserDir;
            }

            // The flag is compared case-sensitively, unlike the lowercased flags elsewhere; if it
            // appears more than once, the last one with a value wins.
            for (var m = 0; m < args.length; m++) {
                if (!strings[150].equals(args[m])) {
                    continue;
                }

                if (m < args.length - 1) {
                    m++;
                    String arg = args[m];
                    jsonPath = Paths.get(arg);
                }
            }

            Log.logger.info(strings[159] + jsonPath + strings[45] + checkoutDirectoryPath);

            Path xmlPath = checkoutDirectoryPath.resolve(xmlName);

            // The archive is built from the source file with its parent as base directory and the
            // account id as a property; existing archive info is read only for logging before
            // writeTo replaces it.
            ArchiveWriter bwriter = ArchiveWriter.fromFile(jsonPath.toFile());
            bwriter.setBaseDir(jsonPath.getParent());
            bwriter.setProperty(strings[171], account.getId().toString());
            bwriter.addContent(jsonPath);

            // Archiv
            ArchiveWriter writer = ArchiveWriter.readInfo(xmlPath);
            Log.logger.info(strings[144] + jsonPath + strings[26] + xmlPath);

            if (writer != null) {
                Log.logger.info(strings[104] + writer.getName() + strings[47] + writer.getVersion());
            }

            if (!bwriter.writeTo(xmlPath)) {
                Log.logger.error(strings[28]);
                return;
            }

            Log.logger.info(strings[134]);
        }
        catch (IOException e) {
            Log.logger.error(strings[70]);
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /**
     * Returns false for an unset or missing directory or an unreadable listing. Each file with the
     * lock extension is named after a process id; files whose process is not running are deleted,
     * and the result counts as old files even if deletion fails. In development, finding old files
     * is logged as an error and reported as false, so acquireLock does not prompt.
     */
    public static boolean cleanOldFiles(Path checkoutDirectoryPath) {
        boolean hasOldFiles = false;

        if (!Checks.isUnset(checkoutDirectoryPath)) {
            File checkoutDirectory = checkoutDirectoryPath.toFile();
            if (!checkoutDirectory.exists()) {
                Log.logger.warn(strings[161]);
                return false;
            }

            // The name is lowercased before matching, so only a lowercase extension can match.
            FilenameFilter filter = (dir, name) -> name.toLowerCase().endsWith(fileType.getExtension());

            File[] files = checkoutDirectory.listFiles(filter);

            if (files == null) {
                Log.logger.warn(strings[6]);
                return false;
            }

            for (File file : files) {
                var isLockBelongsToMe = SystemUtils.isRunningProcess(FilenameUtils.getBaseName(file.getName()));

                if (!isLockBelongsToMe) {
                    Log.logger.warn(strings[178] + file);

                    if (!file.delete()) {
                        Log.logger.error(strings[179] + file);
                    }

                    hasOldFiles = true;
                }

            }

        } else {
            Log.logger.warn(strings[161]);
            return false;
        }

        if (DebugEnv.isDevelopment() && hasOldFiles) {
            Log.logger.error(strings[67]);
            return false;
        }

        return hasOldFiles;
    }

    public static File lockFileFor(Path checkoutDirectoryPath) {
        // Naming the lock after the process id, such as 4242 plus the extension, lets
        // cleanOldFiles map a file back to its process through the base name.
        String lockFileName = SystemUtils.getProcessId() + fileType.getExtension();
        Path lockFilePath = checkoutDirectoryPath.resolve(lockFileName);
        return lockFilePath.toFile();
    }

    /**
     * Removes stale locks, offers safe mode when some were found and it is not already on, then
     * creates this process's lock. The release hook is registered only if the lock was created.
     */
    private static boolean acquireLock(AppSession session, AppWindow win) {
        Path checkoutDirectoryPath = session.getWorkspaceDir();
        boolean hasOldFiles = cleanOldFiles(checkoutDirectoryPath);

        if (hasOldFiles) {
            if (!Feature.SafeMode.isEnabled()) {
                if (win.confirm(
                        new Messages(strings[105]),
                        new Messages(strings[48]),
                        MessageType.QUESTION)
                ) {
                    Feature.SafeMode.setEnabled(true);
                }
            }
        }

        lockFile = lockFileFor(checkoutDirectoryPath);
        Log.logger.debug(strings[166] + lockFile);

        if (!FileUtils2.createLock(lockFile)) {
            Log.logger.error(strings[175]);
            return false;
        }

        AppWindow.addShutdownHook(event -> {
            releaseLock();
        }, new Notice(strings[173]));

        return true;
    }

    public static boolean releaseLock() {
        // The log call comes before the null test, so a missing lock is logged too.
        Log.logger.info(strings[9] + lockFile);

        // Returns false when no lock was ever assigned, true when the file is already gone, else
        // whether deletion worked.
        if (lockFile == null) {
            return false;
        }

        if (!lockFile.exists()) {
            return true;
        }

        return lockFile.delete();
    }

    /**
     * true means start-up continues; subclasses can override this decision.
     */
    protected boolean handleRemote(Map<String, String> options) {
        if (remoteEnabled) {
            return sendToRemote(options);
        }

        return true;
    }

    /**
     * Returns false when a running server accepted the call, so this process ends. If the server
     * refuses the call, this polls every 500 ms until it stops and then continues. No server or a
     * RemoteException continues; an interrupt restores the flag, logs and stops.
     */
    private boolean sendToRemote(Map<String, String> args) {
        try {
            if (getRemoteClient().isServerRunning()) {
                System.out.println(strings[146]);
                if (getRemoteClient().call(args)) {
                    return false;
                }
                else {
                    do {
                        Thread.sleep(500L);
                    } while (getRemoteClient().isServerRunning());
                    return true;
                }
            } else {
                System.out.println(strings[61]);
                return true;
            }
        }
        catch (RemoteException ex) {
            // ignored
            return true;
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            Log.logger.error(strings[83]);
        }

        return false;
    }


    /**
     * Extract the various options from the args list.
     *
     * @param args the command line arguments passed to the program.
     * @return the options as a map with (option, value) pairs.
     */
    private static Map<String, String> parseArgs(String[] args) {
        Map<String, String> options = new HashMap<>();

        if (!Checks.isEmpty(args)) {
            // A single existing path is taken as the project path under strings[84], the key read
            // as optionKeyD.
            if (args.length == 1 && Paths.get(args[0]).toFile().exists()) {
                options.put(strings[84], args[0]);
                return options;
            }

            options = parseOptions(args);
        }

        return options;
    }

    /**
     * Flags are compared in lower case and unknown arguments are ignored. Value-taking flags
     * consume the next argument through ++i, and a repeated flag overwrites the earlier value.
     * Switch-style flags store strings[81].
     */
    private static Map<String, String> parseOptions(String[] args) {
        Map<String, String> options = new HashMap<>();

        for (int i = 0; i < args.length; i++) {
            var arg = args[i].toLowerCase();

            if (arg.equals(strings[94]) || arg.equals(strings[167]) || arg.equals(strings[76])
                    || arg.equals(strings[89]) || arg.equals(strings[120])) {
                // Projektpfad
                if (i < args.length - 1) {
                    String value = args[++i];
                    options.put(strings[84], value);
                    // The project path also gets the fixed marker strings[59] under strings[88].
                    options.put(strings[88], strings[59]);
                }
            } else if (arg.equals(strings[164]) || arg.equals(strings[24])) {
                options.put(strings[40], strings[81]);
            } else if (arg.equals(strings[18])) {
                // Sets optionKeyO, which executeProject passes through Boolean.valueOf into
                // skipProcessing.
                options.put(strings[2], strings[81]);
            } else if (arg.equals(strings[174]) || arg.equals(strings[80]) || arg.equals(strings[12])
                    || arg.equals(strings[101]) || arg.equals(strings[11])) {
                // Optionen
                if (i < args.length - 1) {
                    String value = args[++i];
                    options.put(strings[8], value);
                }
            } else if (arg.equals(strings[143])) {
                if (i < args.length - 1) {
                    String value = args[++i];
                    options.put(strings[17], value);
                }
            } else if (arg.equals(strings[68])) {
                TestMode.setActive(true);
            } else if (arg.equals(strings[91])) {
                Feature.SafeMode.setEnabled(true);
            } else if (arg.equals(strings[154])) {
                Feature.POCFeatures.setEnabled(true);
            } else if (arg.equals(strings[151])) {
                remoteEnabled = true;
            } else if (arg.equals(strings[0])) {
                try {
                    // Two values must follow: with six arguments and the flag at i = 3, 3 < 4
                    // holds and args[4] and args[5] are read. A parse failure is printed, and the
                    // indices already consumed stay consumed.
                    if (i < args.length - 2) {
                        String value1 = args[++i].replace("", "");
                        double x = Checks.parseNumber(value1);
                        String value2 = args[++i].replace("", "");
                        double y = Checks.parseNumber(value2);
                        // Both numbers are rounded to five decimals before formatting.
                        options.put(strings[21], String.format(strings[73], Checks.round(x, 5), Checks.round(y, 5)));
                    }
                }
                catch (Throwable th) {
                    System.err.print(Log.stackTrace(th));
                    System.err.println();
                }
            } else if (arg.equals(strings[77])) {
                // Three values must follow; a failure part way still leaves i past the values
                // already read.
                if (i < args.length - 3) {
                    double dx;
                    double dy;
                    double dz;
                    try{
                        String value1 = args[++i].replace("", "");
                        dx = Checks.parseNumber(value1);
                        String value2 = args[++i].replace("", "");
                        dy = Checks.parseNumber(value2);
                        String value3 = args[++i].replace("", "");
                        dz = Checks.parseNumber(value3);

                        options.put(strings[15], String.format(strings[126], Checks.round(dx, 5), Checks.round(dy, 5), Checks.round(dz, 5)));
                    }
                    catch (Throwable th) {
                        System.err.print(Log.stackTrace(th));
                        System.err.println();
                    }

                }
            } else if (arg.equals(strings[177]) || arg.equals(strings[13])) {
                if (i < args.length - 1) {
                    var countVoc = args[++i];
                    options.put(strings[96], "" + countVoc);
                } else {
                    // without a value the original argument is reported
                    System.out.println(Checks.format(strings[107], new Object[]{args[i]}));
                }
            } else if (arg.equals(strings[4]) || arg.equals(strings[71])) {
                if (i < args.length - 1) {
                    var user = args[++i];
                    // Stored under strings[139], the key read as optionKeyG, which executeProject
                    // uses as the session output path.
                    options.put(strings[139], user);
                } else {
                    System.out.println(Checks.format(strings[170], new Object[]{args[i]}));
                }
            } else if (arg.equals(strings[165])) {
                options.put(strings[140], strings[81]);
            } else if (arg.equals(strings[124])) {
                options.put(strings[90], strings[81]);
            } else if (arg.equals(strings[49])) {
                options.put(strings[112], strings[81]);
            } else if (arg.equals(strings[16]) || arg.equals(strings[37])) {
                options.put(strings[79], strings[81]);
            } else if (arg.equals(strings[55]) || arg.equals(strings[145]) || arg.equals(strings[25])) {
                options.put(strings[118], strings[81]);
            } else if (arg.equals(strings[133]) || arg.equals(strings[125])) {
                // Without a following value an empty key is stored, which findLicenseKey still
                // returns.
                if (i < args.length - 1) {
                    String value = args[++i];
                    options.put(strings[56], value);
                } else {
                    options.put(strings[56], "");
                }
            }
        }

        return options;
    }

    public static void startController(Controller win) {
        // Needs a constructed instance; otherwise instance is null and this throws
        // NullPointerException.
        instance.onStart(win);
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void onStart(Controller bsRemoteUI) {}

    public static void shutdown() {
        // Stops the shared client first, then runs the instance's shutdown hook when an instance
        // exists.
        getRemoteClient().stop();

        if (instance != null) {
            instance.onShutdown();
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void onShutdown() {}

}
