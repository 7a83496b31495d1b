/*
 * Shows a modal dialog where the user picks one of two distribution modes with radio buttons,
 * reads a text report of which features are included and which are not, and then confirms or
 * cancels. All display strings come from TEXTS, which the static initializer builds once through
 * decode. Clicking either radio button rebuilds the report through refreshReport, which writes
 * each line with appendText. confirm or cancel hides the dialog and sets result to 0 or 2. The
 * caller then reads getResult and getMode, and the mode differs from the constructor's default
 * only after confirm.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class SetupDialog extends JDialog {

	private static final long serialVersionUID = -1385175209613859822L;
	public Style baseStyle;
	public Style fontStyle;
	public Style redStyle;
    /**
     * Outcome code read by getResult: 0 after confirm, 2 after cancel; it starts at the cancel
     * value, so it reads as cancelled until confirm runs.
     */
    public int result = 2;
    JRadioButton standardButton;
    JRadioButton advancedButton;
    private JPanel buttonPanel;
    private JPanel modePanel;
    private HeaderPanel headerPanel;
    private JButton okButton;
    private final ButtonGroup modeGroup = new ButtonGroup();
    public String input = "";
    /**
     * Replaced by the constructor's defaultMode and again in confirm; cancel leaves it unchanged.
     */
    private Distribution mode = Distribution.UNDEFINED;
    /**
     * Used by the ESCAPE key binding registered in the constructor.
     */
    ActionListener cancelAction = e -> cancel();
    private JTextPane textPane;
    private JScrollPane scrollPane;
    private static final String[] TEXTS;

    // decodes the dialog texts: two encoded blocks of length-prefixed chunks, each with its own key
    static {
        String[] decoded = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length comes from this initial value; each later chunk's length is the
        // char stored right after the previous chunk.
        int chunkLength = ' ';
        int pos = -1;
        int key = 52;
        boolean secondBlock = false;
        while (true) {
            // Steps over the length char, or on the first pass from -1 to 0. For example, with a
            // first length of 32 the chunk spans chars 0 to 31, the next length is read at 32 and
            // the next chunk starts at 33.
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first block runs out, the loop resets position, length and key for the
            // second block; running out of the second block ends the loop.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '/';
            pos = -1;
            key = 107;
        }
        TEXTS = decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            // The mask repeats every seven characters, so index 9 uses the same mask as index 2.
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 10;
                    break;
            }
            // Each char is XORed with key ^ mask; XOR is its own inverse, so applying the same key
            // and mask sequence again restores the input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // intern returns the pooled instance, so equal texts share one String.
        return new String(chars).intern();
    }
    
    public SetupDialog(JDialog aFrame, Distribution defaultMode) {
        super(aFrame, Dialog.ModalityType.APPLICATION_MODAL);
        // adds ESCAPE key to cancel the dialog
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW fires the binding whichever child has focus, so ESCAPE cancels
        // from the radio buttons and the text pane alike.
        rootPane.registerKeyboardAction(cancelAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(SetupDialog.class.getResource(TEXTS[32])));
		this.mode = defaultMode;
		
        addWindowListener(new SetupWindowListener(this, defaultMode));
        
        setTitle(TEXTS[30]);
        setSize(380, 407);
        getContentPane().setLayout(new MigLayout("", TEXTS[14], TEXTS[23]));
        headerPanel = new HeaderPanel(false);
        getContentPane().add(headerPanel, TEXTS[3]);
        modePanel = new JPanel();
        modePanel.setBorder(new EtchedBorder(1, null, null));
        getContentPane().add(modePanel, TEXTS[20]);
        modePanel.setLayout(new MigLayout("", TEXTS[12], TEXTS[18]));
        standardButton = new JRadioButton(TEXTS[34]);
        standardButton.setFont(new Font(TEXTS[4], 0, 12));
        standardButton.addActionListener(e -> refreshReport());
        modeGroup.add(standardButton);
        // setSelected fires no ActionEvent, so this initial selection does not call refreshReport;
        // the report first appears after a radio button is clicked.
        standardButton.setSelected(true);
        modePanel.add(standardButton, TEXTS[24]);
        advancedButton = new JRadioButton(TEXTS[39]);
        advancedButton.setFont(new Font(TEXTS[11], 0, 12));
        advancedButton.addActionListener(e -> refreshReport());
        modeGroup.add(advancedButton);
        modePanel.add(advancedButton, TEXTS[9]);
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        getContentPane().add(buttonPanel, TEXTS[29]);
        buttonPanel.setLayout(new MigLayout(TEXTS[5], TEXTS[36], TEXTS[15]));
        // buttons pane
        JPanel buttonPane = new JPanel();
        buttonPanel.add(buttonPane, TEXTS[0]);
        buttonPane.setLayout(new MigLayout(TEXTS[8], TEXTS[37], TEXTS[33]));
        JButton cancelButton = new JButton(TEXTS[42]);
        cancelButton.setActionCommand(TEXTS[7]);
        cancelButton.setIcon(IconLoader.loadIcon(TEXTS[2], TEXTS[38], 16));
        cancelButton.addActionListener(e -> cancel());
        buttonPane.add(cancelButton, TEXTS[35]);
        okButton = new JButton(TEXTS[27]);
        okButton.setFont(new Font(TEXTS[11], Font.BOLD, 11));
        okButton.setActionCommand(TEXTS[25]);
        okButton.setIcon(IconLoader.loadIcon(TEXTS[1], TEXTS[21], 16));
        okButton.addActionListener(e -> confirm());
        // Enter anywhere in the dialog presses the OK button and so runs confirm.
        getRootPane().setDefaultButton(okButton);

        buttonPane.add(okButton, TEXTS[40]);
        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, TEXTS[26]);
        textPane = new JTextPane();
        scrollPane.setViewportView(textPane);
        textPane.setText(TEXTS[41]);

        // pack sizes the dialog from the components' preferred sizes, replacing the earlier
        // setSize, and it comes before setLocationRelativeTo so centring uses the final size.
        pack();
        setLocationRelativeTo(aFrame);

		// The styles form a chain: fontStyle inherits from the pane's named base style and sets a
		// font family, and redStyle inherits that family and adds only a red foreground.
		baseStyle = textPane.getStyle(TEXTS[10]);
		fontStyle = textPane.addStyle(TEXTS[13], baseStyle);
		StyleConstants.setFontFamily(fontStyle, TEXTS[31]);
		redStyle = textPane.addStyle(TEXTS[19], fontStyle);
		StyleConstants.setForeground(redStyle, Color.RED);
    }

    final void refreshReport() {
    	Document doc = textPane.getDocument();
		try {
			// Clearing the whole document makes each radio click rebuild the report instead of
			// adding to the previous one.
			doc.remove(0, doc.getLength());
		} catch (BadLocationException e) {
			Log.logger.debug(Log.describe(e));
		}
		appendText(TEXTS[28]);
		appendText(TEXTS[6]);
		// Two passes over Feature.values() list the included features first and then, after a
		// blank line, the excluded ones, one per line and in enum declaration order.
		for (Feature f : Feature.values()) {
			if (f.isIncluded()) {
				appendText(f.getLabel() + "\n");			
			}
		}
		appendText("\n");
		appendText(TEXTS[16]);
		appendText(TEXTS[22]);
		for (Feature f : Feature.values()) {
			if (!f.isIncluded()) {
				appendText(f.getLabel() + "\n");			
			}
		}	
		this.okButton.setEnabled(true);
    }
 
	public void appendText(String text) {

		int len = 0;
		try {
			Document d = textPane.getDocument();
			len = d.getLength();
			// Once the caret is at the end there is no selection, so replaceSelection appends the
			// text with the pane's current input attributes.
			textPane.setCaretPosition(len);
			textPane.replaceSelection(text);
			len = d.getLength();
			// modelToView can return null when the pane has not been laid out yet, hence the check
			// before scrolling to the new end.
			Rectangle rect = textPane.modelToView(len);
			if (rect != null)
				textPane.scrollRectToVisible(rect);
		} catch (BadLocationException e) {
			System.out.println(TEXTS[17] + e);
		}
	}  
    
    private void confirm() {
        result = 0;
        setVisible(false);
    	input = "";
        // A selected standard button gives EDFSTANDARD; any other state, that is the advanced
        // button selected, gives EDFAVANCEE.
        mode = standardButton.isSelected() ? Distribution.EDFSTANDARD : Distribution.EDFAVANCEE;
    }

    final void cancel() {
        result = 2;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

	public Distribution getMode() {
		return mode;
	}

}
