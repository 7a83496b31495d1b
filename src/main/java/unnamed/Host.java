package unnamed;

/** What holds a drawable or a colour panel: it gives the adjustment model they show and edit. */
public interface Host {
    AdjustmentModel getModel();
}
