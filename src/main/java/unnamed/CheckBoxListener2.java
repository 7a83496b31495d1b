package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows the panel of interval buttons of a record panel while its check box is cleared, in the line before the one
 * the row counter stands at, and hides it while the box is checked.
 */
class CheckBoxListener2 implements ActionListener {

    final RecordPanel owner;
    private final JPanel panel;
    private final AtomicInteger row;

    CheckBoxListener2(RecordPanel owner, JPanel panel, AtomicInteger row) {
        this.owner = owner;
        this.panel = panel;
        this.row = row;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        if (selected) {
            owner.secondGroupPanel.remove(panel);
        } else if (panel.getParent() != owner.secondGroupPanel) {
            owner.secondGroupPanel.add(panel, "cell 1 " + (row.get() - 1));
        }
        owner.validate();
        owner.repaint(50);
    }
}
