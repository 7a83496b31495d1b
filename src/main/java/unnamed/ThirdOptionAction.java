package unnamed;

/** The third option button of the {@link ToolBarPanel}: selects view option 3. */
class ThirdOptionAction extends ToolBarAction.Option {

    private static final long serialVersionUID = 1L;

    ThirdOptionAction(ToolBarPanel panel, String name) {
        super(panel, name, 3);
    }
}
