/*
 * Builds a Swing window where the user picks a source file or directory and a target file, then
 * passes both paths to ProcessRunner.run. The two chooser buttons call chooseSource and
 * chooseTarget. Each copies the chosen absolute path into its text field, logs it, and enables the
 * run button once both fields hold text. Picking a source also overwrites the target with a path
 * derived from the source's directory. All labels, layout constraints and log messages come from
 * the _STR table, which the static initializer fills when the class is initialized, before any
 * constructor runs.
 */
package unnamed;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class FileCopyFrame extends JFrame {

	private static final long serialVersionUID = 6799445635809230958L;

	private JPanel				contentPanel;
	private JTextField			sourcePathField;
	private JTextField			targetPathField;
	private JButton				runButton;
	private FileChooser2		sourceChooser;
	private FileChooser2		targetChooser;

	public static void main(String[] args) {
		// Queues AppLauncher2 on the AWT event dispatch thread, so it runs there rather than on
		// the caller's thread.
		EventQueue.invokeLater(new AppLauncher2());
	}

	public FileCopyFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 233);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		// Column and row constraints come from _STR, and each add call below passes its own cell
		// constraint from the same table.
		contentPanel.setLayout(new MigLayout("", _STR[27], _STR[36]));
		JLabel lblSource = new JLabel(_STR[11]);
		contentPanel.add(lblSource, _STR[33]);

		sourcePathField = new JTextField();
		contentPanel.add(sourcePathField, _STR[9]);
		sourcePathField.setColumns(10);

		JButton btnChooseSource = new JButton(_STR[12]);
		contentPanel.add(btnChooseSource, _STR[30]);

		JLabel lblSingleXmlOutput = new JLabel(_STR[15]);
		contentPanel.add(lblSingleXmlOutput, _STR[8]);

		targetPathField = new JTextField();
		contentPanel.add(targetPathField, _STR[14]);
		targetPathField.setColumns(10);

		int counter = CounterUtil.currentCount();

		JButton btnChooseTarget = new JButton(_STR[34]);
		contentPanel.add(btnChooseTarget, _STR[5]);
		int counterCopy = counter;

		runButton = new JButton(_STR[16]);
		// Starts disabled; only chooseSource or chooseTarget enables it, after both path fields
		// hold text, and nothing shown here disables it again.
		runButton.setEnabled(false);
		contentPanel.add(runButton, _STR[1]);

		JButton btnCancel = new JButton(_STR[2]);
		contentPanel.add(btnCancel, _STR[29]);

		sourceChooser = new FileChooser2();
		// Accepts both files and directories, with an extension filter whose description and
		// extension come from _STR.
		sourceChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		sourceChooser.setDialogTitle(_STR[22]);
		sourceChooser.setFileFilter(new FileNameExtensionFilter(_STR[10], _STR[31]));

		targetChooser = new FileChooser2();
		targetChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		targetChooser.setDialogTitle(_STR[28]);
		targetChooser.setFileFilter(new FileNameExtensionFilter(_STR[25], _STR[6]));

		// Preselects a target name built from two _STR pieces around the PathUtil.resolve result,
		// so the dialog opens with a suggested file.
		targetChooser.setSelectedFile(new File(_STR[3] + PathUtil.resolve(_STR[24]) + _STR[18]));

		btnChooseSource.addActionListener(arg0 -> {
			chooseSource();

		});

		btnChooseTarget.addActionListener(arg0 -> {
			chooseTarget();
		});

		runButton.addActionListener(arg0 -> {
			// Reads both fields at click time, so manual edits are used; the array always holds
			// the source first and the target second.
			ProcessRunner.run(new String[] { sourcePathField.getText(), targetPathField.getText() });
		});

		btnCancel.addActionListener(arg0 -> {
			// Logs, hides the window, then ends the JVM with exit status 2.
			Log.logger.info(_STR[17]);
			setVisible(false);
			System.exit(2);
		});
		
		if(counterCopy != 0)
			ObservableNode.setPool(new ObservableNode[1]);
	}

	/**
	 * Shows the modal open dialog and branches on its return value; the counter read before the
	 * dialog decides whether the extra info and error messages are logged after a successful pick.
	 */
	private void chooseSource() {
		int counter = CounterUtil.currentCount();
		int result = sourceChooser.showOpenDialog(this);
		this.requestFocus();
		switch(result) {
		case JFileChooser.APPROVE_OPTION:
			if(sourceChooser.getSelectedFile() != null) {
				sourcePathField.setText(sourceChooser.getSelectedFile().getAbsolutePath());
				Log.logger.info(_STR[35] + sourcePathField.getText());

				// Replaces any existing target by keeping the source path up to its last
				// separator, which is its parent directory, then appending _STR[23], the resolved
				// _STR[26] and _STR[18]; for a source /data/in/a.xml the kept prefix is /data/in.
				targetPathField.setText(sourcePathField.getText().substring(0, sourcePathField.getText().lastIndexOf(File.separatorChar)) + _STR[23] + PathUtil.resolve(_STR[26]) + _STR[18]);
				Log.logger.info(_STR[7] + targetPathField.getText());
				if(!sourcePathField.getText().equals("") && !targetPathField.getText().equals("")) {
					runButton.setEnabled(true);
					if(counter != 0) {
						Log.logger.info(_STR[21]);
						Log.logger.error(_STR[0]);
					}
				}
			}
			break;
		case JFileChooser.CANCEL_OPTION:
			Log.logger.info(_STR[21]);
			// cancelling also logs the error message
		case JFileChooser.ERROR_OPTION:
			Log.logger.error(_STR[0]);
			break;
		}
	}

	/**
	 * Handles the target dialog the same way as chooseSource, but never changes the source field,
	 * and logs the extra info and error messages only when baseCount returns 0.
	 */
	private void chooseTarget() {
		Log.logger.info(_STR[37]);
		int counter = CounterUtil.baseCount();
		int result = targetChooser.showOpenDialog(this);
		this.requestFocus();
		switch(result) {
		case JFileChooser.APPROVE_OPTION:
			if(targetChooser.getSelectedFile() != null) {
				targetPathField.setText(targetChooser.getSelectedFile().getAbsolutePath());
				// Appends _STR[18] whenever the chosen path does not already end with _STR[13],
				// and logs the adjusted path only in that case.
				if(!targetPathField.getText().endsWith(_STR[13])) {
					targetPathField.setText(targetPathField.getText() + _STR[18]);
					Log.logger.info(_STR[32] + targetPathField.getText());
				}
				if(!sourcePathField.getText().equals("") && !targetPathField.getText().equals("")) {
					runButton.setEnabled(true);
					Log.logger.info(_STR[4]);
					if(counter == 0) {
						Log.logger.info(_STR[20]);
						Log.logger.error(_STR[19]);
					}
				}
			}
			break;
		case JFileChooser.CANCEL_OPTION:
			Log.logger.info(_STR[20]);
			// cancelling also logs the error message
		case JFileChooser.ERROR_OPTION:
			Log.logger.error(_STR[19]);
			break;
		}
	}

	/**
	 * Holds the 38 strings indexed throughout this class; the static block below fills it once at
	 * class initialization.
	 */
	private static final String[]	_STR;
	static {
		// Decodes chunks from two encoded blocks: the first starts with a 32-character chunk under
		// key 112, the second with a 10-character chunk under key 70.
		String[] strings = new String[38];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 32;
		int key = 112;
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
					mask = 105;
					break;
				case 1:
					mask = 57;
					break;
				case 2:
					mask = 120;
					break;
				case 3:
					mask = 66;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 124;
					break;
				}
				// Each character is XORed with key XOR a mask chosen by its position in the chunk;
				// the masks repeat every 7 characters, so positions 0, 7 and 14 share one.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			strings[count++] = new String(chars).intern();
			// each further chunk is preceded by its length
			if ((i += chunkLength) < encodedLength) {
				// After a first chunk at indices 0 to 31, index 32 holds the next chunk's length,
				// and that chunk starts at 33 once the loop increments i.
				chunkLength = encoded.charAt(i);
				continue;
			}
			// Stops after the second block's last chunk; more than 38 chunks in total would
			// overflow strings.
			if (lastPart)
				break;
			// switch to the second encoded block
			lastPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 10;
			key = 70;
			i = -1;
		}
		_STR = strings;
	}
}
