package unnamed;

import javax.swing.JPanel;

/** The panel of a keyframe editor holding its transform and timing controls, shown below its main panel. */
public class ActionPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public ActionPanel(PositionEditPanel editor) {
        editor.add(this, "newline, growx");
    }
}
