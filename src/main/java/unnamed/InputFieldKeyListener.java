package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener of an input text field: Enter moves the focus on to the next field (in the export window
 * ({@link ExportFrame2}) it reads the input typed first); in the renaming window
 * ({@link MainWindow3}) every typed change of the field renames the rows again.
 */
public class InputFieldKeyListener extends KeyAdapter {
    private final Object owner;

    public InputFieldKeyListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            if (owner instanceof ExportFrame2) {
                ExportFrame2 frame = (ExportFrame2) owner;
                frame.loadInput(frame.inputField, frame.inputLabel);
            }
            e.getComponent().transferFocus();
            return;
        }
        if (owner instanceof MainWindow3) {
            ((MainWindow3) owner).refreshRows();
        }
    }
}
