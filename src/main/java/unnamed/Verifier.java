package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Lets the user confirm, on its own worker thread, the rotation of an image rotation task: shows the task's
 * angle-picking screen (the project image and the matched image with their hot spots) and answers true when it is
 * accepted with a rotation; false when it is cancelled or the task has no image.
 */
public class Verifier implements TaskStarter {

    private final String name;
    private final ExecutorService worker;

    public Verifier(String name) {
        this.name = name;
        this.worker = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public Future<Boolean> verify(ImageRotator task) {
        return start(task);
    }

    @Override
    public Future<Boolean> start(ImageRotator task) {
        return worker.submit(() -> {
            // with a rotation given, canRender checks only the project and its matched image
            if (!task.hasRotation() || !task.canRender(null)) {
                return false;
            }
            final boolean[] accepted = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                InfoPanel first = new InfoPanel(null, task.getProject().getName(), null);
                InfoPanel second = new InfoPanel(null, null, null);
                JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
                JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
                JLabel label = new JLabel();
                JDialog dialog = new JDialog(null, name, Dialog.ModalityType.APPLICATION_MODAL);
                JPanel images = new JPanel(new GridLayout(2, 1));
                images.add(first);
                images.add(second);
                JPanel buttons = new JPanel();
                buttons.add(label);
                buttons.add(ok);
                buttons.add(cancel);
                dialog.add(images, BorderLayout.CENTER);
                dialog.add(buttons, BorderLayout.SOUTH);
                ok.addActionListener(e -> {
                    accepted[0] = true;
                    dialog.dispose();
                });
                cancel.addActionListener(e -> dialog.dispose());
                dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                dialog.setSize(800, 600);
                dialog.setLocationRelativeTo(null);
                // bindUi enables OK once both hot spots give a rotation
                ok.setEnabled(false);
                try {
                    task.bindUi(first, second, ok, label);
                    dialog.setVisible(true);
                } finally {
                    task.reset(first, second);
                }
            });
            return accepted[0] && task.hasRotation();
        });
    }
}
