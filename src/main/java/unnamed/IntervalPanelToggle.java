package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

/**
 * Shows the panel of interval buttons of a record panel while its check box is cleared, in the line before the one
 * the row counter stands at, and hides it while the box is checked.
 */
class IntervalPanelToggle extends PanelToggle {

    private final AtomicInteger row;

    IntervalPanelToggle(RecordPanel owner, JPanel panel, AtomicInteger row) {
        super(owner, panel);
        this.row = row;
    }

    @Override
    Object constraints() {
        return "cell 1 " + (row.get() - 1);
    }
}
