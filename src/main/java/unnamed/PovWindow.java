package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jogamp.vecmath.Tuple3f;

/**
 * Window showing the point of view of the item an image viewer shows: the position the image was taken from and its
 * axes. It follows the viewer until it is closed (by the user or by {@link ImageViewer#closePov()}).
 */
public class PovWindow extends JDialog implements ViewerListener {

    private static final long serialVersionUID = 1L;

    private final ImageViewer document;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "", "x", "y", "z" }, 0) {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public PovWindow(Frame owner, ImageViewer document, ImageViewer viewer) {
        super(owner, document == null ? "" : document.getViewName());
        this.document = document;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        if (document != null) {
            document.addListener(this);
            document.attachPov(this);
        }
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (document != null) {
                    document.removeListener(PovWindow.this);
                    document.detachPov(PovWindow.this);
                }
            }
        });
        showItem();
        setSize(360, 160);
        setLocationRelativeTo(viewer != null ? viewer : owner);
    }

    /** Fills the table from the item the viewer shows (empty when none). */
    private void showItem() {
        model.setRowCount(0);
        ImageItem item = document == null ? null : document.getCurrentItem();
        if (item == null) {
            return;
        }
        setTitle(document.getViewName() + " - " + item.getName());
        addRow("position", item.getPosition());
        addRow("u", item.getUAxis());
        addRow("v", item.getVAxis());
        addRow("t", item.getTAxis());
    }

    private void addRow(String name, Tuple3f t) {
        if (t != null) {
            model.addRow(new Object[] { name, t.x, t.y, t.z });
        }
    }

    @Override
    public void viewerUpdated(ViewerUpdate update) {
        if (update.getType() != ViewerUpdate.Type.EVT_TYPE_HISTORY_CHANGE) {
            showItem();
        }
    }
}
