package unnamed;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Checks a path while it is typed: the field shows the path in red when no such file or folder exists, and its
 * owner is told to refresh what depends on the path.
 */
public class PathKeyListener extends KeyAdapter {
    private final Runnable refresh;
    private final boolean onEnter;

    /** For a path field: its value is read again from the text. */
    public PathKeyListener(PathField owner) {
        this(owner::refreshValue);
    }

    /** For the import dialog: its OK button follows the path. */
    public PathKeyListener(ImportDialog owner) {
        this(owner::updateOkButton);
    }

    /** For a window that checks its fields itself: only the field is marked. */
    public PathKeyListener(java.awt.Component owner) {
        this(owner::repaint);
    }

    /** For the file checker window: Enter reads the typed folder (as its override field does). */
    public PathKeyListener(Me owner) {
        this(owner::validatePath, true);
    }

    public PathKeyListener(Runnable refresh) {
        this(refresh, false);
    }

    private PathKeyListener(Runnable refresh, boolean onEnter) {
        this.refresh = refresh;
        this.onEnter = onEnter;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getSource() instanceof JTextComponent) {
            JTextComponent field = (JTextComponent) e.getSource();
            String text = field.getText().trim();
            boolean exists = text.isEmpty() || new File(text).exists();
            field.setForeground(exists ? UIManager.getColor("TextField.foreground") : Color.RED);
            field.setToolTipText(text.isEmpty() ? null : text);
        }
        if (!onEnter || e.getKeyCode() == KeyEvent.VK_ENTER) {
            refresh.run();
        }
    }
}
