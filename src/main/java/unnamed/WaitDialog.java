/*
 * Builds a borderless, non-resizable wait dialog that shows a message label above an indeterminate
 * progress bar. Its title and message come from TEXTS, which the static initializer fills once
 * through decode. The constructor lays out the components and then centres the dialog on its
 * parent. Showing, hiding and disposing the dialog are left to the caller, because the window's
 * own close action does nothing.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class WaitDialog extends JDialog {

	private static final long serialVersionUID = 1L;
    private JLabel messageLabel;
    private JProgressBar progressBar;
    private static final String[] TEXTS;

    // decodes the dialog texts from an encoded block of length-prefixed chunks
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Initial length of the first chunk; each later chunk's length is the char stored right
        // after the preceding chunk, and the loop stops once pos reaches the end of data.
        int chunkLength = '\r';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(data.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        TEXTS = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            // Seven masks rotate, so index 7 reuses the mask of index 0; each mask is combined
            // with the fixed 25 before the XOR.
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (25 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public WaitDialog(Frame parent, boolean modal) {
        super(parent, modal);
    	// The layout is built and packed first so that setLocationRelativeTo centres the dialog
    	// using its final packed size.
    	buildLayout();
        setLocationRelativeTo(parent);
    }

    private void buildLayout() {
        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(TEXTS[1]);
        setResizable(false);
        // setUndecorated is allowed only while the dialog is not displayable, so it must stay
        // before pack, which makes the dialog displayable.
        setUndecorated(true);
        // This second call replaces DISPOSE_ON_CLOSE, so a close request from the system is
        // ignored and only code can hide or dispose the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // Indeterminate mode animates without a value, since no amount of progress is reported.
        progressBar.setIndeterminate(true);

        messageLabel.setText(TEXTS[0]);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, a flexible leading gap pushes the progress bar, fixed at 352 px, to the
        // right, while the label sits 155 px from the left edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addGap(155, 155, 155)
                .addComponent(messageLabel)
                .addContainerGap())
        );
        // Vertically the order is a 19 px gap, the label, an 18 px gap, the bar fixed at 25 px
        // high, and a default container gap below.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(messageLabel)
                .addGap(18, 18, 18)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        pack();
    }

}
