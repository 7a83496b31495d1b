package unnamed;

/** The third command button of the {@link ToolBarPanel}: runs command 3 on the selection. */
class ThirdCommandAction extends ToolBarAction.Command {

    private static final long serialVersionUID = 1L;

    ThirdCommandAction(ToolBarPanel panel, String name) {
        super(panel, name, 3);
    }
}
