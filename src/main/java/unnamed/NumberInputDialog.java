/*
 * Builds a vertical panel with a centred message label, adds one number spinner per variable,
 * shows the panel in an OK/Cancel option pane and returns the chosen values. askNumbers adds to
 * the panel made by the constructor, so repeated calls on one instance keep adding spinners. A
 * missing lower bound defaults to 0, a missing upper bound to 100, and a missing start value to
 * the lower bound. main repeats the dialog, feeding each result back as the next start values
 * until the user cancels.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A dialog class for choosing a set of values with a specified range from the user.
 */
public class NumberInputDialog {
	
	public static final Dimension largeSize = new Dimension(500, 600);
	public static final Dimension smallSize = new Dimension(400, 400);
	
	//UI
	private JFrame owner;
	private String title;
	JPanel panel;
	JLabel messageLabel;
	
	//Methods
	public NumberInputDialog(String title, boolean modal, String initMessage, JFrame owner) {
		
		this.owner = owner;
		
		//Create GUI
		this.title = title;
		
		messageLabel = new JLabel();
		messageLabel.setHorizontalAlignment(JLabel.CENTER);
		messageLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		panel = new FormPanel(this);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		
		if(initMessage != null) {
			
			// JLabel does not break lines on \n, so each newline is swapped for one table entry
			// and the text is wrapped between two others.
			messageLabel.setText(strings[1]+initMessage.replace("\n", strings[4])+strings[2]);
			
		} else {
			messageLabel.setText("");
		}
		
		panel.add(messageLabel, strings[11]);
	}
	
	public Integer[] askNumbers(String[] variables, Integer[] initValues,
			Integer[] lowerBounds, Integer[] higherBounds) {
		
		// A null variables array gives the same null as a cancel, so callers cannot tell the two
		// apart.
		if(variables == null) {
			Log.logger.error(strings[9]);
			return null;
		}
		
		Integer[] results = new Integer[variables.length];
		
		if(initValues == null) {
			initValues = new Integer[0];
		}
		
		// A length mismatch is only logged; shorter arrays fall back to defaults and extra entries
		// are ignored.
		if(variables.length != initValues.length) {
			Log.logger.debug(strings[10]);
		}
		
		NumberSpinner[] spinners = new NumberSpinner[variables.length];
		for(int i = 0; i < variables.length; i++) {
			
			int lBound = 0;
			if(lowerBounds != null && i < lowerBounds.length) {
				// A null element in a bounds or start array throws NullPointerException when
				// unboxed.
				lBound = lowerBounds[i];
			}
			
			int iValue = lBound;
			if(initValues != null && i < initValues.length) {
				iValue = initValues[i];
			}
			
			int hBound = 100;
			if(higherBounds != null && i < higherBounds.length) {
				hBound = higherBounds[i];
			}
			
			NumberSpinner spinner = new NumberSpinner(variables[i],
					lBound, hBound, iValue);
			
			// These start values are replaced by the spinner values only on OK.
			results[i] = iValue;
			
			spinners[i] = spinner;
			
			if(i > 0) {
				panel.add(Box.createRigidArea(new Dimension(0, 5)));
			}
			panel.add(spinner);
		}
		
		//Show dialog
		int choice = JOptionPane.showConfirmDialog(owner,
				panel, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		
		// Cancel or closing the window returns null without reading the spinners.
		if(choice == JOptionPane.OK_OPTION) {
			//Collect results
			for(int i = 0; i < spinners.length; i++) {
				results[i] = spinners[i].getValue();
			}
			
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
		String title = strings[8];
		String initMessage = strings[7];
		
		//Show a bunch of tests to verify that the value repeatedly changes
		Integer[] initValues = new Integer[]{2, 25, 0};
		
		// First round: variable 0 gets 0..200 starting at 2, variable 1 gets 0..50 starting at 25,
		// variable 2 gets 0..100 starting at 0, and variable 3 gets 0..100 starting at its lower
		// bound 0.
		do {
			NumberInputDialog dialog = new NumberInputDialog(title, modal, initMessage, null);
			
			String[] variables = {strings[3],strings[6],strings[12],strings[0]};
			
			Integer[] minValues = null/*null means the default value will be used*/;
			Integer[] maxValues = new Integer[]{200, 50};
			
			initValues = dialog.askNumbers(variables, initValues,
					minValues, maxValues);
			
			System.out.println(Arrays.toString(initValues));
			
		} while(initValues != null);
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[13];
		int count = 0;
		//Two encoded blocks of chunks, each chunk followed by the length of the next one
		String block = "";
		int blockLength = "".length();
		int chunkLength = 13;
		int key = 117;
		boolean secondBlock = false;
		int pos = -1;
		// Each chunk is XORed character by character with key XOR a mask picked by index mod 7.
		// The character after a chunk gives the next chunk's length. When the first block ends,
		// the loop restarts on the second block with its own start length and key, and it stops at
		// the end of the second block.
		while(true) {
			pos++;
			char[] chars = block.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0: mask = 38; break;
				case 1: mask = 57; break;
				case 2: mask = 5; break;
				case 3: mask = 36; break;
				case 4: mask = 55; break;
				case 5: mask = 24; break;
				default: mask = 37; break;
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
			chunkLength = 5;
			key = 76;
			secondBlock = true;
			pos = -1;
		}
		strings = decoded;
	}
}
