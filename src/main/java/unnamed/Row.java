package unnamed;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** A row of a filter or property panel: it shows itself as text lines and as a component. */
public abstract class Row {

    /** Appends the row's text lines to {@code builder}, indented by {@code indent} levels. */
    public abstract void appendTo(List<String> builder, int indent);

    /** The component that shows the row: its text lines, one under the other. */
    public JComponent createComponent() {
        List<String> lines = new ArrayList<>();
        appendTo(lines, 0);
        JPanel panel = new JPanel(new GridLayout(0, 1));
        for (String line : lines) {
            panel.add(new JLabel(line));
        }
        return panel;
    }
}
