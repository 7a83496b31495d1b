package unnamed;

/** The first option button of the {@link ToolBarPanel}: selects view option 1. */
class FirstOptionAction extends ToolBarAction.Option {

    private static final long serialVersionUID = 1L;

    FirstOptionAction(ToolBarPanel panel, String name) {
        super(panel, name, 1);
    }
}
