package unnamed;

/** Imports STEP files through the CAD exchange plug-in. */
public class StepHandler extends CadFormatHandler {

    public StepHandler(CadExchangePlugin plugin) {
        super(plugin, CadExchangePlugin.formatGroupOne, "STEP");
    }
}
