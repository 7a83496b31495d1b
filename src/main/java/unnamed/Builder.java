package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Builds the main view: tabs of panels with a strip at the bottom where running jobs show their progress
 * bars. Also tracks the popup that is open over it.
 */
public class Builder {

    private static Builder instance;

    /** The popup open over the view, if any. */
    ClosablePopup activePopup;

    private final JPanel root = new JPanel(new BorderLayout());
    private final JTabbedPane tabs = new JTabbedPane();
    private final JPanel progressStrip = new JPanel();
    private MainPanel panel;
    private AdjustmentModel model;

    protected Builder() {
        root.add(tabs, BorderLayout.CENTER);
        root.add(progressStrip, BorderLayout.SOUTH);
    }

    public static synchronized Builder getInstance() {
        if (instance == null) instance = new Builder();
        return instance;
    }

    /** A new builder (the first one becomes the shared instance). */
    public static synchronized Builder create() {
        Builder b = new Builder();
        if (instance == null) instance = b;
        return b;
    }

    public JComponent getComponent() { return root; }

    public void setPanel(MainPanel panel) {
        this.panel = panel;
    }

    public MainPanel getPanel() { return panel; }

    public void setModel(AdjustmentModel model) { this.model = model; }

    public AdjustmentModel getModel() { return model; }

    public void addTab(String name, Component c) {
        c.setName(name);
        tabs.addTab(name, c);
    }

    /** The tab whose component has the given name; null when none. */
    public Component find(String name) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component c = tabs.getComponentAt(i);
            if (name != null && (name.equals(c.getName()) || name.equals(tabs.getTitleAt(i)))) return c;
        }
        return null;
    }

    public void select(Component tab) {
        if (tab != null && tabs.indexOfComponent(tab) >= 0) tabs.setSelectedComponent(tab);
    }

    public void addProgress(Progress progress) {
        progressStrip.add(progress);
        progressStrip.revalidate();
    }

    public void removeProgress(Progress progress) {
        progressStrip.remove(progress);
        progressStrip.revalidate();
        progressStrip.repaint();
    }
}
