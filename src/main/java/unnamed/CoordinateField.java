package unnamed;

import geometry.Point32;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import net.miginfocom.swing.MigLayout;

/** A titled row of x, y (and z for 3D positions) number fields editing a point. */
public class CoordinateField extends JPanel {

    private final JFormattedTextField xField;
    private final JFormattedTextField yField;
    private final JFormattedTextField zField;
    private final FieldType type;

    public CoordinateField(Messages title, boolean showTitle, FieldType type, ButtonState state, Object initial) {
        super(new MigLayout("insets 0", "[][grow,fill][grow,fill][grow,fill]", "[]"));
        this.type = type;
        NumberFormat format = NumberFormat.getNumberInstance(Locale.ROOT);
        format.setMaximumFractionDigits(6);
        format.setGroupingUsed(false);
        xField = new JFormattedTextField(format);
        yField = new JFormattedTextField(format);
        zField = new JFormattedTextField(format);
        if (showTitle && title != null) add(new JLabel(title.toString()));
        add(xField);
        add(yField);
        if (type == FieldType.POSITION3) add(zField);
        boolean editable = state == ButtonState.ENABLED;
        xField.setEditable(editable);
        yField.setEditable(editable);
        zField.setEditable(editable);
        setVisible(state != ButtonState.HIDDEN);
        if (initial instanceof Point32) setPoint((Point32) initial);
        else setPoint(new Point32());
    }

    public void setPoint(Point32 p) {
        xField.setValue(p.x);
        yField.setValue(p.y);
        zField.setValue(p.z);
    }

    public void setValue(Point32 p) {
        setPoint(p);
    }

    /** The point typed in the fields (z is 0 for 2D fields). */
    public Point32 getPoint() {
        return new Point32(read(xField), read(yField), type == FieldType.POSITION3 ? read(zField) : 0.0);
    }

    private static double read(JFormattedTextField f) {
        try {
            f.commitEdit();
        } catch (ParseException e) {
            // keep the last valid value
        }
        Object v = f.getValue();
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }
}
