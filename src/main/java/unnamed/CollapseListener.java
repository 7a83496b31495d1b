package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The folded toolbar's panel: pointing at it unfolds the toolbar. */
class CollapseListener extends MouseAdapter {
    private final ViewToolbar toolbar;

    CollapseListener(ViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (toolbar.isCollapsed()) {
            toolbar.setCollapsed(false);
        }
    }
}
