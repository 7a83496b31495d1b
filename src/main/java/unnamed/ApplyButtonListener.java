package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

/** Hands the model object of the account chosen in the list editor to its handler. */
class ApplyButtonListener implements ActionListener {

    final ListEditorPanel owner;
    private final Consumer<ModelObject> handler;

    ApplyButtonListener(ListEditorPanel owner, Consumer<ModelObject> handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StructureKeyframe account = owner.getItemsByName().get((String) owner.itemCombo.getSelectedItem());
        SceneObject object = account != null ? account.getSceneObject() : null;
        if (object instanceof ModelObject) {
            handler.accept((ModelObject) object);
        }
    }
}
