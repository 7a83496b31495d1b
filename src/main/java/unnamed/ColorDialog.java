package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** Lists the colour planes; the one picked becomes the current plane. */
public class ColorDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final DefaultListModel<Plane> model = new DefaultListModel<>();
    private final JList<Plane> list = new JList<>(model);

    public ColorDialog(AppWindow owner, String title, boolean modal) {
        super(owner == null ? null : owner.getWindow(), title,
                modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                ColorRegistry.getInstance().setCurrentPlane(list.getSelectedValue());
            }
        });
        JButton close = new JButton(Messages2.get("Close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(300, 400);
        updateColors();
    }

    /** Lists the planes again, the current one selected. */
    public void updateColors() {
        Plane current = ColorRegistry.getInstance().getCurrentPlane();
        model.clear();
        for (Plane plane : ColorRegistry.getPlanes(true)) {
            model.addElement(plane);
            if (plane.isSame(current)) {
                list.setSelectedValue(plane, true);
            }
        }
    }

    /** Shows the dialog over its owner. */
    public void open() {
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }
}
