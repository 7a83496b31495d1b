package unnamed;

import java.util.Objects;

/** A view that opens a popup menu; once the popup closes, its target is refreshed. */
public class PopupHost {

    /** What the host shows. */
    public interface Target {
        void refresh();
    }

    /** The popup open on the host; null when none. */
    HostPopupMenu popup;

    private final Target target;

    public PopupHost(Target target) {
        this.target = Objects.requireNonNull(target);
    }

    /** The popup menu of this host, kept as its open one until it closes. */
    public HostPopupMenu createPopup() {
        popup = new HostPopupMenu(this);
        return popup;
    }

    public static Target getTarget(PopupHost host) {
        return host.target;
    }
}
