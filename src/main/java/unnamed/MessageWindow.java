/*
 * Shows a message in a non-editable, transparent text pane inside a BorderLayout frame, with a
 * text area and a close button placed around it. The content type, the layout positions, the
 * button label and the text wrapped around each message all come from the static string table.
 * That table is filled once when the class loads, so the constructor and showMessage only ever
 * read entries that are already decoded. main queues the launcher on the Swing event thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

public class MessageWindow extends JFrame {
	
	private JPanel contentPanel;
	private JTextPane messagePane;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Construction is handed to the event dispatch thread, where Swing components should be
		// created.
		EventQueue.invokeLater(new MessageWindowLauncher());
	}
	
	/**
	 * Create the frame.
	 */
	public MessageWindow() {
		// Closing this window ends the whole JVM, not just this frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);
		
		messagePane = new JTextPane();
		// The content type comes from the table, so how the pane interprets the text given to
		// showMessage depends on that entry.
		messagePane.setContentType(strings[5]);
		messagePane.setEditable(false);
		messagePane.setOpaque(false);
		contentPanel.add(messagePane, strings[1]);
		
		JTextArea titleArea = new JTextArea();
		contentPanel.add(titleArea, strings[3]);
		
		JButton closeButton = new JButton(strings[4]);
		// The closer receives this frame so that it can act on this window.
		closeButton.addActionListener(new MessageWindowCloser(this));
		contentPanel.add(closeButton, strings[0]);
	}

    public void showMessage(String message) {
    	messagePane.setMaximumSize(new Dimension(100, 50));
		// setText replaces any earlier message instead of appending to it.
		messagePane.setText(strings[6] + message + strings[2]);
	}


	private static final String[] strings;
	// decodes the string table: two encoded blocks of length-prefixed segments
	static {
		// Seven entries; each decoded segment fills the next slot, so stringsIndex keeps counting
		// across both blocks.
		String[] decodedStrings = new String[7];
		int stringsIndex = 0;
		String encodedData = "";
		int dataLength = "".length();
		int segmentLength = 5;
		// Starts at -1 because the loop increments before reading, so the first segment begins at
		// index 0.
		int position = -1;
		int key = 93;
		boolean secondBlock = false;
		while (true) {
			position++;
			char[] chars = encodedData.substring(position, position + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 28;
						break;
					case 1:
						mask = 37;
						break;
					case 2:
						mask = 61;
						break;
					case 3:
						mask = 31;
						break;
					case 4:
						mask = 121;
						break;
					case 5:
						mask = 26;
						break;
					default:
						mask = 102;
						break;
				}
				// The XOR factor is key ^ mask; for example, with key 93 at index 0 it is 93 ^ 28
				// = 65.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			} while (++k < chars.length);
			decodedStrings[stringsIndex++] = new String(chars).intern();
			// After a segment, position lands on the char that holds the next segment's length,
			// and the increment at the loop top skips past it.
			if ((position += segmentLength) < dataLength) {
				segmentLength = encodedData.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// Switches to the second block with its own first length and key; the flag makes the
			// loop exit when that block ends.
			encodedData = "";
			dataLength = "".length();
			segmentLength = 9;
			position = -1;
			key = 97;
			secondBlock = true;
		}
		strings = decodedStrings;
	}
}
