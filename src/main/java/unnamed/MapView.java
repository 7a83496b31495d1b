package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

import geometry.GeoLocation;
import geometry.GeoPoint;
import net.miginfocom.swing.MigLayout;

/**
 * A labelled field for a map position: east, north and height (three numbers), or only east and north. Its state
 * (a row or component state: ENABLED, READ_ONLY, DISABLED, HIDDEN) decides whether it can be edited or is shown.
 */
public class MapView extends JPanel {
    private final JFormattedTextField[] fields;
    private final ActionListener onChange;

    public MapView(Messages label, boolean showLabel, LabelPosition kind, Object state, ActionListener onChange) {
        super(new MigLayout("insets 0", "", ""));
        this.onChange = onChange;
        int n = kind == LabelPosition.POSITION3 ? 3 : 2;
        if (showLabel && label != null && !label.isEmpty()) {
            add(new JLabel(label.toString()));
        }
        DecimalFormat format = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ROOT));
        fields = new JFormattedTextField[n];
        for (int i = 0; i < n; i++) {
            fields[i] = new JFormattedTextField(format);
            fields[i].setColumns(10);
            fields[i].setValue(0.0);
            fields[i].addActionListener(this::changed);
            add(fields[i], "growx");
        }
        applyState(state == null ? "ENABLED" : state.toString());
    }

    private void applyState(String state) {
        boolean editable = "ENABLED".equals(state);
        for (JFormattedTextField f : fields) {
            f.setEditable(editable);
            f.setEnabled(!"DISABLED".equals(state));
        }
        setVisible(!"HIDDEN".equals(state));
    }

    private void changed(ActionEvent e) {
        if (onChange != null) {
            onChange.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "location"));
        }
    }

    private double read(int i) {
        if (i >= fields.length) {
            return 0.0;
        }
        try {
            fields[i].commitEdit();
        } catch (ParseException e) {
            // the last valid value stays
        }
        Object v = fields[i].getValue();
        return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
    }

    /**
     * The position typed in (height 0 if the view has no height field). (Not getLocation(): a Swing component's
     * getLocation() gives its place in the parent.)
     */
    public GeoPoint getGeoLocation() {
        return new GeoPoint(read(0), read(1), read(2));
    }

    public void setLocation(GeoLocation location) {
        double[] v = location == null ? new double[3]
                : new double[] { location.getX(), location.getY(), location.getZ() };
        for (int i = 0; i < fields.length; i++) {
            fields[i].setValue(v[i]);
        }
    }

    public void setGeoLocation(GeoLocation location) {
        setLocation(location);
    }
}
