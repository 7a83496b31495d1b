package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import geometry.GeoPoint;
import geometry.Matrix4;
import geometry.Point2;
import geometry.Point3;

import text.source.ScanQuality;
import imaging.loader.ImageFileLoader;

import b.PatchMode;
import session.ScanSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ScanImportDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 2980663771578329442L;
    private static final FileNameExtensionFilter imageFilter;
    private final JPanel contentPanel = new ContentPanel(this);
    @NonNull
    private final ScanSession session;
    private int frameHeight = 450;
    private int frameWidth = 400;
    private int panelWidth = 800;
    private double[] pose = new double[] { 0.0, 0.0, 0.0 };
    double angle = Math.PI;
    private JButton copyButton;
    private JButton openButton;
    private JButton applyButton;
    private JButton confirmButton;
    private JComboBox<Path> orientationBox;
    private JPanel inputPanel;
    private JPanel descriptionPanel;
    JPanel orientationPanel;
    private JLabel descriptionLabel;
    private JLabel outputLabel;
    private JLabel angleLabel;
    JTextField pathField;
    private JTextField directoryField;
    private JTextField nameField;
    private JTextField[] sizeFields = new JTextField[3];
    private JTextField outputField;
    private JTextArea descriptionArea;
    private ImagePanel imagePanel;
    @NonNull
    private ScanPreview preview;
    private File imageFile = null;
    protected JButton browseButton;
    private JButton reloadButton;
    private JCheckBox autoCheck;
    private int state = 0;
    private JComboBox<String> refTypeBox;
    private MouseAdapter mouseHandler;
    private boolean hasImage = false;
    private File lastDirectory;
    private JButton settingsButton;
    private Scan sourceScan;
    ImageOverlay overlay;
    private int selectedIndex;
    private final DropTarget dropTarget;
    
    private final InputVerifier verifier;
    private JCheckBox centerCheck;
    private ScanDocument scanDocument;
    private static volatile int[] formatOrdinalMap;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[115];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '$';
        int offset = -1;
        decode: while (true) {
            int key = 109;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int end = charCount;
                int currentKey = key;
                boolean checkEnd;
                if (charCount <= 1) {
                    checkEnd = false;
                } else {
                    checkEnd = true;
                }
                while (true) {
                    if (checkEnd) {
                        if (end <= position) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    {
                                        decoded[count++] = value;
                                        if ((offset += chunkLength) < packedLength) {
                                            chunkLength = packed.charAt(offset);
                                            break;
                                        }
                                        break decode;
                                    }
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            key = 30;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int charIndex = position;
                    while (true) {
                        char original = chars[charIndex];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 126;
                                break;
                            case 1:
                                mask = 16;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 116;
                                break;
                            case 4:
                                mask = 89;
                                break;
                            case 5:
                                mask = 49;
                                break;
                            default:
                                mask = 51;
                                break;
                        }
                        chars[charIndex] = (char) (original ^ (xorKey ^ mask));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        xorKey = currentKey;
                        charIndex = currentKey;
                    }
                }
            }
        }
        strings = decoded;
        imageFilter = new FileNameExtensionFilter(strings[31], strings[56], strings[43], strings[26], strings[32],
                strings[66]);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        if (!this.isActive()) {
            return false;
        }
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            saveAndClose(false);
        }
        return true;
    }

    public GeoPoint getPose() {
        return new GeoPoint(pose);
    }

    public ScanImportDialog(@Nullable Frame frame, Matrix4 matrix, FileKind fileType, @Nullable Scan scan, String docName) {
        super(frame, "", false);
        FlowToken[] guard = FlowGuard.current();

        lastDirectory = Paths.get(strings[55]).toFile();
        dropTarget = new FileDropTarget(this);
        this.verifier = new FieldVerifier(this) ;
        this.session = ScanSession.create(scan != null ? scan.getOwner() : ColorRegistry.instance().getDefaultOwner(), matrix, fileType, ScanQuality.
            _8K, docName, false);
        
        contentPanel.setPreferredSize(new Dimension(frameWidth, frameHeight));
        contentPanel.setMinimumSize(new Dimension(frameWidth, frameHeight));
        sourceScan = scan;
        preview = ScanPreview.create(LoadStatus.UNKNOWN);
        this.setMinimumSize(new Dimension(frameWidth + 10, frameHeight));
        setTitleFor(fileType);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[16]);
        contentPanel.setLayout(new MigLayout("", strings[85], strings[22]));
        
        buildInputPanel();
        buildDescriptionPanel();
        buildSizeFields();
        imagePanel = new ImagePanel(null, "", strings[79], new Color(128, 128, 128));
        imagePanel.setPreferredSize(new Dimension(panelWidth, frameHeight));
        buildOrientationPanel();
        buildButtonPanel();
        updateFields(true);
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setVisible(true);
        if (guard != null) {
            int counter = FlowToken.getCounter();
            counter++;
            FlowToken.setCounter(counter);
        }
    }

    public ScanImportDialog(Frame frame, Matrix4 matrix, FileKind fileType, String docName) {
        this(frame, matrix, fileType, (Scan)null, docName);
    }

    public ScanImportDialog(Frame frame, Matrix4 matrix, ScanDocument scanDocument) {
        this(frame, matrix, FileKind.POI, (Scan)null, scanDocument.getName());
        this.scanDocument = scanDocument;
    }

    @NonNull
    private MainViewer getViewer() {
        return MainViewer.getInstance();
    }

    private void setTitleFor(FileKind fileType) {
        String place;
        switch (fileKindOrdinals()[fileType.ordinal()]) {
            case 12: {
                place = strings[50];
                break;
            }
            case 13: {
                place = strings[17];
                break;
            }
            default: {
                place = strings[74];
            }
        }
        this.setTitle(Messages.get(place));
    }

    private void buildInputPanel() {
        FlowToken[] guard = FlowGuard.current();
        inputPanel = new JPanel();
        inputPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages.get(strings[13]), 4, 2, null, null));
        contentPanel.add(inputPanel, strings[46]);
        inputPanel.setLayout(new MigLayout("", strings[28], strings[35]));
        String input = session.isExisting() ? strings[12] : Messages.get(strings[94]);
        FileKind format = getFormat();
        if (format != FileKind.POI) {
            JLabel inputLabel = new JLabel(input);
            inputPanel.add(inputLabel, strings[44]);
            pathField = new JTextField();
            pathField.setToolTipText(Messages.get(strings[93]));
            pathField.setDropTarget(this.dropTarget);
            pathField.setInputVerifier(this.verifier);
            pathField.setFont(new Font(strings[37], 0, 11));
            pathField.setColumns(10);
            pathField.setEditable(false);
            inputPanel.add(pathField, strings[24]);
            pathField.getDocument().addDocumentListener(new PathFieldSync(this));
            copyButton = createCopyButton();
            inputPanel.add(copyButton, strings[83]);
        }
        JLabel dirLabel = new JLabel(Messages.get(strings[6]));
        inputPanel.add(dirLabel, strings[92]);
        directoryField = new JTextField(this.session.getDirectory().toString());
        directoryField.setToolTipText(Messages.get(strings[70]));
        directoryField.setEditable(false);
        directoryField.setFont(new Font(strings[98], 0, 11));
        directoryField.setColumns(10);
        inputPanel.add(directoryField, strings[82]);
        JLabel nameLabel = new JLabel(Messages.get(strings[69]));
        inputPanel.add(nameLabel, strings[72]);
        nameField = new JTextField("");
        inputPanel.add(nameField, strings[48]);
        nameField.setInputVerifier(this.verifier);
        nameField.setFont(new Font(strings[98], 0, 11));
        nameField.setColumns(10);
        if (format == FileKind.POI) {
            centerCheck = new JCheckBox(Localizer.format(strings[105], new Object[0]));
            inputPanel.add(centerCheck, strings[106]);
            centerCheck.setSelected(true);
            if (guard == null) {
                return;
            }
        }
        JLabel qualityLabel = new JLabel(strings[67]);
        inputPanel.add(qualityLabel, strings[106]);
        refTypeBox = new JComboBox<String>(ScanQuality.labels());
        refTypeBox.setToolTipText(Messages.get(strings[51]));
        inputPanel.add(refTypeBox, strings[91]);
    }

    private void buildDescriptionPanel() {
        descriptionPanel = new JPanel();
        descriptionPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages.get(strings[68]), 4, 2, null, null));
        contentPanel.add(descriptionPanel, strings[95]);
        descriptionPanel.setLayout(new MigLayout("", strings[52], strings[104]));
        descriptionLabel = new JLabel(Messages.get(strings[39]));
        descriptionPanel.add(descriptionLabel, strings[86]);
        descriptionArea = new JTextArea();
        descriptionPanel.add(descriptionArea, strings[20]);
        outputLabel = new JLabel(Messages.get(strings[58]));
        descriptionPanel.add(outputLabel, strings[18]);
        outputField = new JTextField();
        descriptionPanel.add(outputField, strings[80]);
        outputField.setColumns(10);
        openButton = createOpenButton();
        descriptionPanel.add(openButton, strings[25]);
    }

    private void buildSizeFields() {
        DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        int axis = 0;
        while (axis < 3) {
            this.sizeFields[axis] = new JFormattedTextField(df);
            ++axis;
        }
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[53], strings[23]));
        panel.add(new JLabel(Messages.get(strings[36])), strings[92]);
        panel.add(this.sizeFields[0], strings[27]);
        panel.add(new JLabel(Messages.get(strings[77])), strings[72]);
        panel.add(this.sizeFields[1], strings[45]);
        panel.add(new JLabel(Messages.get(strings[59])), strings[38]);
        panel.add(this.sizeFields[2], strings[88]);
        panel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages.get(strings[0]), 4, 2, null, null));
        browseButton = new JButton(Messages.get(strings[1]));
        panel.add(browseButton, strings[89]);
        browseButton.addActionListener(e -> importFiles());
        panel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages.get(strings[99]), 4, 2, null, null));
        contentPanel.add(panel, strings[108]);
    }

    private void importFiles() {
        ArrayList<ExtensionFilter> filters = new ArrayList<ExtensionFilter>();
        filters.add(new ExtensionFilter(strings[8], new String[] { strings[11] }));
        FileSelection selection = FileDialogs.show(FileDialogMode.OPEN_MULTIPLE, null, filters);
        if (selection == null || !selection.hasFiles()) {
            return;
        }
        File file = selection.getFirstFile();
        Path path = file.toPath();
        if (Checks.isMissing(path)) {
            return;
        }
        Matrix4 scan = Angles.readMatrix(path);
        Matrix4 scanner = AppConfig.getTransform(null, ColorRegistry.getReference(), true);
        Matrix4 scanInv = Angles.invert(scanner);
        Matrix4 scanCorr = Angles.multiply(new Matrix4[] { scanner, scan, scanInv });
        this.session.setTransform(scanCorr);
        this.updateFields(false);
        this.refreshState();
    }

    private void buildOrientationPanel() {
        boolean validSize = this.session.isExisting();
        this.orientationPanel = new JPanel();
        this.orientationPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages.get(strings[9]), 4, 2, null, null));
        contentPanel.add(this.orientationPanel, strings[41]);
        this.orientationPanel.setLayout(new MigLayout("", strings[110], strings[49]));
        String directionLabel = validSize ? "" : Messages.get(strings[62]);
        JLabel angleLabel = new JLabel(directionLabel);
        angleLabel.setEnabled(!validSize);
        this.orientationPanel.add(angleLabel, strings[29]);
        this.angleLabel = new JLabel("");
        this.angleLabel.setEnabled(!validSize);
        this.orientationPanel.add(this.angleLabel, strings[34]);
        this.updateScale(WorldAngles.toDisplayAngle(this.angle));
        JLabel scanLabel = new JLabel(Messages.get(strings[2]));
        this.orientationPanel.add(scanLabel, strings[63]);
        this.autoCheck = new JCheckBox(Messages.get(strings[76]), true);
        this.autoCheck.setToolTipText(Messages.get(strings[61]));
        this.autoCheck.setEnabled(validSize);
        autoCheck.addActionListener(e -> refreshState());
        autoCheck.setSelected(true);
        this.orientationPanel.add(this.autoCheck, strings[107]);
        settingsButton = new JButton(Messages.get(strings[64]));
        settingsButton.addActionListener(e -> {
            if (BrushSettingsDialog.showForMode(SwingUtilities.getWindowAncestor(ScanImportDialog.this), PatchMode.VIRTUAL, false)) {
                refreshState();
            }
        });
        browseButton.setEnabled(validSize);
        settingsButton.setEnabled(validSize);
        
        this.orientationPanel.add(settingsButton, strings[114]);
        autoCheck.addActionListener(e -> refreshState());
        setScanModel(new ScanListModel(this, session.getScanPaths()));
        
        orientationBox.addActionListener(e -> {
            selectedIndex = ((JComboBox) e.getSource()).getSelectedIndex();
            updateApplyEnabled();
        });

        this.orientationPanel.add(orientationBox, strings[87]);
        
    }

    protected void setScanModel(ScanListModel scanListModel) {
        orientationBox = new JComboBox<>();
        orientationBox.setModel(scanListModel);
        orientationBox.setInputVerifier(this.verifier);
        
        if (scanListModel.getSize() == 0) {
            return;
        } 
        if (sourceScan == null) {
            orientationBox.setSelectedIndex(0);
        }
        selectScan(sourceScan);
    }

    private void buildButtonPanel() {
        boolean validSize = this.session.isExisting();
        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, strings[4]);
        applyButton = new JButton();
        applyButton.setIcon(IconLoader.load(strings[42], strings[14], 12));
        updateApplyLabel();
        applyButton.addActionListener(e -> {
            FlowToken[] guard = FlowGuard.current();
            if (validSize && state < 2) {
                applyQuality(getSelectedQuality(), 2);
                if (guard == null) {
                    return;
                }
            }
            saveAndClose(true);
        });
        buttonPanel.add(applyButton, strings[19]);
        confirmButton = new JButton(Localizer.format(strings[102], new Object[0]));
        confirmButton.setIcon(IconLoader.load(strings[73], strings[112], 12));
        confirmButton.addActionListener(e -> saveAndClose(false));
        buttonPanel.add(confirmButton, strings[111]);
        reloadButton = new JButton(Localizer.format(strings[10], new Object[0]));
        reloadButton.setToolTipText(Localizer.format(strings[109], new Object[0]));
        reloadButton.setIcon(IconLoader.load(strings[73], strings[47], 16));
        reloadButton.setEnabled(validSize);
        reloadButton.addActionListener(e -> applyQuality(ScanQuality._2K, 1));
        buttonPanel.add(this.reloadButton);
    }

    private void refreshState() {
        if (this.state >= 2) {
            this.state = 1;
        }
        this.updateApplyLabel();
    }

    private void updateApplyLabel() {
        FlowToken[] guard = FlowGuard.current();
        boolean validSize = this.session.isExisting();
        if (!validSize || this.state == 2) {
            this.applyButton.setText(Messages.get(strings[33]));
            if (guard == null) {
                this.session.setAutoPreview(this.autoCheck.isSelected());
                return;
            }
        }
        if (this.state < 2) {
            this.applyButton.setText(strings[101]);
        }
        this.session.setAutoPreview(this.autoCheck.isSelected());
    }

    private void setControlsEnabled(int busy) {
        this.setDefaultCloseOperation(busy == 0 ? 2 : 0);
        this.applyButton.setEnabled(busy == 0);
        if (this.settingsButton != null) {
            this.settingsButton.setEnabled(busy == 0);
        }
        if (this.refTypeBox != null) {
            this.refTypeBox.setEnabled(busy == 0);
        }
        this.autoCheck.setEnabled(busy == 0);
        this.reloadButton.setEnabled(busy == 0);
        this.confirmButton.setText(Localizer.format(busy == 0 ? strings[103] : strings[3], new Object[0]));
    }

    private ScanQuality getSelectedQuality() {
        return ScanQuality.values()[this.refTypeBox.getSelectedIndex()];
    }

    private void applyQuality(ScanQuality quality, int state) {
        this.session.setQuality(quality);
        this.requestPreview(quality).thenAcceptAsync(preview -> {
            if (this.session.getNode() == null) {
                return;
            }
            if (preview.isLoaded()) {
                this.state = state;
            }
            this.updateApplyLabel();
        }, SwingUtilities::invokeLater);
    }
    
    private CompletableFuture<ScanPreview> requestPreview(ScanQuality quality) {
        this.setControlsEnabled(1);
        return this.session.loadPreview().thenApplyAsync(this::onPreviewLoaded, SwingUtilities::invokeLater);
    }
    
    private ScanPreview onPreviewLoaded(ScanPreview preview) {
        this.setControlsEnabled(0);
        this.preview = preview;
        this.updateFields(false);
        return preview;
    }

    private void updateFields(boolean reset) {
        FlowToken[] guard = FlowGuard.current();
        boolean validSize = this.session.isExisting();
        boolean isPOI = this.getFormat() == FileKind.POI;
        String docName = this.session.getName();
        if (reset) {
            setOutputName(false, docName);
            Path path = this.session.getDirectory().resolve(docName + SceneNode.FILE_TYPE.getExtension());
            this.nameField.setText(docName);
            if (this.refTypeBox != null) {
                if (validSize) {
                    this.refTypeBox.setSelectedItem(this.session.getQuality().getLabel());
                    this.refTypeBox.addActionListener(e -> refreshState());
                    if (guard != null) {
                        this.refTypeBox.setSelectedIndex(0);
                        this.refTypeBox.setEnabled(false);
                    }
                } else {
                    this.refTypeBox.setSelectedIndex(0);
                    this.refTypeBox.setEnabled(false);
                }
            }
            if (this.pathField != null) {
                this.pathField.setText(validSize ? path.toString() : "");
            }
        }
        if (this.copyButton != null) {
            this.copyButton.setEnabled(!validSize);
        }
        SceneNode gNode = this.session.getNode();
        if (gNode != null) {
            GeoPoint poseRef = new GeoPoint();
            gNode.getTransform().transform(poseRef);
            GeoPoint p = AppConfig.toDisplay(poseRef, (AppConfig)null, (Plane)null);
            this.pose[0] = (float)p.x;
            this.pose[1] = (float)p.y;
            this.pose[2] = (float)p.z;
            BufferedImage image = this.preview.isLoaded() ? this.preview.getImage() : null;
            if (image != null) {
                this.setImage(image, null, false);
            }
            selectScanFor(poseRef);
        }
        int axis = 0;
        while (axis < 3) {
            this.sizeFields[axis].setText(Double.toString(this.pose[axis]));
            this.sizeFields[axis].setInputVerifier(this.verifier);
            this.sizeFields[axis].setEnabled(!validSize && !isPOI);
            ++axis;
        }
        this.updateApplyEnabled();
        this.pack();
    }

    public boolean selectScanFor(GeoPoint pos) {
        Scan srcScan = this.session.getSourceScan();
        if (srcScan == null) {
            srcScan = ScanFinder.findNearest(pos);
        }
        if (this.sourceScan == null && srcScan != null) {
            this.sourceScan = srcScan;
            this.orientationBox.setSelectedItem(srcScan.getPath(false));
            return true;
        }
        return false;
    }

    final void resizeToContent() {
        Dimension size = this.contentPanel.getLayout().minimumLayoutSize(this.contentPanel);
        size.width = this.getSize().width;
        size.height += 35;
        SwingUtilities.invokeLater(() -> this.setSize(size));
    }

    final void updateApplyEnabled() {
        FlowToken[] guard = FlowGuard.current();
        boolean fieldsValid = true;
        for (int axis = 0; axis < 3; ++axis) {
            String value = this.sizeFields[axis].getText();
            if (value.isEmpty()) {
                fieldsValid = false;
                if (guard == null) {
                    break;
                }
            }
            Number num = NumberParser.parse(value);
            this.pose[axis] = num.doubleValue();
        }
        String text = this.nameField.getText();
        Path path = Paths.get(this.pathField != null ? this.pathField.getText() : strings[65]);
        this.session.setName(text);
        boolean virtual = this.getFormat() == FileKind.VIRTUAL || this.getFormat() == FileKind.POI;
        if (text.isEmpty() || !virtual && this.angleLabel.getText().isEmpty() || path.toString().isEmpty()
                || Checks.isMissing((Path)this.orientationBox.getSelectedItem())) {
            fieldsValid = false;
        }
        this.applyButton.setEnabled(fieldsValid);
    }

    private JButton createCopyButton() {
        JButton button = new JButton(strings[54]);
        button.setToolTipText(Messages.get(strings[97]));
        button.addActionListener(e -> {
            String title = Messages.get(strings[71]);
            this.showFileChooser(e, title, this.lastDirectory, strings[57]);
        });
        return button;
    }

    private JButton createOpenButton() {
        JButton button = new JButton(strings[113]);
        button.setToolTipText(Messages.get(strings[100]));
        button.addActionListener(e -> {
            String title = Messages.get(strings[5]);
            this.showFileChooser(e, title, this.lastDirectory, strings[60]);
        });
        return button;
    }

    private boolean showFileChooser(ActionEvent e, String title, File defaultFile, String mode) {
        ExportFileChooser fileChooser = new ExportFileChooser(defaultFile);
        fileChooser.setDialogTitle(title);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(0);
        if (mode.equals(strings[81])) {
            fileChooser.addChoosableFileFilter(imageFilter);
        }
        fileChooser.setAcceptAllFileFilterUsed(true);
        int returnVal = fileChooser.showDialog(this, Messages.get(strings[15]));
        if (returnVal == 0) {
            File file = fileChooser.getSelectedFile();
            if (mode.equals(strings[57])) {
                if (!this.loadImage(file.toPath())) {
                    return false;
                }
            } else if (mode.equals(strings[75])) {
                String path = file.getAbsolutePath();
                this.outputField.setText(path);
            }
            this.lastDirectory = file;
        }
        return true;
    }

    @Override
    public void setVisible(boolean visible) {
        FlowToken[] guard = FlowGuard.current();
        MainViewer viewer = this.getViewer();
        if (visible) {
            viewer.addKeyHandler(this);
            if (guard != null) {
                viewer.removeKeyHandler(this);
            }
        } else {
            viewer.removeKeyHandler(this);
        }
        super.setVisible(visible);
    }

    boolean loadImage(Path path) {
        FlowToken[] guard = FlowGuard.current();
        if (Checks.isMissing(path)) {
            return false;
        }
        BufferedImage image = ImageFileLoader.load(path).toBufferedImage();
        if (image.getWidth() >= DialogOptions.getUhdThreshold()) {
            if (!this.getViewer().isUhdEnabled()) {
                JOptionPane.showMessageDialog(this, strings[7], strings[84], 1);
                return false;
            }
            this.session.setFileKind(FileKind.UHD);
            if (guard != null) {
                this.session.setFileKind(FileKind.PANO);
            }
        } else {
            this.session.setFileKind(FileKind.PANO);
        }
        return this.setImage(image, path, true);
    }

    FileKind getFormat() {
        return this.session.getFileKind();
    }

    private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean newImage) {
        FlowToken[] guard = FlowGuard.current();
        if (image == null) {
            return false;
        }
        if (path != null) {
            this.imageFile = path.toFile();
        }
        this.preview.setImage(image);
        if (!ScanSession.isSupportedImage(image)) {
            JOptionPane.showMessageDialog(this, strings[96], strings[90], 1);
            return false;
        }
        if (!this.hasImage) {
            this.imagePanel.setSize(this.panelWidth, this.getHeight());
            this.setMinimumSize(new Dimension(this.panelWidth + this.frameWidth, this.frameHeight));
            this.getContentPane().add(this.imagePanel, strings[40]);
            this.hasImage = true;
        }
        this.imagePanel.setBackgroundImage(ByteCodec.toDisplayImage(image));

        if (newImage) {
            if (overlay != null) {
                imagePanel.clearOverlays();
            }
            overlay = new ImageOverlay(image);
            overlay.setPosition(new Point2(image.getWidth() / 2, image.getHeight() / 2));
            imagePanel.addOverlay(0, overlay, true);
            if (this.mouseHandler != null) {
                this.imagePanel.removeMouseListener(this.mouseHandler);
            }
            mouseHandler = new ImageMouseHandler(this, image);
            if (guard != null) {
                overlay = null;
                imagePanel.clearOverlays();
                mouseHandler = null;
            }
        } else {
            overlay = null;
            imagePanel.clearOverlays();
            mouseHandler = null;
        }
        this.imagePanel.addMouseListener(this.mouseHandler);
        if (!this.session.isExisting()) {
            String imageBaseName = FilenameUtils.getBaseName(path.getFileName().toString());
            this.nameField.setText(imageBaseName);
            this.refTypeBox.setSelectedIndex(PatchStatus.forHeight(this.preview.getImage().getHeight()).ordinal() - 1);
            this.pathField.setText(path.toString());
        }
        this.updateApplyEnabled();
        this.setLocationRelativeTo(this.getParent());
        this.revalidate();
        this.pack();
        return true;
    }

    private void updateScale(double scl) {
        if (this.getFormat() == FileKind.VIRTUAL || this.getFormat() == FileKind.POI) {
            return;
        }
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        df.setDecimalSeparatorAlwaysShown(true);
        String sclText = df.format(scl);
        if (this.angleLabel != null) {
            this.angleLabel.setText(sclText + strings[30]);
        }
    }

    private CompletableFuture<Void> saveAndClose(boolean force) {
        FlowToken[] guard = FlowGuard.current();
        boolean validScan = this.session.getRunningTasks() != 0;
        if (!force) {
            if (validScan) {
                this.setControlsEnabled(0);
                if (guard == null) {
                    return CompletableFuture.completedFuture(null);
                }
            }
            if (this.imagePanel != null && this.mouseHandler != null) {
                this.imagePanel.removeMouseListener(this.mouseHandler);
            }
            this.dispose();
            return CompletableFuture.completedFuture(null);
        }
        
        ProgressReceiver progress = ProgressTaskFactory.create(strings[21]);
        Scan sourceScan = this.getSelectedScan();
        CompletableFuture completed = this.session.save(this.preview, this.imageFile, sourceScan, force, progress);
        this.setControlsEnabled(2);
        this.commitTransform();

        if (completed == null) {
            this.finish(progress);
            if (guard == null) {
                return completed;
            }
        }
        completed.thenRunAsync(() -> this.finish(progress), SwingUtilities::invokeLater);
        return completed;
    }

    private void commitTransform() {
        this.session.setDescription(this.descriptionArea.getText()).setDestination(this.outputField.getText());
        if (this.session.isExisting()) {
            return;
        }
        Matrix4 scale = Angles.identity();
        scale.rotZ(WorldAngles.toRotationAngle(this.angle));
        Matrix4 rotation = Matrices.copy(scale);
        GeoPoint pos = AppConfig.fromDisplay(this.getPose(), (Plane)null, (AppConfig)null);
        rotation.setTranslation(new Point3(pos));
        this.session.setTransform(rotation);
    }

    protected void selectScan(Scan sourceScan) {
        selectedIndex = session.getScans().indexOf(sourceScan);
        orientationBox.setSelectedIndex(selectedIndex);
    }

    protected Scan getSelectedScan() {
        List<Scan> model = session.getScans();
        if (selectedIndex >= model.size()) {
            return null;
        }
        if (selectedIndex == -1) {
            return null;
        }
        return model.get(selectedIndex);
    }

    private void finish(@NonNull ProgressReceiver callback) {
        boolean success = this.session.getLoadStatus() == LoadStatus.SUCCESS;
        this.setControlsEnabled(0);
        callback.setActive(false);
        if (!success) {
            return;
        }
        if (this.imagePanel != null && this.mouseHandler != null) {
            this.imagePanel.removeMouseListener(this.mouseHandler);
        }
        this.dispose();
        ScanImportDialog.closeDocument(this.scanDocument, this.centerCheck != null && this.centerCheck.isSelected());
    }

    private static boolean closeDocument(ScanDocument scanDocument, boolean centerOnFrame) {
        if (scanDocument == null) {
            return true;
        }
        MainViewer ui = MainViewer.getInstance();
        if (centerOnFrame && ui != null) {
            ui.openDocument(scanDocument);
        } else {
            scanDocument.close(false, true);
        }
        return true;
    }

    private boolean setOutputName(boolean fileName, String text) {
        if (this.session.checkName(fileName, text)) {
            return true;
        }
        JOptionPane.showMessageDialog(null, strings[78]);
        return false;
    }

    static int[] fileKindOrdinals() {
        try {
            int[] cached = formatOrdinalMap;
            if (cached != null) {
                return cached;
            }
        } catch (NoSuchFieldError error) {
            throw rethrow(error);
        }
        int[] arrn = new int[FileKind.values().length];
        try {
            arrn[FileKind.E57.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.E57BW.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.E57RGB.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.E57RGBBW.ordinal()] = 11;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.PANO.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.POI.ordinal()] = 13;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.PTX.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.PTXBW.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.PTXRGB.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.PTXRGBBW.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.UHD.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.UNDEFINED.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.USERDATA.ordinal()] = 14;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            arrn[FileKind.VIRTUAL.ordinal()] = 12;
        }
        catch (NoSuchFieldError ignored) {}
        formatOrdinalMap = arrn;
        return arrn;
    }

    private static NoSuchFieldError rethrow(NoSuchFieldError error) {
        return error;
    }
    
}
