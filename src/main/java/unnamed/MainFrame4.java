package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class MainFrame4 extends JFrame {
    JTextField inputField;
    JTextField outputField;
    JButton runButton;
    private FileChooser2 inputDirChooser;
    private FileChooser2 outputFileChooser;
    private boolean outputChosen = false;
    private static ObservableNode[] holders;
    private static final String[] stringTable;
    
    public static void main(String[] args) {
        try {
            String input = "";
            String output = "";
            if (args.length > 0) {
                input = args[0];
                if (args.length > 1) {
                    output = args[1];
                }
            }
            configureLookAndFeel();
            MainFrame4 mainFrame = new MainFrame4(input, output);
            mainFrame.setLocationRelativeTo(null);
            mainFrame.setVisible(true);
        }
        catch (Exception e) {
            Log.logger.error(stringTable[57]);
            e.printStackTrace();
        }
        if (ObservableNode.getPool() == null) {
            setHolders(new ObservableNode[1]);
        }
    }
    
    private void loadInputPath(final String originalInput) {
        final String input = originalInput.endsWith("") ? originalInput : originalInput.concat("");
        final File inputFile = new File(input);
        if (inputFile.exists()) {
            inputField.setText(input);
            Log.logger.info(stringTable[2].concat(inputField.getText()));
            setOutputPath(inputField.getText(), false);
            runButton.setEnabled(true);
        }
    }
    
    private void setOutputPath(final String input, final boolean autoMatchInputFolder) {
        if (!this.outputChosen || autoMatchInputFolder) {
            String output = input.endsWith(stringTable[28]) ? input : (input.endsWith("") ?  (input.concat(stringTable[29])) : input.concat(stringTable[14]));
            outputField.setText(output);
            Log.logger.info(stringTable[17].concat(outputField.getText()));
            this.outputChosen = (autoMatchInputFolder ? autoMatchInputFolder : this.outputChosen);
        }
    }
    
    private static void configureLookAndFeel() {
        final Properties props = new Properties();
        props.put(stringTable[52], "");
        props.put(stringTable[23], stringTable[46]);
        props.put(stringTable[44], stringTable[15]);
        props.put(stringTable[10], stringTable[15]);
        props.put(stringTable[20], stringTable[53]);
        props.put(stringTable[8], stringTable[32]);
        props.put(stringTable[4], stringTable[59]);
        try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(stringTable[13]);
        }
        catch (Exception e) {
            Log.logger.debug(Log.format(e));
        }
    }
    
    public MainFrame4(final String inputPath, final String outputPath) {
        this.setTitle(stringTable[11]);
        this.setDefaultCloseOperation(3);
        this.setBounds(100, 100, 724, 184);
        final JPanel contentPane = new JPanel();
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.setContentPane(contentPane);
        this.inputField = new JTextField();
        this.inputField.setColumns(10);
        final JButton selectInputFolderButton = new JButton(stringTable[48]);
        final JLabel inputFolderLabel = new JLabel(stringTable[58]);
        final JLabel outputFolderLabel = new JLabel(stringTable[40]);
        this.outputField = new JTextField();
        this.outputField.setColumns(10);
        final JButton selectOutputFileButton = new JButton(stringTable[43]);
        this.runButton = new JButton(stringTable[26]);
        this.runButton.setEnabled(false);
        final JButton cancelButton = new JButton(stringTable[22]);
        this.inputDirChooser = new FileChooser2();
        this.inputDirChooser.setFileSelectionMode(1);
        this.inputDirChooser.setDialogTitle(stringTable[16]);
        this.outputFileChooser = new FileChooser2();
        this.outputFileChooser.setFileSelectionMode(0);
        this.outputFileChooser.setDialogTitle(stringTable[55]);
        this.outputFileChooser.setFileFilter(new FileNameExtensionFilter(stringTable[6], stringTable[49]));
        this.outputFileChooser.setSelectedFile(new File(stringTable[27]));
        contentPane.setLayout(new MigLayout("", stringTable[36], stringTable[18]));
        contentPane.add(inputFolderLabel, stringTable[47]);
        contentPane.add(outputFolderLabel, stringTable[37]);
        contentPane.add(this.inputField, stringTable[35]);
        contentPane.add(this.outputField, stringTable[33]);
        contentPane.add(selectInputFolderButton, stringTable[50]);
        final ObservableNode[] holders2 = getHolders();
        contentPane.add(selectOutputFileButton, stringTable[19]);
        contentPane.add(this.runButton, stringTable[51]);
        contentPane.add(cancelButton, stringTable[1]);
        selectInputFolderButton.addActionListener(event -> chooseInputDirectory());
        selectOutputFileButton.addActionListener(event -> chooseOutputFile());
        this.runButton.addActionListener(event -> {
            Log.logger.info(stringTable[42]);
            final File inputFile = new File(this.inputField.getText());
            if (inputFile.exists()) {
                this.processFiles(inputFile, new File(this.outputField.getText()));
            }
            Log.logger.info(stringTable[25]);
            final ProgressFrame progressFrame = new ProgressFrame(new File(this.outputField.getText()), this);
            progressFrame.setLocationRelativeTo(this);
            progressFrame.setVisible(true);
        });
        cancelButton.addActionListener(event -> {
            Log.logger.info(stringTable[45]);
            setVisible(false);
            System.exit(2);
        });
        if (!inputPath.equals("")) {
			loadInputPath(inputPath);
		}
        if (!outputPath.equals("")) {
            this.setOutputPath(outputPath, true);
        }
        this.inputField.setDropTarget(new InputFolderDropTarget(this));
        this.outputField.setDragEnabled(true);
        this.outputField.setDropTarget(new TextDropTarget(this));
        this.outputField.setDragEnabled(true);
        if (holders2 != null) {
            ObservableNode.setPool(new ObservableNode[5]);
        }
    }
    
    private void processFiles(final File inputDir, final File outputFile) {
        ObservableNode[] holders2 = getHolders();
        final HashMap<File, String> successMap = new HashMap<>();
        ObservableNode[] holders3 = holders2;
        long start = System.currentTimeMillis();
        final ArrayList<File> files = FileScanner.scan(inputDir);
        Log.logger.info(stringTable[41] + files.size() + stringTable[7]);
        long endScan = System.currentTimeMillis();
        final Iterator<File> iterator = files.iterator();
        // With holders set, the first element is taken without checking hasNext
        boolean checkNext = holders3 == null;
        while (true) {
            if (checkNext && !iterator.hasNext()) {
                break;
            }
            final File file = iterator.next();
            final ImageSetChecker checker = new ImageSetChecker(file);
            final String status = java.util.Arrays.stream(checker.validate()).filter(java.util.Objects::nonNull).map(Enum::name).collect(java.util.stream.Collectors.joining(" "));
            successMap.put(file, status);
            checkNext = true;
        }
        long endWrite = System.currentTimeMillis();
        final ReportWriter reportWriter = new ReportWriter(outputFile);
        reportWriter.write(successMap);
        long end = System.currentTimeMillis();
        Log.logger.info(stringTable[31] + (end - start) + stringTable[30] + (endScan - start) + stringTable[38] + (endWrite - endScan) + stringTable[39] + (end - endWrite) + stringTable[3] + files.size() + stringTable[0] + (((end - start) / files.size() == 0L) ? stringTable[34] : ((end - start) / files.size())) + stringTable[5]);
    }
    
    private void chooseInputDirectory() {
        ObservableNode[] holders2 = getHolders();
        final int openDialog = this.inputDirChooser.showOpenDialog(this);
        this.requestFocus();
        ObservableNode[] holders3 = holders2;
        switch (openDialog) {
            case 0: {
                if (this.inputDirChooser.getSelectedFile() == null) {
                    return;
                }
                this.loadInputPath(this.inputDirChooser.getSelectedFile().getAbsolutePath());
                if (this.inputField.getText().equals("") || this.outputField.getText().equals("")) {
                    return;
                }
                this.runButton.setEnabled(true);
                if (holders3 == null) {
                    return;
                }
                Log.logger.info(stringTable[56]);
                break;
            }
            case -1: {
                break;
            }
            case 1: {
                Log.logger.info(stringTable[56]);
                break;
            }
            default: {
                return;
            }
        }
        Log.logger.error(stringTable[9]);
    }
    
    private void chooseOutputFile() {
        ObservableNode[] holders2 = getHolders();
        Log.logger.info(stringTable[12]);
        final int openDialog = this.outputFileChooser.showOpenDialog(this);
        ObservableNode[] holders3 = holders2;
        this.requestFocus();
        switch (openDialog) {
            case 0: {
                if (this.outputFileChooser.getSelectedFile() == null) {
                    return;
                }
                this.setOutputPath(this.outputFileChooser.getSelectedFile().getAbsolutePath(), true);
                if (this.inputField.getText().equals("") || this.outputField.getText().equals("")) {
                    return;
                }
                this.runButton.setEnabled(true);
                Log.logger.info(stringTable[21]);

                if (holders3 == null) {
					return;
				}
                Log.logger.info(stringTable[54]);
                break;
            }
            case -1: {
                break;
            }
            case 1: {
                Log.logger.info(stringTable[54]);
                break;
            }
            default: {
                return;
            }
        }
        Log.logger.error(stringTable[24]);
    }

    public static void setHolders(ObservableNode[] holders) {
        MainFrame4.holders = holders;
    }

    public static ObservableNode[] getHolders() {
        return holders;
    }

    // Decodes the string table chunk by chunk
    static {
        String[] table = new String[60];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        setHolders(null);
        char chunkLength = '\u000b';
        int pos = -1;
        decode: while (true) {
            int key = 116;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int checkDone;
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                while (true) {
                    if (checkDone != 0) {
                        if (limit <= index) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    table[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    stringTable = table;
                                    break decode;
                                default:
                                    table[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue decode;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '.';
                                    pos = -1;
                                    break;
                            }
                            key = 64;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char current = target[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 64;
                                break;
                            case 1:
                                salt = 67;
                                break;
                            case 2:
                                salt = 127;
                                break;
                            case 3:
                                salt = 122;
                                break;
                            case 4:
                                salt = 104;
                                break;
                            case 5:
                                salt = 24;
                                break;
                            default:
                                salt = 54;
                                break;
                        }
                        target[position] = (char) (current ^ (xorKey ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            checkDone = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}
