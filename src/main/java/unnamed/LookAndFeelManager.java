/*
 * Switches the Swing look and feel among the nine themes listed in themeNames and refreshes the
 * open user interface afterwards. A static block first fills a table of decoded strings that
 * supplies property keys, look and feel class names and message keys. setThemeByName resolves a
 * display name or class name to an array position, setThemeByIndex turns that position into a
 * LookAndFeelTheme, and applyTheme configures the theme, installs it through UIManager, records
 * the new current name and refreshes each initialized Controller's component tree. getThemeName
 * reports the override name when one is set, otherwise the current one.
 */
package unnamed;

import java.awt.Color;
import java.util.Properties;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

public class LookAndFeelManager {
    /**
     * Table of decoded strings read by fixed index throughout the class; it must be filled before
     * any other static field that reads it, so the decoding block sits above them.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the string table from two packed blocks; every entry after the first is preceded by its length.
        String[] decoded = new String[36];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 4;
        // Starts one before the data because the loop increments first; with a first length of 4
        // the first part is read from 0 to 4, then the character at 4 gives the next length L and
        // the next part spans 5 to 5 plus L.
        int position = -1;
        int key = 99;
        boolean secondBlock = false;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + partLength), key);
            position += partLength;
            if (position < packedLength) {
                // The character's numeric code is used directly as the length of the following
                // part.
                partLength = packed.charAt(position);
                continue;
            }
            // Each block ends when the position runs past its length; after the first block the
            // loop restarts on the second block, and after the second it stops.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            // The second block's first length is given by this character's code, and it uses its
            // own key.
            partLength = '-';
            position = -1;
            key = 7;
        }
        STRINGS = decoded;
    }

    private static final String defaultKey = STRINGS[22];
    /**
     * Parallel to themeClassNames: the same position in either array names the same theme, and
     * setThemeByName passes that position to setThemeByIndex.
     */
    public static final String[] themeNames = { LookAndFeelTheme.AERO.getName(), LookAndFeelTheme.FAST.getName(), LookAndFeelTheme.MCWIN.getName(), LookAndFeelTheme.ALUMINIUM.getName(), LookAndFeelTheme.GRAPHITE.getName(), LookAndFeelTheme.HIFI.getName(), LookAndFeelTheme.NOIRE.getName(), LookAndFeelTheme.TEXTURE.getName(), LookAndFeelTheme.NIMBUS.getName() };
    public static final String[] themeClassNames = { LookAndFeelTheme.AERO.getClassName(), LookAndFeelTheme.FAST.getClassName(), LookAndFeelTheme.MCWIN.getClassName(), LookAndFeelTheme.ALUMINIUM.getClassName(), LookAndFeelTheme.GRAPHITE.getClassName(), LookAndFeelTheme.HIFI.getClassName(), LookAndFeelTheme.NOIRE.getClassName(), LookAndFeelTheme.TEXTURE.getClassName(), LookAndFeelTheme.NIMBUS.getClassName() };
    /**
     * Replaced by applyTheme after each theme switch, using the applied theme's index into
     * themeNames.
     */
    public static String currentThemeName = LookAndFeelTheme.ALUMINIUM.getName();
    /**
     * The empty string means no override, so getThemeName falls back to currentThemeName.
     */
    private static String overrideThemeName = "";

    /**
     * Reverses the packing by XORing each character with the key combined with a mask that cycles
     * through seven values by position; interning lets equal decoded strings share one instance.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static Properties createProperties() {
        return new Properties();
    }

    public static String getThemeName() {
        return ("".equals(overrideThemeName)) ? getCurrentThemeName() : overrideThemeName;
    }

    private static String getCurrentThemeName() {
        return currentThemeName;
    }

    /**
     * Display names are searched before class names, and the first match wins. A name found in
     * neither array changes nothing and logs nothing. Log calls are skipped while Log.logger is
     * null.
     */
    public static void setThemeByName(String themeName) {
        int i = 0;
        for (String s : themeNames) {
            if (s.equals(themeName)) {
                if (setThemeByIndex(i)) {
                    if (Log.logger != null) Log.logger.info(Messages.get(STRINGS[21]) + themeName);
                } else if (Log.logger != null) {
                    Log.logger.error(Messages.get(STRINGS[10]) + themeName);
                }
                return;
            }
            i++;
        }
        i = 0;
        for (String s : themeClassNames) {
            if (s.equals(themeName)) {
                if (setThemeByIndex(i)) {
                    if (Log.logger != null) Log.logger.info(Messages.get(STRINGS[9]) + themeName);
                } else if (Log.logger != null) {
                    Log.logger.error(Messages.get(STRINGS[23]) + themeName);
                }
                return;
            }
            i++;
        }
    }

