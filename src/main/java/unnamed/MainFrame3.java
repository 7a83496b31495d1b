/*
 * Builds a Swing window where the user picks a directory, which is checked and handed to a
 * FileProcessor, then a scan walks that processor's result entries and compares each entry's
 * stored name value with two metadata name fields. Browsing, typing a path or toggling the custom
 * path all lead to validatePath, which builds and runs a fresh processor and enables the scan
 * button only when the path resolves to a real root. scan reads scanner.getResults(), so it relies
 * on validatePath having succeeded first. Window texts, layout constraints and font names are read
 * by index from the strings table, which the static initializer fills once.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame3 extends JFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Static so that the static main path and the instance handlers share one parent window for
     * the dialogs they open.
     */
    private static MainFrame3 frame;
    /**
     * Null until the first successful validatePath, then replaced on each later success; scan
     * dereferences it, which is why the scan button stays disabled until then.
     */
    private FileProcessor scanner = null;
    private JPanel contentPanel;
    private JTextField pathField;
    /**
     * Result of the last validatePath; it gates the scan button and decides whether the chooser
     * starts in the current path.
     */
    private boolean rootFound = false;
    private char decimalSeparator = '.';
    private ProgressBar progressBar;
    private JLabel statusLabel;
    private File currentFile = null;
    private JPanel actionPanel;
    private JButton browseButton;
    private JButton scanButton;
    private JPanel optionsPanel;
    private static FileChooser2 fileChooser;
    private JCheckBox customPathCheck;
    private JTextField customPathField;
    private JCheckBox recursiveCheck;
    private JPanel checkPanel;
    private JCheckBox detailsCheck;
    private JTextArea outputArea;
    private JScrollPane scrollPane;
    private JCheckBox skipEmptyCheck;
    /**
     * Filled exactly once by the static initializer below; every numeric index used in this class
     * refers to this table.
     */
    private static final String[] strings;

    // Decodes the string table used by the UI
    static {
        // Holds up to 63 decoded entries; count is the next free slot and grows by one per decoded
        // chunk.
        String[] decoded = new String[63];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Length of the first chunk; each later chunk length is read as the char that follows the
        // previous chunk.
        char chunkLength = '\u001a';
        // Starts at -1 so the offset++ at the top of the loop lands on 0; after a chunk, offset is
        // advanced onto its length char and the next offset++ steps past it.
        int offset = -1;
        outer: while (true) {
            // Key seed for the first encoded source; the second source uses 86, set further down.
            int seed = 77;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int end = charCount;
                char[] buffer = chars;
                int seedValue = seed;
                int pending;
                // Chunks longer than one char first check whether the end is reached; in either
                // case each char position is XORed once before pos moves on.
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int endCopy = end;
                        char[] bufferAlias = buffer;
                        int seedAlias = seedValue;
                        end = endCopy;
                        if (endCopy <= pos) {
                            // The XOR has been applied to every char, so the buffer now holds the
                            // plain text, interned as a constant string.
                            String value = new String(buffer).intern();
                            int endAlias = end;
                            // Mode -1 marks the first source and mode 0 the second; only the
                            // second, once exhausted, publishes the table and leaves the outer
                            // loop.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    // First source exhausted: switch to the second encoded source,
                                    // whose first chunk is 8 chars long ('\b'), and restart offset
                                    // at -1.
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            seed = 86;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorSeed = seedValue;
                    char[] target = buffer;
                    int targetIndex = pos;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int seedBits = xorSeed;
                        char current = target[targetIndex];
                        int mask;
                        // The mask cycles with period 7 over the position; combined with the seed
                        // it gives the XOR key, e.g. seed 77 at pos 0 with mask 124 gives the key
                        // 77 ^ 124 = 49, and XOR with the same key reverses itself.
                        switch (pos % 7) {
                            case 0:
                                mask = 124;
                                break;
                            case 1:
                                mask = 6;
                                break;
                            case 2:
                                mask = 62;
                                break;
                            case 3:
                                mask = 118;
                                break;
                            case 4:
                                mask = 85;
                                break;
                            case 5:
                                mask = 70;
                                break;
                            default:
                                mask = 86;
                                break;
                        }
                        targetChars[slot] = (char) (current ^ (seedBits ^ mask));
                        pos++;
                        // The seed is 77 or 86 and so nonzero here, which sends control back to
                        // the end-of-chunk check after every char.
                        if (seedValue != 0) {
                            pending = 1;
                            break;
                        }
                        xorSeed = seedValue;
                        target = buffer;
                        targetIndex = seedValue;
                    }
                }
            }
        }
    }

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Frame construction is deferred to the event dispatch thread through AppStarter rather
        // than run on the main thread.
        EventQueue.invokeLater(new AppStarter());
    }

    /**
     * Create the frame.
     */
    public MainFrame3() {
        setTitle(strings[52]);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 828, 515);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        // Column and row constraints for each MigLayout come from the strings table, as do the
        // per-component constraints passed to add below.
        contentPanel.setLayout(new MigLayout("", strings[13], strings[37]));

        JPanel panel = new JPanel();
        String panelTitle = strings[25];
        panel.setBorder(new TitledBorder(UIManager.getBorder(strings[40]), strings[46], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPanel.add(panel,strings[27]);
        panel.setLayout(new MigLayout("", strings[10], strings[45]));

        statusLabel = new JLabel(strings[33]);
        panel.add(statusLabel,strings[5]);

        progressBar = new ProgressBar();
        panel.add(progressBar,strings[23]);
        // The bar is created hidden and only shown by whatever later drives it.
        progressBar.setVisible(false);

        pathField = new JTextField();
        pathField.setFont(new Font(strings[36],Font.PLAIN, 10));
        panel.add(pathField,strings[6]);
        pathField.setColumns(10);

        browseButton = new JButton(strings[16]);
        browseButton.addActionListener(e -> chooseDirectory());

        panel.add(browseButton,strings[4]);

        customPathCheck = new JCheckBox(strings[17]);
        // Toggling the checkbox rebuilds the processor at once, so the custom path is picked up or
        // dropped without another browse.
        customPathCheck.addActionListener(e -> {
            customPathField.setEnabled(customPathCheck.isSelected());
            validatePath();
        });
        panel.add(customPathCheck,strings[3]);

        customPathField = new JTextField();
        customPathField.setEnabled(false);
        customPathField.setText(strings[54]);
        panel.add(customPathField,strings[12]);
        customPathField.setColumns(10);

        optionsPanel = new JPanel();
        optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[48]), strings[57], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        contentPanel.add(optionsPanel,strings[11]);
        optionsPanel.setLayout(new MigLayout("", strings[8], strings[59]));

        actionPanel = new JPanel();
        contentPanel.add(actionPanel,strings[42]);
        actionPanel.setLayout(new MigLayout("", strings[1], strings[58]));

        scanButton = new JButton(strings[20]);
        actionPanel.add(scanButton,strings[30]);
        scanButton.addActionListener(e -> scan());

        JButton closeButton = new JButton(strings[14]);
        actionPanel.add(closeButton,strings[0]);
        closeButton.addActionListener(e -> System.exit(0));

        fileChooser = new FileChooser2();

        // Disabled until validatePath finds a root, because scan needs a built scanner.
        scanButton.setEnabled(false);

        checkPanel = new JPanel();
        checkPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(checkPanel,strings[30]);
        checkPanel.setLayout(new MigLayout("", strings[21], strings[51]));

        recursiveCheck = new JCheckBox(strings[50]);
        checkPanel.add(recursiveCheck,strings[47]);

        detailsCheck = new JCheckBox(strings[44]);
        checkPanel.add(detailsCheck,strings[49]);

        skipEmptyCheck = new JCheckBox(strings[31]);
        checkPanel.add(skipEmptyCheck,strings[61]);

        scrollPane = new JScrollPane();
        optionsPanel.add(scrollPane,strings[24]);

        outputArea = new JTextArea();
        scrollPane.setViewportView(outputArea);

        // Captures the decimal separator of the default locale's number format.
        decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();
    }



    /**
     * Only the first file is used; an empty array or a missing file leaves the path field
     * unchanged.
     */
    private void acceptFiles(File[] files) {
        if (files.length>0){
            File f = files[0];
            if (f.exists()) {
                String path = f.getAbsolutePath();
                pathField.setText(path);
                validatePath();
            }
        }
    }

    private boolean validatePath(){
        // State and label are reset first, so any failure below leaves rootFound false and the
        // scan button disabled.
        rootFound = false;
        statusLabel.setText(strings[26]);
        statusLabel.setFont(new Font(strings[36], Font.PLAIN, 11));
        statusLabel.setForeground(Color.BLACK);
        String fileString = pathField.getText();
        File file = new File(fileString);
        if (file.exists()) {
            Path path = null;
            try {
                // toRealPath fails on a missing or unreadable path; the IOException is only logged
                // and path stays null, so the processor is not rebuilt.
                path = Paths.get(fileString).toRealPath().getRoot();
            } catch (IOException e) {
                Log.logger.debug(Log.describe(e));
            }
            if (path != null) {
                System.out.println(path);
                rootFound = true;
                if (scanner != null) {
                    scanner = null;
                }
                String customPath = null;
                // A custom path is passed only when its field is enabled and non-empty; otherwise
                // the processor receives null.
                if (customPathField.isEnabled() && !customPathField
                        .getText().equals("")) {
                    customPath = customPathField
                            .getText();
                }
                // A new processor is built for each successful check and process is run on it
                // right away, so scan later reads results for this file.
                scanner = new FileProcessor(file,statusLabel, customPath,progressBar);
                scanner.process(file);
                currentFile = file;
            }
        }
        // The button text is reset on every check, so a previous scan summary does not outlive a
        // path change.
        scanButton.setEnabled(rootFound);
        scanButton.setText(strings[56]);
        optionsPanel.setEnabled(rootFound);
        return rootFound;
    }

    /**
     * Uses Locale.ROOT so the output does not follow the user's decimal separator; the pattern is
     * table entry 55 with the digit 5 appended.
     */
    private String formatValue(Double value) {
        return String.format(Locale.ROOT, strings[55] + 5
                + "", value);
    }


    private void chooseDirectory() {
        // The chooser opens in the current path only after a successful check and only if that
        // path still exists.
        if (rootFound) {
            File file = new File(pathField.getText());
            if (file.exists()) {
                fileChooser.setCurrentDirectory(file);
            }
        }
        fileChooser.setFileSelectionMode(FileChooser2.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle(strings[7]);
        switch (fileChooser.showOpenDialog(frame)) {
            case FileChooser2.APPROVE_OPTION:
                if (fileChooser.getSelectedFile() != null) {
                    File file = null;
                    // A selection that no longer exists is replaced by its parent directory before
                    // being validated.
                    if (fileChooser.getSelectedFile().exists()) {
                        file = fileChooser.getSelectedFile();
                    } else {
                        file = new File( fileChooser.getSelectedFile().getParent());
                    }
                    String path = file.getAbsolutePath();
                    pathField.setText(path);
                    validatePath();
                }
                break;
            // Cancel and any other dialog result leave the path and state unchanged.
            case FileChooser2.CANCEL_OPTION:
                break;
        }
    }

    private void scan(){
        String nl = strings[53];
        outputArea.setText("");
        // The option checkboxes are disabled for the duration of the scan and re-enabled at the
        // end.
        ButtonStyler.setEnabledRecursive(checkPanel,false);
        int chunkSize = ControlPanel.getSpacing();
        String matchingErrors = "";
        int errorCount = 0;

        // Each entry maps a name to a TaggedFileEntry whose properties buildEntryReport compares.
        Set<Map.Entry<String, TaggedFileEntry>> eSet = scanner.getResults().entries();
        List <String> matches = new ArrayList<>();
        for(Map.Entry<String, TaggedFileEntry> entry: eSet){
            String entryName = entry.getKey();
            TaggedFileEntry fileEntry = entry.getValue();

            String report = "";
            boolean errorFound = true;
            // The per-entry report is shown only with details enabled; otherwise the output line
            // carries an empty report.
            if (detailsCheck.isSelected()){
                report = buildEntryReport(fileEntry);
            }
            // Error counting does not depend on the details option: any entry whose report differs
            // from the match text (entry 9) is counted and listed.
            if (!buildEntryReport(fileEntry).equals(strings[9])){
                errorCount++;
                matchingErrors += entryName + nl;
            }
            // With skip-empty selected, entries whose report equals table entry 41 produce no
            // output line.
            if (skipEmptyCheck.isSelected() && report.equals(strings[41])){
                errorFound = false;
            }
            if (!errorFound){
                continue;
            }
            outputArea.append(strings[28] +
                    entryName +
                    strings[43]+
                    report +
                    nl);
        }
        // The warning dialog appears only when at least one entry mismatched, wrapping the
        // newline-separated names in two fixed texts.
        if (!matchingErrors.equals("")){
            matchingErrors = strings[22]
                    + matchingErrors
                    + strings[32];
            JOptionPane.showMessageDialog(frame,
                    matchingErrors,
                    strings[35],
                    JOptionPane.WARNING_MESSAGE);
        }
        // Summary such as 3 mismatches out of 10 entries: entry 15 + "3" + entry 2 + "10" + entry
        // 19.
        String buttonLabel = strings[15] + errorCount +
            strings[2] + eSet.size() + strings[19];
        scanButton.setText(buttonLabel);
        scanButton.setEnabled(true);

        scanButton.setFont(new Font(strings[18], Font.BOLD, 12));
        ButtonStyler.setEnabledRecursive(checkPanel,true);
    }

    /**
     * Compares the entry's stored name value, split into two parts, against the last and first
     * metadata name properties and returns either the fixed match text or a mismatch description.
     */
    private String buildEntryReport(TaggedFileEntry fileEntry) {
        final int mode = ControlPanel.getMode();
        String report = "";
        final String entrySeparator = strings[60];
        String joiner = "";
        boolean match = false;

        // All three properties default to an empty string when absent, so missing metadata gives a
        // mismatch rather than an exception.
        PropertyMap map = fileEntry.properties();
        String entryLast = map.get((Object) strings[34], "");
        String metaNameLast = map.get((Object) strings[38],"");
        String metaNameFirst = map.get((Object) strings[39],"");
        // String.split treats the separator from table entry 60 as a regular expression.
        String[] linked = entryLast.split(entrySeparator);
        // Only a value that splits into exactly two parts can match; part 0 must equal the last
        // name and part 1 the first name.
        if (linked.length == 2){
            if (entryLast.contains("")){
                joiner = "";
                if (mode == 0){
                    joiner = "";
                }
            } else {
                joiner = "";
            }
            if (linked[0].contentEquals(metaNameLast) &&
                    linked[1].contentEquals(metaNameFirst)){
                report = strings[9];
                match = true;
            }
        }
        // On mismatch the report joins the metadata names and pairs them with the raw entry value,
        // e.g. last "Smith" and first "Ann" against a stored value whose parts are Smith and Anna.
        if (!match){
            String metaName = metaNameLast + joiner + metaNameFirst;
            report = strings[62]
                    + metaName
                    + strings[29]
                    + entryLast;
        }

        return report;
    }




}
