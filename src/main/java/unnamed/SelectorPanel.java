package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SelectorPanel extends JPanel {
    private JButton actionButton;
    private JComboBox comboBox;
    private JPanel listPanel;
    private JPanel headerPanel;
    private JPanel bottomPanel;
    private JScrollPane scrollPane;
    private static int[] switchMap;
    private static final String[] strings;

    static {
        // Decodes the obfuscated string table.
        String[] stringArray = new String[11];
        int count = 0;
        String dataPack = "";
        int dataLength = "".length();
        setSwitchMap(null);
        char chunkLength = '\u0002';
        int position = -1;
        outer: while (true) {
            int key = 125;
            position++;
            String dataSlice = dataPack.substring(position, position + chunkLength);
            int state = -1;
            while (true) {
                int currentState = state;
                char[] chars = dataSlice.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int activeKey = key;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String string = new String(chars).intern();
                            switch (currentState) {
                                case 0:
                                    stringArray[count++] = string;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = dataPack.charAt(position);
                                        break;
                                    }
                                    strings = stringArray;
                                    break outer;
                                default:
                                    stringArray[count++] = string;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = dataPack.charAt(position);
                                        continue outer;
                                    }
                                    dataPack = "";
                                    dataLength = "".length();
                                    chunkLength = '\r';
                                    position = -1;
                                    break;
                            }
                            key = 55;
                            position++;
                            dataSlice = dataPack.substring(position, position + chunkLength);
                            state = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = activeKey;
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 122;
                                break;
                            case 1:
                                mask = 73;
                                break;
                            case 2:
                                mask = 61;
                                break;
                            case 3:
                                mask = 30;
                                break;
                            case 4:
                                mask = 43;
                                break;
                            case 5:
                                mask = 36;
                                break;
                            default:
                                mask = 79;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
                        index++;
                        if (activeKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = activeKey;
                        target = activeKey;
                    }
                }
            }
        }
    }

    public SelectorPanel() {
        this.setBorder(new BevelBorder(0, null, null, null, null));
        this.setLayout(new MigLayout("", SelectorPanel.strings[5], SelectorPanel.strings[4]));
        this.headerPanel = new JPanel();
        this.headerPanel.setBorder(new EtchedBorder(1, null, null));
        this.add((Component)this.headerPanel, SelectorPanel.strings[1]);
        this.scrollPane = new JScrollPane();
        this.scrollPane.setHorizontalScrollBarPolicy(31);
        this.scrollPane.setVerticalScrollBarPolicy(22);
        this.add((Component)this.scrollPane, SelectorPanel.strings[8]);
        this.listPanel = new JPanel();
        this.scrollPane.setViewportView(this.listPanel);
        this.listPanel.setLayout(new BoxLayout(this.listPanel, 1));
        this.bottomPanel = new JPanel();
        this.add((Component)this.bottomPanel, SelectorPanel.strings[6]);
        this.bottomPanel.setLayout(new MigLayout("", SelectorPanel.strings[2], SelectorPanel.strings[0]));
        this.comboBox = new JComboBox();
        this.bottomPanel.add((Component)this.comboBox, SelectorPanel.strings[7]);
        this.actionButton = new JButton(Messages.format(SelectorPanel.strings[10], new Object[0]));
        this.bottomPanel.add((Component)this.actionButton, SelectorPanel.strings[3]);
        JLabel jLabel = new JLabel(SelectorPanel.strings[9]);
        this.headerPanel.add((Component)jLabel);
    }

    public Component applySize(Dimension dimension) {
        this.setPreferredSize(dimension);
        this.setMaximumSize(dimension);
        this.scrollPane.setMaximumSize(new Dimension((int)dimension.getWidth(), Integer.MAX_VALUE));
        this.listPanel.setMaximumSize(new Dimension(this.scrollPane.getViewport().getWidth(), Integer.MAX_VALUE));
        this.listPanel.getPreferredSize();
        this.getPreferredSize();
        this.revalidate();
        this.repaint();
        return this;
    }

    public JButton getActionButton() {
        return this.actionButton;
    }

    public JComboBox<String> getComboBox() {
        return this.comboBox;
    }

    public JPanel getListPanel() {
        return this.listPanel;
    }

    public JScrollPane getScrollPane() {
        return this.scrollPane;
    }

    public static void setSwitchMap(int[] map) {
        switchMap = map;
    }

    public static int[] getSwitchMap() {
        return switchMap;
    }
}
