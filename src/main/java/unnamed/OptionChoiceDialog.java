package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class OptionChoiceDialog {
	
	public static final Dimension largeSize = new Dimension(500, 600);
	public static final Dimension smallSize = new Dimension(400, 400);
	
	//UI
	private JFrame owner;
	private JPanel panel;
	private String title;

	
	public OptionChoiceDialog(String title, boolean modal, String initMessage, JFrame owner) {
		
		this.owner = owner;
		
		//Create GUI
		this.title = title;
		
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		JLabel messageLabel = new JLabel();
		if(initMessage != null) {
			messageLabel.setText(strings[4]+initMessage+strings[6]);
			
		} else {
			messageLabel.setText("");
		}
		
		panel.add(messageLabel, strings[1]);
	}
	
	/** Asks the user to change values, leaving the initState array intact.
	 *  If the user cancels the dialog, null is returned. Otherwise
	 *  an array of values is returned, reflecting any changes to states */
	public Boolean[] askChoices(String[] options, Boolean[] initState) {
		Boolean[] results = new Boolean[options.length];
		
		if(options.length != initState.length) {
			Log.logger.debug(strings[3]);
		}
		
		JPanel thisPanel = panel;
		for(int i = 0; i < options.length; i++) {
			final int index = i;
			
			if(options[i].startsWith(strings[0])) {
				results[i] = false;
				
				String newTitle = options[i].substring(
						options[i].indexOf("")+1);
				
				JLabel titleComp = new JLabel(newTitle);
				titleComp.setOpaque(true);
				
				titleComp.setFont(titleComp.getFont().deriveFont(Font.BOLD + Font.ITALIC));
				
				//Create and add title bar container 
				JPanel newPanel = new JPanel();
				newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
				
				//Create a new "line" panel that contains a nested panel for all items until the next title entry
				Border border = new LabelledBorder(titleComp, newPanel, BorderFactory.createEtchedBorder());
				
				newPanel.setBorder(border);
				
				panel.add(newPanel);
				
				thisPanel = newPanel;
				
				//Title entries get no checkbox
				continue;
			}
			
			//Boolean checkbox
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(options[i]);
			
			if(i < initState.length) {
				results[i] = initState[i];
			} else {
				results[i] = false;
			}
			item.setSelected(results[i]);
			
			item.addActionListener(e -> results[index] = item.isSelected());
			
			thisPanel.add(item);
		}
		
		//Show dialog
		int choice = JOptionPane.showConfirmDialog(owner,
				panel, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		
		if(choice == JOptionPane.OK_OPTION) {
			return results;
		} else {
			return null;
		}
	}
	
	/** (Test) */
	public static void main(String[] args) {
		
		Log.init(strings[5]);
		
		//Init
		boolean modal = true;
		String title = strings[2];
		String initMessage = strings[7];
		
		OptionChoiceDialog dialog = new OptionChoiceDialog(title, modal, initMessage, null);
		
		String[] options = {"", "", ""};
		
		Boolean[] initState = new Boolean[]{true, false, true};
		
		Boolean[] results = dialog.askChoices(options, initState);
		
		System.out.println(Arrays.toString(results));
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[8];
		int count = 0;
		//Two encoded blocks of chunks, each chunk followed by the length of the next one
		String block = "";
		int blockLength = "".length();
		int chunkLength = 5;
		int key = 18;
		boolean secondBlock = false;
		int pos = -1;
		while(true) {
			pos++;
			char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0: mask = 79; break;
				case 1: mask = 47; break;
				case 2: mask = 12; break;
				case 3: mask = 69; break;
				case 4: mask = 48; break;
				case 5: mask = 44; break;
				default: mask = 22; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if(pos < blockLength) {
				chunkLength = block.charAt(pos);
				continue;
			}
			if(secondBlock) {
				break;
			}
			block = "";
			blockLength = "".length();
			chunkLength = 13;
			key = 52;
			secondBlock = true;
			pos = -1;
		}
		strings = decoded;
	}
}
