package unnamed;

/** The second option button of the {@link ToolBarPanel}: selects view option 2. */
class SecondOptionAction extends ToolBarAction.Option {

    private static final long serialVersionUID = 1L;

    SecondOptionAction(ToolBarPanel panel, String name) {
        super(panel, name, 2);
    }
}
