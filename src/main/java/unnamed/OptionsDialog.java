package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JCheckBox checkBoxOne;
	private JCheckBox checkBoxTwo;
	private JCheckBox checkBoxThree;
	private JRadioButton radioFirst;
	private JRadioButton radioSecond;
	private int result = JOptionPane.CANCEL_OPTION;
	private final ButtonGroup radioGroup = new ButtonGroup();

	private static final String[] labels;

	public static void main(String[] args) {
		try {
			OptionsDialog optionsDialog = new OptionsDialog(null);
			optionsDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			optionsDialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}
	
	public boolean isOptionChecked(String option) {
		if (option.equals(labels[19])) return checkBoxTwo.isSelected();
		if (option.equals(labels[3])) return checkBoxThree.isSelected();
		if (option.equals(labels[4])) return checkBoxOne.isSelected();
		return false;
	}
	
	/** The shared pool of observable nodes (set up when the node type first loads). */
	public static ObservableNode[] getHooks() {
		return ObservableNode.getPool();
	}

	public boolean isFirstRadioSelected() {
		return radioFirst.isSelected();
	}
	
	/**
	 * Create the dialog.
	 */
	public OptionsDialog(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(parent);
		
		final boolean firstRun = StateFlag.get();
		setTitle(Messages.format(labels[10], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, labels[24]);
		contentPanel.setLayout(new MigLayout("", labels[23], labels[27]));
		{
			{
				JPanel panel = new JPanel();
				panel.setBorder(new TitledBorder(null, new Messages(labels[12]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
				contentPanel.add(panel, labels[26]);
				panel.setLayout(new MigLayout("", labels[28], labels[2]));
				{
					checkBoxOne = new JCheckBox(new Messages(labels[11]).toString());
					panel.add(checkBoxOne, labels[0]);
				}
				{
					checkBoxTwo = new JCheckBox(new Messages(labels[22]).toString());
					panel.add(checkBoxTwo, labels[1]);
				}
				{
					checkBoxThree = new JCheckBox(new Messages(labels[18]).toString());
					panel.add(checkBoxThree, labels[20]);
				}
			}
			{
				JPanel panel = new JPanel();
				contentPanel.add(panel, labels[8]);
				panel.setLayout(new MigLayout("", labels[25], labels[16]));
				{
					radioFirst = new JRadioButton(new Messages(labels[14]).toString());
					radioGroup.add(radioFirst);
					panel.add(radioFirst, labels[5]);
				}
				{
					radioSecond = new JRadioButton(new Messages(labels[6]).toString());
					radioGroup.add(radioSecond);
					panel.add(radioSecond, labels[17]);
				}
				radioFirst.setSelected(true);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, labels[13]);
			{
				JButton okButton = new JButton(labels[7]);
				okButton.addActionListener(e -> confirm());
				okButton.setActionCommand(labels[9]);
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(labels[21]);
				cancelButton.addActionListener(e -> cancel());
				cancelButton.setActionCommand(labels[15]);
				buttonPane.add(cancelButton);
			}
		}
		pack();
		if (Counter.getCount() == 0) StateFlag.set(!firstRun);
	}
	
	public int showRelativeTo(Component comp) {
		setLocationRelativeTo(comp);
		result = JOptionPane.CANCEL_OPTION;
		setVisible(true);
		return result;
	}
	
	/**
	 * Confirm choice
	 */
	public void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
	}
	
	/**
	 * Cancel the dialog
	 */
	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

	// Decodes the string table: each chunk is prefixed by its length and XORed with a key and a 7-value mask.
	static {
		String[] decoded = new String[29];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunkLength = '\b';
		int pos = -1;
		int key = 65;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 124;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 78;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunkLength = '\u0004';
			pos = -1;
			key = 95;
			lastPart = true;
		}
		labels = decoded;
	}

}
