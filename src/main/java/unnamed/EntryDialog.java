/*
 * Builds a window that edits or creates an Appointment and adds it to a given ItemGroup, with its
 * visible texts and layout constraints read from the decoded strings table. The constructor does
 * all the work. It lays out a title field, a button that opens a DateTimeDialog for the start
 * time, and OK, Cancel and help buttons, then shows the window. The picker field links the date
 * button to the OK handler, which copies the picked date into the appointment before handing it to
 * the group. The key and mouse callbacks do no work.
 */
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
 * Window for entering the title and date of an appointment and adding it to
 * an item group.
 */
public class EntryDialog extends JFrame implements KeyHandler, MouseListener {
	
	
	private JPanel contentPanel;
	/**
	 * Store given by the caller; it is kept here and also handed to the window focus listener.
	 */
	private MeasuringProjectStore model = null;
	/**
	 * Null until the start button is pressed. The OK handler uses its date only when it is set, so
	 * without a pick the appointment keeps its existing times.
	 */
	private DateTimeDialog picker;
	
	/**
	 * Group that the finished appointment is added to. When it is null the constructor builds
	 * nothing, so the window stays empty and hidden.
	 */
	ItemGroup repository = null;
	/**
	 * Appointment being edited. It is taken from the group when the group's type code is 1;
	 * otherwise it is created on OK.
	 */
	private Appointment entry = null;
	/**
	 * Table of display and layout texts, filled once by the static block and read by index.
	 */
	private static final String[] strings;

	static {
		// two encoded blobs; every chunk after the first of a blob is prefixed by its length
		String[] decoded = new String[37];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		int chunkLength = 2;
		int key = 118;
		boolean secondBlob = false;
		int[] mask = { 72, 36, 33, 79, 30, 76, 51 };
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				// Each character is XORed with key ^ mask[index % 7], so the mask repeats every
				// seven characters. Decoded chunks are interned and stored in order.
				chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character after a chunk gives the next chunk's length. Past the end of the first
			// blob the loop switches once to the second blob, with a new key and first length, and
			// it stops after the second.
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
			} else if (!secondBlob) {
				blob = "";
				blobLength = "".length();
				chunkLength = 6;
				key = 125;
				secondBlob = true;
				pos = -1;
			} else {
				break;
			}
		}
		strings = decoded;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Queues a NoOpRunnableA on the Swing event thread.
		EventQueue.invokeLater(new NoOpRunnableA());
	}

	/**
	 * Create the dialog.
	 */
	public EntryDialog(MeasuringProjectStore cat2, ItemGroup itemGroup) {
		setTitle(strings[32]);

		contentPanel = new JPanel();
		this.model = cat2;
		this.repository = itemGroup;

		if (repository != null) {
			

			JPanel eastPanel = new JPanel();
			contentPanel.setLayout(new MigLayout("", strings[16], strings[5]));
			contentPanel.add(eastPanel, strings[26]);
			setContentPane(contentPanel);
			addWindowFocusListener(new StoreActivationListener(this,
					cat2));
			// Only type code 1 is taken as an existing appointment. Any other group leaves entry
			// null, so OK creates a new one.
			if (repository.getTypeCode() == 1)
				entry = (Appointment) repository.getItem();

			eastPanel.setLayout(new MigLayout("", strings[3], strings[27]));
			eastPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED, Color.DARK_GRAY, null),
					strings[29], TitledBorder.CENTER,
					TitledBorder.TOP, null, null));
			JLabel spikeLabel = new JLabel(strings[24]);
			eastPanel.add(spikeLabel, strings[33]);
			JTextField textField = new JTextField();
			// Prefills the title from the appointment being edited, or leaves it blank.
			textField.setText(entry != null ? entry.getTitle() : "");
			textField.setColumns(10);
			eastPanel.add(textField, strings[14]);
			eastPanel.add(new JLabel(strings[17]), strings[21]);
			JButton btnPickStart = new JButton(strings[30]);
			btnPickStart.addActionListener(event -> {
				// The picker opens at the appointment's start time when editing, else at the
				// current time. Each press replaces the previous picker, so only the last one's
				// date is used.
				final Date clock = entry != null ? entry.getStart().getTime() : new Date();
				picker = new DateTimeDialog(2, clock);
			});
			eastPanel.add(btnPickStart, strings[13]);

			JPanel bottomPanel = new JPanel();
			contentPanel.add(bottomPanel, strings[31]);
			JButton btnOk = new JButton(strings[0]);
			btnOk.addActionListener(event -> {
				final String title = textField.getText();
				// Creates the appointment on the first OK; a later OK on the same window reuses
				// it.
				if (entry == null) {
					entry = new Appointment();
					
				}
				entry.setTitle(title);
				if (picker != null) {
					// Start and end both get the single picked date, so a pick of 10:00 gives
					// start 10:00 and end 10:00.
					entry.getStart().setTime(picker.getDate());
					entry.getEnd().setTime(picker.getDate());
				}
				repository.addItem(entry);
				// Hides rather than disposes, so the same window and its state can be shown again.
				setVisible(false);
			});
			bottomPanel.setLayout(new MigLayout("", strings[6], strings[35]));
			bottomPanel.add(btnOk, strings[15]);
			JButton btnCancel = new JButton(strings[7]);
			// Cancel only hides the window; nothing is written to the appointment or the group.
			btnCancel.addActionListener(event -> setVisible(false));
			bottomPanel.add(btnCancel, strings[1]);
			// Help text comes from describe() and reaches the help button through Messages.
			Messages messages = new Messages(describe());
			JButton btnHelp = ButtonFactory.create(null,
					strings[36], strings[36], strings[36], strings[36],
					strings[11], null, new ChangeHandler(this, ""), messages, 32);
			btnHelp.setSelected(false);
			bottomPanel.add(btnHelp, strings[2]);
			setAlwaysOnTop(true);
			setBounds(100, 100, 450, 300);

			this.setPreferredSize(new Dimension(400, 200));
			setLocationRelativeTo(null);
			setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			// The window is shown before pack(), which then resizes it to the 400x200 preferred
			// size set above, replacing the setBounds size.
			setVisible(true);
			pack();
		}
	}

	/**
	 * Builds the help text by appending fixed table entries in a set order, with strings[18]
	 * placed between strings[10] and strings[4] when it is not null.
	 */
	public String describe() {
		String name = strings[18];
		StringBuilder b = new StringBuilder();
		b.append(strings[34]);
		b.append(strings[22]);

		if (name != null)
			b.append(strings[10]).append(name).append(strings[4]);
		b.append(strings[12]);
		b.append(strings[20]);
		b.append(strings[8]);
		b.append(strings[19]);
		b.append(strings[28]);
		b.append(strings[23]);
		b.append(strings[25]);
		b.append(strings[9]);
		return b.toString();
	}

	/**
	 * Accepts every key; the Control case returns the same true as the default.
	 */
	@Override
	public boolean acceptKey(KeyEvent e) {

		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:

			return true;

		}
		return true;
	}

	/**
	 * The mouse callbacks only satisfy MouseListener and do nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

}
