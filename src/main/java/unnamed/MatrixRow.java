package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonValue;

import geometry.GeoPoint;
import geometry.Matrix42;
import geometry.Point3;
import geometry.Point32;

/**
 * The keyframes kept for one matrix in the matrix list dialog: the matrix, the attributes it had when the list was
 * made (the reference its rotations are measured against), the correcting rotation and the keyframes in order.
 * Saved in the dialog's file as a link of a {@link JointChain}.
 */
public class MatrixRow extends JointLink {

    private static final String MATRIX_KEY = "matrix";
    private static final String ITEMS_KEY = "items";
    private static final String ROTATION_KEY = "rotation";

    private MatrixSource matrix;
    private String matrixName = "";
    private AttributeMap attributes = new AttributeMap();
    private Matrix42 rotation;
    private List<PoseKeyframe> items = new ArrayList<>();

    public MatrixRow() {
    }

    public MatrixSource getMatrix() {
        return matrix;
    }

    public void setMatrix(MatrixSource matrix) {
        this.matrix = matrix;
        this.matrixName = matrix == null || matrix.getName() == null ? "" : matrix.getName();
    }

    /** Keeps the attributes of the matrix as the reference of the keyframes. */
    public void setAttributes(AttributeMap attributes) {
        this.attributes = attributes == null ? new AttributeMap() : attributes;
    }

    /** The reference attributes of the matrix (see {@link #setAttributes}). */
    public AttributeMap getAccount() {
        return attributes;
    }

    public void setRotation(Matrix42 rotation) {
        this.rotation = rotation;
    }

    public void addItem(PoseKeyframe item) {
        items.add(item);
    }

    public void addItem(int index, PoseKeyframe item) {
        items.add(Math.max(0, Math.min(index, items.size())), item);
    }

    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    /** The keyframe at {@code index}; null when there is none. */
    public PoseKeyframe getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public List<PoseKeyframe> getItems() {
        return items;
    }

    public void setItems(List<PoseKeyframe> items) {
        this.items = new ArrayList<>(items);
    }

    public int getSize() {
        return items.size();
    }

    /** The text shown for a keyframe: its locked rotation, empty while it is not set. */
    public String getName(int index) {
        PoseKeyframe item = getItem(index);
        if (item == null || !item.isLocked() || item.getRotation() == null) {
            return "";
        }
        return Angles.format(Matrices.exportRotation(item.getRotation()));
    }

    /** The sequence of the main window that moves this row's matrix; null when there is none. */
    public Household getHousehold() {
        MainWindow window = MainWindow.getInstance();
        if (window == null || window.getController() == null || matrix == null) {
            return null;
        }
        List<Household> found = window.getController().getHouseholds(h -> h.getTarget() == matrix);
        return found.isEmpty() ? null : found.get(0);
    }

    public Household getHouseholdRef() {
        return getHousehold();
    }

    /** Draws the keyframes' positions joined in order; the selected one is drawn larger. */
    public void render(Graphics2D g2d, ViewMode mode, ViewerCanvas canvas, int selected) {
        if (canvas == null || canvas.getCamera() == null) {
            return;
        }
        Point3 previous = null;
        g2d.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < items.size(); i++) {
            Point32 position = items.get(i).getPosition();
            if (position == null) {
                previous = null;
                continue;
            }
            Point3 screen = new Point3();
            canvas.getCamera().project(new Point3(position.x, position.y, position.z), new GeoPoint(), screen, null);
            if (screen.z < 0) {
                previous = null;
                continue;
            }
            if (previous != null) {
                g2d.setColor(Color.LIGHT_GRAY);
                g2d.drawLine((int) previous.x, (int) previous.y, (int) screen.x, (int) screen.y);
            }
            int r = i == selected ? 6 : 4;
            g2d.setColor(i == selected ? Color.ORANGE : Color.CYAN);
            g2d.fillOval((int) screen.x - r, (int) screen.y - r, 2 * r, 2 * r);
            previous = screen;
        }
    }

    @Override
    public boolean writeJson(JsonObjectBuilder json) {
        json.add(MATRIX_KEY, matrixName);
        JsonArrayBuilder array = Json.createArrayBuilder();
        boolean written = true;
        for (PoseKeyframe item : items) {
            JsonObjectBuilder b = Json.createObjectBuilder();
            written &= item.writeJson(b);
            array.add(b);
        }
        json.add(ITEMS_KEY, array);
        if (rotation != null) {
            json.add(ROTATION_KEY, Angles.format(Matrices.exportRotation(rotation)));
        }
        return written;
    }

    @Override
    public boolean readJson(JsonObject json) {
        matrixName = json.getString(MATRIX_KEY, "");
        items = new ArrayList<>();
        if (!json.containsKey(ITEMS_KEY)) {
            return false;
        }
        for (JsonValue value : json.getJsonArray(ITEMS_KEY)) {
            if (value instanceof JsonObject) {
                items.add(new PoseKeyframe((JsonObject) value));
            }
        }
        return true;
    }
}
