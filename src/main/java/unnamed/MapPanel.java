package unnamed;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The map tab of the settings dialog: whether the map shows its grid and ruler, and whether it is mirrored. */
public class MapPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    public MapPanel(DesktopHost host) {
        setLayout(new MigLayout("", "[grow]", ""));
        JCheckBox grid = new JCheckBox(Messages2.get("Show grid"), host.isGridVisible());
        grid.addActionListener(e -> host.setGridVisible(grid.isSelected()));
        add(grid, "wrap");
        JCheckBox ruler = new JCheckBox(Messages2.get("Show ruler"), host.isRulerVisible());
        ruler.addActionListener(e -> host.setRulerVisible(ruler.isSelected()));
        add(ruler, "wrap");
        JCheckBox mirrored = new JCheckBox(Messages2.get("Mirrored"), host.isMirrored());
        mirrored.addActionListener(e -> host.setMirrored(mirrored.isSelected()));
        add(mirrored, "wrap");
    }
}
