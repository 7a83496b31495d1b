package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A window listing the model objects of the project (those that can be picked); a double click hands the object
 * to the handler and closes the window.
 */
class RecordPickerFrame extends RecordFrame {

    private static final long serialVersionUID = 1L;

    final ListEditorPanel owner;
    private final Consumer<ModelObject> handler;
    private final List<ModelObject> objects = new ArrayList<>();

    RecordPickerFrame(ListEditorPanel owner, String title, MainWindow provider, StructureKeyframe source,
            Consumer<ModelObject> handler) {
        super(title, provider, source);
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    protected Object[] columnNames() {
        return new Object[] { "Name" };
    }

    @Override
    protected void fillTable() {
        objects.clear();
        if (dataModel == null || dataModel.getSceneObjects() == null) {
            return;
        }
        for (SceneObject object : dataModel.getSceneObjects()) {
            if (object instanceof ModelObject) {
                objects.add((ModelObject) object);
                tableModel.addRow(new Object[] { ((ModelObject) object).getName() });
            }
        }
    }

    @Override
    protected void attachTableListener() {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() < 2) {
                    return;
                }
                int row = table.getSelectedRow();
                if (row >= 0 && row < objects.size()) {
                    handler.accept(objects.get(table.convertRowIndexToModel(row)));
                    setVisible(false);
                }
            }
        });
    }
}
