package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/** Choosing an account in a list editor fills the second field list with the fields of that account's object. */
class ItemComboListener implements ActionListener {

    final ListEditorPanel owner;

    ItemComboListener(ListEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.secondaryFieldCombo == null) {
            return;
        }
        owner.secondaryFieldCombo.removeAllItems();
        owner.secondaryFieldsByName.clear();
        StructureKeyframe account = owner.getItemsByName().get((String) owner.itemCombo.getSelectedItem());
        SceneObject object = account != null ? account.getSceneObject() : null;
        List<Item2> fields = object != null ? object.getItems() : null;
        if (fields == null) {
            return;
        }
        for (Item2 field : fields) {
            owner.secondaryFieldsByName.put(field.getName(), field);
            owner.secondaryFieldCombo.addItem(field.getName());
        }
    }
}
