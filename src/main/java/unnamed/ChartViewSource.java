package unnamed;

/** The data of the main window's chart view. */
public class ChartViewSource extends ProjectSource {

    public ChartViewSource() {
        super("chart");
    }
}
