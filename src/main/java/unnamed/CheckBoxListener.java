package unnamed;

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
        boolean on = ((AbstractButton) e.getSource()).isSelected();
        if (on) {
            parent.add(owner.detailPanel, "growx, wrap");
        } else {
            parent.remove(owner.detailPanel);
        }
        parent.revalidate();
        parent.repaint();
        owner.pack();
    }
}
