package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * A dock of the main window with a tool bar over its views: the content panel holds the tool bar (first) and the
 * component of the view manager (second), which lays out the views a subclass adds. A subclass sets it up in its
 * constructor: layout, content, tool bar, view manager, then the dock actions.
 */
public abstract class BaseDock extends BaseDockable {

    private final JPanel contentPanel = new JPanel();
    protected JToolBar toolBar;
    protected ViewManager viewManager;
    protected ViewContext viewContext;
    private final PropertyMap settings;

    protected BaseDock(DesktopHost context, bibliothek.util.Path key, PropertyMap settings) {
        super(context, key);
        this.settings = settings == null ? new PropertyMap() : settings;
    }

    public PropertyMap getSettings() {
        return settings;
    }

    /** Where the dock keeps its files by default. */
    protected abstract java.nio.file.Path getDefaultPath();

    /** The name of the dock in menus. */
    public abstract String getLabel();

    @Override
    protected java.nio.file.Path resolvePath() {
        return getDefaultPath();
    }

    /** The layout of the content panel: the tool bar on top, the views in the middle. */
    protected void initLayout() {
        contentPanel.setLayout(new BorderLayout());
        setLayout(new BorderLayout());
    }

    /** The context of the views: the root of the data they show. */
    protected void initContent() {
        viewContext = new ViewContext(new RootNode(this));
    }

    /** The tool bar of the dock (subclasses add their buttons after the ones made here). */
    protected JToolBar createToolBar() {
        JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
        bar.setFloatable(false);
        bar.setRollover(true);
        return bar;
    }

    protected ViewManager createViewManager(PropertyMap settings) {
        return new ViewManager(settings);
    }

    /** Puts the tool bar and the view manager's component into the content panel, and the panel into the dock. */
    protected void layoutComponents() {
        contentPanel.removeAll();
        if (toolBar != null) {
            contentPanel.add(toolBar, BorderLayout.NORTH);
        }
        if (viewManager != null) {
            contentPanel.add(viewManager.getComponent(), BorderLayout.CENTER);
        }
        getContentPane().removeAll();
        add(contentPanel, BorderLayout.CENTER);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    @Override
    protected DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.DOCKABLE, LocationHint.LEFT));
    }

    /** Adds the dock's own actions to the source shown on its title: a refresh of its views. */
    protected void addDockActions(DefaultDockActionSource source) {
        SimpleButtonAction refresh = new SimpleButtonAction();
        refresh.setText("Refresh");
        refresh.setTooltip(getLabel());
        refresh.addActionListener(e -> {
            if (viewContext != null) {
                viewContext.refresh();
            }
        });
        source.add(refresh);
    }
}
