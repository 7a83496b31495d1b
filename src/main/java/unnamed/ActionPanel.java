package unnamed;

/** The detail panel of a keyframe editor holding its transform and timing controls, shown while its toggle is on. */
public class ActionPanel extends DetailPanel {

    private static final long serialVersionUID = 1L;

    public ActionPanel(PositionEditPanel editor) {
        super(editor);
    }
}
