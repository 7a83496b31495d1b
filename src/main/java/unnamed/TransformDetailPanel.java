package unnamed;

/**
 * The detail panel of a sequence node editor: holds the position and type fields of the node; enabling or disabling
 * it does the same to those fields (see {@link DetailPanel}).
 */
public class TransformDetailPanel extends DetailPanel {

    private static final long serialVersionUID = 1L;

    public TransformDetailPanel(TransformEditor editor) {
        super(editor);
    }
}
