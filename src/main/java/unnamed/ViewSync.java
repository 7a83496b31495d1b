package unnamed;

/** Tint mode of the view tab chosen but not yet shown (null: follow the scene). */
public class ViewSync {
    private final SettingsDialog dialog;
    public Boolean pending;

    public ViewSync(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public SettingsDialog getDialog() {
        return dialog;
    }
}
