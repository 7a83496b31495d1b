package unnamed;

/** Imports IFC files through the CAD exchange plug-in. */
public class IfcHandler extends CadFormatHandler {

    public IfcHandler(CadExchangePlugin plugin) {
        super(plugin, CadExchangePlugin.formatGroupTwo, "IFC");
    }
}
