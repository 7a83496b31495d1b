package unnamed;

import java.awt.BorderLayout;
import java.util.function.Consumer;

import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Adds an on/off switch to a tool bar, framed by the given (titled) border, and hands every change of its state to
 * the consumer (e.g. a window that shows or hides its views).
 */
class ToggleButtonHelper {

    private final JToggleButton button = new JToggleButton();

    ToggleButtonHelper(JToolBar toolBar, Border border, boolean selected, Consumer<Boolean> onChange) {
        if (border instanceof TitledBorder) {
            button.setToolTipText(((TitledBorder) border).getTitle());
        }
        button.setSelected(selected);
        button.addActionListener(e -> onChange.accept(button.isSelected()));
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(border);
        panel.setOpaque(false);
        panel.add(button, BorderLayout.CENTER);
        toolBar.add(panel);
    }

    JToggleButton getButton() {
        return button;
    }
}
