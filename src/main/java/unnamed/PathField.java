/*
 * A Swing panel for entering a path, with a titled text field, a status icon label, a browse
 * button and a right-click menu. Text entered or picked in the file chooser is checked by
 * refreshValue, which calls validatePath to colour the field and set the status icon and tooltip.
 * refreshValue then stores the accepted text plus the suffix as the value and tells each
 * registered DataListener. The initialized and updating flags keep refreshValue inert until
 * construction ends and stop it from re-entering while listeners run. Labels, layout constraints
 * and icon names are looked up in the static strings table.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

import net.miginfocom.swing.MigLayout;

public class PathField extends JPanel {
    private static final long serialVersionUID = 1L;
    private JPanel contentPanel;
    private Controller controller;
    /**
     * Only checked for null: while it is null, refreshValue does nothing, so value never leaves
     * its empty start.
     */
    private AppSession validator;
    /**
     * Set to true only as the last step of a constructor that did not throw, so a half-built panel
     * never refreshes.
     */
    private boolean initialized = false;
    /**
     * Re-entrancy guard for refreshValue, since listeners it notifies may call back into this
     * panel.
     */
    private boolean updating = false;
    private JTextField pathField;
    private JButton browseButton;
    private String currentText;
    private JLabel statusLabel, label;
    private boolean directoryMode;
    /**
     * value is the accepted text with suffix appended, or "" when the text is rejected.
     */
    private String value = "", suffix = "", title = "", tooltip = "";
    public String getValue() {
        return value;
    }

    /**
     * The stored value is overwritten by refreshValue at once: with suffix ".x" and a valid
     * "/tmp", value ends up "/tmp.x", and with an invalid path it ends up "".
     */
    public void setValue(String value) {
        this.value = value;
        pathField.setText(this.value);
        refreshValue();
    }

    /**
     * Listeners are stored under the DataListener class key, so the add, remove and get methods
     * all see the same set.
     */
    private final EventListenerList listeners = new EventListenerList();

    public void addValueListener(DataListener listener) {
        listeners.add(DataListener.class, listener);
    }

    public void removeValueListener(DataListener listener) {
        listeners.remove(DataListener.class, listener);
    }

    public DataListener[] getValueListeners() {
        return listeners.getListeners(DataListener.class);
    }

    private JPopupMenu popupMenu;
    private JMenuItem pasteMenuItem, copyMenuItem, clearMenuItem;

    /**
     * The whole build sits in one try, so any exception is only logged and leaves initialized
     * false; a null title, for example, fails at the equals check below.
     */
    public PathField(final JDialog dialog, Controller controller, AppSession validator, String title, String suffix, String tooltip, boolean directoryMode) {
        super();
        try {
            contentPanel = new JPanel();
            this.validator = validator;
            this.controller = controller;
            this.suffix = suffix;
            this.title = title;
            this.tooltip = tooltip;
            this.directoryMode = directoryMode;

            setLayout(new MigLayout(strings[23], strings[15], strings[30]));
            setPreferredSize(new Dimension(425, 57));
            // An empty title means no titled border at all.
            if (!this.title.equals(""))
                contentPanel.setBorder(new TitledBorder(null, this.title, TitledBorder.LEADING, TitledBorder.TOP, null, null));

            popupMenu = new JPopupMenu();
            attachPopup(contentPanel, popupMenu);
            clearMenuItem = new JMenuItem(strings[4]);
            popupMenu.add(clearMenuItem);
            pasteMenuItem = new JMenuItem(strings[20]);
            popupMenu.add(pasteMenuItem);
            copyMenuItem = new JMenuItem(strings[19]);
            popupMenu.add(copyMenuItem);

            contentPanel.setLayout(new MigLayout("", strings[22], strings[5]));
            add(contentPanel, strings[2]);

            label = new JLabel(strings[10]);
            contentPanel.add(label, strings[0]);

            statusLabel = new JLabel(strings[8]);
            contentPanel.add(statusLabel, strings[17]);

            pathField = new JTextField();
            contentPanel.add(pathField, strings[25]);
            pathField.setColumns(10);
            pathField.addKeyListener(new PathKeyListener(this));
            pathField.setToolTipText(this.tooltip);
            pathField.setFont(new Font(strings[11], Font.PLAIN, 11));
            pathField.setColumns(10);

            browseButton = new JButton();
            browseButton.setIcon(IconLoader.loadIcon(strings[28], strings[27], 16));
            browseButton.setMaximumSize(new Dimension(30, 30));
            browseButton.setFocusPainted(false);
            contentPanel.add(browseButton, strings[29]);
            // Each browse starts the chooser at the field's current text, resolved to an absolute
            // path. Refresh runs whether the user approves, cancels or hits an error.
            browseButton.addActionListener(e -> {
                this.controller.beforeDialog();
                File selectedFile = new File(pathField.getText());
                FileChooser fileChooser = new FileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setCurrentDirectory(selectedFile.getAbsoluteFile());
                fileChooser.setSelectedFile(selectedFile.getAbsoluteFile());
                fileChooser.setDialogTitle(Messages2.translate(strings[14]));
                fileChooser.setApproveButtonText(Messages2.translate(strings[7]));
                FileFilter fileFilter = null;
                int result = fileChooser.showOpenDialog(dialog);
                // Focus goes back to the owning dialog once the modal chooser closes.
                dialog.requestFocus();
                switch (result) {
                case javax.swing.JFileChooser.APPROVE_OPTION:
                    if (fileChooser.getSelectedFile() != null) {
                        File selectedDirectory;
                        // An approved name that does not exist yet is replaced by its parent, so
                        // the field always gets an existing location.
                        if (fileChooser.getSelectedFile().exists())
                            selectedDirectory = fileChooser.getSelectedFile();
                        else
                            selectedDirectory = new File(fileChooser.getSelectedFile().getParent());
                        pathField.setText(selectedDirectory.getAbsolutePath());
                    }
                    break;
                case javax.swing.JFileChooser.CANCEL_OPTION:
                case javax.swing.JFileChooser.ERROR_OPTION:
                    break;
                }
                fileChooser.removeAll();
                refreshValue();
            });
            initialized = true;
            ChangeListeners.register(contentPanel, popupMenu);
            // The first refresh sets the status icon and colour for the initial empty text.
            refreshValue();
        } catch (Exception e) {
            Log.logger.error(e);
        }
    }

    /**
     * Returns true (black text), false (missing path: warning colour in file mode, red in
     * directory mode) or null (unwritable target in file mode, or an exception). The suffix
     * argument is the path whose writability is tested, and an empty one falls back to the field
     * text.
     */
    public static Boolean validatePath(JTextField pathField, JLabel statusLabel, String suffix, String fileExtension, boolean directoryMode) {
        // true on a normal run, where flag() is null (refreshValue then takes only a valid path as the value)
        boolean b = Environment.flag() == null;
        Boolean result = null;
        try {
            // A trailing separator is dropped; a missing path ending in the extension is cut back to its parent
            boolean checkMissing = true;
            // With an empty suffix, the missing-path cut below runs only when the text ends in a
            // separator and b is false.
            if (suffix.equals("")) {
                suffix = pathField.getText();
                if (suffix.endsWith(File.separator)) {
                    suffix = suffix.substring(0, suffix.lastIndexOf(File.separator));
                    if (b)
                        checkMissing = false;
                } else
                    checkMissing = false;
            }
            // endsWith("") is always true, so with the empty extension refreshValue passes, any
            // missing path is cut back to its parent: "/data/new.txt" missing becomes "/data".
            if (checkMissing && !new File(suffix).exists() && suffix.endsWith(fileExtension))
                suffix = new File(suffix).getAbsoluteFile().getParent();

            String selectedIcon = "";
            String selectedToolTip = "";
            File validatedFile = new File(suffix);
            // Status is shown only by icon and tooltip, never as label text.
            statusLabel.setText("");
            // Directory mode only asks whether the typed path exists and ignores writability.
            if (directoryMode) {
                if (new File(pathField.getText()).exists()) {
                    selectedIcon = strings[18];
                    selectedToolTip = Messages2.translate(strings[6]);
                    pathField.setForeground(Color.BLACK);
                    result = true;
                } else {
                    selectedIcon = strings[26];
                    selectedToolTip = Messages2.translate(strings[16]);
                    pathField.setForeground(Color.RED);
                    result = false;
                }
            } else {
                // In file mode the writability of the resolved location decides first, then
                // existence of the typed text picks the valid or warning state. With
                // "/data/new.txt" missing and "/data" writable, the result is false and the
                // warning colour.
                if (validatedFile.canWrite()) {
                    if (new File(pathField.getText()).exists()) {
                        selectedIcon = strings[9];
                        selectedToolTip = Messages2.translate(strings[1]);
                        pathField.setForeground(Color.BLACK);
                        result = true;
                    } else {
                        selectedIcon = strings[12];
                        selectedToolTip = Messages2.translate(strings[21]);
                        pathField.setForeground(Colors.warning);
                        result = false;
                    }
                } else {
                    selectedIcon = strings[13];
                    selectedToolTip = Messages2.translate(strings[24]);
                    pathField.setForeground(Color.RED);
                }
            }
            statusLabel.setIcon(IconLoader.loadIcon("", selectedIcon, 16));
            statusLabel.setToolTipText(selectedToolTip);
        } catch (Exception e) {
            // On failure the result set so far, possibly null, is still returned.
            Log.logger.error(Log.describe(e));
        }
        return result;
    }

    /**
     * When b is false every text is accepted as the value whatever validatePath says.
     */
    final void refreshValue() {
        boolean b = Environment.flag() == null;
        // Skipped before construction finishes, while already updating, or without a validator.
        if (validator != null && (initialized && !updating)) {
            try {
                updating = true;
                String currentFileExtension = "";
                Boolean currentValidity = false;
                currentText = pathField.getText();
                // The field text goes in as the path to check, and the file extension is empty.
                currentValidity = validatePath(pathField, statusLabel, currentText, currentFileExtension, directoryMode);
                // A null result counts as rejection. For example, text "/out", suffix "/a", result
                // true gives value "/out/a", and result false with b true gives "".
                if ((currentValidity != null && currentValidity) || !b)
                    value = new StringBuilder(String.valueOf(currentText)).append(suffix).toString();
                else
                    value = "";

                // The tooltip is swapped to the full text, hiding the tooltip given at
                // construction.
                pathField.setToolTipText(pathField.getText());
                SettingsEvent evt = null;
                for (DataListener dataListener : getValueListeners()) {
                    // One event is built lazily and shared by all listeners, and none is made when
                    // nobody listens.
                    if (evt == null) {
                        evt = new SettingsEvent(this);
                    }
                    dataListener.valueChanged(evt);
                }
                updating = false;
            } catch (Exception e) {
                Log.logger.error(new StringBuilder(strings[3]).append(e.getMessage()).toString());
            }
        }
        // Clearing updating again here covers the catch path, so a failing listener does not lock
        // out later refreshes.
        updating = false;
    }

    /**
     * Right-clicks on the given component are routed to the popup through a mouse listener holding
     * it.
     */
    private static void attachPopup(final Component c, final JPopupMenu popup) {
        c.addMouseListener(new PopupMouseListener(popup));
    }
    /**
     * Filled once by the static block below; the constructor, validatePath and refreshValue read
     * it only by fixed index.
     */
    private static final String[] strings;

    // Decodes the string table from two length-prefixed blobs
    static {
        String[] decoded = new String[31];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = '\b';
        int offset = -1;
        int decryptKey = 71;
        boolean lastBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
            int charsIndex = 0;
            do {
                int decryptMask = switch (charsIndex % 7) {
                case 0 -> 40;
                case 1 -> 89;
                case 2 -> 42;
                case 3 -> 37;
                case 4 -> 96;
                case 5 -> 43;
                default -> 44;
                };
                chars[charsIndex] = (char) (chars[charsIndex] ^ (decryptKey ^ decryptMask));
                charsIndex++;
            } while (charsIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < blobLength) {
                segmentLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob)
                break;
            blob = "";
            blobLength = blob.length();
            segmentLength = '\r';
            offset = -1;
            decryptKey = 80;
            lastBlob = true;
        }
        strings = decoded;
    }
}
