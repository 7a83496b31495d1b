package unnamed;

import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The row of buttons at the bottom of an edit window. The style bits choose the buttons:
 * 1 = OK, 2 = Cancel, 4 = Apply. Cancel closes the window the bar is in.
 */
public class ButtonBar extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final byte OK = 1;
    public static final byte CANCEL = 2;
    public static final byte APPLY = 4;

    private final Object owner;
    private final JButton okButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    private final JButton applyButton = new JButton("Apply");

    public ButtonBar(Object owner, byte style) {
        super(new FlowLayout(FlowLayout.RIGHT));
        this.owner = owner;
        if ((style & OK) != 0) add(okButton);
        if ((style & APPLY) != 0) add(applyButton);
        if ((style & CANCEL) != 0) add(cancelButton);
        okButton.addActionListener(e -> {
            if (owner instanceof BasePanel) ((BasePanel) owner).onConfirm();
        });
        cancelButton.addActionListener(e -> {
            if (owner instanceof BasePanel) {
                ((BasePanel) owner).onCancel();
                return;
            }
            Window w = SwingUtilities.getWindowAncestor(this);
            if (w != null) w.setVisible(false);
        });
    }

    public Object getOwner() { return owner; }
}
