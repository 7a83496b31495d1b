package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

/** A dockable sheet of the book window, known by its path, showing one panel. */
public class SheetDockable extends DefaultDockable {

    private final Path path;

    public SheetDockable(Path path, Icon icon) {
        super(path == null ? "" : path.toString());
        this.path = path;
        setTitleIcon(icon);
        getContentPane().setLayout(new BorderLayout());
    }

    public Path getPath() {
        return path;
    }

    /** Shows {@code panel} as the content of the sheet. */
    public void setPanel(Component panel) {
        getContentPane().removeAll();
        if (panel != null) {
            getContentPane().add(panel, BorderLayout.CENTER);
        }
        getContentPane().revalidate();
        getContentPane().repaint();
    }

    /** Shows an info panel as the content of the sheet. */
    public void setInfo(Component info) {
        setPanel(info);
    }
}
