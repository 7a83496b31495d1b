package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The button of the folded toolbar: a click unfolds the toolbar. */
class ExpandListener extends MouseAdapter {
    private final ViewToolbar toolbar;

    ExpandListener(ViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        toolbar.setCollapsed(false);
    }
}
