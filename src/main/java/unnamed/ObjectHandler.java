package unnamed;

/** Puts a model object picked in a list editor into the editor: its name fills the value field and the hint. */
public class ObjectHandler {

    public void handle(Entity entity, ListEditorPanel editor) {
        show(entity.getName(), editor);
    }

    public void handle(JointObject object, ListEditorPanel editor) {
        show(object.getName(), editor);
    }

    private void show(String name, ListEditorPanel editor) {
        String text = name == null ? "" : name;
        editor.valueField.setText(text);
        if (editor.hintLabel != null) {
            editor.hintLabel.setText(text);
            editor.hintLabel.setVisible(true);
        }
        if (editor.clearButton != null) {
            editor.clearButton.setEnabled(true);
        }
        editor.validate();
        editor.repaint(50);
    }
}
