package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private OptionList content = null;
    private Controller controller;
    private JPanel innerPanel = null;

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public OptionList getContent() {
        return content;
    }

    public OptionsPanel(Controller controller) {
        setBorder(null);
        this.controller = controller;
        setLayout(new MigLayout(strings[1], strings[2], strings[7]));
        innerPanel = new JPanel();
        add(innerPanel, strings[4]);
        innerPanel.setLayout(new MigLayout(strings[6], strings[3], strings[5]));
        content = new OptionList(false);
        innerPanel.add(content, strings[0]);
    }
    private static final String[] strings;

    // Decodes the string table from two length-prefixed blobs
    static {
        String[] decoded = new String[8];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int segmentLength = '#';
        int offset = -1;
        int decryptKey = 106;
        boolean lastBlob = false;
        while (true) {
            offset++;
            char[] chars = blob.substring(offset, offset + segmentLength).toCharArray();
            int charsIndex = 0;
            do {
                int decryptMask = switch (charsIndex % 7) {
                case 0 -> 73;
                case 1 -> 14;
                case 2 -> 11;
                case 3 -> 127;
                case 4 -> 35;
                case 5 -> 125;
                default -> 103;
                };
                chars[charsIndex] = (char) (chars[charsIndex] ^ (decryptKey ^ decryptMask));
                charsIndex++;
            } while (charsIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < blobLength) {
                segmentLength = blob.charAt(offset);
                continue;
            }
            if (lastBlob)
                break;
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0005';
            offset = -1;
            decryptKey = 108;
            lastBlob = true;
        }
        strings = decoded;
    }
}
