/*
 * Builds the same window layout as the scan window, but its start button runs a ConversionTask on
 * a new thread. The first static block fills the texts table with the same two-block chunk loop,
 * using its own starting spans, keys and masks. The second static block sizes the workers pool to
 * the number of available processors. main shows the window, polls until it closes, then logs,
 * finishes the log and deletes a flag file if one is present.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class SetupWindow extends JFrame {
    private static final String[] texts;

    static {
        // decode the text table: two blocks of length-prefixed chunks, each chunk xor-ed with a block key
        String[] temp = new String[13];
        int n = 0;
        String data = "";
        int dataLength = data.length();
        int span = 13;
        int index = -1;
        int key = 117;
        boolean lastBlock = false;
        while (true) {
            // Steps over the length character; the first chunk covers positions 0 to 12, then the
            // character at 13 sets the next span.
            index++;
            char[] chunk = data.substring(index, index + span).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles by the character's position modulo 7 within its chunk.
                switch (k % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chunk[k] = (char) (chunk[k] ^ (key ^ mask));
                k++;
            } while (k < chunk.length);
            temp[n++] = new String(chunk).intern();

            // While characters remain, the character at the new index gives the next chunk's
            // length.
            if ((index += span) < dataLength) {
                span = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switches to the second block with its own initial span of 6 and its own key;
            // lastBlock ends the loop on the next exhaustion.
            data = "";
            dataLength = data.length();
            span = 6;
            index = -1;
            key = 1;
            lastBlock = true;
        }

        texts = temp;
    }

    static final ExecutorService workers;

    private JToolBar toolBar;
    private JButton startButton;
    JProgressBar progressBar;
    JLabel statusLabel;

    public SetupWindow() throws HeadlessException {
        JPanel window = new JPanel();
        window.setLayout(new BoxLayout(window, BoxLayout.Y_AXIS));

        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        startButton = createButton(texts[5], "", (ActionEvent e) -> { startWork(); });
        toolBar.add(startButton);
        toolBar.setFloatable(false);
        // texts[1] is passed as the BorderLayout region of the content pane.
        getContentPane().add(texts[1], toolBar);

        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(texts[2]);

        Dimension d = progressBar.getMinimumSize();
        progressBar.setMinimumSize(new Dimension(400, d.height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        window.add(statusLabel);
        window.add(progressBar);
        getContentPane().add(texts[11], window);

        progressBar.setValue(0);
        pack();
    }

    private static final FileFilter fileFilter = new FixedExtensionFilter();
    private void startWork() {
         ConversionTask task = new ConversionTask(this, this);
         // A separate thread keeps the event dispatch thread free while the conversion runs.
         new Thread(task).start();
    }

    final File chooseDirectory() {
        FileChooser2 fc = new FileChooser2();
        fc.setDialogTitle(texts[0]);
        fc.setFileSelectionMode(FileChooser2.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        // The starting folder comes from the system property named by texts[6].
        fc.setCurrentDirectory(new File(System.getProperty(texts[6])));
        int option = fc.showDialog(SetupWindow.this, texts[4]);

        // A cancelled or closed dialog yields null.
        if (option == FileChooser2.APPROVE_OPTION) {
            return fc.getSelectedFile();
        }
        return null;
    }

    private JButton createButton(String text, String toolTip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.addActionListener(listener);
        return button;
    }

    public static void main(String[] args) throws Exception {
        Log.init(texts[3]);

        SetupWindow cvt = new SetupWindow();
        cvt.setTitle(texts[8]);
        cvt.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
               cvt.setSize(new Dimension(400, 300));
        cvt.setVisible(true);

        String tmpdir = System.getProperty(texts[12]);
        if (tmpdir == null) { tmpdir = ""; }
        // An unset property leaves tmpdir empty, so the flag name resolves against the working
        // directory.
        Path flag = Paths.get(tmpdir).resolve(texts[9]);
        // Disposal on close makes isVisible false and ends this 500 ms poll; interrupts are logged
        // and ignored.
        while(cvt.isVisible()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        // The log is finished before the flag file is removed, and failures on either step are
        // logged at debug level.
        if(flag.toFile().exists()){
            Log.logger.info(new StringBuilder(texts[7]).append(flag).append(texts[10]).toString());
            Log.finish();
            try { Thread.sleep(100); } catch (InterruptedException e) { Log.logger.debug(Log.stackTrace(e)); }
            try { Files.deleteIfExists(flag); } catch (IOException e) { Log.logger.debug(Log.stackTrace(e)); }
        }
    }

    static {
        // Static initializers run in source order, so texts is already filled when this pool is
        // created; it gets one thread per available processor.
        workers =  Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }
}
