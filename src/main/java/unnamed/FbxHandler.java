package unnamed;

/** Imports FBX files through the CAD exchange plug-in. */
public class FbxHandler extends CadFormatHandler {

    public FbxHandler(CadExchangePlugin plugin) {
        super(plugin, CadExchangePlugin.formatGroupThree, "FBX");
    }
}
