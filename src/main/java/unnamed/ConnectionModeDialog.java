/*
 * Shows a modal dialog where the user picks a ConnectMode from a combo box, and reveals either a
 * key-entry panel or a server-query panel to match. The constructor builds the window, then the
 * panels, then calls updateVisibility, which needs every panel and the OK button to exist already.
 * Each selection change stores the new mode and reruns updateVisibility. OK sets result 0 and, in
 * key mode, copies the text field into keyText, while Cancel, Escape and the initial state all
 * give result 2. UI text and layout constraints come from a static string table filled when the
 * class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ConnectionModeDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final String UNUSED_TEXT;
	JTextField keyField;
	private JPanel modePanel;
	private HeaderPanel headerPanel;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel enterKeyPanel;
	private JPanel queryServerPanel;
	private JComboBox<ConnectMode> modeBox;
	JButton okButton;
	/**
	 * Null until updateVisibility or the combo box listener copies the selected item into it.
	 */
	private ConnectMode mode = null;
	/**
	 * Starts at 2, the same value cancel sets, so getResult reports 2 unless confirm has run.
	 */
	private int result = 2;
	private String keyText = "";
	
	public int getResult() {
		return result;
	}

	public String getKeyText() {
		return keyText;
	}
	
	/**
	 * Create the dialog.
	 * @param owner the parent window
	 */
	public ConnectionModeDialog(Window owner) {
		// APPLICATION_MODAL blocks input to every other window of the application while the dialog
		// is shown.
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		configureWindow(owner);
		buildLayout();
		// Must run last, because it uses enterKeyPanel, queryServerPanel, modePanel and okButton,
		// which buildLayout creates.
		updateVisibility();
	}
	
	private void configureWindow(Window owner) {
		setResizable(false);
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // escapeAction is set by an instance field initializer, so it already exists when the
        // constructor reaches this line. WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child
        // has focus.
        rootPane.registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);
		BufferedImage icon = IconLoader.load(strings[40]);
		if (icon != null) {
			setIconImage(icon);
		}
		addWindowListener(new DialogWindowListener(this));
		setTitle(Messages.get(strings[32]));
		setSize(509, 339);
		getContentPane().setLayout(new MigLayout("", strings[44], strings[28]));
		headerPanel = new HeaderPanel();
		getContentPane().add(headerPanel, strings[51]);
		setLocationRelativeTo(owner);
		pack();
	}
	
	private void buildLayout() {
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		getContentPane().add(mainPanel, strings[12]);
		mainPanel.setLayout(new MigLayout("", strings[14], strings[47]));
		
		buildModeSection();
		
		buildButtonSection();
		getContentPane().add(buttonPanel, strings[9]);
		// Pressing Enter anywhere in the dialog fires okButton once it is enabled.
		getRootPane().setDefaultButton(okButton);
	}
	
	private void buildModeSection() {
		modePanel = new JPanel();
		mainPanel.add(modePanel, strings[58]);
		modePanel.setLayout(new MigLayout(strings[10], strings[33], strings[20]));
		JLabel lblConnectMode = new JLabel(Messages.get(strings[8]));
		modePanel.add(lblConnectMode, strings[50]);
		modeBox = new JComboBox<ConnectMode>();
		// Keeps mode in step with the selection and redraws the panels on every change.
		modeBox.addActionListener(e -> {
			mode = (ConnectMode) modeBox.getSelectedItem();
			updateVisibility();
		});
		// The combo box lists every ConnectMode constant in declaration order.
		modeBox.setModel(new DefaultComboBoxModel<ConnectMode>(ConnectMode.values()));
		modePanel.add(modeBox, strings[57]);
		
		buildKeySection();
		mainPanel.add(enterKeyPanel, strings[21]);
		
		buildQuerySection();
		mainPanel.add(queryServerPanel, strings[34]);
	}
	
	private void buildKeySection() {
		enterKeyPanel = new JPanel();
		enterKeyPanel.setLayout(new MigLayout("", strings[7], strings[46]));
		
		JLabel lblEnterKey = new JLabel(Messages.get(strings[49]));
		enterKeyPanel.add(lblEnterKey, strings[41]);
		
		keyField = new JTextField();
		keyField.addFocusListener(new FocusSelectListener(this));
		keyField.getDocument().addDocumentListener(new TextChangeListener(this));
		keyField.setHorizontalAlignment(SwingConstants.CENTER);
		keyField.setText(strings[13]);
		keyField.setFont(new Font(strings[23], Font.PLAIN, 11));
		enterKeyPanel.add(keyField, strings[27]);
		keyField.setColumns(10);
	}
	
	private void buildQuerySection() {
		queryServerPanel = new JPanel();
		queryServerPanel.setLayout(new MigLayout("", strings[24], strings[0]));
		
		JLabel lblServerAddress = new JLabel(Messages.get(strings[36]));
		queryServerPanel.add(lblServerAddress, strings[48]);
		
		hostField = new JTextField();
		queryServerPanel.add(hostField, strings[38]);
		hostField.setColumns(10);
		
		JLabel plainLabel = new JLabel(strings[5]);
		queryServerPanel.add(plainLabel, strings[15]);
		
		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
		portField.setText(strings[39]);
		portField.setColumns(10);
		queryServerPanel.add(portField, strings[19]);
		
		JLabel lblServerVersion = new JLabel(Messages.get(strings[35]));
		queryServerPanel.add(lblServerVersion, strings[17]);
		
		JLabel lblClientVersion = new JLabel(Messages.get(strings[53]));
		queryServerPanel.add(lblClientVersion, strings[31]);
		
		JComboBox<String> cbxClientVersion = new JComboBox<String>();
		queryServerPanel.add(cbxClientVersion, strings[55]);
		
		JLabel lblGameMode = new JLabel(Messages.get(strings[18]));
		queryServerPanel.add(lblGameMode, strings[52]);
		
		JComboBox<Object> gameModeBox = new JComboBox<>();
		queryServerPanel.add(gameModeBox, strings[37]);
	}
	
	private void buildButtonSection() {
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setLayout(new MigLayout(strings[25], strings[6], strings[3]));
		
		JPanel plnButtons = new JPanel();
		buttonPanel.add(plnButtons, strings[54]);
		plnButtons.setLayout(new MigLayout(strings[25], strings[29], strings[43]));
		
		String iconPath = strings[42];
		JButton cancelButton = new JButton(Messages.get(strings[22]));
		cancelButton.setActionCommand(strings[2]);
		cancelButton.setIcon(IconLoader.load(iconPath, strings[26], 16));
		cancelButton.addActionListener(e -> cancel());
		plnButtons.add(cancelButton, strings[30]);

		okButton = new JButton(Messages.get(strings[16]));
		okButton.setFont(new Font(strings[45], Font.BOLD, 11));
		okButton.setActionCommand(strings[56]);
		okButton.setIcon(IconLoader.load(iconPath, strings[4], 16));
		okButton.addActionListener(e -> confirm());
		plnButtons.add(okButton, strings[1]);
	}
	
	/**
	 * Hides both mode panels, then shows at most one of them to match mode, so any mode other than
	 * ENTER_KEY or QUERY_SERVER shows neither. The OK button is left disabled after every call. In
	 * QUERY_SERVER mode each child of the query panel is also disabled. pack then resizes the
	 * window to fit the panels that are now visible.
	 */
	private void updateVisibility() {
		enterKeyPanel.setVisible(false);
		queryServerPanel.setVisible(false);
		License2.getFlags();
		
		modePanel.setVisible(true);
		
		// On the first call no selection event has set mode yet, so it is read from the combo box.
		if (mode == null) {
			mode = (ConnectMode) modeBox.getSelectedItem();
		}
		
		okButton.setEnabled(false);
		
		enterKeyPanel.setVisible(mode == ConnectMode.ENTER_KEY);
		queryServerPanel.setVisible(mode == ConnectMode.QUERY_SERVER);
		if (mode == ConnectMode.QUERY_SERVER) {
			for (Component comp : queryServerPanel.getComponents()) {
				comp.setEnabled(false);
			}
		}
		
		pack();
	}
	
	ActionListener escapeAction = e -> cancel();

	private JTextField hostField;
	private JTextField portField;
	
	/**
	 * Sets result to 0 and hides the dialog. keyText is filled only in ENTER_KEY mode, so in any
	 * other mode getKeyText returns whatever keyText held before.
	 */
	private void confirm() {
		result = 0;
		setVisible(false);
		if (mode == ConnectMode.ENTER_KEY) {
			keyText = keyField.getText();
		}
	}

	/**
	 * Shared by the Cancel button and the Escape key. It sets result back to 2 even after an
	 * earlier confirm.
	 */
	final void cancel() {
		result = 2;
		setVisible(false);
	}
	
	private static final String[] strings;
	// Decodes the string table in two passes over the encoded data.
	static {
		// Each char of a chunk is XORed with key ^ decodeKeys[index % 7], so the mask cycles
		// through the seven entries. For example, index 8 uses decodeKeys[1], and with key 13 at
		// index 0 the mask is 13 ^ 19 = 30.
		int[] decodeKeys = {19, 120, 40, 18, 91, 84, 58};
		String[] decoded = new String[59];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int chunkLength = 4;
		int position = -1;
		int key = 13;
		boolean secondPass = false;
		while (true) {
			position++;
			char[] chunkArr = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chunkArr[index] = (char) (chunkArr[index] ^ (key ^ decodeKeys[index % 7]));
				index++;
			} while (index < chunkArr.length);
			// Entries are stored in order, so each strings index equals the chunk's position
			// counted across both passes. intern makes equal entries share one instance.
			decoded[count++] = new String(chunkArr).intern();
			position += chunkLength;
			// Within a pass, the char right after a chunk gives the next chunk's length, and the
			// position++ at the top of the loop then steps past that length char.
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
			} else if (!secondPass) {
				encoded = "";
				encodedLength = encoded.length();
				chunkLength = 14;
				position = -1;
				secondPass = true;
			} else {
				break;
			}
			key = secondPass ? 117 : 13;
		}
		// strings has 59 slots, and the indexes used elsewhere in the class run from 0 to 58.
		strings = decoded;
		UNUSED_TEXT = strings[11];
	}
}
