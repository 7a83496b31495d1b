package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Keys in the text field of a transform spinner: moving the caret sets the step to the digit under it; the up and
 * down arrows step the value by one step.
 */
class FieldKeyAdapter extends KeyAdapter {

    private final TransformSpinner spinner;

    FieldKeyAdapter(TransformSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
            spinner.applyStep(1);
            e.consume();
            break;
        case KeyEvent.VK_DOWN:
            spinner.applyStep(-1);
            e.consume();
            break;
        default:
            break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        spinner.adjustStepSize();
    }
}
