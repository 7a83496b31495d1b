package unnamed;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** The statistics tab of the settings dialog: what the property catalog holds and where it was read from. */
public class StatsView extends JPanel {
    private static final long serialVersionUID = 1L;

    private final Catalog catalog;
    private final JLabel entries = new JLabel();
    private final JLabel loaded = new JLabel();
    private final JLabel location = new JLabel();

    public StatsView(Catalog catalog) {
        this.catalog = catalog;
        setLayout(new MigLayout("", "[][grow]", ""));
        add(new JLabel(Messages2.get("Catalog entries")));
        add(entries, "wrap");
        add(new JLabel(Messages2.get("Catalog loaded")));
        add(loaded, "wrap");
        add(new JLabel(Messages2.get("Catalog file")));
        add(location, "wrap");
        refresh();
    }

    /** Shows the catalog's current figures. */
    public void refresh() {
        entries.setText(String.valueOf(catalog.size()));
        loaded.setText(String.valueOf(catalog.isLoaded()));
        File file = Catalog.getLocation();
        location.setText(file == null ? "" : file.getPath());
    }

    @Override
    public void addNotify() {
        super.addNotify();
        refresh();
    }
}
