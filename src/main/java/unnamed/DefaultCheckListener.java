package unnamed;

import javax.swing.JPanel;

/**
 * Shows the panel of interval buttons of a list editor while its "default" check box is cleared and hides it while
 * the box is checked.
 */
class DefaultCheckListener extends PanelToggle {

    private final ListEditorPanel editor;

    DefaultCheckListener(ListEditorPanel owner, JPanel panel) {
        super(owner, panel);
        this.editor = owner;
    }

    @Override
    JPanel container() {
        return editor.mainPanel2;
    }
}
