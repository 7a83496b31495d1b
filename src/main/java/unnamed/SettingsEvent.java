package unnamed;

import java.util.EventObject;

/** Sent when a settings field changed; the source is the field. */
public class SettingsEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public SettingsEvent(Object source) {
        super(source);
    }
}
