/*
 * Small undecorated dialog showing a message label above an indeterminate progress bar, which the
 * user cannot close from the window frame. The constructor builds and packs the layout, then
 * centers the dialog on its parent; the class itself never shows, hides or disposes it. The title
 * and message come from a two-entry strings table filled by the static initializer.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog {

    public ProgressDialog(final java.awt.Frame parent, final boolean modal) {
        super(parent, modal);
        // The layout is built and packed first, so centering uses the final size.
        buildLayout();
        setLocationRelativeTo(parent);
    }

    private void buildLayout() {

        progressBar = new JProgressBar();
        messageLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(ProgressDialog.strings[1]);
        setResizable(false);
        // setUndecorated is only allowed before the dialog becomes displayable, which holds here
        // because nothing has been packed or shown yet.
        setUndecorated(true);
        // This later call replaces DISPOSE_ON_CLOSE, so close requests from the window system are
        // ignored and only code can hide or dispose the dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        progressBar.setIndeterminate(true);

        messageLabel.setText(ProgressDialog.strings[0]);

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the bar is fixed at 352 px and pushed right by a stretchable gap, while the
        // label starts 155 px from the left edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 352, GroupLayout.PREFERRED_SIZE).addContainerGap())
                .addGroup(layout.createSequentialGroup().addGap(155, 155, 155).addComponent(messageLabel).addContainerGap()));
        // Vertically there is a 19 px gap, then the label, an 18 px gap, the bar fixed at 25 px
        // high, and a container gap.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout
                        .createSequentialGroup().addGap(19, 19, 19).addComponent(messageLabel).addGap(18, 18, 18)
                        .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap()));

        pack();
    }

    private javax.swing.JLabel messageLabel;
    private javax.swing.JProgressBar progressBar;

    private static final long serialVersionUID = 1L;
    private static final String[] strings;
    static {
        // Same chunk decoding as in the mode dialog, but with a single block and a fixed key;
        // judging by buildLayout, index 0 holds the message and index 1 the title.
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = "".length();
        char chunkLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 1;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ (69 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // After each chunk the character at the new offset gives the next chunk's length, and
            // the loop ends once the packed data is used up.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

}
