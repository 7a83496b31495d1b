/*
 * Builds a panel with a scrolling list area and one button below it, whose action is a
 * ScrollPanelAction bound to this panel. The list area uses a GridBagLayout that starts with a
 * single filler panel. The owner passed in is kept in a final field.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ScrollPanel extends JPanel {
    JPanel listPanel;
    final ListOwner owner;
    private static final String[] STRINGS;

    // decodes the string table
    static {
        // Decodes two strings with the same segment scheme as the dialog, here in a single block.
        // Each segment character is XORed with key ^ mask, and mask cycles by position modulo 7.
        String[] table = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 3;
        int key = 91;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 88;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            break;
        }
        STRINGS = table;
    }

    public ScrollPanel(ListOwner listOwner) {
        super();
        this.owner = listOwner;

        setLayout(new BorderLayout());
        // The initial 500 by 300 size also becomes the minimum size, while getPreferredSize
        // reports 200 by 200.
        setSize(500, 300);
        setMinimumSize(this.getSize());

        listPanel = new JPanel(new GridBagLayout());


        GridBagConstraints gbc = new GridBagConstraints();
        // REMAINDER with both weights set to 1 makes the filler take a whole row and absorb spare
        // space.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx=1;
        gbc.weighty=1;
        listPanel.add(new JPanel(), gbc);





        JScrollPane scrollPane = new JScrollPane(listPanel);
        // The vertical bar scrolls 5 pixels per unit step.
        scrollPane.getVerticalScrollBar().setUnitIncrement(5);
        add(scrollPane);

        JButton button = new JButton(STRINGS[0]);
        button.addActionListener(new ScrollPanelAction(this));
        add(button, STRINGS[1]);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(200, 200);
    }

}
