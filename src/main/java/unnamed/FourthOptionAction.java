package unnamed;

/** The fourth option button of the {@link ToolBarPanel}: a toggle kept in the controller's fourth option. */
class FourthOptionAction extends ToolBarAction {

    private static final long serialVersionUID = 1L;

    FourthOptionAction(ToolBarPanel panel, String name) {
        super(panel, name);
    }

    @Override
    protected void perform(ModeController controller, boolean selected) {
        controller.setFourthOptionSelected(selected);
        controller.refresh();
    }
}
