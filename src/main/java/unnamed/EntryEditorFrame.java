package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * 
 * The {@code EntryEditorFrame} class, which is inherited from the {@code JFrame} class, implements an editor window,
 * allowing to enter and/or edit the journal entry.
 */
public class EntryEditorFrame extends JFrame implements KeyHandler,
	MouseListener {

	/*
	 * Strings of this class, decrypted when the class is loaded.
	 */
	private static final String[] strings;

	static {
		String[] decoded = new String[37];
		int count = 0;
		String data = "";
		int length = ""
				.length();
		char chunkLength = '\u000b';
		int offset = -1;
		int seed = 62;
		boolean firstBlock = true;
		// Two data blocks; every chunk is preceded by a character holding its length.
		while (true) {
			offset++;
			decoded[count++] = decode(data.substring(offset, offset + chunkLength), seed);
			if ((offset += chunkLength) < length) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (!firstBlock) {
				break;
			}
			firstBlock = false;
			data = "";
			length = "".length();
			chunkLength = '\u0002';
			offset = -1;
			seed = 78;
		}
		strings = decoded;
	}

	/**
	 * Decrypts one chunk with XOR.
	 */
	private static String decode(String chunk, int seed) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 19;
					break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	private JPanel contentPanel;
	private HouseholdController controller = null;
	Household repository = null;

	private DateTimeDialog dateChooser;
		
	private JournalEntry currentEntry = null;
 
		
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
			EventQueue.invokeLater(new AppLauncher2());
		}


	/**
	 * The {@code EntryEditorFrame} class constructor builds the editor of a journal entry.
	 * If the repository has exactly one selected entry, that entry is opened for editing.
	 */
	public EntryEditorFrame(HouseholdController controller, Household repository) {
		this.setTitle(strings[19]);
		contentPanel = new JPanel();
		this.controller = controller;
		this.repository = repository;
		if (this.repository == null)
			return;
		/*
		 * The main editor panel holding the edit fields.
		 */
		JPanel editPanel = new JPanel();
		contentPanel.setLayout(new MigLayout("", strings[16], strings[10]));
		contentPanel.add(editPanel, strings[34]);
		this.setContentPane(contentPanel);
		this.addWindowFocusListener(new FocusHandler(this, controller));

		// If exactly one entry is selected, it is opened for editing.
		if (repository.getSelectionCount() == 1)
			currentEntry = (JournalEntry)repository.getSelection();

		editPanel.setLayout(new MigLayout("", strings[11], 
				strings[1]));
		editPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[18], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		JLabel nameLabel = new JLabel(strings[22]);

		editPanel.add(nameLabel, strings[8]);
		final JTextField nameField = new JTextField();
		nameField.setText(
				currentEntry == null ? 
						"" : currentEntry.getName());
		
		nameField.setColumns(10);
		editPanel.add(nameField, strings[9]);

		JLabel descLabel = new JLabel(strings[15]);
		editPanel.add(descLabel, strings[30]);
		JButton setTimeButton = new JButton(strings[7]);
		setTimeButton.addActionListener(event -> {
			Date initialDate = (currentEntry != null) ? currentEntry.getStart().getTime() : new Date();
			dateChooser = new DateTimeDialog(2, initialDate);
		});
		editPanel.add(setTimeButton, strings[31]);
		/*
		 * Panel with the control buttons.
		 */
		JPanel buttonsPanel = new JPanel();
		contentPanel.add(buttonsPanel, strings[23]);
		JButton submitButton = new JButton(strings[35]);
		submitButton.addActionListener(event -> {
			String name = nameField.getText();
			if (currentEntry == null) {
				currentEntry = new JournalEntry();
			}
			currentEntry.setName(name);
			// Times are only changed when a date has been chosen.
			if (dateChooser != null) {
				currentEntry.getStart().setTime(dateChooser.getDate());
				currentEntry.getEnd().setTime(dateChooser.getDate());
			}
			repository.saveEntry(currentEntry);
			this.setVisible(false);
		});
		buttonsPanel.setLayout(new MigLayout("", strings[28], 
				strings[3]));
		buttonsPanel.add(submitButton, strings[25]);

		JButton closeButton = new JButton(strings[36]);
		closeButton.addActionListener(e -> {
			this.setVisible(false);
		});
		buttonsPanel.add(closeButton, strings[14]);

		Localizer localizer = new Localizer(buildSummary());
		JButton helpButton = ButtonFactory.createButton(null, 
				strings[12], strings[12], strings[12], strings[12],
				strings[26], null, 
				new ActionListenerFactory(this, ""), 
				localizer, 32);
		helpButton.setSelected(false);
		buttonsPanel.add(helpButton, strings[2]);
		
		this.setAlwaysOnTop(true);
		this.setBounds(100, 100, 450, 300);
		this.setPreferredSize(new Dimension(400,200));
		this.setLocationRelativeTo(null);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setVisible(true);
		this.pack();
	}
	
	/**
	 * This method builds the summary text used by the help button.
	 * 
	 * @return The summary text.
	 */
	public String buildSummary() {
		String detail = strings[17];
		String result = strings[5];
		result+=strings[13];
		if (detail != null)  
			result+=strings[32] + detail + 
				strings[4];
		result+=strings[0];
		result+=strings[24];
		result+=strings[29];
		result+=strings[33];
		result+=strings[21];
		result+=strings[6];
		result+=strings[27];
		result+=strings[20];
		return result;
	}

	/**
	 * Handles a key event. Every key is reported as consumed.
	 * @param ke
	 * Key event.
	 * @return
	 * Always true.
	 */
	@Override
	public boolean consumeKey(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		switch (keyCode) {
			case KeyEvent.VK_CONTROL:
				return true;
		}
		return true;
	}
	
	/**
	 * Not used.
	 * @param me Mouse event.
	 */
	@Override
	public void mouseClicked(MouseEvent me) {}

	/**
	 * Not used.
	 * @param me Mouse event.
	 */
	@Override
	public void mouseEntered(MouseEvent me) {}

	/**
	 * Not used.
	 * @param me Mouse event.
	 */
	@Override
	public void mouseExited(MouseEvent me) {}
	
	/**
	 * Not used.
	 * @param me Mouse event.
	 */
	@Override
	public void mousePressed(MouseEvent me) {}
	
	/**
	 * Not used.
	 * @param me Mouse event.
	 */
	@Override
	public void mouseReleased(MouseEvent me) {}
}
