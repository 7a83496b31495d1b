package unnamed;

import javax.swing.JButton;

/** The attributes the pivot tool bar adds to pivots: the button that shows a pivot's details. */
public final class PivotAttributes {

    /** Shows the details dialog of the pivot. */
    public static final CustomAttribute<Pivot, ButtonFactory> PIVOT_BUTTON = RowModel.createAttribute(
            AttributeKind.BUTTON, "pivot",
            pivot -> new ButtonFactory(new Messages("pivot.details"), (Messages) null, Integer.valueOf(32),
                    pivot.isReadOnly() ? RowState.READ_ONLY : RowState.ENABLED, Boolean.TRUE, JButton.class,
                    ButtonFactory.createAction(() -> PivotToolbarExtension.showDetails(pivot))),
            (pivot, target) -> {
                PivotToolbarExtension.showDetails(pivot);
                return true;
            },
            pivot -> RowState.ENABLED);

    private PivotAttributes() {
    }
}
