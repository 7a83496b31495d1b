package unnamed;

/** The sixth option button of the {@link ToolBarPanel}: selects view option 6. */
class SixthOptionAction extends ToolBarAction.Option {

    private static final long serialVersionUID = 1L;

    SixthOptionAction(ToolBarPanel panel, String name) {
        super(panel, name, 6);
    }
}
