package unnamed;

import javax.swing.JPanel;

/** The content of the scan import dialog: when what it holds needs more height, the dialog grows to fit. */
class ContentPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ScanImportDialog dialog;
    private int laidOutHeight = -1;

    ContentPanel(ScanImportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void doLayout() {
        super.doLayout();
        int needed = getLayout() == null ? 0 : getLayout().minimumLayoutSize(this).height;
        if (laidOutHeight >= 0 && needed != laidOutHeight) {
            dialog.resizeToContent();
        }
        laidOutHeight = needed;
    }
}
