package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

class ProgressTask implements Runnable {
    final ScanWindow panel;
    private final JFrame frame;

    ProgressTask(ScanWindow panel, JFrame frame) {
        super();
        this.panel = panel;
        this.frame = frame;
    }

    @Override
    public void run() {
        String flag = FlowMarker.current();
        long startTime = Log.currentTime();
        panel.progressBar.setValue(0);
        panel.progressBar.setValue(0);
        panel.statusLabel.setText(strings [11]);

        File startDir = panel.chooseDirectory();

        if (startDir == null) return;
        if (!(startDir.isDirectory())) return;

        panel.progressBar.setValue(1);
        panel.statusLabel.setText(strings [8]);
        ArrayList fileList = new ArrayList();
        panel.collectFiles(startDir, fileList);

        panel.progressBar.setValue(5);
        panel.statusLabel.setText(strings [0]);
        fileList.forEach((Consumer<ScanFile>) file -> file.inspect());

        panel.progressBar.setValue(1);
        panel.statusLabel.setText(strings [9]);

        fileList.removeIf((Predicate<ScanFile>) file -> !file.changed);

        if (fileList.size() > 0) {
            String message;
            message = String.format(strings [6], new Object[] { Integer.valueOf(fileList.size()) });
            if (JOptionPane.showConfirmDialog(frame, message, strings [5],
                    0) == 0) {
                ArrayList futures = new ArrayList();

                this.panel.statusLabel.setText(strings[1] + fileList.size() + "");

                startTime = Log.currentTime();

                int count = fileList.size();
                Iterator entries = fileList.iterator();
                // with a marker set, the first element is taken before any check
                boolean checkNext = flag == null;
                while (true) {
                    if (checkNext && !entries.hasNext()) {
                        break;
                    }
                    checkNext = true;

                    ScanFile entry = (ScanFile) entries.next();
                    Future future = ScanWindow.workers.submit(() -> {
                        entry.update();
                    });
                    if (!(future.isDone())) {
                        futures.add(future);
                    }
                }

                do {
                    futures.removeIf((Predicate<Future>) Future::isDone);
                    int doneCount = count - futures.size();
                    Log.logger.info(String.format(strings[2], doneCount, count));
                    float progress = 0.1F + 0.9F
                            * doneCount / count;
                    this.panel.statusLabel.setText(String.format(strings[7], doneCount, count));

                    this.panel.progressBar.setValue((int) (progress * 1000.0F));
                    this.panel.progressBar.repaint();
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException ex) {
                        Log.logger.debug(Log.describe(ex));
                    }

                } while (futures.size() > 0);
            }

            Log.logElapsed(strings [3], startTime);

            JOptionPane.showMessageDialog(frame, strings [10]);

            this.panel.progressBar.setValue(10);
            if (flag == null) {
                return;
            }
        }
        JOptionPane.showMessageDialog(frame, strings [4]);
        this.panel.progressBar.setValue(0);
    }

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0014';
        int pos = -1;
        int key = 30;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second part uses its own key
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0006';
            pos = -1;
            key = 85;
        }

        strings = decoded;

    }
}
