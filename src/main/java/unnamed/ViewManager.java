package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Lays the views of a dock out: each view is added with its context and controller; {@link #build()} puts the first
 * view beside the others (the others in tabs when there are several), split in the ratio of the settings
 * ("split", 0.3 when not set). Building again starts from the views added since.
 */
public class ViewManager {

    /** A view with the controller that works it. */
    private static final class Entry {
        final Component view;
        final ViewContext context;
        final Object controller;

        Entry(Component view, ViewContext context, Object controller) {
            this.view = view;
            this.context = context;
            this.controller = controller;
        }
    }

    private final PropertyMap settings;
    private final List<Entry> pending = new ArrayList<>();
    private final List<Entry> shown = new ArrayList<>();
    private final JPanel component = new JPanel(new BorderLayout());

    public ViewManager(PropertyMap settings) {
        this.settings = settings == null ? new PropertyMap() : settings;
    }

    public void addView(Component view, ViewContext context, Object controller) {
        if (view != null) {
            pending.add(new Entry(view, context, controller));
        }
    }

    /** The main view shown (the first one of the last build), null before anything was built. */
    public Component getCurrentView() {
        return shown.isEmpty() ? null : shown.get(0).view;
    }

    /** The controller of the view shown, null when it has none or nothing is shown. */
    public Object getController(Component view) {
        for (Entry e : shown) {
            if (e.view == view) {
                return e.controller;
            }
        }
        return null;
    }

    /** Lays out the views added since the last build. */
    public void build() {
        shown.clear();
        shown.addAll(pending);
        pending.clear();
        component.removeAll();
        if (shown.size() == 1) {
            component.add(shown.get(0).view, BorderLayout.CENTER);
        } else if (shown.size() > 1) {
            Component rest;
            if (shown.size() == 2) {
                rest = shown.get(1).view;
            } else {
                JTabbedPane tabs = new JTabbedPane();
                for (Entry e : shown.subList(1, shown.size())) {
                    tabs.addTab(e.view.getName() == null ? e.view.getClass().getSimpleName() : e.view.getName(), e.view);
                }
                rest = tabs;
            }
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, shown.get(0).view, rest);
            split.setResizeWeight(splitRatio());
            component.add(split, BorderLayout.CENTER);
        }
        for (Entry e : shown) {
            if (e.context != null) {
                e.context.refresh();
            }
        }
        component.revalidate();
        component.repaint();
    }

    public Component getComponent() {
        return component;
    }

    private double splitRatio() {
        Object value = settings.get("split");
        if (value != null) {
            try {
                double ratio = Double.parseDouble(value.toString());
                if (ratio > 0 && ratio < 1) {
                    return ratio;
                }
            } catch (NumberFormatException e) {
                Log.logger.warn("bad split ratio " + value);
            }
        }
        return 0.3;
    }
}
