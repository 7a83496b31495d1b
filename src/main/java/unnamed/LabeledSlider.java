package unnamed;

import java.awt.BorderLayout;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * A slider with a title and its current value shown beside it. Built either on a number range or on a list of
 * named steps (then the value is the index of the step). Item listeners hear every new value.
 */
public class LabeledSlider extends JPanel implements ItemSelectable {
    private final JSlider slider;
    private final JLabel valueLabel = new JLabel();
    private final String[] stepNames;

    public LabeledSlider(String title, int min, int max, int value) {
        this(title, null, new JSlider(min, max, Math.max(min, Math.min(max, value))));
    }

    public LabeledSlider(String title, String[] stepNames, int index) {
        this(title, stepNames, new JSlider(0, Math.max(0, stepNames.length - 1),
                Math.max(0, Math.min(stepNames.length - 1, index))));
        Hashtable<Integer, JLabel> labels = new Hashtable<>();
        for (int i = 0; i < stepNames.length; i++) {
            labels.put(i, new JLabel(stepNames[i]));
        }
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
        slider.setSnapToTicks(true);
        slider.setMajorTickSpacing(1);
    }

    private LabeledSlider(String title, String[] stepNames, JSlider slider) {
        super(new BorderLayout(5, 0));
        this.slider = slider;
        this.stepNames = stepNames;
        add(new JLabel(title), BorderLayout.WEST);
        add(slider, BorderLayout.CENTER);
        add(valueLabel, BorderLayout.EAST);
        showValue();
        slider.addChangeListener(e -> {
            showValue();
            ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getValue(), ItemEvent.SELECTED);
            for (ItemListener l : listenerList.getListeners(ItemListener.class)) {
                l.itemStateChanged(event);
            }
        });
    }

    private void showValue() {
        int v = slider.getValue();
        valueLabel.setText(stepNames != null && v >= 0 && v < stepNames.length ? stepNames[v] : String.valueOf(v));
    }

    public int getValue() {
        return slider.getValue();
    }

    public void setValue(int value) {
        slider.setValue(value);
    }

    public void setMaximum(int max) {
        slider.setMaximum(max);
    }

    public void setMinimum(int min) {
        slider.setMinimum(min);
    }

    public void addChangeListener(ChangeListener l) {
        slider.addChangeListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        slider.setEnabled(enabled);
    }

    @Override
    public Object[] getSelectedObjects() {
        return new Object[] { getValue() };
    }

    @Override
    public void addItemListener(ItemListener l) {
        listenerList.add(ItemListener.class, l);
    }

    @Override
    public void removeItemListener(ItemListener l) {
        listenerList.remove(ItemListener.class, l);
    }
}
