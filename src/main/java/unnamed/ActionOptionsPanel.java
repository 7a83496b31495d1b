package unnamed;

import javax.swing.JPanel;

/** The panel of a list editor that holds its optional source and field controls; shown while its check box is on. */
class ActionOptionsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    final ListEditorPanel owner;

    ActionOptionsPanel(ListEditorPanel owner) {
        this.owner = owner;
        setOpaque(false);
    }
}
