/*
 * Appends groups of Drawable menu entries to a list the caller supplies: document visibility, map
 * visibility, 3D display and label choices. Each group ends with a SeparatorItem. Titles and keys
 * are taken from the strings table, which is filled once in the static initializer. Each action is
 * a lambda that captures its document or assembly and runs only when the entry is chosen. The
 * methods that look up App add nothing when no instance exists.
 */
package unnamed;

import geometry.Marker;
import java.util.List;

public class MenuActions {

    /**
     * The early return matters because the third entry's action calls app.applyDocument on the
     * captured instance.
     */
    public static void addVisibilityItems(List<Drawable> items, final OpenDocument document) {
        final App app = App.getInstance();
        if (app == null) { return; }
        // The first two entries set Named.DRAWN to true and to false on the document.
        items.add(new CommandItem(new Messages(strings[5]), false,
                strings[10], () -> document.setProperty(Named.DRAWN, true, true)));
        items.add(new CommandItem(new Messages(strings[1]), false,
                strings[15], () -> document.setProperty(Named.DRAWN, false, true)));
        items.add(new CommandItem(new Messages(strings[16]), true,
                strings[2], () -> app.applyDocument(document, null, false, SettingsManager.soundMusic)));
        items.add(new SeparatorItem());
    }

    public static void addMapVisibilityItems(List<Drawable> items, final OpenDocument document) {
        int[] flags = MenuState.flags();
        // These two entries toggle Named.DRAWN_IN_MAP. MapMenus.add then places its own entries
        // between them and the separator.
        items.add(new CommandItem(new Messages(strings[8]), false,
                strings[13], () -> document.setProperty(Named.DRAWN_IN_MAP, true, true)));
        items.add(new CommandItem(new Messages(strings[18]), false,
                strings[7], () -> document.setProperty(Named.DRAWN_IN_MAP, false, true)));
        MapMenus.add(document, items);
        items.add(new SeparatorItem());
        if (flags == null) {
            Marker.setAll(new Marker[3]);
        }
    }

    public static void add3DItems(List<Drawable> items, Assembly assembly) {
        final App app = App.getInstance();
        // Unlike the other methods, this one also requires the app to report that it is ready.
        if (app == null || !app.isReady()) {
            return;
        }
        Messages showTitle = new Messages(strings[11]);
        TripProjectController preferences = app.getPreferences();
        // The show entry is added only when preferences exist, so this group adds three or four
        // items before the separator.
        if (preferences != null) {
            items.add(new CommandItem(showTitle, false,
                    strings[0], () -> app.showAssembly(assembly, preferences)));
        }
        items.add(new CommandItem(new Messages(strings[4]), false, strings[21],
                () -> assembly.setProperty(Named.DRAWN_IN_3D, true, true)));
        items.add(new CommandItem(new Messages(strings[6]), false,
                strings[9], () -> assembly.setProperty(Named.DRAWN_IN_3D, false, true)));
        items.add(new SeparatorItem());
    }

    public static void addLabelItems(List<Drawable> items, final Assembly assembly) {
        if (App.getInstance() == null) {
            return;
        }
        if (assembly == null) {
            return;
        }
        // The five values are read when the menu is built, not when an action runs. Each action
        // therefore restores the flags as they were at build time.
        final Boolean value1 = assembly.getValue1();
        final Boolean value2 = assembly.getValue2();
        final Boolean value3 = assembly.getValue3();
        final Boolean value4 = assembly.getValue4();
        final Boolean value5 = assembly.getValue5();
        // Each action clears the first three flags, keeps the fourth and fifth, relabels every
        // target, and then restores the captured values. The last argument is true in both calls.
        items.add(new CommandItem(new Messages(strings[20]), strings[19], () -> {
            assembly.setFlags(false, false, false, value4, value5, true);
            assembly.forEachTarget(item -> item.setLabel(strings[14]));
            assembly.setFlags(value1, value2, value3, value4, value5, true);

        }));
        items.add(new CommandItem(new Messages(strings[22]), strings[12], () -> {
            assembly.setFlags(false, false, false, value4, value5, true);
            assembly.forEachTarget(item -> item.setLabel(strings[3]));
            assembly.setFlags(value1, value2, value3, value4, value5, true);

        }));
        items.add(new CommandItem(new Messages(strings[17]), strings[12], () -> {
            assembly.setFlags(false, false, false, value4, value5, true);
            // This entry sets every target's label to the empty string.
            assembly.forEachTarget(item -> item.setLabel(""));
            assembly.setFlags(value1, value2, value3, value4, value5, true);

        }));
        items.add(new SeparatorItem());
    }

    /**
     * Assigned from strings[12] after the table is built. That is the same entry the second and
     * third label items use as their key.
     */
    public static final String defaultLabel;
    private static final String[] strings;

    // Decodes the string table from two length-prefixed blocks.
    static {
        // The table holds 23 entries, and the menu methods read indexes 0 through 22.
        String[] decoded = new String[23];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = '\u001f';
        int pos = -1;
        int key = 81;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 59;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u001e';
            pos = -1;
            key = 1;
            lastBlock = true;
        }
        strings = decoded;
        defaultLabel = strings[12];
    }

}
