/*
 * Static helpers that act on one Trip from the Swing UI: edit it, open a properties dialog for a
 * group, hide it from the project, export it to a file, or delete it. Editing and deleting first
 * ask the MeasuringProjectStore for the trip's usages and stop with an information dialog if any
 * are found. Deleting then needs one or two Yes answers before controller.remove runs. All dialog
 * texts, titles and export arguments are read from the messages table, which the static
 * initializer fills when the class loads.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

public class ItemDialogs {

    /**
     * Seventeen slots, filled in order by the two unpack calls below.
     */
    private final static String[] messages = new String[17];

    static {
        // The first call fills from index 0, and the index it returns is where the second call
        // starts writing, so the two blocks never overlap.
        int count = unpack("", 20, 94, 0);
        unpack("", 4, 70, count);
    }

    // Unpacks the length-prefixed, XOR-masked entries of packed into messages from index count on
    // and returns the next free index.
    private static int unpack(String packed, int firstLength, int seed, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // Only the first entry's length comes from the caller; each later length is the single
            // char read just before that entry.
            char[] chars = packed.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                int key;
                // The key depends on the position within the entry, cycling every seven chars, so
                // i = 9 takes case 2 and i = 13 takes the default.
                switch (i % 7) {
                    case 0:
                        key = 115;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 74;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 69;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 47;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ key));
                i++;
            } while (i < chars.length);
            // Interning makes equal texts share one String instance.
            messages[count++] = new String(chars).intern();
            pos += length;
            if (pos >= packed.length())
                return count;
            length = packed.charAt(pos);
            pos++;
        }
    }

    /**
     * Any usage that findUsages(trip, true, true) reports blocks the edit window; the user sees
     * only an information dialog.
     */
    public static void showEditDialog(MainFrame mainFrame, Trip trip) {
        MeasuringProjectStore controller = mainFrame.getController();

        if (controller.findUsages(trip, true, true).size() > 0) {
            JOptionPane optionPane = new JOptionPane();
            JOptionPane.showMessageDialog(mainFrame.get(), messages[3], messages[5],
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        AccountWindow view = new AccountWindow(controller, trip);
        view.setVisible(true);
        view.pack();
    }

    /**
     * Unlike showEditDialog, this runs no usage check before opening the dialog.
     */
    public static void openPropertiesDialog(MeasuringProjectStore controller, ItemGroup trip) {
        EntryDialog view = new EntryDialog(controller, trip);
        view.setVisible(true);
        view.pack();
    }

    /**
     * Hides the trip's located entry instead of deleting it; confirmDelete is the path that calls
     * controller.remove.
     */
    public static void removeFromProject(TripProjectController controller, Trip trip) {
        controller.setHidden(controller.locate(trip), true);
    }

    /**
     * Lets the user pick a single file, filtered only by MainFrame.secondaryFilter, and writes the
     * trip there through a ByteWriter.
     */
    public static void exportToFile(MainFrame mainFrame, Trip trip) {
        FileChooser fileChooser = new FileChooser();

        fileChooser.setDialogTitle(Messages.get(messages[8], new Object[0]));
        fileChooser.setFileSelectionMode(FileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);

        fileChooser.addChoosableFileFilter(MainFrame.secondaryFilter);
        fileChooser.setFileFilter(MainFrame.secondaryFilter);

        // The chooser opens on the trip's own path, made absolute.
        fileChooser.setSelectedFile(new File(trip.getPath()).getAbsoluteFile());

        if (fileChooser.showDialog(mainFrame.get(), Messages.get(messages[13], new Object[0])) == FileChooser.APPROVE_OPTION) {

            File exportfile = fileChooser.getSelectedFile();
            // The output path is the chosen absolute path with messages[16] appended.
            String s = exportfile.getAbsolutePath() + messages[16];
            // try-with-resources closes the stream whether save succeeds or throws.
            try (FileOutputStream stream = new FileOutputStream(s)) {
                trip.save(new ByteWriter(stream), messages[1], messages[15], null, false, null);
                System.out.println(messages[0]);
            } catch (Exception e2) {
                // Any exception is logged with Log.describe and not rethrown, so the caller sees a
                // normal return.
                Log.logger.error(messages[10]
                        + Log.describe(e2));
            }
            fileChooser.setVisible(true);
        }
    }

    /**
     * Deletion passes three gates in order: no usages from findUsages(trip, true, false), a Yes to
     * the first question, and a Yes to a second question if findUsages(trip, false, false) finds
     * anything.
     */
    public static void confirmDelete(MainFrame mainFrame, Trip trip) {
        MeasuringProjectStore controller = mainFrame.getController();

        if (controller.findUsages(trip, true, false).size() > 0) {
            JOptionPane optionPane = new JOptionPane();
            JOptionPane.showMessageDialog(mainFrame.get(), messages[7], messages[14],
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Any answer other than Yes, including closing the dialog, returns without change.
        if (JOptionPane.showConfirmDialog(mainFrame.get(),
                messages[11],
                messages[4],
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

        // Because && short-circuits, this second question appears only when usages exist; its text
        // includes the trip's path.
        if ((controller.findUsages(trip, false, false).size() > 0) && (JOptionPane.showConfirmDialog(mainFrame.get(),
                messages[2] + trip.getPath()
                        + messages[12] +
                        messages[9],
                messages[6],
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION))
            return;

        controller.remove(trip);
    }
}
