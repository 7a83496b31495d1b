package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.layout.DockableProperty;
import bibliothek.gui.dock.util.DockUtilities;
import bibliothek.util.Path;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DockablePanel extends DefaultDockable {
    private Path path;
    private DockableProperty property;
    private DockStation station;
    private MapEditor host;
    private TreeTable content;

    public TreeTable getContent() {
        return this.content;
    }

    private DefaultDockActionSource actionSource = new DefaultDockActionSource(new LocationHint(
            LocationHint.DOCKABLE, LocationHint.LEFT), new DockAction[0]);

    private static final String[] labels;

    public DockablePanel(final Path path, final Icon icon, final MapEditor host) {
        super("");
        this.host = host;
        this.setActionOffers(this.actionSource);
        if (icon != null) {
            this.setTitleIcon(icon);
        }
        this.path = path;
        this.setLayout(new BorderLayout());
    }

    public Path getPath() {
        return this.path;
    }

    public void setContent(final TreeTable content) {
        this.content = content;
        final JPanel panel = new JPanel(new BorderLayout());
        final JScrollPane pane = new JScrollPane(this.content);
        panel.add(pane, DockablePanel.labels[0]);
        this.add(panel);
        this.setTitleText(DockablePanel.labels[1]);
    }

    public void drag() {
        final DockStation dockParent = this.getDockParent();
        if (dockParent != null) {
            this.station = DockUtilities.getRoot(this);
            this.property = DockUtilities.getPropertyChain(this);
            dockParent.drag(this);
        }
    }

    public void drop() {
        if (this.getDockParent() == null) {
            if (!this.station.drop(this, this.property)) {
                this.station.drop(this);
            }
            this.property = null;
            this.getDockParent().setFrontDockable(this);
        }
    }

    static {
        // Decodes the string table chunk by chunk; each chunk is prefixed by its length.
        final String[] array = new String[2];
        int index = 0;
        final String str = "";
        final int offset = str.length();
        char chunk = '\u0006';
        int current = -1;
        while (true) {
            final char[] charArray = str.substring(++current, current + chunk).toCharArray();
            int n2 = 0;
            do {
                int key;
                switch (n2 % 7) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 71;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 55;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 109;
                        break;
                }
                charArray[n2] = (char) (charArray[n2] ^ (127 ^ key));
                ++n2;
            } while (n2 < charArray.length);
            array[index++] = new String(charArray).intern();
            if ((current += chunk) < offset) {
                chunk = str.charAt(current);
                continue;
            }
            break;
        }
        labels = array;
    }
}
