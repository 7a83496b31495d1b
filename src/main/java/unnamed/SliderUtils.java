package unnamed;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;

/** Labels and tooltips of sliders. */
public final class SliderUtils {

    private SliderUtils() {
    }

    /** Shows the slider's value, formatted by {@code mapper}, as its tooltip while it moves. */
    public static void addValueTooltip(JSlider slider, Function<Integer, String> mapper) {
        slider.setToolTipText(mapper.apply(slider.getValue()));
        slider.addChangeListener(e -> slider.setToolTipText(mapper.apply(slider.getValue())));
    }

    /** Labels the slider's major ticks (or its ends) with the values formatted by {@code formatter}. */
    public static void setFormatter(JSlider slider, Function<Integer, String> formatter) {
        Dictionary<Integer, JComponent> labels = new Hashtable<>();
        int step = slider.getMajorTickSpacing();
        if (step <= 0) {
            step = Math.max(1, slider.getMaximum() - slider.getMinimum());
        }
        for (int v = slider.getMinimum(); v <= slider.getMaximum(); v += step) {
            labels.put(v, new JLabel(formatter.apply(v)));
        }
        labels.put(slider.getMaximum(), new JLabel(formatter.apply(slider.getMaximum())));
        slider.setLabelTable(labels);
        slider.setPaintLabels(true);
        addValueTooltip(slider, formatter);
    }

    /** Labels the slider with its plain values. */
    public static void setDefaultFormatter(JSlider slider) {
        setFormatter(slider, String::valueOf);
    }
}
