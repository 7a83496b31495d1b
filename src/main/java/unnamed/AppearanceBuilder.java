package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.image.TextureLoader;
import org.jogamp.vecmath.Color3f;

/**
 * Builds Java3D appearances: a textured material read from an image file, and the shared styles of
 * drawn items, cached by a key made of the selection state, the item and its colour.
 */
public class AppearanceBuilder {

    private static final char SEP = '|';

    private final String id;
    private final boolean mipmap;
    private final String texturePath;
    private Appearance appearance;

    private AppearanceBuilder(String id, boolean mipmap, String texturePath) {
        this.id = id;
        this.mipmap = mipmap;
        this.texturePath = texturePath;
    }

    /** A texture material read from the image at {@code texturePath}. */
    public static AppearanceBuilder create(String id, boolean mipmap, String texturePath) {
        return new AppearanceBuilder(id, mipmap, texturePath);
    }

    public String getId() { return id; }

    public String getTexturePath() { return texturePath; }

    /** The appearance with the texture (read once; without texture when the image cannot be read). */
    public synchronized Appearance getAppearance() {
        if (appearance == null) {
            appearance = new Appearance();
            try {
                TextureLoader loader = new TextureLoader(texturePath, mipmap ? TextureLoader.GENERATE_MIPMAP : 0, null);
                Texture texture = loader.getTexture();
                if (texture != null) {
                    appearance.setTexture(texture);
                    TextureAttributes ta = new TextureAttributes();
                    ta.setTextureMode(TextureAttributes.MODULATE);
                    appearance.setTextureAttributes(ta);
                }
            } catch (RuntimeException e) {
                Log.logger.warn("Cannot read texture " + texturePath, e);
            }
            appearance.setMaterial(new Material());
        }
        return appearance;
    }

    /**
     * The key of an item style; the attributes of that style are made and put in the maps the first time.
     */
    public static String buildKey(SelectionState state, String leaf, String options, String equals, Color color,
                                  Object canvas, boolean isIcon,
                                  Map<String, TransparencyAttributes> transparencyByName,
                                  Map<String, PolygonAttributes> polygonByName,
                                  Map<String, LineAttributes> lineByName,
                                  Map<String, PointAttributes> pointByName,
                                  Map<String, Material> materialByName) {
        Color c = color != null ? color : Color.WHITE;
        String key = new StringBuilder().append(state).append(SEP).append(leaf).append(SEP).append(options)
                .append(SEP).append(equals).append(SEP).append(Integer.toHexString(c.getRGB()))
                .append(SEP).append(isIcon).toString();
        if (!materialByName.containsKey(key)) {
            float alpha = c.getAlpha() / 255f;
            transparencyByName.put(key, new TransparencyAttributes(
                    alpha < 1f ? TransparencyAttributes.NICEST : TransparencyAttributes.NONE, 1f - alpha));
            polygonByName.put(key, new PolygonAttributes(PolygonAttributes.POLYGON_FILL,
                    isIcon ? PolygonAttributes.CULL_NONE : PolygonAttributes.CULL_BACK, 0f));
            lineByName.put(key, new LineAttributes(state == SelectionState.SELECTED ? 3f : 1f,
                    LineAttributes.PATTERN_SOLID, true));
            pointByName.put(key, new PointAttributes(state == SelectionState.SELECTED ? 6f : 4f, true));
            Color shown = state == SelectionState.SELECTED ? c.brighter() : c;
            Color3f diffuse = new Color3f(shown.getRed() / 255f, shown.getGreen() / 255f, shown.getBlue() / 255f);
            Material m = new Material();
            m.setDiffuseColor(diffuse);
            m.setAmbientColor(diffuse);
            m.setLightingEnable(!isIcon);
            materialByName.put(key, m);
        }
        return key;
    }

    /** The appearance of the style with the given key, made of the attributes kept for it. */
    public static Appearance build(String key,
                                   Map<String, TransparencyAttributes> transparencyByName,
                                   Map<String, PolygonAttributes> polygonByName,
                                   Map<String, LineAttributes> lineByName,
                                   Map<String, PointAttributes> pointByName,
                                   Map<String, Material> materialByName,
                                   LineAttributes lineAttributes, RenderingAttributes renderingAttributes,
                                   float outlineWidth, float thinLineWidth, float thickLineWidth, float shininess) {
        Appearance a = new Appearance();
        a.setTransparencyAttributes(transparencyByName.get(key));
        a.setPolygonAttributes(polygonByName.get(key));
        LineAttributes la = lineByName.get(key);
        if (la == null) la = lineAttributes;
        if (la != null) {
            boolean selected = key.startsWith(SelectionState.SELECTED.name() + SEP);
            la.setLineWidth(selected ? thickLineWidth : Math.max(thinLineWidth, outlineWidth));
        }
        a.setLineAttributes(la);
        a.setPointAttributes(pointByName.get(key));
        Material m = materialByName.get(key);
        if (m != null) m.setShininess(shininess);
        a.setMaterial(m);
        a.setRenderingAttributes(renderingAttributes);
        return a;
    }
}
