package unnamed;

import java.util.Objects;

/** A view that opens a popup menu; once the popup closes, its target is refreshed. */
public class Host2 {

    /** What the host shows. */
    public interface Target {
        void refresh();
    }

    /** The popup open on the host; null when none. */
    HostPopupMenu popup;

    private final Target target;

    public Host2(Target target) {
        this.target = Objects.requireNonNull(target);
    }

    /** The popup menu of this host, kept as its open one until it closes. */
    public HostPopupMenu createPopup() {
        popup = new HostPopupMenu(this);
        return popup;
    }

    public static Target getTarget(Host2 host) {
        return host.target;
    }
}
