/*
 * Shows a fixed-size Swing window for choosing a source project directory and a target file. On
 * start it scans the source, reads and writes records, and then opens a ProgressFrame for the
 * target. An optional first command-line argument prefills the source and derives a target beside
 * it, which enables start at once. Otherwise start stays disabled until chooseSource or
 * chooseTarget finds both fields non-empty. The constructor creates the two choosers once and the
 * buttons reuse them, so each keeps its last selection between openings.
 */
package unnamed;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class ProjectSetupFrame extends JFrame {

	private JTextField		sourceField;
	private JTextField		targetField;
	private JButton			startButton;
	private FileChooser2	sourceChooser;
	private FileChooser2	targetChooser;

	/**
	 * Uses the first argument as the input folder, or an empty string when there is none, which
	 * the constructor treats as no prefill; any exception during construction is printed and main
	 * returns without a window.
	 */
	public static void main(String[] args) {
		try {
			String inputFolderPath = new String();
			if(args.length > 0)
				inputFolderPath = args[0];
			ProjectSetupFrame frame = new ProjectSetupFrame(inputFolderPath);
			frame.setVisible(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * inputFolderPath must be non-null, since equals is called on it at the end; the ConfigUtil
	 * default folder is read first and only tested for null at the end.
	 */
	public ProjectSetupFrame(final String inputFolderPath) {
		this.setResizable(false);
		this.setTitle(_STR[6]);
		String targetFolder = ConfigUtil.defaultFolder();
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setBounds(100, 100, 450, 190);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.setContentPane(contentPane);

		this.sourceField = new JTextField();
		this.sourceField.setColumns(10);

		final JButton btnChooseSource = new JButton(_STR[12]);
		JLabel lblSourceProjectFolder = new JLabel(_STR[13]);
		JLabel lblTargetProjectFolder = new JLabel(_STR[16]);

		targetField = new JTextField();
		targetField.setColumns(10);
		// The default target is _STR[15] made absolute against the working directory; a prefilled
		// source below replaces it.
		targetField.setText(new File(_STR[15]).getAbsolutePath());

		final JButton btnChooseTarget = new JButton(_STR[0]);

		startButton = new JButton(_STR[17]);
		startButton.setEnabled(false);
		final JButton btnCancel = new JButton(_STR[8]);

		this.sourceChooser = new FileChooser2();
		// Only directories can be chosen here, unlike the target chooser, which takes files
		// filtered by the extension in _STR[5].
		this.sourceChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.sourceChooser.setDialogTitle(_STR[11]);

		this.targetChooser = new FileChooser2();
		this.targetChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		this.targetChooser.setDialogTitle(_STR[2]);
		this.targetChooser.setFileFilter(new FileNameExtensionFilter(_STR[10], _STR[5]));
		this.targetChooser.setSelectedFile(new File(_STR[7]));

		// Horizontally, both text fields share a column that grows from 325 pixels, the chooser
		// buttons sit 18 pixels to their right, and start and cancel each begin at 206 pixels and
		// grow equally; vertically, each label sits above its field-and-button row, the action
		// buttons follow a 7-pixel gap, and at least 32 pixels remain below.
		GroupLayout gl_contentPane = new GroupLayout(contentPane);
		gl_contentPane.setHorizontalGroup(gl_contentPane.createParallelGroup(Alignment.LEADING).addGroup(gl_contentPane.createSequentialGroup().addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING).addGroup(gl_contentPane.createSequentialGroup().addGap(2)
				.addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, gl_contentPane.createSequentialGroup().addGroup(gl_contentPane.createParallelGroup(Alignment.TRAILING).addComponent(sourceField, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE).addComponent(targetField, GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE)).addGap(18).addGroup(gl_contentPane.createParallelGroup(Alignment.LEADING).addComponent(btnChooseTarget).addComponent(btnChooseSource)))
				.addGroup(gl_contentPane.createSequentialGroup().addComponent(startButton, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(btnCancel, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))))
				.addGroup(gl_contentPane.createSequentialGroup().addContainerGap().addComponent(lblSourceProjectFolder))
				.addGroup(gl_contentPane.createSequentialGroup().addContainerGap().addComponent(lblTargetProjectFolder))).addContainerGap()));
		gl_contentPane.setVerticalGroup(gl_contentPane.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_contentPane.createSequentialGroup()
						.addComponent(lblSourceProjectFolder).addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(sourceField, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
								.addComponent(btnChooseSource))
						.addPreferredGap(ComponentPlacement.RELATED).addComponent(lblTargetProjectFolder).addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE)
								.addComponent(targetField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(btnChooseTarget))
						.addGap(7).addGroup(gl_contentPane.createParallelGroup(Alignment.BASELINE).addComponent(btnCancel).addComponent(startButton)).addContainerGap(32, Short.MAX_VALUE)));
		contentPane.setLayout(gl_contentPane);

		btnChooseSource.addActionListener(arg0 -> {
			this.chooseSource();
		});

		btnChooseTarget.addActionListener(arg0 -> {
			this.chooseTarget();
		});

		startButton.addActionListener(arg0 -> {
			// Each click runs these steps in order on the event thread: scan the source folder,
			// read records, then write them to the ConfigUtil target built from the target text;
			// the ProgressFrame opens only if writeRecords returns normally.
			FileScanner.scan(this.sourceField.getText());
			
			RecordScanner.readRecords();
			
			RecordWriter.writeRecords(ConfigUtil.forFile(this.targetField.getText()));
			new ProgressFrame(new File(this.targetField.getText()), this).setVisible(true);
		});

		btnCancel.addActionListener(arg0 -> {
			this.setVisible(false);
			// Hides the window and exits the JVM with status 2, without running any start steps.
			System.exit(2);
		});

		// With a prefilled folder, the target becomes the source's absolute parent plus _STR[1];
		// for the argument proj/demo run from /work, the parent is /work/proj. Start is enabled
		// directly, skipping the non-empty checks that the choosers apply.
		if(!inputFolderPath.equals("")) {
			this.sourceField.setText(inputFolderPath);
			Log.logger.info(_STR[14] + sourceField.getText());
			this.targetField.setText(new File(this.sourceField.getText()).getAbsoluteFile().getParent() + _STR[1]);
			Log.logger.info(_STR[9] + targetField.getText());
			startButton.setEnabled(true);
		}
		
		if(targetFolder == null)
			ObservableNode.setPool(new ObservableNode[2]);
	}

	/**
	 * Only APPROVE_OPTION with a selected file updates the source; cancel and ERROR_OPTION, which
	 * has no case, leave both fields and the start button unchanged, and nothing here logs or
	 * alters the chosen path.
	 */
	private void chooseSource() {
		int result = this.sourceChooser.showOpenDialog(this);
		this.requestFocus();
		switch(result) {
		case JFileChooser.APPROVE_OPTION:
			if(this.sourceChooser.getSelectedFile() != null) {
				this.sourceField.setText(this.sourceChooser.getSelectedFile().getAbsolutePath());
				if(!this.sourceField.getText().equals("") && !this.targetField.getText().equals("")) {
					this.startButton.setEnabled(true);
				}
			}
			break;
		case JFileChooser.CANCEL_OPTION:
			break;
		}
	}

	/**
	 * Copies the chosen file's absolute path, appending _STR[4] when it does not already end with
	 * _STR[3], then enables start if the source is also set; cancel or error changes nothing.
	 */
	private void chooseTarget() {
		int result = this.targetChooser.showOpenDialog(this);
		this.requestFocus();
		switch(result) {
		case JFileChooser.APPROVE_OPTION:
			if(this.targetChooser.getSelectedFile() != null) {
				this.targetField.setText(this.targetChooser.getSelectedFile().getAbsolutePath());
				if(!this.targetField.getText().endsWith(_STR[3])) {
					this.targetField.setText(this.targetField.getText() + _STR[4]);
				}
				if(!this.sourceField.getText().equals("") && !this.targetField.getText().equals("")) {
					this.startButton.setEnabled(true);
				}
			}
			break;
		case JFileChooser.CANCEL_OPTION:
			break;
		}
	}
	
	/**
	 * Holds the 18 strings indexed in this class; the block below fills it once at class
	 * initialization.
	 */
	private static final String[]	_STR;
	static {
		// Decodes chunks from two encoded blocks: the first starts with a 12-character chunk under
		// key 116, the second with a 33-character chunk under key 86.
		String[] strings = new String[18];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 12;
		int key = 116;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
			int j = 0;
			// the first character of a chunk is always decoded
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 17;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 81;
					break;
				default:
					mask = 121;
					break;
				}
				// Each character is XORed with key XOR a position-based mask that repeats every 7
				// characters, so index 9 uses the same mask as index 2.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			// each further chunk is preceded by its length
			if ((i += chunkLength) < encodedLength) {
				// With a first chunk length of 12, that chunk spans indices 0 to 11, index 12
				// holds the next length, and the next chunk starts at 13 after the loop's
				// increment.
				chunkLength = encoded.charAt(i);
				continue;
			}
			// Stops after the second block's last chunk; more than 18 chunks in total would
			// overflow strings.
			if (lastPart)
				break;
			// switch to the second encoded block
			lastPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 33;
			key = 86;
			i = -1;
		}
		_STR = strings;
	}
}
