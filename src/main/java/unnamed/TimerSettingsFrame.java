package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * The session monitor of the scan window: the chunks free, in the index threads and waiting to be written (each
 * against the most chunks), the memory used and the time the indexing has taken. The scan window fills it in as it
 * polls the import; closing it clears the window's monitor toggle.
 */
class TimerSettingsFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JLabel chunksLabel = new JLabel();
    private final JProgressBar chunksBar = bar();
    private final JLabel workerLabel = new JLabel();
    private final JProgressBar workerBar = bar();
    private final JLabel pendingLabel = new JLabel();
    private final JProgressBar pendingBar = bar();
    private final JLabel memoryLabel = new JLabel();
    private final JProgressBar memoryBar = bar();
    private final JLabel maxChunksLabel = new JLabel();
    private final JLabel rateLabel = new JLabel();

    TimerSettingsFrame(MainFrame5 owner) {
        super("Session monitor");
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        getContentPane().setLayout(new MigLayout("", "[right][grow,fill]", ""));
        add(new JLabel("Free chunks"));
        add(chunksBar, "split 2");
        add(chunksLabel, "wrap");
        add(new JLabel("Indexing"));
        add(workerBar, "split 2");
        add(workerLabel, "wrap");
        add(new JLabel("Waiting to write"));
        add(pendingBar, "split 2");
        add(pendingLabel, "wrap");
        add(new JLabel("Memory"));
        add(memoryBar, "split 2");
        add(memoryLabel, "wrap");
        add(new JLabel("Most chunks"));
        add(maxChunksLabel, "wrap");
        add(new JLabel("Indexing time"));
        add(rateLabel, "wrap");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                owner.setMonitorVisible(false);
            }
        });
        setChunks(0, 0);
        setWorkerChunks(0, 0);
        setPendingChunks(0, 0);
        setMemory(0, 0);
        setMaxChunks(0);
        setRate(0);
        pack();
    }

    private static JProgressBar bar() {
        JProgressBar bar = new JProgressBar(0, 100);
        bar.setStringPainted(true);
        return bar;
    }

    private static void show(JLabel label, String text, JProgressBar bar, int percent) {
        SwingUtilities.invokeLater(() -> {
            label.setText(text);
            if (bar != null) {
                bar.setValue(Math.max(0, Math.min(100, percent)));
            }
        });
    }

    /** The free chunks of the pool, and their part of the most chunks (percent). */
    void setChunks(int count, int percent) {
        show(chunksLabel, Integer.toString(count), chunksBar, percent);
    }

    /** The chunks read and being indexed, and their part of the most chunks (percent). */
    void setWorkerChunks(int count, int percent) {
        show(workerLabel, Integer.toString(count), workerBar, percent);
    }

    /** The chunks indexed and waiting to be written, and their part of the most chunks (percent). */
    void setPendingChunks(int count, int percent) {
        show(pendingLabel, Integer.toString(count), pendingBar, percent);
    }

    /** The memory used (GB) and its part of the most the program may use (percent). */
    void setMemory(long usedGb, int percent) {
        show(memoryLabel, usedGb + " GB", memoryBar, percent);
    }

    void setMaxChunks(int maxChunks) {
        show(maxChunksLabel, Integer.toString(maxChunks), null, 0);
    }

    /** The time the indexing has taken (minutes). */
    void setRate(float minutes) {
        show(rateLabel, String.format("%.1f min", minutes), null, 0);
    }
}
