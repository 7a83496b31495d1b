package unnamed;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class EditorPopupMenuTest {

    @Test
    void closingThePopupForgetsIt() {
        Editor editor = new Editor("e1", "editor");
        EditorPopupMenu popup = new EditorPopupMenu(editor);
        editor.popup = popup;

        popup.setVisible(false);

        assertNull(editor.popup);
    }
}
