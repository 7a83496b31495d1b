package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class MainWindow3 {

	JFrame frame;
	private OptionsDialog2 options = null;
	PageTableModel pageTable;
	private Progress progressBar;
	private JTextField outputField;
	private JLabel statusLabel;
	private IconToggleButton startButton;
	private File selectedFile = null;
	private Path outputPath = null;
	private JButton browseButton;
	private ProcessTask task;
	private int currentIndex = 0;
	private ConfigReader currentPage;
	private ActionButton editButton;
	private JCheckBox keepOriginalBox;
	private JCheckBox rotateBox;
	private JCheckBox mirrorBox;
	private JCheckBox flipBox;
	private JSpinner countSpinner;
	private JLabel doneLabel;
	private ActionButton clearAllButton;
	private JButton validateButton;
	static Border emptyBorder;
	private JCheckBox reverseBox;
	private JTextField prefixField;
	private JRadioButton forwardRadio;
	private JRadioButton backwardRadio;
	private static int mode;
	private static final String[] strings;

	public static void main(final String[] args) {
		EventQueue.invokeLater(() -> new MainWindow3().frame.setVisible(true));
	}

	public MainWindow3() {
		try {
			UIManager.setLookAndFeel(strings[43]);

		} catch (final Exception e) {
			Log.logger.debug(Log.stackTraceOf(e));
		}

		frame = new JFrame();
		frame.setTitle(strings[10]);
		frame.setBounds(100, 100, 874, 607);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", strings[92], strings[12]));

		// top panel
		final JPanel topPanel = new JPanel();
		frame.getContentPane().add(topPanel, strings[61]);
		topPanel.setLayout(new MigLayout(strings[28], strings[107], strings[94]));
		final JPanel actionsPanel = new JPanel();
		frame.getContentPane().add(actionsPanel, strings[93]);
		actionsPanel.setLayout(new MigLayout(strings[19], strings[110], strings[62]));
		
		final ActionButton addFromDirectoryButton = new ActionButton("", strings[20], 32, strings[42]);
		addFromDirectoryButton.setEnabled(false);
		addFromDirectoryButton.addActionListener(e -> {
			final Path rootPath = chooseDirectory(Paths.get(System.getProperty(strings[112])));

			if (rootPath != null) {
				final String rawPattern = strings[106];
				importDirectory(rootPath, rawPattern);
			}
		});
		actionsPanel.add(addFromDirectoryButton, strings[8]);

		final ActionButton addIconButton2 = new ActionButton("", strings[51], 32, strings[2]);
		addIconButton2.setEnabled(false);
		actionsPanel.add(addIconButton2, strings[24]);

		// button for deleting the selected rows
		editButton = new ActionButton("", strings[36], 32, strings[33]);
		editButton.addActionListener(e -> deleteSelected());
		editButton.setEnabled(false);
		actionsPanel.add(editButton, strings[41]);

		final ActionButton editButton2 = new ActionButton("", strings[60], 32, strings[91]);
		editButton2.addActionListener(e -> options.setVisible(true));
		actionsPanel.add(editButton2, strings[9]);

		clearAllButton = new ActionButton("", strings[96], 32, strings[100]);
		clearAllButton.addActionListener(e -> {
			pageTable.clear();
			outputPath = null;
		});

		validateButton = new ActionButton("", strings[32], 32, strings[16]);
		validateButton.addActionListener(e -> validateAll());
		actionsPanel.add(validateButton, strings[17]);
		actionsPanel.add(clearAllButton, strings[108]);

		// button panel main
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(strings[19], strings[56], strings[7]));

		// main panel
		final JPanel tablePanel = new JPanel();
		frame.getContentPane().add(tablePanel, strings[14]);
		tablePanel.setLayout(new MigLayout(strings[19], strings[66], strings[52]));

		pageTable = new PageTableModel();

		pageTable.getTable().getSelectionModel().addListSelectionListener(new SelectionHandler(this));

		final JScrollPane scrollPane = new JScrollPane(pageTable.getTable());
		scrollPane.setViewportView(pageTable.getTable());

		pageTable.addColumn(Column.FILEPATH.getIndex());
		pageTable.addColumn(Column.FILEEXT.getIndex());
		pageTable.addColumn(Column.ID.getIndex());
		pageTable.addColumn(Column.STATE.getIndex());

		pageTable.getTable().getColumnModel().getColumn(Column.FILETYPE.getIndex()).setPreferredWidth(40);
		pageTable.getTable().getColumnModel().getColumn(Column.FILETYPE.getIndex()).setMaxWidth(40);

		pageTable.getTable().getColumnModel().getColumn(Column.FILENAME.getIndex()).setPreferredWidth(100);
		pageTable.getTable().getColumnModel().getColumn(Column.FILENAME.getIndex()).setMaxWidth(400);

		pageTable.getTable().getColumnModel().getColumn(Column.STATUS.getIndex()).setPreferredWidth(150);
		pageTable.getTable().getColumnModel().getColumn(Column.STATUS.getIndex()).setMaxWidth(400);

		pageTable.getTable().getColumnModel().getColumn(Column.COMMENT.getIndex()).setPreferredWidth(150);
		tablePanel.add(scrollPane, strings[75]);

		final JButton helpButton = new JButton("");
		helpButton.setEnabled(false);
		helpButton.addActionListener(e -> {
		});
		frame.getContentPane().add(helpButton, strings[23]);

		// panel zum sortieren
		final JPanel sortPanel = new JPanel();
		sortPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[67]), strings[49], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		buttonPanel.add(sortPanel, strings[38]);
		sortPanel.setLayout(new MigLayout(strings[19], strings[11], strings[59]));

		keepOriginalBox = new JCheckBox(strings[105]);
		keepOriginalBox.addActionListener(e -> syncCheckBoxes());
		sortPanel.add(keepOriginalBox, strings[70]);

		rotateBox = new JCheckBox(strings[65]);
		rotateBox.addActionListener(e -> syncCheckBoxes());
		rotateBox.setSelected(true);
		sortPanel.add(rotateBox, strings[68]);

		mirrorBox = new JCheckBox(strings[90]);
		mirrorBox.addActionListener(e -> syncCheckBoxes());
		sortPanel.add(mirrorBox, strings[18]);

		flipBox = new JCheckBox(strings[89]);
		flipBox.addActionListener(e -> syncCheckBoxes());
		sortPanel.add(flipBox, strings[97]);

		countSpinner = new JSpinner();
		sortPanel.add(countSpinner, strings[40]);
		countSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		countSpinner.addChangeListener(new StateChangeHandler(this));

		reverseBox = new JCheckBox(strings[102]);
		reverseBox.addActionListener(e -> syncCheckBoxes());
		sortPanel.add(reverseBox, strings[45]);

		forwardRadio = new JRadioButton(strings[54]);
		forwardRadio.addActionListener(e -> syncCheckBoxes());
		forwardRadio.setSelected(true);
		sortPanel.add(forwardRadio, strings[5]);

		backwardRadio = new JRadioButton(strings[48]);
		backwardRadio.addActionListener(e -> syncCheckBoxes());
		sortPanel.add(backwardRadio, strings[63]);

		prefixField = new JTextField();
		prefixField.addKeyListener(new InputFieldKeyListener(this));
		prefixField.setHorizontalAlignment(SwingConstants.RIGHT);
		prefixField.setText(strings[82]);
		sortPanel.add(prefixField, strings[22]);
		prefixField.setColumns(10);
		buttonPanel.add(new JLabel(strings[1]), strings[85]);
		frame.getContentPane().add(buttonPanel, strings[25]);

		// Output TextField
		outputField = new JTextField();
		buttonPanel.add(outputField, strings[15]);
		outputField.setColumns(10);

		browseButton = new JButton(strings[37]);
		browseButton.addActionListener(e -> {
			final Path outputDir = chooseOutputPath();
			outputField.setText(outputDir == null ? "" : outputDir.resolve(strings[35]).toString());
		});
		buttonPanel.add(browseButton, strings[3]);

		final JPanel footerPanel = new JPanel();
		frame.getContentPane().add(footerPanel, strings[88]);
		footerPanel.setLayout(new MigLayout(strings[19], strings[113], strings[101]));

		statusLabel = new JLabel(strings[57]);
		footerPanel.add(statusLabel, strings[76]);

		startButton = new IconToggleButton(strings[115], strings[30], 32, strings[114]);

		startButton.setText(strings[71]);
		footerPanel.add(startButton, strings[44]);
		startButton.setFont(new Font(strings[21], Font.BOLD, 11));
		startButton.addActionListener(e -> {
			final int waiting = getSpacing();

			if (!startButton.isSelected()) {
				cancelRun();
				
				if (waiting == 0) {
					return;
				}
			}

			startRun();
		});

		new FileDropBinder(frame.getContentPane(), new DropCallback(this));
		progressBar = new Progress(false);
		progressBar.configure(true, false, false, "", 0);
		footerPanel.add(progressBar, strings[84]);

		doneLabel = new JLabel(strings[55]);
		doneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		doneLabel.setVisible(false);
		footerPanel.add(doneLabel, strings[46]);
		options = new OptionsDialog2(frame);
	}

	public void updateEditState(final JTable table) {
		final int waiting = getSpacing();

		final int selectedCount = table.getSelectedRows().length;
		editButton.setEnabled(false);

		if (selectedCount > 0) {
			editButton.setEnabled(true);

			if (selectedCount > 1) {
				editButton.setToolTipText(new StringBuilder(strings[83]).append(selectedCount).append(strings[116]).toString());
				if (waiting == 0) {
					return;
				}
			}

			editButton.setToolTipText(strings[79]);
			if (waiting == 0) {
				return;
			}
		}

		editButton.setToolTipText(strings[58]);
	}

	public void deleteSelected() {
		editButton.setEnabled(false);
		final int[] rows = pageTable.getTable().getSelectedRows();
		final int rowCount = pageTable.getTable().getSelectedRows().length;

		if (rowCount > 0) {

			int removedCount = 0;

			for (final int r : rows) {
				pageTable.removeRow(r - removedCount);
				removedCount++;
			}
		}

		if (pageTable.getTable().getRowCount() == 0) {
			outputPath = null;
		}
	}

	public void syncCheckBoxes() {
		final int waiting = getMode();

		if (!rotateBox.isSelected() && !mirrorBox.isSelected() && !flipBox.isSelected()) {
			keepOriginalBox.setSelected(true);
			keepOriginalBox.setEnabled(false);
			if (waiting == 0) {
				keepOriginalBox.setEnabled(true);
			}
		} else {
			keepOriginalBox.setEnabled(true);
		}

		refreshRows();
	}

	public void refreshRows() {
		final int waiting = getSpacing();

		final int first = (Integer) countSpinner.getValue();
		// the bound is tested before the first row only when waiting is 0
		boolean check = waiting == 0;

		for (int i = 0;; i++) {
			if (check && i >= pageTable.size()) {
				validateAll();
				pageTable.fireChanged();
				return;
			}
			check = true;

			final ImageRecord row = (ImageRecord) pageTable.getRow(i);
			final int number = first + i;
			int reverse = 0;

			if (reverseBox.isSelected()) {
				reverse = forwardRadio.isSelected() ? -1 : 1;
			}

			final String newName = row.apply(number, keepOriginalBox.isSelected(), rotateBox.isSelected(), mirrorBox.isSelected(), flipBox.isSelected(), reverse, prefixField.getText());
			row.setNumber(number);
			row.setLabel(newName);
		}
	}
	
	private void validateAll() {
		validateNames();
		markDuplicatePositions();
	}

	public void setInputsEnabled(final boolean enabled) {
		outputField.setEnabled(!enabled);
		outputField.setEditable(!enabled);
		browseButton.setEnabled(!enabled);

		clearAllButton.setEnabled(!enabled);
		validateButton.setEnabled(!enabled);
	}

	private void importDirectory(final Path rootPath, String pattern) {
		final int waiting = getSpacing();

		try {
			final Path dirPath = rootPath.toAbsolutePath();

			if (!pattern.startsWith(strings[103])) {
				pattern = new StringBuilder(strings[72]).append(pattern).toString();
			}

			final JavaFileCollector walker = new JavaFileCollector(pattern);
			Files.walkFileTree(dirPath, walker);
			walker.finish();
			outputPath = Paths.get(outputField.getText());
			final int first = ((Integer) countSpinner.getValue()).intValue() + pageTable.size();
			int offset = 0;
			final Iterator<?> iterator = walker.paths.iterator();
			// the first entry is read unchecked unless waiting is 0
			boolean check = waiting == 0;

			while (true) {
				if (check && !iterator.hasNext()) {
					startProcessing();
					return;
				}
				check = true;

				final String currentPath = (String) iterator.next();
				offset += importFile(new File(currentPath), first + offset);
			}
		} catch (final IOException x) {
			Log.logger.debug(Log.stackTraceOf(x));
		}
	}

	public void importFiles(final File[] selectedFiles) {
		final int first = ((Integer) countSpinner.getValue()).intValue() + pageTable.size();

		final int waiting = getSpacing();
		int offset = 0;
		// the first file is read unchecked unless waiting is 0
		boolean check = waiting == 0;

		for (int i = 0;; i++) {
			if (check && i >= selectedFiles.length) {
				startProcessing();
				return;
			}
			check = true;

			offset += importFile(selectedFiles[i], first + offset);
		}
	}

	private int importFile(final File srcFile, final int pos) {
		final int waiting = getMode();
		int offset = 0;

		if (srcFile.exists()) {
			final String fileName = FilenameUtils.getBaseName(srcFile.getName());

			final String fileExtension = FilenameUtils.getExtension(srcFile.getName());

			ScanFormat format = ScanFormat.UNDEFINED;

			if (fileExtension.equalsIgnoreCase(strings[4])) {
				format = ScanFormat.PTX;
			}

			if (fileExtension.equalsIgnoreCase(strings[77])) {
				format = ScanFormat.PANO;
			}

			if (fileExtension.equalsIgnoreCase(strings[6])) {
				format = ScanFormat.E57RGBBW;
			}

			if (format != ScanFormat.UNDEFINED) {
				String baseText = fileName;

				// default output folder lies next to the source folder
				final Path sourceDir = srcFile.toPath().getParent().toAbsolutePath();

				if (outputPath == null) {
					outputPath = sourceDir.resolve(strings[111]);
					outputField.setText(outputPath.toString());
				}

				if (!outputField.getText().equalsIgnoreCase(outputPath.toString())) {
					outputField.setText(outputPath.toString());
				}

				if (format == ScanFormat.E57RGBBW) {
					final boolean strict = options.getSettings().strict;

					final Iterator<?> iterator = SceneBenchmark.openFile(srcFile, strict).getPages().iterator();
					// the first scan is read unchecked when the mode is 0
					boolean check = waiting != 0;

					while (true) {
						if (check && !iterator.hasNext()) {
							return offset;
						}
						check = true;

						final ScanEntry scan = (ScanEntry) iterator.next();
						final int number = pos + offset;
						final ImageRecord imageRec = new ImageRecord(pageTable, srcFile, scan.getTitle(), baseText, number, strict);

						int reverse = 0;

						if (reverseBox.isSelected()) {
							reverse = forwardRadio.isSelected() ? -1 : 1;
						}

						baseText = imageRec.apply(number, keepOriginalBox.isSelected(), rotateBox.isSelected(), mirrorBox.isSelected(), flipBox.isSelected(), reverse, prefixField.getText());
						imageRec.setNumber(number);
						imageRec.setLabel(baseText);
						pageTable.addRow(imageRec);
						offset++;
					}
				}
			}
		}
		return offset;
	}

	private void validateNames() {
		final int waiting = getMode();
		int duplicateCount = 0;
		// the bound is tested before the first row only when the mode is not 0
		boolean check = waiting != 0;

		for (int i = 0;; i++) {
			if (check && i >= pageTable.size()) {
				if (duplicateCount > 0) {
					startButton.setEnabled(false);
					if (waiting != 0) {
						return;
					}
				}

				startButton.setEnabled(true);
				return;
			}
			check = true;

			final ConfigReader row = pageTable.getRow(i);
			final ConfigReader duplicate = pageTable.findConflict(row.getName(), Column.OUTPUTNAME.getIndex(), row);
			boolean conflict = duplicate != null;

			if (!conflict && row.getStatus() == RowStatus.DUPLICATENAME.getCode()) {
				row.setStatus(RowStatus.READY.getCode());
				conflict = waiting == 0;
			}

			if (conflict) {
				duplicateCount++;

				if (row.getStatus() != RowStatus.DUPLICATENAME.getCode()) {
					row.setStatus(RowStatus.DUPLICATENAME.getCode());
				}

				if (duplicate.getStatus() != RowStatus.DUPLICATENAME.getCode()) {
					duplicate.setStatus(RowStatus.DUPLICATENAME.getCode());
				}
			}
		}
	}
	
	private void markDuplicatePositions() {
		final int waiting = getSpacing();
		Object unused = null;
		int conflictCount = 0;
		// the bound is tested before the first row only when waiting is 0
		boolean check = waiting == 0;
		
		for (int i = 0;; i++) {
			if (check && i >= pageTable.size()) {
				break;
			}
			check = true;

			final ConfigReader row = pageTable.getRow(i);

			if (row.getStatus() == RowStatus.DUPLICATEPOSITION.getCode()) {
				row.setStatus(RowStatus.READY.getCode());
			}
		}

		for (int i2 = 0; i2 < pageTable.size(); i2++) {
			ConfigReader row2 = pageTable.getRow(i2);
			final String pos = row2.getPosition();

			if (pos.equals(strings[27]) || row2.getStatus() == RowStatus.DUPLICATEPOSITION.getCode()) {
				continue; 
			}

			final ConfigReader duplicate = pageTable.findConflict(pos, Column.POSITION.getIndex(), row2);

			if (duplicate != null) {
				conflictCount++;

				if (duplicate.getStatus() != RowStatus.DUPLICATEPOSITION.getCode()) {
					duplicate.setStatus(RowStatus.DUPLICATEPOSITION.getCode());
				}
			}
		}

		if (conflictCount > 0) {
			pageTable.getTable().clearSelection();
			boolean check3 = waiting == 0;

			for (int i3 = 0;; i3++) {
				if (check3 && i3 >= pageTable.size()) {
					break;
				}
				check3 = true;

				ConfigReader row3 = pageTable.getRow(i3);

				if (row3.getStatus() == RowStatus.DUPLICATEPOSITION.getCode()) {
					pageTable.getTable().addRowSelectionInterval(i3, i3);
				}
			}
		}
	}

	private Path chooseDirectory(final Path sPath) {
		final File dir = sPath.toFile();
		File folder = null;

		final FileChooser fc = new FileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setCurrentDirectory(dir);
		fc.setDialogTitle(Messages2.get(strings[78]));
		fc.setApproveButtonText(strings[0]);

		final int returnVal = fc.showOpenDialog(frame);

		switch (returnVal) {
			case JFileChooser.APPROVE_OPTION:
				if (fc.getSelectedFile() != null) {
					if (fc.getSelectedFile().exists()) {
						folder = fc.getSelectedFile();
					} else {
						folder = new File(fc.getSelectedFile().getParent());
					}
				}
				break;
		}
		fc.removeAll();
		fc.setVisible(false);

		return folder == null ? null : folder.toPath();
	}

	private static File[] showFileChooser(final File dir, final String desc, final String ext) {
		File[] files = null;
		final JFileChooser fc = new JFileChooser(dir);
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.getActionMap().get(strings[104]).actionPerformed(null);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new ExtensionFilter(desc, ext));
		if (fc.showOpenDialog(fc) == JFileChooser.APPROVE_OPTION) {
			files = fc.getSelectedFiles();
		}
		return files;
	}

	private File[] browseInputFiles() {
		if (selectedFile == null) {
			selectedFile = FileSystemView.getFileSystemView().getRoots()[0].listFiles()[0];
		}

		return showFileChooser(selectedFile, strings[39], strings[80]);
	}

	private Path chooseOutputPath() {
		outputPath = Paths.get(outputField.getText());
		Path chosen = outputPath;
		final Path selected = chooseDirectory(outputPath);

		if (selected != null) {
			chosen = selected.toAbsolutePath();
		}

		return chosen;
	}

	private void startProcessing() {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		startButton.setEnabled(false);
		startButton.setText(strings[98]);

		final ImportWorker task = new ImportWorker(options.getSettings(), pageTable, progressBar);
		task.addPropertyChangeListener(progressBar);
		final PropertyMap props = new PropertyMap();
		task.setOnDone(() -> onProcessingDone(props));
		task.execute();
	}

	private void onProcessingDone(final PropertyMap props) {
		System.out.println(strings[81]);

		pageTable.fireChanged();
		validateAll();
		final String totalText = new StringBuilder(strings[87]).append(pageTable.size()).toString();
		statusLabel.setText(totalText);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		startButton.setEnabled(true);
		startButton.setText(strings[29]);
	}
	
	private void startRun() {
		setInputsEnabled(true);

		doneLabel.setVisible(true);

		outputPath = Paths.get(outputField.getText());

		final File jarFile = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath());
		final int waiting = getSpacing();

		final String fullPath = jarFile.getAbsolutePath().replace(strings[47], " ");
		final String jarDir = fullPath.substring(0, fullPath.lastIndexOf(File.separator));

		Log.init(Paths.get(jarDir).resolve(strings[73]));

		startButton.setEnabled(false);
		startButton.setText(strings[109]);

		final URL imgURL = getClass().getClassLoader().getResource(strings[50]);

		startButton.setIcon(DrawingUtils.load(imgURL, 32));
		startButton.setRolloverIcon(DrawingUtils.load(imgURL, 38));

		currentIndex = 0;
		progressBar.setValue(0);
		currentPage = pageTable.getRow(currentIndex);
		final String statusText = new StringBuilder(strings[64]).append(currentIndex + 1).append(strings[13]).append(pageTable.size()).toString();
		statusLabel.setText(statusText);
		boolean created = true;

		if (!outputPath.toFile().exists()) {
			created = outputPath.toFile().mkdirs();
		}

		if (!created) {
			final String errorText = new StringBuilder(strings[34]).append(outputPath.toString()).toString();
			statusLabel.setText(errorText);
			
			if (waiting == 0) {
				return;
			}
		}

		task = new ProcessTask(currentPage, currentPage.getListener(), outputPath);
		task.addPropertyChangeListener(currentPage.getListener());

		task.start(new StringBuilder(strings[53]).append(currentPage.getSource().toString()).append(strings[69]).append(outputPath).toString(), outputPath);
		final PropertyMap props = new PropertyMap();
		task.setOnDone(() -> onStepDone(props));
		task.execute();
	}

	public void onStepDone(final PropertyMap props) {
		final int waiting = getMode();

		if ((currentPage != null) && (currentPage.getStatus() > 0)) {
			currentPage.setStatus(100);
		}

		pageTable.fireChanged();

		if (startButton.isSelected()) {
			currentIndex++;
			final float perc = 100.0F * currentIndex / pageTable.size();
			final int percent = (int) perc;
			progressBar.setValue(percent);

			currentPage = pageTable.getRow(currentIndex);

			if (waiting == 0) {
				currentPage = null;
			}
		} else {
			currentPage = null;
		}

		if (currentPage != null) {
			final String statusText = new StringBuilder(strings[74]).append(currentIndex + 1).append(strings[86]).append(pageTable.size()).toString();
			statusLabel.setText(statusText);
			if (task != null) {
				task = null;
			}

			Path outputDir = null;
			if (outputField.isVisible()) {
				outputDir = outputPath;
			}

			task = new ProcessTask(currentPage, currentPage.getListener(), outputDir);
			task.addPropertyChangeListener(currentPage.getListener());
			final PropertyMap props1 = new PropertyMap();
			task.setOnDone(() -> onStepDone(props1));
			task.execute();

			if (waiting != 0) {
				pageTable.fireChanged();
				return;
			}
		}

		System.out.println(strings[99]);
		setInputsEnabled(false);
		startButton.setEnabled(true);
		startButton.setSelected(false);
		startButton.setText(strings[31]);

		final URL imgURL = getClass().getClassLoader().getResource(strings[26]);

		startButton.setIcon(DrawingUtils.load(imgURL, 32));
		startButton.setRolloverIcon(DrawingUtils.load(imgURL, 38));

		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		final String doneText = strings[95];
		statusLabel.setText(doneText);
		pageTable.fireChanged();
	}

	public void cancelRun() {
		task.cancel(true);
	}

	public static void setMode(final int i) {
		mode = i;
	}

	public static int getMode() {
		return mode;
	}

	static {
		final String[] decoded = new String[117];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0002';
		int pos = -1;
		setMode(45);
		int key = 122;
		boolean secondPart = false;

		// each chunk is preceded by its length; the second part uses another key
		while (true) {
			pos++;
			decoded[count++] = decrypt(data.substring(pos, pos + chunkLength), key);

			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}

			if (secondPart) {
				break;
			}

			data = "";
			dataLength = data.length();
			chunkLength = '\t';
			pos = -1;
			key = 27;
			secondPart = true;
		}

		strings = decoded;
		emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
	}

	private static String decrypt(final String chunk, final int key) {
		final char[] chars = chunk.toCharArray();
		int i = 0;

		do {
			final int mask;

			switch (i % 7) {
			case 0:
				mask = 92;
				break;
			case 1:
				mask = 37;
				break;
			case 2:
				mask = 67;
				break;
			case 3:
				mask = 4;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 120;
				break;
			}

			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);

		return new String(chars).intern();
	}

	public static int getSpacing() {
		if (getMode() == 0) {
			return 80;
		}

		return 0;
	}
}
