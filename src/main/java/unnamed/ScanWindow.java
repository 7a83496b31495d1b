/*
 * Builds a Swing window with a start button, a status label and a progress bar, and runs a
 * ProgressTask on its own thread when the button is pressed, passing this window twice. The static
 * initializer fills the texts table used for labels, layout regions, property keys and file names,
 * then creates the shared workers pool. collectFiles walks a directory tree into a list of
 * entries, and chooseDirectory asks the user for a folder. main shows the window, waits until it
 * is closed, then removes a flag file if one exists.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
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

public class ScanWindow extends JFrame {
    /**
     * Package-private so other classes in this package can update progress and status directly.
     */
    JProgressBar progressBar;
    JLabel statusLabel;
    private static boolean initialized = false;
    private JToolBar toolBar;
    private JButton startButton;

    /**
     * Assigned once in the static initializer below.
     */
    static final ExecutorService workers;
    public ScanWindow() throws HeadlessException {
        JPanel window = new JPanel();
        window.setLayout(new BoxLayout(window, BoxLayout.Y_AXIS));

        toolBar = new JToolBar(SwingConstants.HORIZONTAL);
        startButton = createButton(texts[11], "", (ActionEvent e) -> { startWork(); });
        toolBar.add(startButton);
        toolBar.setFloatable(false);
        // The string form of add passes texts[10] as the layout constraint, which the frame's
        // default BorderLayout content pane reads as a region name.
        getContentPane().add(texts[10], toolBar);

        // A range of 0 to 1000 allows finer steps than a plain percentage.
        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(texts[1]);

        Dimension d = progressBar.getMinimumSize();
        // BoxLayout honours minimum sizes, so this stops the bar and the label from narrowing
        // below 400 pixels.
        progressBar.setMinimumSize(new Dimension(400, d.height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        window.add(statusLabel);
        window.add(progressBar);
        getContentPane().add(texts[9], window);

        progressBar.setValue(0);
        pack();
    }

    private void startWork() {
        ProgressTask task = new ProgressTask(this, this);
        // A plain thread keeps the event dispatch thread responsive while the task runs; the
        // workers pool is not used here.
        new Thread(task).start();
    }

    private JButton createButton(String text, String toolTip, ActionListener listener) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.addActionListener(listener);
        return button;
    }
    private static final String[] texts;

    static {
        // decode the text table: two blocks of length-prefixed chunks, each chunk xor-ed with a block key
        String[] temp = new String[14];
        // n is the next free slot in temp, index the read position in data, span the length of the
        // chunk about to be read, and key the block key.
        int n = 0;
        String data = "";
        int dataLength = data.length();
        int span = 8;
        int index = -1;
        int key = 11;
        boolean lastBlock = false;
        while (true) {
            // Steps over the length character, so on the first pass the first chunk starts at 0
            // and spans 8 characters; index then moves to 8, the character there becomes the next
            // span s, and the next chunk reads from 9 to 9 + s.
            index++;
            char[] chunk = data.substring(index, index + span).toCharArray();
            int k = 0;
            do {
                int mask;
                // Each character's mask depends on its position k within the chunk modulo 7, so
                // the eighth character uses the same mask as the first.
                switch (k % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 70;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chunk[k] = (char) (chunk[k] ^ (key ^ mask));
                k++;
            } while (k < chunk.length);
            temp[n++] = new String(chunk).intern();

            // While characters remain, the one at the new index gives the next chunk's length.
            if ((index += span) < dataLength) {
                span = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The first block is used up, so reading restarts on the second block with its own
            // starting span and key, and lastBlock makes the next exhaustion end the loop.
            data = "";
            dataLength = data.length();
            span = 8;
            index = -1;
            key = 80;
            lastBlock = true;
        }

        texts = temp;

        initialized = true;
        int coreCount;
        // initialized was set to true on the line above, so this branch is always taken and the
        // pool has one thread.
        if (initialized) {
            coreCount = 1;
        } else {
            coreCount = Runtime.getRuntime().availableProcessors();
        }
        workers =  Executors.newFixedThreadPool(coreCount);
    }

    final void collectFiles(File dir, ArrayList<FileEntry> AllFiles) {
        // listFiles returns null if dir is not a directory or cannot be read, which the check
        // below treats as having no children.
        File[] files = dir.listFiles(ScanFilters.FILTER);
        if (files != null) {
            for (File file : files) {
                // Only entries accepted by ScanFilters.FILTER reach this loop, so a subdirectory
                // is descended into only if the filter lets it through.
                if (file.isDirectory()) {
                    if (file.getName().contains(texts[0])) {
                        continue;
                    }
                    collectFiles(file, AllFiles);
                    continue;
                }
                // Every accepted non-directory file becomes one entry; the list is shared across
                // all recursive calls.
                AllFiles.add(new FileEntry(new ImageItem(file.toPath(), null)));
            }
        }
    }

    final File chooseDirectory() {
        FileChooser2 fc = new FileChooser2();
        fc.setDialogTitle(texts[4]);
        fc.setFileSelectionMode(FileChooser2.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setCurrentDirectory(new File(texts[5]));
        int option = fc.showDialog(ScanWindow.this, texts[3]);

        // Returns null if the dialog is cancelled or closed.
        if (option == FileChooser2.APPROVE_OPTION) {
            return fc.getSelectedFile();
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        Log.init(texts[8]);

        ScanWindow cvt = new ScanWindow();
        cvt.setTitle(texts[2]);
        // DISPOSE_ON_CLOSE hides the frame when it closes, which is what ends the polling loop
        // below.
        cvt.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
               cvt.setSize(new Dimension(400, 300));
        cvt.setVisible(true);

        String tmpdir = System.getProperty(texts[12]);
        // If the property is unset, Paths.get("") resolves the flag name against the working
        // directory.
        if (tmpdir == null) { tmpdir = ""; }
        Path flag = Paths.get(tmpdir).resolve(texts[13]);
        // The main thread polls visibility every 500 ms; an interrupt is logged and polling
        // continues.
        while(cvt.isVisible()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        // Runs only after the window has closed; the log is finished before the flag file is
        // deleted, and errors on either step are logged at debug level.
        if(flag.toFile().exists()){
            Log.logger.info(new StringBuilder(texts[7]).append(flag).append(texts[6]).toString());
            Log.finish();
            try { Thread.sleep(100); } catch (InterruptedException e) { Log.logger.debug(Log.stackTrace(e)); }
            try { Files.deleteIfExists(flag); } catch (IOException e) { Log.logger.debug(Log.stackTrace(e)); }
        }
    }
}
