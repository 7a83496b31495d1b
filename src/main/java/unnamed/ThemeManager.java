/*
 * Switches the Swing look and feel among eight JTattoo themes and Nimbus, and keeps the app-wide
 * appearance settings in step with the choice. applyThemeByName resolves a display name or class
 * name to a position in two parallel arrays, applyThemeAt turns that position into a
 * LookAndFeelTheme, and applyTheme does the work. applyTheme configures the theme, persists the
 * choice via Config, refreshes the component trees of initialized hosts, then installs shared
 * tooltip and UI defaults. Its property keys, values and class names come from stringTable, which
 * the static initializer fills before any method can run.
 */
package unnamed;

import com.jtattoo.plaf.aero.AeroLookAndFeel;
import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;
import com.jtattoo.plaf.fast.FastLookAndFeel;
import com.jtattoo.plaf.graphite.GraphiteLookAndFeel;
import com.jtattoo.plaf.hifi.HiFiLookAndFeel;
import com.jtattoo.plaf.mcwin.McWinLookAndFeel;
import com.jtattoo.plaf.noire.NoireLookAndFeel;
import com.jtattoo.plaf.texture.TextureLookAndFeel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class ThemeManager {

    // @formatter:off
    public static final String[] THEME_NAMES = new String[] {
            LookAndFeelTheme.AERO.getDisplayName(),
            LookAndFeelTheme.FAST.getDisplayName(),
            LookAndFeelTheme.MCWIN.getDisplayName(),
            LookAndFeelTheme.ALUMINIUM.getDisplayName(),
            LookAndFeelTheme.GRAPHITE.getDisplayName(),
            LookAndFeelTheme.HIFI.getDisplayName(),
            LookAndFeelTheme.NOIRE.getDisplayName(),
            LookAndFeelTheme.TEXTURE.getDisplayName(),
            LookAndFeelTheme.NIMBUS.getDisplayName()
    };
    // @formatter:on

    // @formatter:off
    public static final String[] THEME_CLASS_NAMES = new String[] {
            LookAndFeelTheme.AERO.getClassName(),
            LookAndFeelTheme.FAST.getClassName(),
            LookAndFeelTheme.MCWIN.getClassName(),
            LookAndFeelTheme.ALUMINIUM.getClassName(),
            LookAndFeelTheme.GRAPHITE.getClassName(),
            LookAndFeelTheme.HIFI.getClassName(),
            LookAndFeelTheme.NOIRE.getClassName(),
            LookAndFeelTheme.TEXTURE.getClassName(),
            LookAndFeelTheme.NIMBUS.getClassName()
    };
    // @formatter:on

    public static String currentTheme = LookAndFeelTheme.ALUMINIUM.getDisplayName();
    private static String currentThemeName = "";

    private static Properties newProperties() {
        return new Properties();
    }

    /**
     * Returns currentThemeName unless it is empty; otherwise it returns the display name that
     * applyTheme stored in currentTheme.
     */
    public static String getThemeName() {
        if ("".equals(currentThemeName)) {
            return getCurrentTheme();
        }
        return currentThemeName;
    }

    private static String getCurrentTheme() {
        return currentTheme;
    }

    public static void applyThemeByName(String newTheme) {

        // Counts array positions so that a matching name can be passed on as a theme index.
        int themeIndex = 0;

        // Display names are checked first, and the first match ends the method whether or not
        // applying it succeeded.
        for (String s : THEME_NAMES) {
            if (s.equals(newTheme)) {
                if (applyThemeAt(themeIndex)) {

                    if (Log.logger != null) {
                        Log.logger.info(Messages2.get(stringTable[0]) + newTheme);
                    }
                } else if (Log.logger != null) {
                    Log.logger.error(Messages2.get(stringTable[2]) + newTheme);
                }

                return;
            }

            themeIndex++;
        }

        // If no display name matched, the argument is tried as a look-and-feel class name; if
        // neither matches, the method returns without logging anything.
        int classIndex = 0;
        for (String s : THEME_CLASS_NAMES) {
            if (s.equals(newTheme)) {
                if (applyThemeAt(classIndex)) {

                    if (Log.logger != null) {
                        Log.logger.info(Messages2.get(stringTable[34]) + newTheme);
                    }
                } else if (Log.logger != null) {
                    Log.logger.error(Messages2.get(stringTable[29]) + newTheme);
                }

                return;
            }

            classIndex++;
        }
    }

    /**
     * Relies on fromIndex accepting the positions used by THEME_NAMES.
     */
    public static boolean applyThemeAt(int themeIndex) {
        return applyTheme(LookAndFeelTheme.fromIndex(themeIndex));
    }

    public static boolean applyTheme(LookAndFeelTheme newTheme) {

        // Starts as true and is cleared only by the default case or by an exception.
        boolean updated = true;

        try {
            // One property set is shared by all JTattoo themes; the Nimbus case never uses it.
            Properties props = newProperties();

            props.put(stringTable[18], stringTable[11]);
            props.put(stringTable[13], "");


            props.put(stringTable[15], stringTable[5]);
            props.put(stringTable[8], stringTable[9]);
            props.put(stringTable[1], stringTable[9]);
            props.put(stringTable[19], stringTable[30]);
            props.put(stringTable[12], stringTable[16]);
            props.put(stringTable[17], stringTable[9]);
            props.put(stringTable[27], stringTable[4]);
            props.put(stringTable[21], stringTable[20]);
            props.put(stringTable[3], stringTable[4]);

            // Goes through getOrdinalMap so the case numbers do not depend on the enum's
            // declaration order; for example, NIMBUS maps to 9 and only sets the look and feel.
            switch (getOrdinalMap()[newTheme.ordinal()]) {
                case 1:
                    AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[24]);
                    break;

                case 2:
                    FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[22]);
                    break;

                case 3:
                    McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[33]);
                    break;

                case 4:
                    AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[6]);
                    break;

                case 5:
                    GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[23]);
                    break;

                case 6:
                    HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[10]);
                    break;

                case 7:
                    NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[7]);
                    break;

                case 8:
                    TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(stringTable[14]);
                    break;

                case 9:
                    UIManager.setLookAndFeel(stringTable[25]);
                    break;

                default:
                    // unknown theme: report failure but still apply the common settings below
                    updated = false;
                    break;
            }


            // Reached after the default case as well, so an unmapped theme is still saved and
            // recorded as current while the method returns false.
            Config.setTheme(newTheme.toString());
            currentTheme = THEME_NAMES[newTheme.getIndex()];

            // Already-built views keep their old UI delegates until their trees are updated; hosts
            // that are not yet initialized are skipped.
            DesktopHost.forEach(appContext -> {
                if (appContext.getState().isAtLeast(ComponentState.INITIALIZED)) {
                    if (appContext instanceof DesktopHost) {
                        var bext = (DesktopHost) appContext;
                        SwingUtilities.updateComponentTreeUI(bext.getView().getComponent());
                    }
                }
            });

            // These defaults are written after the look and feel is set, so they reflect the final
            // state whichever case ran.
            UIDefaults uiDefaults = UIManager.getDefaults();
            uiDefaults.put(stringTable[26], stringTable[28]);

            // Sets the tooltip background to RGB (255, 247, 200).
            UIManager.put(stringTable[31], new ColorUIResource(255, 247, 200));

            // Gives tooltips a one-pixel line border in RGB (76, 79, 83).
            Border toolTipBorder = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(stringTable[32], toolTipBorder);

            // The dismiss delay is in milliseconds, so tooltips stay up for 15 seconds; the
            // setting is shared by every component.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.getStackTrace(e));
            updated = false;
        }

        return updated;

    }

    // @formatter:off
    private static volatile int[] themeOrdinalMap;

    /**
     * Builds the map lazily and publishes it through a volatile field. Threads that race here each
     * build an identical array, so whichever assignment wins gives the same lookups.
     */
    static int[] getOrdinalMap() {
        if (themeOrdinalMap != null)
            return themeOrdinalMap;
        // Sized by the enum's constant count. Any constant without an entry keeps 0 and lands in
        // applyTheme's default case.
        int[] ordinalMap = new int[LookAndFeelTheme.values().length];
        // Each assignment has its own guard: if a constant is missing at runtime, the
        // NoSuchFieldError skips only that entry and its slot stays 0.
        try {ordinalMap[LookAndFeelTheme.AERO.ordinal()] = 1;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.ALUMINIUM.ordinal()] = 4;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.FAST.ordinal()] = 2;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.GRAPHITE.ordinal()] = 5;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.HIFI.ordinal()] = 6;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.MCWIN.ordinal()] = 3;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.NIMBUS.ordinal()] = 9;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.NOIRE.ordinal()] = 7;} catch (NoSuchFieldError ignored) {}
        try {ordinalMap[LookAndFeelTheme.TEXTURE.ordinal()] = 8;} catch (NoSuchFieldError ignored) {}
        themeOrdinalMap = ordinalMap;
        return themeOrdinalMap;
    }

    /**
     * Holds the keys, values, class names and message keys used above, addressed by fixed index.
     */
    private static final String[] stringTable;
    static {
        // Builds the string table from two XOR-encoded blobs of length-prefixed chunks.
        String[] table = new String[36];
        int stIdx = 0;
        // stRen is the length of the chunk being read; the first chunk's length is fixed and each
        // later length comes from the char just before that chunk.
        String stText = ""; int stMajor = stText.length(); char stRen = 0x0015;
        int stStart = -1;
        int stKey = 0x0009;
        boolean stSecond = false;
        while (true) {
            // Moves past the length char, which starts at -1 for the first chunk, so the chunk
            // itself starts at stStart.
            stStart++;
            char[] stChars = stText.substring(stStart, stStart + stRen).toCharArray();
            int stIns = 0x0000;
            do {
                int stSplit;
                // The mask cycles every seven chars within a chunk, so position 8 uses the same
                // value as position 1, combined with the blob's key.
                switch(stIns % 7) {
                    case 0: stSplit = 0x002C; break;
                    case 1: stSplit = 0x006B; break;
                    case 2: stSplit = 0x007D; break;
                    case 3: stSplit = 0x0009; break;
                    case 4: stSplit = 0x0042; break;
                    case 5: stSplit = 0x0070; break;
                    default: stSplit = 0x006A; break;
                }

                stChars[stIns] = (char)(stChars[stIns] ^ (stKey ^ stSplit));
                stIns++;
            } while (stIns < stChars.length);

            // Strings are interned and stored in the order read, so slot numbers follow chunk
            // order across both blobs.
            table[stIdx++] = new String(stChars).intern();
            stStart = stStart + stRen;
            // If chars remain, the next char gives the next chunk's length; otherwise the blob is
            // finished.
            if (stStart < stMajor) {
                stRen = stText.charAt(stStart);
                continue;
            }
            if (stSecond) {
                break;
            }
            // After the first blob, the loop restarts on the second blob with key 0x32; the second
            // blob's end ends the loop.
            stSecond = true;
            stText = ""; stMajor = stText.length(); stRen = 0x0015;
            stStart = -1;
            stKey = 0x0032;
        }
        stringTable = table;
    }
    /**
     * Reads slot 35, the last slot of the 36-entry table, so both blobs together must produce all
     * 36 strings.
     */
    private static final String defaultKey = stringTable[35];

    // @formatter:on

}
