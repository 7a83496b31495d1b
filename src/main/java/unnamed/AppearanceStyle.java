package unnamed;

import org.jogamp.vecmath.Color3f;

/**
 * How a highlighted point cloud is drawn: its primary and secondary colours, an extra shader value and an integer
 * mode for the shader.
 */
public class AppearanceStyle {

    /** The colours a cloud has when no style is active. */
    public static final Color3f defaultPrimary = new Color3f(1f, 1f, 1f);
    public static final Color3f defaultSecondary = new Color3f(0.5f, 0.5f, 0.5f);

    private final Color3f primary;
    private final Color3f secondary;
    private final Object extra;
    private final int intParameter;

    public AppearanceStyle(Color3f primary, Color3f secondary, Object extra, int intParameter) {
        this.primary = primary == null ? defaultPrimary : primary;
        this.secondary = secondary == null ? defaultSecondary : secondary;
        this.extra = extra;
        this.intParameter = intParameter;
    }

    public Color3f getPrimary() {
        return primary;
    }

    public Color3f getSecondary() {
        return secondary;
    }

    public Object getExtra() {
        return extra;
    }

    public int getIntParameter() {
        return intParameter;
    }
}
