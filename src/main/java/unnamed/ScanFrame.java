package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ScanFrame {
    static Crypto crypto;
    private static final AppContext licenseManager;
    private JFrame frame;
    OptionsDialog2 settingsDialog = null;
    private final int threadCount = Runtime.getRuntime().availableProcessors();
    private int maxThreads = 4;
    private FileTablePanel fileTablePanel;
    private ProgressBar progressBar;
    private JTextField outputPathField;
    private JLabel statusLabel;
    private JToggleButton startButton;
    private File inputFile = null;
    private Path outputPath = null;
    private boolean outputPathEditable = true;
    private JButton browseButton;
    private int currentIndex = 0;
    private JTextField suffixField;
    private JButton removeButton;
    private JCheckBox primaryOptionBox;
    private JCheckBox secondOptionBox;
    private JCheckBox thirdOptionBox;
    private JCheckBox fourthOptionBox;
    private JSpinner offsetSpinner;
    private JLabel busyLabel;
    private long startTime;
    private JButton clearButton;
    private JButton refreshButton;
    private JSpinner threadSpinner;
    private long processedCount = 0;
    private JCheckBox relativePathBox;
    private static final String firstCodec;
    private static final String secondCodec;
    private static final int ICON_SIZE = 32;
    private JCheckBox fifthOptionBox;
    private JCheckBox sixthOptionBox;
    private static final String[] STRINGS;

    static {
        // Decodes the string table from two length-prefixed blobs, each chunk XOR-masked
        String[] decoded = new String[146];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        readBlobs:
        while (true) {
            int key = 66;
            position++;
            String chunk = blob.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 66;
                            break;
                        case 1:
                            mask = 78;
                            break;
                        case 2:
                            mask = 60;
                            break;
                        case 3:
                            mask = 66;
                            break;
                        case 4:
                            mask = 117;
                            break;
                        case 5:
                            mask = 68;
                            break;
                        default:
                            mask = 123;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String plain = new String(chars).intern();
                decoded[count++] = plain;
                if (pass == 0) {
                    if ((position += chunkLength) >= blobLength) {
                        break readBlobs;
                    }
                    chunkLength = blob.charAt(position);
                } else {
                    if ((position += chunkLength) < blobLength) {
                        chunkLength = blob.charAt(position);
                        continue readBlobs;
                    }
                    blob = "";
                    blobLength = "".length();
                    chunkLength = '\u0015';
                    position = -1;
                }
                key = 84;
                position++;
                chunk = blob.substring(position, position + chunkLength);
                pass = 0;
            }
        }
        STRINGS = decoded;
        firstCodec = STRINGS[78];
        secondCodec = STRINGS[101];
        crypto = new Crypto();
        licenseManager = AppContext.create();
    }

    public static void main(String[] arguments) {
        System.out.println(STRINGS[129]);
        new JFXPanel();
        EventQueue.invokeLater(() -> {
            try {
                Path home = Paths.get(System.getProperty(STRINGS[29]), STRINGS[53]);

                Log.configure(home, STRINGS[24]);
                Messages2.init();

                licenseManager.init(ScanFrame.class);

                if (!FeatureChecker.check(licenseManager, Feature.MSCREATOR_SCAN)) {
                    JOptionPane.showMessageDialog(null, STRINGS[126], STRINGS[34],
                            JOptionPane.WARNING_MESSAGE);
                    System.exit(0);
                }

                Map<?, ?> argsMap = ArgParser.parse(arguments);

                Path path = null;
                if (argsMap.containsKey(ArgParser.FOLDER_OUTPUT_PATH))
                    path = Paths.get((String) argsMap.get(ArgParser.FOLDER_OUTPUT_PATH));

                ScanFrame window = new ScanFrame(path);
                BufferedImage img = IconLoader.loadImage(STRINGS[42]);
                if (img != null) {
                    window.frame.setIconImage(img);
                }
                window.frame.setVisible(true);

                BusyFlag.set(false);

            } catch (Throwable e) {
                System.err.println(STRINGS[49] + e);

                Log.logger.debug(Log.stackTrace(e));
            }
        });
    }

    public ScanFrame(Path path) {
        this.outputPath = path;
        this.outputPathEditable = this.outputPath == null;
        buildFrame();
    }

    public ScanFrame() {
        this(null);
    }

    private void buildFrame() {
        try {
            UIManager.setLookAndFeel(STRINGS[111]);
        } catch (Exception ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }

        frame = new JFrame();
        settingsDialog = new OptionsDialog2(frame);
        try {
            frame.setTitle(getWindowTitle());
            frame.setBounds(100, 100, 874, 607);
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.getContentPane().setLayout(new MigLayout("", STRINGS[43], STRINGS[87]));

            frame.getContentPane().add(createButtonPanel(), STRINGS[119]);
            frame.getContentPane().add(createFileTablePanel(), STRINGS[77]);
            frame.getContentPane().add(createInputPanel(), STRINGS[59]);

            JButton btnInfo = new JButton("");
            btnInfo.setEnabled(false);
            btnInfo.addActionListener(e -> {
            });
            frame.getContentPane().add(btnInfo, STRINGS[120]);

            JButton licenseButton = new JButton(STRINGS[37]);
            licenseButton.setEnabled(true);
            licenseButton.addActionListener(e -> showLicenseDialog());
            frame.getContentPane().add(licenseButton, STRINGS[15]);
            frame.getContentPane().add(createProgressPanel(), STRINGS[103]);

            new FileDropBinder(frame.getContentPane(), this::addFiles);
        } catch (Exception ex) {
            Log.logger.error(STRINGS[55], Log.stackTrace(ex));
        }
    }

    private void showLicenseDialog() {
        ItemListDialog itemDialog = new ItemListDialog(frame, licenseManager.getLicense(),
                new String[]{firstCodec, secondCodec});
        itemDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        itemDialog.setVisible(true);
    }

    private JPanel createProgressPanel() {
        JPanel progressPanel = new JPanel();
        progressPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[140], STRINGS[68]));

        statusLabel = new JLabel(STRINGS[98]);
        progressPanel.add(statusLabel, STRINGS[80]);

        startButton = new JToggleButton();
        ButtonStyler.style(STRINGS[28], STRINGS[33], ICON_SIZE, STRINGS[46], startButton);

        progressPanel.add(startButton, STRINGS[83]);
        startButton.setFont(new Font(STRINGS[99], Font.BOLD, 11));
        startButton.addActionListener(e -> startConversion());
        startButton.setEnabled(false);

        progressBar = new ProgressBar(false);
        progressBar.configure(true, false, false, "", 0);
        progressPanel.add(progressBar, STRINGS[54]);

        busyLabel = new JLabel(STRINGS[12]);
        busyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        busyLabel.setVisible(false);
        progressPanel.add(busyLabel, STRINGS[56]);
        return progressPanel;
    }

    private JPanel createInputPanel() {
        JPanel inputPanel = new JPanel();
        inputPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[136], STRINGS[86]));

        suffixField = new JTextField();
        suffixField.setText("");
        inputPanel.add(suffixField, STRINGS[90]);
        suffixField.setColumns(10);

        inputPanel.add(createOptionsPanel(), STRINGS[76]);

        JLabel orderLabel = new JLabel(STRINGS[62]);
        orderLabel.setHorizontalAlignment(SwingConstants.LEFT);
        inputPanel.add(orderLabel, STRINGS[82]);

        offsetSpinner = new JSpinner();
        offsetSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
        offsetSpinner.addChangeListener(e -> updateOptionCheckBoxes(offsetSpinner));
        inputPanel.add(offsetSpinner, STRINGS[73]);

        addThreadSpinner(inputPanel);

        inputPanel.add(new JLabel(STRINGS[36]), STRINGS[127]);

        relativePathBox = new JCheckBox(STRINGS[114]);
        inputPanel.add(relativePathBox, STRINGS[134]);

        outputPathField = new JTextField();
        inputPanel.add(outputPathField, STRINGS[96]);
        outputPathField.setColumns(10);
        if (outputPath != null) {
            outputPathField.setText(outputPath.toString());
        }
        outputPathField.setEnabled(outputPathEditable);

        JLabel destLabel = new JLabel(STRINGS[50]);
        destLabel.setHorizontalAlignment(SwingConstants.LEFT);
        inputPanel.add(destLabel, STRINGS[138]);

        browseButton = new JButton(STRINGS[79]);
        browseButton.setEnabled(outputPathEditable);
        if (outputPathEditable)
            browseButton.addActionListener(e -> {
                Path path = chooseOutputPath();
                outputPathField.setText(path == null ? "" : path.toString());
            });
        inputPanel.add(browseButton, STRINGS[22]);

        return inputPanel;
    }

    private void addThreadSpinner(JPanel inputPanel) {
        JPanel threadPanel = new JPanel();
        inputPanel.add(threadPanel, STRINGS[38]);
        threadPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[65], STRINGS[68]));

        threadPanel.add(new JLabel(STRINGS[142]), STRINGS[58]);

        threadSpinner = new JSpinner();
        // the default may not exceed the number of available processors
        threadSpinner.setModel(new SpinnerNumberModel(Math.min(maxThreads, threadCount), 1, threadCount, 1));
        threadPanel.add(threadSpinner, STRINGS[108]);
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel();
        optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[84]), STRINGS[104],
                TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
        optionsPanel.setLayout(new MigLayout(STRINGS[3], STRINGS[132], STRINGS[130]));

        primaryOptionBox = new JCheckBox(STRINGS[92]);
        primaryOptionBox.addActionListener(e -> updateOptionCheckBoxes(primaryOptionBox));
        primaryOptionBox.setSelected(true);
        optionsPanel.add(primaryOptionBox, STRINGS[113]);

        secondOptionBox = new JCheckBox(STRINGS[5]);
        secondOptionBox.addActionListener(e -> updateOptionCheckBoxes(secondOptionBox));
        optionsPanel.add(secondOptionBox, STRINGS[60]);

        thirdOptionBox = new JCheckBox(STRINGS[0]);
        thirdOptionBox.addActionListener(e -> updateOptionCheckBoxes(thirdOptionBox));
        optionsPanel.add(thirdOptionBox, STRINGS[131]);

        fourthOptionBox = new JCheckBox(STRINGS[71]);
        fourthOptionBox.addActionListener(e -> updateOptionCheckBoxes(fourthOptionBox));
        optionsPanel.add(fourthOptionBox, STRINGS[7]);

        fifthOptionBox = new JCheckBox(STRINGS[8]);
        fifthOptionBox.setSelected(true);
        fifthOptionBox.addActionListener(e -> updateOptionCheckBoxes(fifthOptionBox));
        optionsPanel.add(fifthOptionBox, STRINGS[109]);

        sixthOptionBox = new JCheckBox(STRINGS[11]);
        sixthOptionBox.setSelected(true);
        sixthOptionBox.addActionListener(e -> updateOptionCheckBoxes(sixthOptionBox));
        optionsPanel.add(sixthOptionBox, STRINGS[105]);

        return optionsPanel;
    }

    private JPanel createFileTablePanel() {
        JPanel filesPanel = new JPanel();
        filesPanel.setLayout(
                new MigLayout(STRINGS[3], STRINGS[145], STRINGS[13]));

        fileTablePanel = new FileTablePanel();
        fileTablePanel.getTable().getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                updateRemoveButton(fileTablePanel.getTable());
            }
        });

        JScrollPane scrollPane = new JScrollPane(fileTablePanel.getTable());
        scrollPane.setViewportView(fileTablePanel.getTable());

        fileTablePanel.addColumn(ColumnType.FILEPATH.index());
        fileTablePanel.addColumn(ColumnType.FILEEXT.index());
        fileTablePanel.addColumn(ColumnType.ID.index());
        fileTablePanel.addColumn(ColumnType.STATE.index());

        fileTablePanel.getTable().getColumnModel().getColumn(ColumnType.FILETYPE.index()).setPreferredWidth(40);
        fileTablePanel.getTable().getColumnModel().getColumn(ColumnType.FILETYPE.index()).setMaxWidth(40);

        fileTablePanel.getTable().getColumnModel().getColumn(ColumnType.FILENAME.index()).setPreferredWidth(100);
        fileTablePanel.getTable().getColumnModel().getColumn(ColumnType.FILENAME.index()).setMaxWidth(400);

        fileTablePanel.getTable().getColumnModel().getColumn(ColumnType.STATUS.index()).setPreferredWidth(150);
        fileTablePanel.getTable().getColumnModel().getColumn(ColumnType.STATUS.index()).setMaxWidth(400);

        fileTablePanel.getTable().getColumnModel().getColumn(ColumnType.COMMENT.index()).setPreferredWidth(150);

        filesPanel.add(scrollPane, STRINGS[94]);

        JPopupMenu rightClickMenu = new JPopupMenu();
        addPopupMenu(scrollPane, rightClickMenu);
        addPopupMenu(fileTablePanel.getTable(), rightClickMenu);

        JLabel popupLabel = new JLabel(STRINGS[97]);
        rightClickMenu.add(popupLabel);
        rightClickMenu.addSeparator();

        JMenuItem copyNamesItem = new JMenuItem(STRINGS[20]);
        rightClickMenu.add(copyNamesItem);
        copyNamesItem.addActionListener(e -> copyToClipboard(false));

        JMenuItem copySelectedItem = new JMenuItem(STRINGS[64]);
        rightClickMenu.add(copySelectedItem);
        copySelectedItem.addActionListener(e -> copyToClipboard(true));

        return filesPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(
                new MigLayout(STRINGS[69], STRINGS[107], STRINGS[40]));

        JButton addButton = new JButton();
        ButtonStyler.style("", STRINGS[137], ICON_SIZE, STRINGS[66], addButton);
        addButton.setEnabled(false);
        addButton.addActionListener(e -> {
            Path path = chooseDirectory(Paths.get(System.getProperty(STRINGS[17])));
            if (path != null) {
                scanDirectory(path, STRINGS[21]);
            }
        });

        buttonPanel.add(addButton, STRINGS[67]);

        JButton globalsButton = new JButton();
        ButtonStyler.style("", STRINGS[112], ICON_SIZE, STRINGS[2], globalsButton);
        globalsButton.setEnabled(false);
        buttonPanel.add(globalsButton, STRINGS[116]);

        removeButton = new JButton();
        ButtonStyler.style("", STRINGS[44], ICON_SIZE, STRINGS[106], removeButton);
        removeButton.addActionListener(e -> removeSelectedRows());
        removeButton.setEnabled(false);
        buttonPanel.add(removeButton, STRINGS[133]);

        JButton optionsButton = new JButton();
        ButtonStyler.style("", STRINGS[74], ICON_SIZE, STRINGS[27], optionsButton);
        optionsButton.addActionListener(e -> settingsDialog.setVisible(true));
        buttonPanel.add(optionsButton, STRINGS[144]);

        refreshButton = new JButton();
        ButtonStyler.style("", STRINGS[32], ICON_SIZE, STRINGS[19], refreshButton);
        refreshButton.addActionListener(e -> refreshListState());
        buttonPanel.add(refreshButton, STRINGS[95]);

        clearButton = new JButton();
        ButtonStyler.style("", STRINGS[51], ICON_SIZE, STRINGS[52], clearButton);
        clearButton.addActionListener(arg0 -> {
            fileTablePanel.clearAll();
            clearOutputPath();
            if (startButton != null)
                startButton.setEnabled(false);
        });
        buttonPanel.add(clearButton, STRINGS[16]);
        return buttonPanel;
    }

    private String getWindowTitle() {
        return STRINGS[6];
    }

    private void clearOutputPath() {
        if (outputPathEditable)
            outputPath = null;
    }

    private void updateRemoveButton(JTable table) {
        boolean enabled = table.getSelectedRows().length > 0;
        removeButton.setEnabled(false);
        if (enabled) {
            removeButton.setEnabled(true);
            if (table.getSelectedRows().length > 1) {
                removeButton.setToolTipText(STRINGS[88] + table.getSelectedRows().length + STRINGS[75]);
            } else {
                removeButton.setToolTipText(STRINGS[31]);
            }
        } else {
            removeButton.setToolTipText(STRINGS[115]);
        }
    }

    private void removeSelectedRows() {
        removeButton.setEnabled(false);

        int[] rows = fileTablePanel.getTable().getSelectedRows();
        int count = 0;
        if (fileTablePanel.getTable().getSelectedRows().length > 0) {
            for (int row : rows) {
                int rowIndex = row - count;
                fileTablePanel.removeRow(rowIndex);
                count++;
            }
        }
        if (fileTablePanel.getTable().getRowCount() == 0) {
            clearOutputPath();
            startButton.setEnabled(false);
        }
    }

    private void copyToClipboard(boolean longForm) {
        int[] rows = fileTablePanel.getTable().getSelectedRows();
        if (fileTablePanel.getTable().getSelectedRows().length > 0) {
            StringBuilder contents = new StringBuilder();

            if (longForm)
                contents.append(STRINGS[143] + STRINGS[9]);

            for (int row : rows) {
                MediaItem item = fileTablePanel.getItem(row);
                String text;
                if (longForm)
                    text = item.getPath() + "\t" + item.getFileName() + "\t" + item.getDescription()
                            + "\t" + item.getFormat() + "\t" + item.getCodec() + "\t" + item.getWidth()
                            + "\t" + item.getHeight() + "\t" + item.getDuration();
                else {
                    text = item.getDescription();
                }
                contents.append((text) + STRINGS[41]);
            }
            StringSelection selection = new StringSelection(contents.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
        }
    }

    private void updateOptionCheckBoxes(Object optionBox) {
        if (!secondOptionBox.isSelected() && !thirdOptionBox.isSelected()
                && !fourthOptionBox.isSelected()) {
            primaryOptionBox.setSelected(true);
            primaryOptionBox.setEnabled(false);
        } else {
            primaryOptionBox.setEnabled(true);
        }
        applyOptions();
    }

    private void applyOptions() {
        int offset = (int) offsetSpinner.getValue();
        for (int i = 0; i < fileTablePanel.size(); i++) {
            fileTablePanel.getItem(i).update(offset + i,
                    secondOptionBox.isSelected(), thirdOptionBox.isSelected(),
                    primaryOptionBox.isSelected(), fourthOptionBox.isSelected(),
                    fifthOptionBox.isSelected(), sixthOptionBox.isSelected());
        }

        refreshListState();
        fileTablePanel.getTable().repaint();
    }

    private void refreshListState() {
        updateStartButton();
        selectDuplicateRows();
    }

    private void setControlsEnabled(boolean isEnabled) {
        if (outputPathEditable) {
            outputPathField.setEnabled(!isEnabled);
            outputPathField.setEditable(!isEnabled);
            browseButton.setEnabled(!isEnabled);
        }
        clearButton.setEnabled(!isEnabled);
        refreshButton.setEnabled(!isEnabled);
    }

    private void scanDirectory(Path path, String ext) {
        try {
            Path absolutePath = path.toAbsolutePath();

            if (!ext.startsWith(STRINGS[118]))
                ext = STRINGS[57] + ext;

            JavaFileCollector collector = new JavaFileCollector(ext);
            Files.walkFileTree(absolutePath, collector);
            collector.finish();

            outputPath = Paths.get(outputPathField.getText());

            int offset = (int) offsetSpinner.getValue() + fileTablePanel.size();
            int count = 0;
            for (Object name : collector.files) {
                count += scanFile(new File((String) name), offset + count);
            }
            startWorker();
        } catch (IOException e) {
            Log.logger.debug(Log.stackTrace(e));
        }
    }

    private void addFiles(File[] files) {
        int offset = (int) offsetSpinner.getValue() + fileTablePanel.size();

        int count = 0;
        for (File file : files) {
            count += scanFile(file, offset + count);
        }
        startWorker();
    }

    private int scanFile(File file, int numbering) {

        NumberingState state = new NumberingState(numbering);

        List<MediaItem> fileItems = MediaItem.scan(file, state, settingsDialog.getSettings(), fileTablePanel,
                secondOptionBox.isSelected(), thirdOptionBox.isSelected(), primaryOptionBox.isSelected(),
                fourthOptionBox.isSelected(), fifthOptionBox.isSelected(), sixthOptionBox.isSelected());

        if (Lists.isEmpty(fileItems)) {
            return 0;
        }

        Path path = file.toPath().getParent().toAbsolutePath();
        if (outputPath == null) {
            outputPath = path;
            outputPathField.setText(outputPath.toString());
        }

        for (MediaItem fileItem : fileItems) {
            fileTablePanel.addItem(fileItem);
        }
        return fileItems.size();
    }

    private void updateStartButton() {
        List<MediaItem> itemList = new ArrayList<>();

        for (int i = 0; i < fileTablePanel.size(); i++) {
            itemList.add(fileTablePanel.getItem(i));
        }

        List<MediaItem> uniqueItems = MediaItem.filterUnique(itemList, null);
        startButton.setEnabled(Lists.isEmpty(uniqueItems) && fileTablePanel.size() > 0);
    }

    private void selectDuplicateRows() {
        List<MediaItem> itemList = new ArrayList<>();
        for (int i = 0; i < fileTablePanel.size(); i++) {
            itemList.add(fileTablePanel.getItem(i));
        }

        List<MediaItem> duplicateItems = MediaItem.filterDuplicates(itemList, null);

        if (!Lists.isEmpty(duplicateItems)) {
            fileTablePanel.getTable().clearSelection();
            for (int i = 0; i < fileTablePanel.size(); i++) {
                if (fileTablePanel.getItem(i).getStatusCode() == RowStatus.DUPLICATEPOSITION.code()) {
                    fileTablePanel.getTable().addRowSelectionInterval(i, i);
                }
            }
        }
    }

    private Path chooseDirectory(Path fallbackPath) {
        DirectoryChooser fileChooser = new DirectoryChooser();
        fileChooser.setTitle(Messages2.getText(STRINGS[122]));
        if (fallbackPath != null && fallbackPath.toFile().exists()) {
            fileChooser.setInitialDirectory(fallbackPath.toFile());
        }
        FileDialogs fileDialogs = new FileDialogs(fileChooser);
        File file = fileDialogs.show();
        if (file != null) {
            if (file.exists()) {
                return file.toPath();
            } else if (file.getParentFile().exists()) {
                return file.getParentFile().toPath();
            }
        }
        return null;
    }

    private Path chooseOutputPath() {
        outputPath = Paths.get(outputPathField.getText());
        Path path = outputPath;
        Path chosen = chooseDirectory(outputPath);
        if (chosen != null) {
            path = chosen.toAbsolutePath();
        }
        return path;
    }

    private void startWorker() {
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        startButton.setEnabled(false);
        startButton.setText(STRINGS[139]);

        ImportWorker scanWorker = new ImportWorker(settingsDialog.getSettings(), fileTablePanel, progressBar);

        scanWorker.addPropertyChangeListener(progressBar);
        scanWorker.setOnDone(this::onWorkerDone);
        scanWorker.execute();

    }

    private void onWorkerDone() {
        System.out.println(STRINGS[110]);

        fileTablePanel.clear();
        progressBar.setProgress(0);
        updateRunButtons(true);
        refreshListState();
        statusLabel.setText(STRINGS[125] + fileTablePanel.size());

        frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    private void startConversion() {

        if (!checkRequirements())
            return;

        setControlsEnabled(true);
        busyLabel.setVisible(true);
        startTime = System.currentTimeMillis();

        outputPath = Paths.get(outputPathField.getText());

        String jarPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath())
                .getAbsolutePath();
        String filtered = jarPath.replace(STRINGS[26], " ");
        String appFolder = filtered.substring(0, filtered.lastIndexOf(File.separator));

        updateRunButtons(false);

        processedCount = 0;
        progressBar.setProgress(0);
        currentIndex = -1;
        maxThreads = (int) threadSpinner.getValue();
        Log.logger.info(STRINGS[25], Integer.valueOf(maxThreads));
        for (int i = 1; i <= maxThreads; i++) {
            MediaItem item = fileTablePanel.getItem(currentIndex + 1);
            if (item != null) {
                currentIndex++;
                statusLabel.setText(STRINGS[45] + (currentIndex + 1) + STRINGS[72] + fileTablePanel.size());

                Path directory = resolveTargetPath(outputPath, item);

                ConvertWorker convertWorker = new ConvertWorker(settingsDialog.getSettings(), item,
                        item.getChangeListener(), false, directory, suffixField.getText());

                if (i == 1)
                    try {
                        MediaItem.prepare(directory);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                convertWorker.addPropertyChangeListener(item.getChangeListener());
                convertWorker.setOnItemDone(() -> onItemDone(item));

                convertWorker.execute();
                BusyFlag.set(false);
            }
        }
    }

    private boolean checkRequirements() {
        License2 fileLimit = licenseManager.getLicense();
        if (fileLimit == null)
            return false;

        if (fileLimit.getLevel() == Distribution.DISTRIB) {
            return true;
        }

        int primaryItemsCount = fileTablePanel.countFormat(ScanFormat.primaryCodec());
        if (primaryItemsCount > 0) {
            if (!checkComponent(fileLimit, secondCodec, primaryItemsCount))
                return false;
        }

        int secondaryItemsCount = fileTablePanel.countFormat(ScanFormat.secondaryCodec());
        if (secondaryItemsCount > 0) {
            if (!checkComponent(fileLimit, firstCodec, secondaryItemsCount))
                return false;
        }
        return true;
    }

    private boolean checkComponent(License2 fileLimit, String codecName, int itemsCount) {
        CodecInfo info = fileLimit.findCodec(codecName);
        if (info == null) {
            showErrorDialog(STRINGS[91], (codecName == secondCodec));
            return false;
        }

        int maxFiles = info.getLevel();
        if (maxFiles >= itemsCount)
            return true;

        showErrorDialog(STRINGS[141], (codecName == secondCodec));
        return false;
    }

    private void showErrorDialog(String error, boolean isPrimary) {
        System.err.println(error);
        StringBuilder message = new StringBuilder();
        String title = "";
        // the table strings are interned, so identity comparison selects the message kind
        if (error == STRINGS[35]) {
            message.append(STRINGS[23]);
            message.append(isPrimary ? STRINGS[39] : STRINGS[47]);
            title = STRINGS[70];
        } else if (error == STRINGS[18]) {
            message.append(STRINGS[102]);
            message.append(isPrimary ? STRINGS[63] : STRINGS[100]);
            title = STRINGS[48];
        }
        JOptionPane.showMessageDialog(frame, message.toString(), title, JOptionPane.ERROR_MESSAGE);
    }

    private Path resolveTargetPath(Path ownPath, MediaItem item) {
        Path outPath = ownPath;
        if (relativePathBox.isSelected()) {
            Path directory = item.getPath();
            String root = FilenameUtils.getPrefix(directory.toString());
            root = directory.toString().substring(root.length());
            outPath = outputPath.resolve(root);
        }

        Log.logger.info(STRINGS[89], item.getLabel(), outPath);
        if (!outPath.toFile().exists()) {
            if (!outPath.toFile().mkdirs())
                Log.logger.error(STRINGS[61], outPath);
        }
        return outPath;
    }

    private void onItemDone(MediaItem item) {

        processedCount++;
        if (item.getStatus() == 1) {
            License2 fileLimit = licenseManager.getLicense();

            if (ScanFormat.matchesPrimary(item.getFormat())) {
                if (!fileLimit.check(STRINGS[121], 1)) {
                    Log.logger.error(STRINGS[135], firstCodec);
                }
            } else if (ScanFormat.matchesSecondary(item.getFormat())) {
                String codecName = STRINGS[128];
                if (!fileLimit.check(codecName, 1)) {
                    Log.logger.error(STRINGS[123], secondCodec);
                }
            }

        }

        int progress = (int) ((100f * processedCount) / fileTablePanel.size());
        progressBar.setProgress(progress);

        Log.logger.info(STRINGS[10], item.getFileName());

        BusyFlag.set(false);
        fileTablePanel.clear();
        currentIndex++;

        MediaItem nextItem = fileTablePanel.getItem(currentIndex);

        if (nextItem == null || nextItem.getNumber() != -1) {
            Log.logger.info(STRINGS[93]);
            setControlsEnabled(false);
            updateRunButtons(true);
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

            statusLabel.setText(STRINGS[124] + fileTablePanel.size() + STRINGS[117]);
            fileTablePanel.clear();
            return;
        }

        String progressText = STRINGS[4] + (currentIndex + 1) + STRINGS[30] + fileTablePanel.size();
        statusLabel.setText(progressText);

        Path newPath = resolveTargetPath(outputPath, nextItem);

        ConvertWorker newWorker = new ConvertWorker(settingsDialog.getSettings(), nextItem,
                nextItem.getChangeListener(), false, newPath, suffixField.getText());
        newWorker.addPropertyChangeListener(nextItem.getChangeListener());
        newWorker.setOnItemDone(() -> onItemDone(nextItem));

        newWorker.execute();
        fileTablePanel.clear();
    }

    private static void addPopupMenu(Component component, JPopupMenu popupMenu) {
        PopupMouseListener adapter = new PopupMouseListener(popupMenu);
        component.addMouseListener(adapter);
    }

    private void updateRunButtons(boolean enable) {

        if (startButton == null)

            return;

        int listSize = fileTablePanel != null ? fileTablePanel.size() : 0;

        startButton.setEnabled(enable && listSize > 0);

        startButton.setSelected(false);

        String text = enable ? STRINGS[81] : STRINGS[85];
        startButton.setText(text);

        String iconName = enable ? STRINGS[14] : STRINGS[1];

        startButton.setIcon(IconLoader.loadIcon(iconName, ICON_SIZE));

        startButton.setRolloverIcon(IconLoader.loadIcon(iconName, ICON_SIZE + 6));
    }
}
