package unnamed;

/** Imports DXF files through the CAD exchange plug-in. */
public class DxfHandler extends CadFormatHandler {

    public DxfHandler(CadExchangePlugin plugin) {
        super(plugin, CadExchangePlugin.formatGroupFour, "DXF");
    }
}
