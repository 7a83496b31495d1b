package unnamed;

import java.util.function.IntFunction;

import javax.swing.JSlider;

/** Shows a slider's value, formatted, as its tool tip while it moves. */
public class SliderFormatter {
    public static void apply(JSlider slider, IntFunction<String> format) {
        slider.setToolTipText(format.apply(slider.getValue()));
        slider.addChangeListener(e -> slider.setToolTipText(format.apply(slider.getValue())));
    }
}
