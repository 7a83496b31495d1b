package unnamed;

/** The first command button of the {@link ToolBarPanel}: runs command 1 on the selection. */
class FirstCommandAction extends ToolBarAction.Command {

    private static final long serialVersionUID = 1L;

    FirstCommandAction(ToolBarPanel panel, String name) {
        super(panel, name, 1);
    }
}
