package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/** Shows the sequence editor's detail panel in the options panel while the check box is on, hides it when off. */
class CheckBoxListener implements ActionListener {
    final SequenceEditPanel owner;
    private final JPanel parent;

    CheckBoxListener(SequenceEditPanel owner, JPanel parent) {
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        show(owner, parent, owner.detailPanel, ((AbstractButton) e.getSource()).isSelected());
    }

    /** Shows the detail panel in the parent while {@code on}, else hides it; a window owner is fitted to it. */
    static void show(Component owner, Container parent, JPanel detail, boolean on) {
        if (on) {
            parent.add(detail, "growx, wrap");
        } else {
            parent.remove(detail);
        }
        parent.revalidate();
        parent.repaint();
        if (owner instanceof Window) {
            ((Window) owner).pack();
        }
    }
}
