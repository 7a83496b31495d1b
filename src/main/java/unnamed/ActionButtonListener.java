package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

/** Hands the model object of the edited account to the list editor's handler. */
class ActionButtonListener implements ActionListener {

    final ListEditorPanel owner;
    private final Consumer<ModelObject> handler;
    private final ModelObject object;

    ActionButtonListener(ListEditorPanel owner, Consumer<ModelObject> handler, ModelObject object) {
        this.owner = owner;
        this.handler = handler;
        this.object = object;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handler.accept(object);
    }
}
