package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/** Shows the output file of a run (a report) and follows it while it is still being written. */
public class ProgressFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final File output;
    private final JTextArea text = new JTextArea(20, 60);
    private final JLabel status = new JLabel();
    private final Timer timer;
    private long lastLength = -1;

    public ProgressFrame(File output, Component parent) {
        super(output.getName());
        this.output = output;
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        text.setEditable(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(status, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton open = new JButton("Open");
        open.addActionListener(e -> openOutput());
        open.setEnabled(Desktop.isDesktopSupported());
        JButton close = new JButton("Close");
        close.addActionListener(e -> dispose());
        buttons.add(open);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        timer = new Timer(1000, e -> refresh());
        refresh();
        timer.start();
        pack();
        setLocationRelativeTo(parent);
    }

    /** Reads the output again when its length changed. */
    public void refresh() {
        if (!output.isFile()) {
            status.setText(output.getPath());
            return;
        }
        long length = output.length();
        if (length == lastLength) {
            return;
        }
        lastLength = length;
        try {
            text.setText(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
            text.setCaretPosition(text.getDocument().getLength());
            status.setText(output.getPath() + " (" + text.getLineCount() + ")");
        } catch (IOException e) {
            status.setText(output.getPath() + ": " + e.getMessage());
        }
    }

    private void openOutput() {
        try {
            Desktop.getDesktop().open(output);
        } catch (IOException | RuntimeException e) {
            Log.logger.error("cannot open " + output + ": " + e.getMessage());
        }
    }

    @Override
    public void dispose() {
        timer.stop();
        super.dispose();
    }
}
