/*
 * Builds a raised-bevel notification panel with a bold title, a wrapping message and two buttons,
 * and reports its changes to a Flags object. The constructor gives the plain button a listener
 * that Flags creates for this panel. The action button forwards clicks to listeners added through
 * addActionListener, with the panel set as the event source. Text setters change content and then
 * call refresh, which clears the preferred size, repaints and calls Flags.update; doLayout then
 * pins the size that the layout computes again. Labels, layout constraints, the font name and
 * resource paths all come from the static strings table, which is filled once when the class
 * loads.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class ActionMessagePanel extends JPanel implements DocumentChange{

	private static final long serialVersionUID = -6785104035489165107L;
	private Flags listener;
	/**
	 * A negative value means no selection, and getSelectedIndex reports any negative value as -1.
	 */
	private int selectedIndex = -1;
	private JLabel titleLabel;
	private JTextArea textArea;
	private static final NotificationType type = NotificationType.MESSAGEWITHACTION;
	private JButton actionButton;
	private ActionMessagePanel panel;
	private JButton button;
	/**
	 * The live list returned by getItems and changed by the add and remove methods.
	 */
	private List<String> items = new ArrayList<String>();
	private JPanel buttonPanel;
	

	
	public ActionMessagePanel(Flags info){
		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		listener = info;
		panel = this;
		// Seeds the item list with two entries before any caller adds more.
		items.add(strings[1]);
		items.add(strings[8]);
		this.setLayout(new MigLayout("", strings[18], strings[10]));
		buttonPanel = new JPanel();
		buttonPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		buttonPanel.setOpaque(false);
		this.add(buttonPanel, strings[4]);
		buttonPanel.setLayout(new MigLayout(strings[6], strings[11], strings[5]));
		titleLabel = new JLabel(strings[17]);
		titleLabel.setFont(new Font(strings[16], Font.BOLD, 11));
		buttonPanel.add(titleLabel, strings[12]);
		button = new JButton("");
		this.add(button, strings[14]);
		// Flags builds the plain button's listener and is given this panel to build it with.
		button.addActionListener(info.createActionListener(this));
		textArea = new JTextArea();
		// The width floor is 150; the height is read from the panel's current size, which is zero
		// until the panel has been laid out.
		textArea.setMinimumSize(new Dimension(150,(int) panel.getSize().getHeight()));
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setText(strings[13]);
		textArea.setOpaque(false);
		this.add(textArea, strings[15]);
		actionButton = new JButton("");
		actionButton.addActionListener(event->{});
		// The normal and selected icons are loaded from class-relative resource paths in the
		// string table.
		actionButton.setIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[2])));
		actionButton.setSelectedIcon(new ImageIcon(ActionMessagePanel.class.getResource(strings[7])));
		this.add(actionButton, strings[0]);
		// When ObservableNode has no pool, a new two-element int array is passed to
		// SelectorPanel.setSwitchMap.
		if(ObservableNode.getPool() == null){SelectorPanel.setSwitchMap(new int[2]);}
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
		textArea.setText(text);
		refresh();
	}

	@Override
	public void setTitle(String title) {
		// A title longer than 25 characters keeps only its first 24, so a 30-character title shows
		// characters 0 to 23, upper-cased.
		if(title.length() > 25){title = title.substring(0, 24);}
		titleLabel.setText(title.toUpperCase());
		refresh();
	}


	@Override
	public String getText() {
		// Returns the title as it is displayed: upper-cased and possibly cut short.
		return titleLabel.getText();
	}
	
	public void addActionListener(ActionListener listener){
		// Each call adds another wrapper, and the listener used is the parameter, which hides the
		// Flags field. The wrapper sets the source to this panel, so the given listener sees the
		// panel rather than the button.
		actionButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				e.setSource(panel);
				listener.actionPerformed(e);
			}
		});
	}

	@Override
	public JPanel updateForState(ActionSource info) {
		// HOVER clears the plain button's text and icon, LIST gives it a 16-pixel icon from
		// IconLoader, and any other state leaves it unchanged; this panel is returned in every
		// case.
		switch(info){
			case HOVER:
				this.getButton().setText("");
				this.getButton().setIcon(null);
				break;
			case LIST:
				this.getButton().setText("");
				this.getButton().setIcon(IconLoader.getIcon(strings[3], strings[9], 16));
				break;
			default:
		}
		panel.getPreferredSize();
		return panel;
	}


	@Override
	public void refresh() {
		// Clearing the fixed preferred size lets the layout compute it again before Flags.update
		// runs.
		setPreferredSize(null);
		textArea.revalidate();
		textArea.repaint();
		listener.update();
		this.repaint();
	}

	@Override
	public AbstractButton getButton() {
		return button;
	}
	
	public AbstractButton getActionButton() {
		return actionButton;
	}	
	
	public void setActionToolTipText(String text) {
		actionButton.setToolTipText(text);
	}

	public void setActionText(String text) {
		actionButton.setText(text);
	}
	
	public void setActionItem(String text, Icon icon) {
		actionButton.setText(text);
		actionButton.setIcon(icon);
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
		for (String item : items) {
			this.items.add(item);
		}
	}

	@Override
	public void removeItem(String item) {
		items.remove(item);
	}

	@Override
	public void removeItems(String[] items) {
		for (String item : items) {
			this.items.remove(item);
		}
	}
	
	@Override
	public void doLayout(){
		super.doLayout();
		// Stores the size just computed as a fixed preferred size; refresh clears it with null so
		// that new text can resize the panel.
		setPreferredSize(this.getPreferredSize());
	}

	@Override
	public void close() {
		// Asks Flags to drop this panel; the panel's own components stay as they are.
		listener.remove(this);
		
	}

	@Override
	public ActionSet getDetail() {
		return null;
	}

	@Override
	public void handleEvent(String info, String data) {
		
	}

	
	/**
	 * Indexes 0 to 18 are read by the constructor and updateForState, and every one of them is
	 * used.
	 */
	private static final String[] strings;
	
	// Decodes the string table: two length-prefixed blocks, each part XOR-masked.
	static{
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int length = data.length();
		char partLength = '\016';
		int pos = -1;
		int key = 37;
		boolean secondBlock = false;
		// Each pass reads a part of partLength characters after pos, unmasks it, and takes the
		// next part's length from the character that follows. When the first block runs out, the
		// second block starts with its own first length and key; when the second runs out, the
		// loop ends.
		while(true){
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			for(int k = 0; k < chars.length; k++){
				int l;
				// The mask is key ^ l, with l repeating every 7 positions; for example, k = 8
				// selects case 1, so with key 37 the mask is 37 ^ 46 = 11.
				switch(k % 7){
				case 0:
					l = 11;
					break;
				case 1:
					l = 46;
					break;
				case 2:
					l = 86;
					break;
				case 3:
					l = 80;
					break;
				case 4:
					l = 68;
					break;
				case 5:
					l = 69;
					break;
				default:
					l = 33;
					break;
				}
				chars[k] = (char)(chars[k] ^ (key ^ l));
			}
			// Interning makes each entry share the pooled instance of equal string content.
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if(pos < length){
				partLength = data.charAt(pos);
			}else if(!secondBlock){
				data = "";
				length = data.length();
				partLength = '\f';
				pos = -1;
				key = 56;
				secondBlock = true;
			}else{
				break;
			}
		}
		strings = decoded;
	}

}
