package unnamed;

/** Mouse handling of the plan editor's table (see {@link TableMouseHandler}). */
class MouseHandler extends TableMouseHandler {

    MouseHandler(PlanEditorFrame owner) {
        super(owner);
    }
}
