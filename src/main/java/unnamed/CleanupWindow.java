/*
 * Scans a list of image items, showing status and progress either in a small Swing window or, when
 * run without one, in the log. The constructor may build the window, then loadFiles either uses
 * the given items or asks the user for a folder and collects items from it, and hands them to a
 * ScanTask. setStatus, setProgress and showMessage use the window or the log depending on whether
 * frame is null, so frame also serves as the GUI-mode flag. main starts logging, opens the window
 * and polls until it closes, then finishes based on whether a marker file exists.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class CleanupWindow {

    /**
     * Filled once by the static initializer and read by index everywhere else.
     */
    private static final String strings[];
    /**
     * Fixed pool with one thread per available processor, created when the class loads.
     */
    final static ExecutorService workerPool;

    /**
     * Stays null in non-GUI mode, and every output helper checks it to choose between window and
     * log.
     */
    JFrame frame;
    boolean quiet;
    JProgressBar progressBar;
    private JButton actionButton;
    private JLabel statusLabel;

    /**
     * With gui false no window is built and all messages go to the log; with images null the user
     * is asked for a folder instead.
     */
    public CleanupWindow(boolean gui, List<ImageItem> images, boolean quiet) throws HeadlessException {
        this.quiet = quiet;

        // The window must exist before loadFiles runs, because loadFiles picks its threading and
        // output by whether frame is set.
        if (gui) buildWindow();

        loadFiles(images);
    }

    private void buildWindow() {

        // Build UI
        frame = new JFrame();

        JPanel central = new JPanel();
        central.setLayout(new BoxLayout(central, BoxLayout.Y_AXIS));

        ActionHandler listener = new ActionHandler(this);

        JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);

        actionButton = ButtonFactory.create(new Messages(strings[9]), Messages.style, listener);
        toolbar.add(actionButton);

        toolbar.setFloatable(false);
        frame.getContentPane().add(strings[1], toolbar);

        // Create progress bar and label
        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(strings[10]);
        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        // Overrides the maximum of 1000 given to the constructor, so progress values run from 0 to
        // 100.
        progressBar.setMaximum(100);
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));

        central.add(statusLabel);
        central.add(progressBar);

        frame.getContentPane().add(strings[3], central);

        // Start with an empty progress bar
        progressBar.setValue(0);

        // Build frame
        frame.pack();
        frame.setTitle(strings[15]);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setSize(new Dimension(400, 300));
        frame.setVisible(true);
    }

    public static void main(String param[]) {
        // Start logging
        Log.begin(strings[12]);

        // Passes null images so that loadFiles prompts for a folder.
        CleanupWindow cw = new CleanupWindow(true, null, false);

        // Await exit.
        String tempDir = System.getProperty(strings[5]);
        if (tempDir == null) tempDir = "";
        Path filePath = Paths.get(tempDir).resolve(strings[4]);
        // Polls every half second while the window is visible; once it is closed, the method
        // returns at once if the marker file is absent, otherwise it logs the path, closes the log
        // and deletes the file.
        while (true) {
            try {
                Thread.sleep(500); // Sleep for 500 milliseconds
            } catch (InterruptedException e) {
                Log.logger.error(strings[17] + e.getMessage() + "\n" + e.getStackTrace());
                // Restores the interrupt flag so it stays visible to later code.
                Thread.currentThread().interrupt();
            }
            if (cw.frame != null && cw.frame.isVisible()) continue;
            if (!filePath.toFile().exists()) return;
            Log.logger.info(strings[16] + filePath + strings[0]);
            break;
        }

        // Now exit
        Log.close();
        try {
            // Short pause after closing the log before the marker file is removed.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Log.logger.error(strings[14] + e.getMessage() + "\n" + e.getStackTrace());
            Thread.currentThread().interrupt();
        }

        try {
            // A failure to delete is ignored, so exit goes ahead either way.
            Files.deleteIfExists(filePath);
        } catch (IOException e) {
            // Ignore
        }

    }

    private void loadFiles(List<ImageItem> files) {
        setProgress(0);

        if (files == null) {
            setStatus(strings[13]);

            File folder = chooseFolder();

            files = new ArrayList<>();
            ImageFileScanner.scan(folder, files);

            if (folder == null || !folder.isDirectory()) {
                showMessage(strings[6]);
                return;
            }
        }

        // Scan on a separate thread when a window is shown, otherwise on this one.
        ScanTask parallelScan = new ScanTask(this, files);
        // With a window the scan runs on a new thread so the Swing event thread stays responsive;
        // calling run() without start executes it synchronously on the current thread.
        if (frame != null) new Thread(parallelScan).start();
        else new Thread(parallelScan).run();
    }

    private void showMessage(String message) {
        if (frame == null) Log.logger.info(message);
        else JOptionPane.showMessageDialog(frame, message);
    }

    /**
     * Not private, so other classes in the package can report status; with no window the text is
     * logged instead.
     */
    final void setStatus(String status) {
        if (frame == null) Log.logger.info(status);
        else statusLabel.setText(status);
    }

    private void setProgress(int progress) {
        // In log mode the number is written followed by a suffix from the table.
        if (frame == null) Log.logger.info(progress + strings[7]);
        else progressBar.setValue(progress);
    }

    /**
     * Limits the chooser to directories and opens it in the directory named by a system property;
     * returns null when the user cancels or closes the dialog.
     */
    private File chooseFolder() {
        FileChooser2 chooser = new FileChooser2();
        chooser.setDialogTitle(strings[11]);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setCurrentDirectory(new File(System.getProperty(strings[8])));

        if (chooser.showDialog(frame, strings[2]) == JFileChooser.APPROVE_OPTION) return chooser.getSelectedFile();

        return null;
    }

    /**
     * Fills the table by XOR-ing blocks of characters with a per-source key and a mask that cycles
     * through seven values by position; after each block, the next character gives the length of
     * the following block. When the first source runs out, the loop switches to a second source
     * with its own key and first-block length, and stops after that one.
     */
    static
    {
        String decodedStrings[] = new String[18];
        int decodedIndex = 0;
        String rawStrings   = "";
        int rawLength       = "".length();
        int avgNumChars     = 17;
        int nextChar        = 22;
        int numChars        = -1;
        boolean lastBlock   = false;
        while (true)
        {
            numChars++;
            String string   = rawStrings.substring(numChars, numChars + avgNumChars);
            char chars[]    = string.toCharArray();

            // XOR each character with the block key and a rotating seven-value mask
            int i = 0;
            do
            {
                chars[i] ^= (nextChar ^ ((i % 7 == 0) ? 6 : (i % 7 == 1) ? 69 : (i % 7 == 2) ? 117 : (i % 7 == 3) ? 40 : (i % 7 == 4) ? 5 : (i % 7 == 5) ? 42 : 46));
                i++;
            }
            while (i < chars.length);
            string          = new String(chars).intern();
            decodedStrings[decodedIndex++] = string;

            if ((numChars += avgNumChars) < rawLength)
            {
                avgNumChars = rawStrings.charAt(numChars);
                continue;
            }
            if (lastBlock)
            {
                break;
            }
            rawStrings  = "";
            rawLength   = "".length();
            avgNumChars = 5;
            nextChar    = 85;
            numChars    = -1;
            lastBlock   = true;
        }
        strings = decodedStrings;
        workerPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }
}