    public static boolean setThemeByIndex(int index) {
        return applyTheme(LookAndFeelTheme.fromIndex(index));
    }

    /**
     * Returns false if an exception occurs during any step, after logging it; steps completed
     * before the exception stay applied.
     */
    public static boolean applyTheme(LookAndFeelTheme look) {
        boolean success = true;
        try {
            Properties props = createProperties();
            // Properties shared by every JTattoo theme; they must be passed to setTheme before
            // setLookAndFeel so the theme is configured when the look and feel is installed.
            props.put(STRINGS[12], STRINGS[24]);

            props.put(STRINGS[7], "");
            props.put(STRINGS[14], STRINGS[1]);
            props.put(STRINGS[31], STRINGS[15]);
            props.put(STRINGS[4], STRINGS[15]);
            props.put(STRINGS[25], STRINGS[0]);
            props.put(STRINGS[13], STRINGS[2]);
            props.put(STRINGS[18], STRINGS[15]);
            props.put(STRINGS[32], STRINGS[11]);
            props.put(STRINGS[29], STRINGS[26]);
            props.put(STRINGS[28], STRINGS[11]);
            switch (look) {
                case AERO:
                try {
                    com.jtattoo.plaf.aero.AeroLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[17]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                case FAST:
                try {
                    com.jtattoo.plaf.fast.FastLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[30]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                case MCWIN:
                try {
                    com.jtattoo.plaf.mcwin.McWinLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[8]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                case ALUMINIUM:
                try {
                    com.jtattoo.plaf.aluminium.AluminiumLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[6]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                case GRAPHITE:
                try {
                    com.jtattoo.plaf.graphite.GraphiteLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[34]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                case HIFI:
                try {
                    com.jtattoo.plaf.hifi.HiFiLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[5]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                case NOIRE:
                try {
                    com.jtattoo.plaf.noire.NoireLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[20]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                case TEXTURE:
                try {
                    com.jtattoo.plaf.texture.TextureLookAndFeel.setTheme(props);
                    UIManager.setLookAndFeel(STRINGS[16]);
                    break;
                } catch (Exception e) {
                    throw e;
                }

                // Nimbus installs without the JTattoo properties, since it has no setTheme call
                // here.
                case NIMBUS:
                try {
                    UIManager.setLookAndFeel(STRINGS[27]);
                } catch (Exception e) {
                    throw e;
                }
                break;

                // An unmatched theme only marks the result false; the notification, name update
                // and refresh after the switch still run.
                default:
                    success = false;
                    break;
            }
            Locator.onThemeChanged(look.toString());

            // Stored as the display name from themeNames, never the enum's toString, which is what
            // Locator receives.
            currentThemeName = themeNames[look.getIndex()];
            // Only controllers whose state has reached INITIALIZED are refreshed; the rest are
            // skipped.
            Controller.forEachInstance((Consumer<Controller>) ctrl -> {
                        if (ctrl.getState().hasReached(ComponentState.INITIALIZED)) {
                            SwingUtilities.updateComponentTreeUI(ctrl.getComponent());
                        }
                    }
            );

            // These defaults are written after the component trees are refreshed, so they apply to
            // UI that reads them from this point on.
            UIDefaults defaults = UIManager.getDefaults();
            defaults.put(STRINGS[35], STRINGS[19]);

            // A pale yellow colour wrapped as ColorUIResource, which marks it as a look and feel
            // value that a later look and feel switch may replace.
            UIManager.put(STRINGS[3], new ColorUIResource(255, 247, 200));

            Border b = BorderFactory.createLineBorder(new Color(76, 79, 83));
            UIManager.put(STRINGS[33], b);
            // Tooltips now stay visible for 15000 ms, which is 15 seconds, before hiding.
            ToolTipManager.sharedInstance().setDismissDelay(15000);
        } catch (Exception e) {
            Log.logger.error(e.getMessage());
            Log.logger.debug(Log.getStackTrace(e));
            success = false;
        }
        return success;
    }

    /**
     * All state and behaviour are static, so an instance carries nothing.
     */
    public LookAndFeelManager() {
    }

}
