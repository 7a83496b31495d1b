package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/** Makes the form of the analysis tab: a spinner for each tuning value of the automatic detection. */
public class ComponentFactory {

    public static JComponent create(DetectionSettings checks) {
        JPanel panel = new JPanel(new MigLayout("", "[][grow,fill]", ""));
        JSpinner buckets = add(panel, "Buckets", new SpinnerNumberModel(checks.getBuckets(), 1, 100, 1));
        buckets.addChangeListener(e -> DetectionSettings.buckets = (Integer) buckets.getValue());
        JSpinner influence = add(panel, "Influence", new SpinnerNumberModel(checks.getInfluence(), 0.0, 1.0, 0.05));
        influence.addChangeListener(e -> DetectionSettings.influence = ((Number) influence.getValue()).floatValue());
        JSpinner limit = add(panel, "Limit", new SpinnerNumberModel(checks.getLimit(), 0.0, 10.0, 0.01));
        limit.addChangeListener(e -> DetectionSettings.limit = ((Number) limit.getValue()).floatValue());
        JSpinner mapSize = add(panel, "Map size", new SpinnerNumberModel(checks.getMapSize(), 1, 1024, 1));
        mapSize.addChangeListener(e -> DetectionSettings.mapSize = (Integer) mapSize.getValue());
        JSpinner delay = add(panel, "Delay", new SpinnerNumberModel(checks.getDelay(), 0.0, 10.0, 0.001));
        delay.addChangeListener(e -> DetectionSettings.delay = ((Number) delay.getValue()).floatValue());
        return panel;
    }

    private static JSpinner add(JPanel panel, String label, SpinnerNumberModel model) {
        JSpinner spinner = new JSpinner(model);
        panel.add(new JLabel(Messages2.get(label)));
        panel.add(spinner, "wrap");
        return spinner;
    }
}
