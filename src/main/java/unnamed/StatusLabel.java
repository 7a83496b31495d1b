package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class StatusLabel extends JLabel
{
    private static final long serialVersionUID = 1L;
    private String text;
    private static final String[] strings;
    
    public StatusLabel(final String text) {
        super(text);
        this.text = "";
        this.text = text;
        this.setHorizontalAlignment(2);
        this.setFont(new Font(StatusLabel.strings[1], 0, 10));
        this.setBorder(new LineBorder(Color.LIGHT_GRAY));
        final Border compound = new CompoundBorder(this.getBorder(), new EmptyBorder(0, 5, 0, 5));
        this.setBorder(compound);
        this.setOpaque(true);
        this.setVisible(true);
    }
    
    public void showCount(final int count) {
        this.setText(String.valueOf(this.text) + StatusLabel.strings[4] + count);
    }
    
    public void setNameAndCount(final String name, final int count) {
        this.text = name;
        this.setText(String.valueOf(name) + StatusLabel.strings[3] + count);
    }
    
    public void setNameAndValue(final String name, final String value) {
        this.text = name;
        this.setText(String.valueOf(name) + StatusLabel.strings[4] + value);
    }
    
    public void showItemsTooltip(final List<ImageItem> linkedList) {
        final ObservableNode[] nodes = ProgressBar.getNodes();
        String toolTip = String.valueOf(StatusLabel.strings[6]) + this.text + StatusLabel.strings[2];
        for (final ImageItem item : linkedList) {
            if (item.getPath() == null) {
                toolTip = String.valueOf(toolTip) + item.getTitle() + StatusLabel.strings[8];
                if (nodes == null) {
                    continue;
                }
            }
            toolTip = String.valueOf(toolTip) + item.getPath() + StatusLabel.strings[8];
        }
        toolTip = String.valueOf(toolTip) + StatusLabel.strings[7];
        this.setToolTipText(toolTip);
        new HintPopup(this, StatusLabel.strings[5], "", true);
    }
    
    public void applyState(final Boolean state, final Boolean withTooltip, final List<ImageItem> linkedList) {
        final ObservableNode[] nodes = ProgressBar.getNodes();
        styled: {
            if (state == null) {
                this.setBackground(Color.BLACK);
                this.setFont(new Font(StatusLabel.strings[0], 0, 10));
                if (nodes == null) {
                    break styled;
                }
            }
            if ((boolean)state) {
                this.setBackground(Colors.HIGHLIGHT);
                this.setFont(new Font(StatusLabel.strings[1], 1, 11));
                if (nodes == null) {
                    break styled;
                }
            }
            this.setBackground(Color.RED);
            this.setForeground(Color.YELLOW);
            this.setFont(new Font(StatusLabel.strings[1], 1, 11));
        }
        this.setToolTipText(null);
        if (withTooltip && linkedList != null && !linkedList.isEmpty()) {
            this.showItemsTooltip(linkedList);
        }
    }
    
    // Decodes the class's string table
    static {
        final String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
    outer:
        while (true) {
            int key = 119;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                final char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 37;
                            break;
                        case 1:
                            mask = 127;
                            break;
                        case 2:
                            mask = 89;
                            break;
                        case 3:
                            mask = 102;
                            break;
                        case 4:
                            mask = 46;
                            break;
                        case 5:
                            mask = 105;
                            break;
                        default:
                            mask = 121;
                            break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                final String value = new String(chars).intern();
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 92;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
    }
}
