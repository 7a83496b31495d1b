package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What is known about one launch of the program or of a project: the product and its version, the command, folders
 * and times of the run, the licence and machine it runs on, the opened project's edition and protection, and the
 * progress figures shown in its tooltip. The launcher fills it with {@link #set}; every getter reads the value stored
 * under its name (see the KEY constants), or a neutral default when none was stored.
 */
public class LaunchInfo {
    public static final String TITLE = "title", PRODUCT_NAME = "productName", VERSION = "version", NAME = "name",
            DESCRIPTION = "description", COMMAND = "command", WORKING_DIR = "workingDir", PROFILE = "profileName",
            ENVIRONMENT = "environmentName", START_TIME = "startTime", END_TIME = "endTime", PRIORITY = "priority",
            OUTPUT_PATH = "outputPath", TIMEOUT = "timeout", RETRY_COUNT = "retryCount", MODS_NAME = "modsName",
            MODS_PATH = "modsPath", SERVER_URL = "serverUrl", DEVICE_ID = "deviceId", MACHINE_ID = "machineId",
            LICENSE_KEY = "licenseKey", EDITION = "edition", EDITION_KEY = "editionKey", MODE_RESOLVER = "modeResolver",
            PROTECTED = "protected", LOCKED = "locked", ONLINE = "online", DATA_DIR = "dataDir",
            FIRST_PART = "firstPart", SECOND_PART = "secondPart", CURRENT = "current", TOTAL = "total",
            COUNT = "count", LOWER = "lower", UPPER = "upper", QUALIFIER = "qualifier";

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, String> properties = new LinkedHashMap<>();

    /** Stores {@code value} under {@code key}; returns this info. */
    public LaunchInfo set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** Adds a free property shown in the tooltip. */
    public LaunchInfo setProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    private String text(String key) {
        Object v = values.get(key);
        return v == null ? "" : v.toString();
    }

    private long number(String key) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean flag(String key) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : v != null && Boolean.parseBoolean(v.toString());
    }

    private Date date(String key) {
        Object v = values.get(key);
        if (v instanceof Date) {
            return (Date) v;
        }
        return v instanceof Number ? new Date(((Number) v).longValue()) : null;
    }

    private Path path(String key) {
        Object v = values.get(key);
        if (v instanceof Path) {
            return (Path) v;
        }
        return v == null || v.toString().isEmpty() ? null : Paths.get(v.toString());
    }

    // ---- product and run

    public String getTitle() {
        return text(TITLE);
    }

    public String getProductName() {
        return text(PRODUCT_NAME);
    }

    public String getVersion() {
        return text(VERSION);
    }

    public String getName() {
        return text(NAME);
    }

    public String getDescription() {
        return text(DESCRIPTION);
    }

    public String getCommand() {
        return text(COMMAND);
    }

    public String getWorkingDir() {
        return text(WORKING_DIR);
    }

    public String getProfileName() {
        return text(PROFILE);
    }

    public String getEnvironmentName() {
        return text(ENVIRONMENT);
    }

    public Date getStartTime() {
        return date(START_TIME);
    }

    public Date getEndTime() {
        return date(END_TIME);
    }

    public int getPriority() {
        return (int) number(PRIORITY);
    }

    public Path getOutputPath() {
        return path(OUTPUT_PATH);
    }

    public long getTimeout() {
        return number(TIMEOUT);
    }

    public int getRetryCount() {
        return (int) number(RETRY_COUNT);
    }

    public String getModsName() {
        return text(MODS_NAME);
    }

    public String getModsPath() {
        return text(MODS_PATH);
    }

    /** True when the launch may use the network (a licence server). */
    public boolean cx() {
        return flag(ONLINE);
    }

    /** The data folder of the launch. */
    public Path am() {
        return path(DATA_DIR);
    }

    // ---- licence and machine

    public String getServerUrl() {
        Object v = values.get(SERVER_URL);
        return v == null ? null : v.toString();
    }

    public String getDeviceId() {
        return text(DEVICE_ID);
    }

    public String getMachineId() {
        return text(MACHINE_ID);
    }

    /** The licence key; shown with all but its last four characters hidden unless {@code full}. */
    public String getLicenseKey(boolean full) {
        String key = text(LICENSE_KEY);
        if (full || key.length() <= 4) {
            return key;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < key.length() - 4; i++) {
            masked.append(key.charAt(i) == '-' ? '-' : '*');
        }
        return masked.append(key.substring(key.length() - 4)).toString();
    }

    // ---- the opened project

    public String getEdition() {
        return text(EDITION);
    }

    public String getEditionKey() {
        return text(EDITION_KEY);
    }

    /** The security settings of the opened project (which profiles may open it). */
    public ProjectSecurity getModeResolver() {
        Object v = values.get(MODE_RESOLVER);
        return v instanceof ProjectSecurity ? (ProjectSecurity) v : null;
    }

    public boolean isProtected() {
        return flag(PROTECTED);
    }

    public boolean isLocked() {
        return flag(LOCKED);
    }

    /** The suffix that tells entries of this launch apart: its qualifier, upper case if {@code upper}. */
    public String qualifier(boolean upper) {
        String q = text(QUALIFIER);
        return upper ? q.toUpperCase() : q;
    }

    // ---- progress figures

    public String getFirstPart() {
        return text(FIRST_PART);
    }

    public String getSecondPart() {
        return text(SECOND_PART);
    }

    public long getCurrent() {
        return number(CURRENT);
    }

    public long getTotal() {
        return number(TOTAL);
    }

    public long getCount() {
        return number(COUNT);
    }

    public long getLower() {
        return number(LOWER);
    }

    public long getUpper() {
        return number(UPPER);
    }

    /** The progress as text: "current/total", with the percentage if {@code percent}. */
    public String format(boolean percent) {
        long current = getCurrent();
        long total = getTotal();
        String s = current + "/" + total;
        if (percent && total > 0) {
            s += " (" + (100 * current / total) + "%)";
        }
        return s;
    }
}
