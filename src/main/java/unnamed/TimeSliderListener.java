package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The time slider of the transform frame (seconds from the model's start): a child of the model stays bound to it
 * (moves with it) only at the moments inside the child's span.
 */
class TimeSliderListener implements ChangeListener {
    private final TransformControlsFrame frame;
    private final long start;

    TimeSliderListener(TransformControlsFrame frame, long start) {
        this.frame = frame;
        this.start = start;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        long moment = start + ((JSlider) e.getSource()).getValue() * 1000L;
        for (Entry child : frame.model.getChildren()) {
            boolean inside = child.getFrom() <= moment && moment <= child.getTo();
            for (Binding<?> binding : child.getBindings()) {
                binding.setActive(inside);
            }
        }
        frame.model.refresh();
    }
}
