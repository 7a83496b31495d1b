package unnamed;

/** The fourth command button of the {@link ToolBarPanel}: runs command 4 on the selection. */
class FourthCommandAction extends ToolBarAction.Command {

    private static final long serialVersionUID = 1L;

    FourthCommandAction(ToolBarPanel panel, String name) {
        super(panel, name, 4);
    }
}
