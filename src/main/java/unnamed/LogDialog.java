package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class LogDialog extends JDialog
{
    private JPanel contentPanel;
    public JTextPane textPane;
    public Style defaultStyle;
    public Style fontStyle;
    public Style errorStyle;
    private static final String[] STRINGS;

    // Decode the string table
    static
    {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int key = 84;
        boolean lastPart = false;
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            key = 67;
            lastPart = true;
            pos = -1;
        }
        STRINGS = decoded;
    }

    public LogDialog(Window owner)
    {
        super(owner, ModalityType.MODELESS);
        setType(Type.POPUP);
        setTitle(STRINGS[10]);
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        
        int[] flags = SystemInfo.getFlags();
        
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout(STRINGS[0], STRINGS[9], STRINGS[15]));
        JPanel panel = new JPanel();
        contentPanel.add(panel, STRINGS[13]);
        panel.setLayout(new MigLayout(STRINGS[16], STRINGS[1], STRINGS[1]));
        textPane = new JTextPane();
        panel.add(textPane, STRINGS[14]);
        JPanel buttonPane = new JPanel();
        contentPanel.add(buttonPane, STRINGS[2]);
        buttonPane.setLayout(new MigLayout("", STRINGS[11], STRINGS[6]));
        JButton btnNewButton = new JButton(STRINGS[12]);
        btnNewButton.addActionListener(event -> { setVisible(false); });
        buttonPane.add(btnNewButton, STRINGS[3]);
        
        defaultStyle = textPane.getStyle(STRINGS[7]);
        fontStyle = textPane.addStyle(STRINGS[8], defaultStyle);
        StyleConstants.setFontFamily(fontStyle, STRINGS[4]);
    
        errorStyle = textPane.addStyle(STRINGS[17], fontStyle);
        StyleConstants.setForeground(errorStyle, Color.RED);
        
        if (flags == null)
        {
            int count = Counters.getLogCount();
            count++;
            Counters.setCount(count);
        }
    }


    /**
     * Append text to the logger dialog.
     **/
 
    public void appendText(String text) 
    {
        System.out.println( text);
        try 
        {
            Document doc = textPane.getDocument();
            textPane.setCaretPosition( doc.getLength());
            textPane.replaceSelection( text);

            Rectangle visible = null;
            visible = textPane.modelToView(doc.getLength());
            if (visible != null) {
                textPane.scrollRectToVisible( visible);
            }
        }
        catch (BadLocationException ble) {
            System.out.println( STRINGS[5] + ble);
        }
    }
    
    /**
     * Clear the logger dialog.
     */
    public void clear() {
        textPane.setText( "");
    }
}
