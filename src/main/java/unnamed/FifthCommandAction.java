package unnamed;

/** The fifth command button of the {@link ToolBarPanel}: runs command 5 on the selection. */
class FifthCommandAction extends ToolBarAction.Command {

    private static final long serialVersionUID = 1L;

    FifthCommandAction(ToolBarPanel panel, String name) {
        super(panel, name, 5);
    }
}
