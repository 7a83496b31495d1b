package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

/** Keeps the notifications shown to the user; a notification's button takes it away again. */
public class ReporterRegistry {

    private final List<ExportSink> sinks = new ArrayList<>();

    /** Registers the notification and gives the action of its button: it takes the notification away. */
    public ActionListener actionFor(ExportSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
        return event -> remove(sink);
    }

    /** Lays out again the containers that show the notifications. */
    public void refresh() {
        for (ExportSink sink : new ArrayList<>(sinks)) {
            if (sink instanceof Component && ((Component) sink).getParent() != null) {
                Container parent = ((Component) sink).getParent();
                parent.revalidate();
                parent.repaint();
            }
        }
    }

    /** Takes the notification off the list and out of the container showing it. */
    public void remove(ExportSink sink) {
        sinks.remove(sink);
        if (sink instanceof Component && ((Component) sink).getParent() != null) {
            Container parent = ((Component) sink).getParent();
            parent.remove((Component) sink);
            parent.revalidate();
            parent.repaint();
        }
    }
}
