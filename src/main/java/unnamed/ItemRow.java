package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A row of the item list dialog: a counted licence feature with its allowed, used and remaining uses. */
class ItemRow extends JPanel {
    private static final long serialVersionUID = 1L;

    ItemRow(License2.Quota quota) {
        setLayout(new MigLayout("insets 2", "[grow][right][right][right]", "[]"));
        JLabel name = new JLabel(quota.getName());
        add(name);
        add(new JLabel(Messages2.get("allowed") + ": " + quota.getLevel()));
        add(new JLabel(Messages2.get("used") + ": " + quota.getUsed()));
        JLabel remaining = new JLabel(Messages2.get("left") + ": " + quota.getRemaining());
        if (quota.getRemaining() == 0) {
            remaining.setForeground(Color.RED);
        }
        add(remaining);
    }
}
