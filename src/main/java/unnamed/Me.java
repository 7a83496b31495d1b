package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class Me extends JFrame {
	private static final long serialVersionUID = 1L;
	private static Me instance = null;
	private String wildcardValue = strings[63];
	private String emptyValue = strings[93];
	private String blankValue = "";
	private FileProcessor fileProcessor = null;
	private PropertyMap entries;
	private JPanel contentPanel;
	private JTextField pathField;
	JTextField sourceField;
	private final ButtonGroup typeGroup = new ButtonGroup();
	private boolean pathValid = false;
	private char decimalSeparator = '.';
	private Progress progressIndicator;
	private JLabel statusLabel;
	private File selectedFile = null;
	
	private JRadioButton customModeRadio;

	private JRadioButton defaultModeRadio;

	private JPanel buttonPanel;
	private JButton browseButton;
	private JButton runButton;
	private JPanel optionsPanel;
	private JPanel customPanel;
	private static FileChooser2 fileChooser;
	private JLabel customLabel;

	private JRadioButton defaultSeparatorRadio;
	private JRadioButton autoSeparatorRadio;
	private JRadioButton tabRadio;
	private JRadioButton customSeparatorRadio;
	private JTextField customSeparatorField;
	private JPanel modePanel;

	private JLabel messageLabel;
	private final ButtonGroup separatorGroup = new ButtonGroup();
	private JCheckBox overrideCheckBox;
	private JTextField overrideField;
	private JPanel leftPanel;
	private JSplitPane splitPane;
	private JPanel rightPanel;
	FileTablePanel recordTable;
	private JScrollPane tableScroll;
	private JButton resetButton;
	private static final String[] strings;

	// decodes the string table used throughout the class
	static {
		String[] decoded = new String[119];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 118;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 113;
						break;
					case 1:
						mask = 55;
						break;
					case 2:
						mask = 113;
						break;
					case 3:
						mask = 50;
						break;
					case 4:
						mask = 42;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 33;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			// switch to the second block of encoded strings
			lastBlock = true;
			data = "";
			dataLength = "".length();
			chunkLength = '*';
			position = -1;
			key = 96;
		}
		strings = decoded;
	}
		
	public static void main(String[] args) {
		Properties props = new Properties();
		props.put(strings[86],"");
		props.put(strings[94],strings[107]);
		props.put(strings[102],strings[3]);
		props.put(strings[116],strings[3]);
		props.put(strings[10],strings[41]);
		props.put(strings[114],strings[104]);
		props.put(strings[45],strings[31]);
		try {
            AluminiumLookAndFeel.setTheme(props);
            UIManager.setLookAndFeel(strings[25]);            
        } catch(Exception e) {
        	Log.logger.debug(Log.stackTrace(e));
        }
		
		Log.info(strings[54]);
        new Me().setVisible(true);
	}

	public Me() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(Me.class.getResource(strings[98])));
		setTitle(strings[85]);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setBounds(100, 100, 1005, 757);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[99], strings[37]));
		Color color = Color.BLUE;
		String dropHint = strings[73];
		
		splitPane = new JSplitPane();
		contentPanel.add(splitPane, strings[27]);
		
		int k = ControlPanel.getSpacing();
		leftPanel = new JPanel();
		splitPane.setLeftComponent(leftPanel);
		leftPanel.setLayout(new MigLayout("", strings[35], strings[56]));
		
		JPanel sourcePanel = new JPanel();
		leftPanel.add(sourcePanel, strings[11]);
		sourcePanel.setBorder(new TitledBorder(UIManager.getBorder(strings[8]), strings[64], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		
		Border dashedBorder = ButtonStyler.createBorder(color, dropHint);
		FileDropBinder dropTarget = new FileDropBinder(sourcePanel, dashedBorder, true, this::onFilesDropped);
				
		sourcePanel.setLayout(new MigLayout("", strings[80], strings[13]));
		
		statusLabel = new JLabel(strings[89]);
		sourcePanel.add(statusLabel, strings[78]);

		progressIndicator = new Progress();
		sourcePanel.add(progressIndicator, strings[75]);
		this.progressIndicator.setVisible(false);
		
		pathField = new JTextField();
		pathField.setFont(new Font(strings[2], Font.PLAIN, 10));
		sourcePanel.add(pathField, strings[40]);
		pathField.setColumns(10);
		pathField.addKeyListener(new PathKeyListener(this));
		
		browseButton = new JButton(strings[47]);
		browseButton.addActionListener(event -> chooseDirectory());
		sourcePanel.add(browseButton, strings[101]);
		
		overrideCheckBox = new JCheckBox(strings[16]);
		overrideCheckBox.addActionListener(event -> { overrideField.setEnabled(overrideCheckBox.isSelected()); validatePath(); });
		sourcePanel.add(overrideCheckBox, strings[71]);
		
		overrideField = new JTextField();
		overrideField.setEnabled(false);
		overrideField.setText(strings[77]);
		sourcePanel.add(overrideField, strings[17]);
		overrideField.setColumns(10);
		
		optionsPanel = new JPanel();
		leftPanel.add(optionsPanel, strings[38]);
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[5]), strings[109], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		optionsPanel.setLayout(new MigLayout("", strings[20], strings[115]));
		
		Border dashedBorder1 = ButtonStyler.createBorder(color, dropHint);
		FileDropBinder dropTarget1 = new FileDropBinder(optionsPanel, dashedBorder1, true, this::onSingleFileDropped);
				
		modePanel = new JPanel();
		modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(modePanel, strings[39]);
		modePanel.setLayout(new MigLayout(strings[66], strings[87], strings[88]));
		
		defaultModeRadio = new JRadioButton(strings[29]);
		modePanel.add(defaultModeRadio, strings[67]);
		defaultModeRadio.addActionListener(event -> { refreshControls(); });
		typeGroup.add(defaultModeRadio);
		defaultModeRadio.setSelected(true);
		
		customModeRadio = new JRadioButton(strings[100]);
		customModeRadio.setToolTipText("");
		customModeRadio.addActionListener(event -> { refreshControls(); });
		typeGroup.add(customModeRadio);
		optionsPanel.add(customModeRadio, strings[26]);
		
		messageLabel = new JLabel(strings[74]);	
		optionsPanel.add(messageLabel, strings[57]);
		
		customPanel = new JPanel();
		optionsPanel.add(customPanel, strings[30]);
		customPanel.setLayout(new MigLayout("", strings[61], strings[65]));
		
		customLabel = new JLabel(strings[7]);
		customPanel.add(customLabel, strings[32]);
		
		sourceField = new JTextField();
		sourceField.setFont(new Font(strings[2], Font.PLAIN, 10));
		customPanel.add(sourceField, strings[60]);
		sourceField.setColumns(10);
		sourceField.addKeyListener(new MappingPathKeyListener(this));
		
		JButton browseButton1 = new JButton(strings[113]);
		browseButton1.addActionListener(e->{chooseSourceFile();});
		customPanel.add(browseButton1, strings[106]);
		
		defaultSeparatorRadio = new JRadioButton(strings[68]);
		separatorGroup.add(defaultSeparatorRadio);
		defaultSeparatorRadio.setSelected(true);
		customPanel.add(defaultSeparatorRadio, strings[118]);
		
		autoSeparatorRadio = new JRadioButton(strings[42]);
		separatorGroup.add(autoSeparatorRadio);
		customPanel.add(autoSeparatorRadio, strings[118]);
		
		tabRadio = new JRadioButton(strings[12]);
		separatorGroup.add(tabRadio);
		customPanel.add(tabRadio, strings[118]);
		
		customSeparatorRadio = new JRadioButton(strings[92]);
		separatorGroup.add(customSeparatorRadio);
		customPanel.add(customSeparatorRadio, strings[118]);
		
		customSeparatorField = new JTextField();
		customSeparatorField.setFont(new Font(strings[2], Font.BOLD, 11));
		customSeparatorField.setHorizontalAlignment(SwingConstants.CENTER);
		customPanel.add(customSeparatorField, strings[118]);
		customSeparatorField.setColumns(10);
		
		ButtonStyler.setEnabledRecursive(optionsPanel,false);
		
		buttonPanel = new JPanel();
		leftPanel.add(buttonPanel, strings[84]);
		buttonPanel.setLayout(new MigLayout("", strings[76], strings[51]));
		
		runButton = new JButton(strings[50]);
		buttonPanel.add(runButton, strings[11]);
		runButton.addActionListener(e->{ processEntries(customModeRadio.isSelected());});
		JButton abandonButton = new JButton(strings[111]);
		buttonPanel.add(abandonButton, strings[34]);
		
		abandonButton.addActionListener(e->{ System.exit(0);});
		
		runButton.setEnabled(false);
		
		resetButton = new JButton(strings[24]);
		resetButton.addActionListener(new ResetActionListener(this));
		leftPanel.add(resetButton, strings[26]);
		
		rightPanel = new JPanel(); 
		splitPane.setRightComponent(rightPanel);
		rightPanel.setLayout(new MigLayout("", strings[58], strings[9]));
		
		tableScroll = new JScrollPane();
		rightPanel.add(tableScroll, strings[11]);
		
		recordTable = new FileTablePanel();
		recordTable.getTable().getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
		JScrollPane tableScrollPane = new JScrollPane(recordTable.getTable());
		tableScrollPane.setViewportView(recordTable.getTable());
		recordTable.addColumn(ColumnType.FILETYPE.toColumn());
		recordTable.addColumn(ColumnType.FILEPATH.toColumn());
		recordTable.addColumn(ColumnType.FILEEXT.toColumn());
		recordTable.addColumn(ColumnType.ID.toColumn());
		recordTable.addColumn(ColumnType.POSITION.toColumn());
		recordTable.addColumn(ColumnType.STATE.toColumn());
		recordTable.addColumn(ColumnType.COMMENT.toColumn());
		tableScroll.setViewportView(recordTable.getTable());
		
		this.overrideField.addKeyListener(new OverrideKeyListener(this));
		Log.info(strings[53]);
		
		fileChooser = new FileChooser2();
		refreshControls();
		
		this.decimalSeparator = ((DecimalFormat) DecimalFormat.getInstance()).getDecimalFormatSymbols().getDecimalSeparator();

        if( Registry.getPool() == null ) {
        	k++;
        	ControlPanel.setMode( k );
        }
    }
	
	private void refreshControls() {
		ButtonStyler.setEnabledRecursive(customPanel,customModeRadio.isSelected());
		messageLabel.setEnabled(customModeRadio.isSelected());
		runButton.setEnabled(pathValid);
		runButton.setText(strings[50]);
    }

	private void onFilesDropped(File[] files) {
	    if (files.length > 0) {
	        File file = files[0]; // only the first file is used
	        if (file.exists()) {
	            String absolutePath = file.getAbsolutePath();
	            pathField.setText(absolutePath);
	            validatePath();
	        }
	    }
	}
	
	final boolean validatePath() {
		pathValid = false;
		statusLabel.setText(strings[14]);
		statusLabel.setFont(new Font(strings[2], Font.PLAIN, 11));
		statusLabel.setForeground(Color.BLACK);
		String path = this.pathField.getText();
		File f = new File(path);
		if (f.exists()) {
			Path realPath = null;
			try {
				realPath = Paths.get(path).toRealPath();
				realPath = realPath.getRoot();
			} catch (IOException e) {
				Log.logger.debug(Log.stackTrace(e));
			}
			if (realPath!= null) {
				System.out.println(realPath);
				pathValid = true;
				if( fileProcessor != null )
					fileProcessor = null;
				
				String overridePath = null;
				if( overrideField.isEnabled() && !overrideField.getText().equals("") )
					overridePath = overrideField.getText();
				fileProcessor = new FileProcessor(f, statusLabel, overridePath, progressIndicator);
				fileProcessor.process(f);
				this.selectedFile = f;
			}
		}

		runButton.setEnabled(pathValid);
		runButton.setText(strings[50]);
		optionsPanel.setEnabled(pathValid);

		defaultModeRadio.setEnabled(pathValid);
		customModeRadio.setEnabled(pathValid);
		
		refreshControls();

		return pathValid;
    }

	private String formatNumber(Double d) {
		String format = strings[0] + String.valueOf(5) + "";
		format = String.format(Locale.ROOT, format, d);
		return format;
	}

	private void chooseDirectory() {
		if ( pathValid ) {
			File restore = new File(this.pathField.getText());
			if (restore.exists()) {
				fileChooser.setCurrentDirectory(restore);
			}
		}
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(strings[117]);
		switch (fileChooser.showOpenDialog(instance)) { 
			case JFileChooser.APPROVE_OPTION: 
				if (fileChooser.getSelectedFile() != null) {
					File selection;
					if (fileChooser.getSelectedFile().exists()) {
						selection = fileChooser.getSelectedFile();
					} else {
						selection = new File(fileChooser.getSelectedFile().getParent());
					}
					this.pathField.setText(selection.getAbsolutePath());
					validatePath();
				}
				break; 
			default:
				break;
		} 
	}

	private void onSingleFileDropped(File[] files) {
	    if (files.length == 1) {
	    	setSourceFile(files[0]);
	    }
	}
	
	private void setSourceFile(File file) {
	    messageLabel.setText(strings[55]);
		messageLabel.setForeground(Color.RED);
		messageLabel.setFont(new Font(strings[2],Font.BOLD,11));
		if (file.exists()) {
			String text = file.getAbsolutePath();
			this.sourceField.setText(text);
			customModeRadio.setSelected(true);
			loadMappingFile(file);
			validateEntries();
			runButton.setEnabled(pathValid);
			runButton.setText(strings[108]);
	    }
	}
	
	private void chooseSourceFile() {
		
		File file = null;
		String sourcePath = "";
		if (!this.sourceField.getText().equals("")) {
			file = new File(this.sourceField.getText());
			File restore = file.getParent() == null ? null : new File(file.getParent());
			if (restore != null && restore.exists()) {
				sourcePath = file.getParent();
			}
		}
		if ( sourcePath.equals("") && pathValid ) {
			file = new File(this.pathField.getText());
			if( file.exists() )
				sourcePath = file.getAbsolutePath();
		}
		
		if (!sourcePath.equals("")) {
			fileChooser.setCurrentDirectory(new File(sourcePath));
		}
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(strings[36]);
		switch (fileChooser.showOpenDialog(instance)) { 
			case JFileChooser.APPROVE_OPTION: 
				if (fileChooser.getSelectedFile() != null) {
					if (fileChooser.getSelectedFile().exists()) {
						file = fileChooser.getSelectedFile();
					} else {
						file = fileChooser.getSelectedFile();
					}
					String text = file.getAbsolutePath();
					this.sourceField.setText(text);
					loadMappingFile(file);
					validateEntries();
				}
				break; 
			default:
				break;
		} 
	}
	
	private void loadMappingFile(File file) {
		int d = ControlPanel.getMode();
		
		String delimiter = "";
		// with mode 0 every selected option is checked in turn
		select: {
			if (this.autoSeparatorRadio.isSelected()) {
				delimiter = "";
				if( d != 0 )
					break select;
			}
			if (this.defaultSeparatorRadio.isSelected()) {
				delimiter = "";
				if( d != 0 )
					break select;
			}
			if (this.tabRadio.isSelected()) {
				delimiter = "\t";
				if( d != 0 )
					break select;
			}
			if (this.customSeparatorRadio.isSelected()) {
				delimiter = this.customSeparatorField.getText();
			}
		}
		if( delimiter.equals("") )
			delimiter = "";
		int size = 4;
		
		if (entries != null) {
			entries=null;
		}
		
		entries = new PropertyMap();
		
		try {
			String line;
			FileReader input = new FileReader(file);
			BufferedReader reader = new BufferedReader(input);
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(this.customSeparatorRadio.isSelected() ? Pattern.quote(delimiter) : delimiter);
				if (parts.length == size) {
					String fileName = parts[0].trim();
					fileName = fileName.toUpperCase();
					String callerName = parts[1].trim();
					String callerPhone = parts[2].trim();
					String callerIP = parts[3].trim();
					PropertyMap info = new PropertyMap();
					info.put(strings[72],fileName);
					info.put(strings[43],callerName);
					info.put(strings[23],callerPhone);
					info.put(strings[110],callerIP);
					entries.put(fileName, info);
					if( d != 0 )
						continue;
				}
				JOptionPane.showMessageDialog(instance, 
						strings[103] + delimiter + strings[79], strings[21], JOptionPane.ERROR_MESSAGE);
				if( d != 0 )
					break;
			}
			reader.close();
			input.close();
		} catch (Exception e) {
			Log.logger.error(strings[91] + e);
			Log.logger.error(Log.stackTrace(e));
		}
	}
	
	private void validateEntries() {
		int k = ControlPanel.getMode();
		ButtonStyler.setEnabledRecursive(customPanel,false);
		String np = "";
		String ne = "";
		PropertyMap results = this.fileProcessor.getResults();
		Set keys1 = entries.keySet();
		// with mode 0 the first entry is read before hasNext is checked
		Iterator i = keys1.iterator();
		for (boolean first = k == 0; first || i.hasNext(); first = false) {
			String key = (String) ((Map.Entry) i.next()).getKey();
			if (!results.contains(key)) {
				np += key + "\n";
				Log.logger.error(strings[19] + key + strings[62]);
			}
		}
		Set keys2 = results.keySet();
		i = keys2.iterator();
		for (boolean first = k == 0; first || i.hasNext(); first = false) {
			String key = (String) ((Map.Entry) i.next()).getKey();
			if (!entries.contains(key)) {
				ne += key + "\n";
				Log.logger.error(strings[18] + key + strings[81]);
			}
		}
		if (!np.equals("") || !ne.equals("")) {
			String info = "";
			if (!np.equals("")) {
				info += strings[49] + np + strings[105];
			}
			if (!ne.equals("")) {
				info += strings[59] + ne + strings[105];
			}
			JOptionPane.showMessageDialog(instance, info, strings[83], JOptionPane.WARNING_MESSAGE);
			messageLabel.setText(strings[95] + keys2.size() + strings[82] + keys1.size());
			messageLabel.setForeground(Color.RED);
			messageLabel.setFont(new Font(strings[2],Font.BOLD,12));
			if( k != 0 ) {
				messageLabel.setEnabled(true);
				ButtonStyler.setEnabledRecursive(customPanel,true);
				return;
			}
		}
		messageLabel.setText(strings[6] + keys1.size() + strings[97]);
		messageLabel.setForeground(Colors.okColor);
		messageLabel.setFont(new Font(strings[2],Font.BOLD,12));
		messageLabel.setEnabled(true);
		ButtonStyler.setEnabledRecursive(customPanel,true);
	}
	
	private void processEntries(boolean catchQueryValue) {
		ButtonStyler.setEnabledRecursive(customPanel,false);
		int d = ControlPanel.getMode();
		String acm = "";
		String ass = "";
		int a = 0;
		PropertyMap ac = this.fileProcessor.getResults();
		Set keys = ac.keySet();
		String tagName = "";
		String type = "";
		String phrase = "";
		Iterator i = keys.iterator();
		for (boolean first = d == 0; first || i.hasNext(); first = false) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			TaggedFileEntry file = (TaggedFileEntry) entry.getValue();
			boolean active = false;
			if (!catchQueryValue||entries!=null&&entries.contains(key)) {
				if( catchQueryValue ) {
					PropertyMap caller = (PropertyMap) this.entries.get(key);
					tagName = caller.getString(strings[112],"");
					type = caller.getString(strings[46],"");
					phrase = caller.getString(strings[96],"");
				}
				PropertyMap attributes = file.getProperties();
				if (attributes.contains(tagName)) {
					if (type.equals(this.emptyValue) || type.equals(this.blankValue)) {
						active = true;
					} else {
						String value = attributes.getString(tagName,"");
						if (value.equals("") && type.equals(this.wildcardValue)) {
							active = true;
						} else {
							if (value.equals(type))
								active = true;
						}
					}
				} else {
					if (type.equals(this.emptyValue) || type.equals(this.blankValue)) {
						active = true;
					}
				}
				if (active) {
					a++;
					if( !ImageFileScanner.matches(file.getFile(), tagName, phrase, false) ) {
						ass += key + "\n";
						if( d == 0 ) {
							acm += key + "\n";
							Log.logger.error(strings[1] + key + strings[52]);
						}
					}
				}
			} else {
				acm += key + "\n";
				Log.logger.error(strings[1] + key + strings[52]);
			}
		}
		if (!ass.equals("")) {
			String info = strings[70] + ass + strings[90];
			JOptionPane.showMessageDialog(instance, info, strings[15], JOptionPane.WARNING_MESSAGE);
		}
		String label = strings[33] + a + strings[4] + keys.size() + strings[48];
		runButton.setText(label);
		runButton.setEnabled(false);
		runButton.setFont(new Font(strings[22],Font.BOLD,12));
		ButtonStyler.setEnabledRecursive(customPanel,true);
	}
	
	final void populateTable() {
		int mode = ControlPanel.getMode();
		PropertyMap results = this.fileProcessor.getResults();
		Set keys = results.keySet();
		List<File> matches = new ArrayList<File>();
		int m = 0;
		Iterator i = keys.iterator();
		for (boolean first = mode == 0; first || i.hasNext(); first = false) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			TaggedFileEntry item = (TaggedFileEntry) entry.getValue();
			ScanFormat t = ScanFormat.UNDEFINED;
			File file = item.getFile();
			MediaItem record = new MediaItem(recordTable,file,t,key,0,-1,"");
			recordTable.addItem(record);
			m++;
		}
		return;
	}
	
	public void onTableChanged(JTable table) {
		int n = table.getSelectedRows().length;
	}
	
	public void resetState() {
		
	}
	
	public void copySelectedRows(boolean all) {
		int a = ControlPanel.getSpacing();
		int[] rows;
		int k=a;
		rows = recordTable.getTable().getSelectedRows();
		int n = recordTable.getTable().getSelectedRows().length;
		if (n > 0) {
			StringBuilder builder = new StringBuilder();
			if( all ) {
				String columns = strings[28] + strings[69];
				builder.append(columns);
			}
			// a non-zero spacing value takes the first row before the bound is checked
			int m = 0;
			for (boolean first = k != 0; first || m < rows.length; first = false) {
				MediaItem record = recordTable.getItem(rows[m]);
				String item = all?
					record.getFileType() + "\t" +
					record.getFileName() + "\t" + 
					record.getFilePath() + "\t" + 
					record.getFileExt() + "\t" + 
					record.getId() + "\t" + 
					record.getPosition() + "\t" + 
					record.getState() + "\t" + 
					record.getComment()
					:
					record.getFilePath();
				builder.append(item + strings[44]);
				m++;
			}
			StringSelection text = new StringSelection(builder.toString());
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			clipboard.setContents(text, null);
		}
	}
	
}
