package unnamed;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.UIManager;

/**
 * Checks the mapping file path of the file checker window while it is typed: the field turns red while the text
 * names no existing file (a folder does not count).
 */
class MappingPathKeyListener extends KeyAdapter {
    private final Me frame;

    MappingPathKeyListener(Me frame) {
        this.frame = frame;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String text = frame.sourceField.getText().trim();
        boolean valid = text.isEmpty() || new File(text).isFile();
        frame.sourceField.setForeground(valid ? UIManager.getColor("TextField.foreground") : Color.RED);
        frame.sourceField.setToolTipText(text.isEmpty() ? null : text);
    }
}
