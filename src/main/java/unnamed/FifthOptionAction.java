package unnamed;

/** The fifth option button of the {@link ToolBarPanel}: selects view option 5. */
class FifthOptionAction extends ToolBarAction.Option {

    private static final long serialVersionUID = 1L;

    FifthOptionAction(ToolBarPanel panel, String name) {
        super(panel, name, 5);
    }
}
