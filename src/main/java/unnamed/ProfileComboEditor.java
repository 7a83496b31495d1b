package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Editor of the project combo box: shows a project by its display name; the typed text is the new project's name,
 * unless it is still the name of the project chosen.
 */
class ProfileComboEditor extends BasicComboBoxEditor {
    private ProjectInfo shown;

    @Override
    public void setItem(Object item) {
        if (item instanceof ProjectInfo) {
            shown = (ProjectInfo) item;
            editor.setText(shown.getDisplayName());
        } else {
            shown = null;
            editor.setText(item == null ? "" : item.toString());
        }
    }

    @Override
    public Object getItem() {
        String text = editor.getText();
        if (shown != null && text.equals(shown.getDisplayName())) {
            return shown;
        }
        return text;
    }
}
