package unnamed;

import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** Shows the progress of a scan's target job (percent copied) on the scan window's source meter. */
class ProgressConsumer implements Consumer<Float> {

    private final MainFrame5 frame;

    ProgressConsumer(MainFrame5 frame) {
        this.frame = frame;
    }

    @Override
    public void accept(Float percent) {
        if (percent != null) {
            SwingUtilities.invokeLater(() -> frame.sourceMeter.setPercent(percent));
        }
    }
}
