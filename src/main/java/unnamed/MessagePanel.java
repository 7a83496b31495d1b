/*
 * Builds a plain message notification whose title, button and wrapping text all sit on an inner
 * panel rather than on the MessagePanel itself. updateForState hands that inner panel to the
 * caller, after styling its border and alignment. Title and message setters change the shown text
 * and then call refresh, which only calls Flags.update. The button's listener comes from the Flags
 * object given to the constructor, and close asks that same object to drop this panel. Text,
 * layout constraints and the icon arguments are read from the static strings table, which is
 * filled when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements DocumentChange{

	private static final long serialVersionUID = 2703316629242484504L;
	private List<String> items = new ArrayList<String>();
	private int selectedIndex = -1;
	private static final NotificationType type = NotificationType.MESSAGE;
	/**
	 * Holds every visible component; nothing is added to the MessagePanel itself.
	 */
	private JPanel panel;
	private JTextArea textArea;
	private JLabel titleLabel = new JLabel(strings[8]);
	private Flags listener;
	private JButton button;
	private JPanel buttonPanel;

	public MessagePanel(Flags info){
        listener = info;
        // Seeds the item list with one entry.
        items.add(strings[5]);
        panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[7], strings[0]));
        buttonPanel = new JPanel();
        panel.add(buttonPanel, strings[12]);
        buttonPanel.setLayout(new MigLayout("", strings[2], strings[3]));
        Component horizontalGlue = Box.createHorizontalGlue();
        Box horizontalBox = Box.createHorizontalBox();
		// The etched box keeps the title at its left edge, and the glue takes up the remaining
		// width.
		buttonPanel.add(horizontalBox, strings[9]);
        horizontalBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        horizontalBox.add(titleLabel);
        horizontalBox.add(horizontalGlue);
        button = new JButton("");
        buttonPanel.add(button, strings[1]);
        // Flags builds this listener and is given this panel to build it with.
        button.addActionListener(info.createActionListener(this));
        textArea = new JTextArea();
        textArea.setWrapStyleWord(true);
        panel.add(textArea, strings[11]);
        textArea.setLineWrap(true);
        textArea.setText(strings[10]);
        textArea.setOpaque(false);
        panel.validate();
	}
	
	@Override
	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}
	
	@Override
	public int getSelectedIndex() {
		return (selectedIndex < 0) ? -1 : selectedIndex;
	}


	@Override
	public NotificationType getType() {
		return type;
	}

	@Override
	public void setMessage(String text) {
		// Caps the text area at Editor.maxSize before new text can make it grow.
		textArea.setMaximumSize(Editor.maxSize);
		textArea.setText(text);
		refresh();
	}

	@Override
	public void setTitle(String title) {
		// A title longer than 40 characters keeps its first 40 and gets a suffix from the string
		// table, so a 50-character title becomes 40 characters plus that suffix.
		if(title.length() > 40){title = title.substring(0, 40) + strings[13];}
		titleLabel.setText(title);
		refresh();
	}

	@Override
	public JPanel updateForState(ActionSource info) {
		switch(info){
			case HOVER:
				this.getButton().setText("");
				this.getButton().setIcon(null);
				break;
			case LIST:
				this.getButton().setText("");
				this.getButton().setIcon(IconLoader.getIcon(strings[6], strings[4], 16));
				break;
			default:
		}
		// The border and left alignment are applied again on each call, replacing any border the
		// inner panel had.
		panel.setBorder(new CompoundBorder(BorderFactory.createBevelBorder(0), BorderFactory.createEmptyBorder(1, 5, 0, 5)));
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		getPreferredSize();
		// Returns the inner panel, not this object.
		return panel;
	}

	@Override
	public void refresh() {
		// Only notifies Flags: no size reset or repaint happens here, unlike ActionMessagePanel.
		listener.update();		
	}


	@Override
	public String getText() {
		// Returns the message text, not the title.
		return textArea.getText();
	}

	@Override
	public AbstractButton getButton() {
		return button;
	}

	@Override
	public List<String> getItems() {
		return items;
	}

	@Override
	public void addItem(String item) {
		items.add(item);
	}

	@Override
	public void addItems(String[] items) {
		for(String item : items){
			this.items.add(item);
		}
	}

	@Override
	public void removeItem(String item) {
		// List.remove(Object) drops only the first equal entry and ignores an item that is not in
		// the list.
		items.remove(item);
	}

	@Override
	public void removeItems(String[] items) {
		for(String item : items){
			this.items.remove(item);
		}
	}

	@Override
	public ActionSet getDetail() {
		return null;
	}

	@Override
	public void handleEvent(String info, String e) {
		
	}

	@Override
	public void close() {
		listener.remove(this);
	}
	
	/**
	 * Fourteen entries, indexes 0 to 13, filled once when the class loads.
	 */
	private static final String[] strings;	
	// Decodes the string table: two length-prefixed blocks, each part XOR-masked.
	static{
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\b';
		int pos = -1;
		int key = 6;
		boolean secondBlock = false;
		while(true){
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for(int k = 0; k < chars.length; k++){
				int l;
				switch(k % 7) {
				case 0:
					l = 103;
					break;
				case 1:
					l = 126;
					break;
				case 2:
					l = 19;
					break;
				case 3:
					l = 90;
					break;
				case 4:
					l = 122;
					break;
				case 5:
					l = 97;
					break;
				default:
					l = 73;
					break;
				}
				// With key 6, position 0 uses l = 103, so its mask is 6 ^ 103 = 97; the value of l
				// repeats every 7 positions.
				chars[k] = (char)(chars[k] ^ (key ^ l));
			}
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if(pos < length){
				partLength = data.charAt(pos);
			}else if(!secondBlock){
				data = "";
				length = data.length();
				partLength = '\r';
				pos = -1;
				key = 18;
				secondBlock = true;
			}else{
				break;
			}
		}
		strings = decoded;
	}



}
