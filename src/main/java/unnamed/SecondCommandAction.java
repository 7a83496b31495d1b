package unnamed;

/** The second command button of the {@link ToolBarPanel}: runs command 2 on the selection. */
class SecondCommandAction extends ToolBarAction.Command {

    private static final long serialVersionUID = 1L;

    SecondCommandAction(ToolBarPanel panel, String name) {
        super(panel, name, 2);
    }
}
