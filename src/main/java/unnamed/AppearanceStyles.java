package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import geometry.RgbVector;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

public class AppearanceStyles {

    /** How a vertex marker is drawn over the view, and the selected one (opaque). */
    public static final Composite POINT = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f);
    public static final Composite SELECTED_POINT = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    public static final Color whiteColor = NamedColor.COLOR_WHITE.getColor();
    public static final RgbVector whiteVector = NamedColor.COLOR_WHITE.getVector();
    public static final Color redColor = NamedColor.COLOR_RED.getColor();
    public static final RgbVector redVector = NamedColor.COLOR_RED.getVector();
    public static final Color greenColor = NamedColor.COLOR_GREEN.getColor();
    public static final RgbVector greenVector = NamedColor.COLOR_GREEN.getVector();
    public static final Color blueColor = NamedColor.COLOR_BLUE.getColor();
    public static final RgbVector blueVector = NamedColor.COLOR_BLUE.getVector();
    public static final Color yellowColor = NamedColor.COLOR_YELLOW.getColor();
    public static final RgbVector yellowVector = NamedColor.COLOR_YELLOW.getVector();
    public static final Color lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
    public static final RgbVector lightGrayVector = NamedColor.COLOR_LIGHT_GRAY.getVector();
    public static final Color darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
    public static final RgbVector darkGrayVector = NamedColor.COLOR_DARK_GRAY.getVector();
    public static final Color blackColor = NamedColor.COLOR_BLACK.getColor();
    public static final RgbVector blackVector = NamedColor.COLOR_BLACK.getVector();

    public Appearance defaultAppearance;

    public static final Hashtable<TextAttribute, Object> fontAttributes = new Hashtable<TextAttribute, Object>();
    public static final int textureMode = 5;
    public static final int unusedZero = 0;
    public static final Composite alphaHalf = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.5);
    public static final Composite alphaLow = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.2);
    public static final Composite alphaFaint = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.1);
    public static final int unusedTwelve = 12;
    public static final int unusedSix = 6;
    public static final int unusedFour = 4;
    public static final int unusedTwelveAlt = 12;
    private static final boolean debugEnabled = false;

    // Static settings used for all appearance instances
    public static Color selectedColor = whiteColor;
    public static RgbVector selectedVector = whiteVector;
    public static RgbVector fallbackVector = blueVector;
    private static float defaultScale = 1.0f;
    private static float scaleX = 1.0f;
    private static float scaleY = 1.0f;
    private static float scaleZ = 1.0f;
    private static float outlineWidth = 1.0f;
    private static float thinLineWidth = 1.0f;
    private static float thickLineWidth = 1.0f;
    private static int alphaTestFunction = 2;
    private static float alphaTestValue = 1.0f;
    private static float shininess = 64.0f;
    public static float edgeScale = 1.0f;
    public static float pointScale = 2.0f;
    public static float highlightScale = 5.0f;
    public static Composite markerStyle = POINT;
    public static Composite selectedMarkerStyle = SELECTED_POINT;

    public static Map<String, RgbVector> stateVectors = new HashMap<String, RgbVector>();
    public static Map<String, RgbVector> namedVectors = new HashMap<String, RgbVector>();
    public static Map<String, RgbVector> overrideVectors = new HashMap<String, RgbVector>();

    // Per-instance attribute objects
    private LineAttributes lineAttributes = null;
    private Material material = null;
    private ColoringAttributes coloringAttributes = null;
    private RenderingAttributes renderingAttributes = null;
    private TextureAttributes textureAttributes = null;

    // Static vector defaults from app settings
    private static RgbVector redDefaultVector;
    private static RgbVector greenDefaultVector;
    private static RgbVector blueDefaultVector;

    private PropertyMap settings = new PropertyMap();

    // Attribute cache maps
    private Map<String, TransparencyAttributes> transparencyByName = new HashMap<String, TransparencyAttributes>();
    private Map<String, PolygonAttributes> polygonByName = new HashMap<String, PolygonAttributes>();
    private Map<String, LineAttributes> lineByName = new HashMap<String, LineAttributes>();
    private Map<String, PointAttributes> pointByName = new HashMap<String, PointAttributes>();
    private Map<String, Material> materialByName = new HashMap<String, Material>();
    private Map<String, Appearance> appearanceCache = new HashMap<String, Appearance>();

    public static Appearance newAppearance() {
        return new Appearance();
    }

    public static Color findColorOf(RgbVector vector) {
        for (NamedColor namedColor : NamedColor.values()) {
            if (namedColor.getVector().equals(vector)) {
                return namedColor.getColor();
            }
        }

        return new Color(
                (int)(255.0f * vector.x),
                (int)(255.0f * vector.y),
                (int)(255.0f * vector.z)
        );
    }

    private void putMaterial(Material material, String key) {
        materialByName.put(key, (Material) material.cloneNodeComponent(true));
    }

    private void putPointAttributes(PointAttributes pointAttributes, String key) {
        pointByName.put(key, (PointAttributes) pointAttributes.cloneNodeComponent(true));
    }

    private void putLineAttributes(LineAttributes lineAttributes, String key) {
        lineByName.put(key, (LineAttributes) lineAttributes.cloneNodeComponent(true));
    }

    private void putTransparencyAttributes(TransparencyAttributes transparencyAttributes, String key) {
        transparencyByName.put(key, (TransparencyAttributes) transparencyAttributes.cloneNodeComponent(true));
    }

    private void putPolygonAttributes(PolygonAttributes polygonAttributes, String key) {
        polygonByName.put(key, (PolygonAttributes) polygonAttributes.cloneNodeComponent(true));
    }

    private void applyTransparency(float value) {
        for (Map.Entry<String, TransparencyAttributes> entry : this.transparencyByName.entrySet()) {
            TransparencyAttributes transparency = entry.getValue();
            if (transparency != null) {
                transparency.setTransparency(value);
            }
        }
    }

    private static void putStateVector(RgbVector vector, String key) {
        stateVectors.put(key, vector);
    }

    public static void putNamedVector(RgbVector vector, String key) {
        namedVectors.put(key, vector);
    }

    public static RgbVector getHoverVector(SelectionState state, String typeName, Color color, Appearance appearance) {
        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                RgbVector vector = new RgbVector();
                material.getDiffuseColor(vector);
                return vector;
            }
        }

        RgbVector vector = null;
        if (namedVectors.containsKey(typeName)) {
            vector = namedVectors.get(typeName);
        }

        if (vector != null) {
            return vector;
        }

        return new RgbVector(
                (float)color.getRed() / 255.0f,
                (float)color.getGreen() / 255.0f,
                (float)color.getBlue() / 255.0f
        );
    }

    public static RgbVector getStateVector(SelectionState state, String key, Color color, Appearance appearance) {
        if (state == SelectionState.SELECTED_VERTEX) {
            return selectedVector;
        }

        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                RgbVector vector = new RgbVector();
                material.getDiffuseColor(vector);
                return vector;
            }
        }

        RgbVector vector = null;
        if (stateVectors.containsKey(key)) {
            vector = stateVectors.get(key);
        }

        if (vector != null) {
            return vector;
        }

        return new RgbVector(
                (float)color.getRed() / 255.0f,
                (float)color.getGreen() / 255.0f,
                (float)color.getBlue() / 255.0f
        );
    }

    public static Color getStateColor(SelectionState state, String key, Color color, Appearance appearance) {
        if (state == SelectionState.SELECTED_VERTEX) {
            return selectedColor;
        }

        if (appearance != null) {
            Material material = appearance.getMaterial();
            if (material != null) {
                RgbVector vector = new RgbVector();
                material.getDiffuseColor(vector);
                return findColorOf(vector);
            }
        }

        RgbVector vector = null;
        if (stateVectors.containsKey(key)) {
            vector = stateVectors.get(key);
        }

        if (vector != null) {
            return findColorOf(vector);
        }

        return color;
    }

    private static void putOverrideVector(RgbVector vector, String key) {
        overrideVectors.put(key, vector);
    }

    public static Color toColor(RgbVector vector) {
        return new Color(
                (int)(255 * vector.x),
                (int)(255 * vector.y),
                (int)(255 * vector.z)
        );
    }

    public static RgbVector toVector(Color color) {
        return new RgbVector(
                (float)color.getRed() / 255.0f,
                (float)color.getGreen() / 255.0f,
                (float)color.getBlue() / 255.0f
        );
    }

    public static void loadSettings(App app) {
        PropertyMap properties = app == null ? new PropertyMap() : app.getPropertyMap();

        String[] strings = AppearanceStyles.strings;

        if (properties.contains(strings[35])) {
            shininess = (float) ((Double) properties.get(strings[16])).doubleValue();
        }

        if (properties.contains(strings[37])) {
            selectedVector = (RgbVector) properties.get(strings[99]);
            selectedColor = findColorOf(selectedVector);
        }

        if (properties.contains(strings[52])) {
            outlineWidth = (float) ((Double) properties.get(strings[97])).doubleValue();
            thickLineWidth = outlineWidth;
            thinLineWidth = outlineWidth;
        }

        if (properties.contains(strings[83])) {
            thickLineWidth = (float) ((Double) properties.get(strings[72])).doubleValue();
            thinLineWidth = thickLineWidth;
        }

        if (properties.contains(strings[89])) {
            thinLineWidth = (float) ((Double) properties.get(strings[75])).doubleValue();
        }

        thickLineWidth = 2.0f * thinLineWidth;

        if (properties.contains(strings[34])) {
            defaultScale = (float) ((Double) properties.get(strings[54])).doubleValue();
            scaleY = defaultScale;
            scaleX = defaultScale;
            scaleZ = defaultScale;
        }

        if (properties.contains(strings[79])) {
            scaleY = (float) ((Double) properties.get(strings[23])).doubleValue();
            scaleX = scaleY;
            scaleZ = scaleY;
        }

        if (properties.contains(strings[90])) {
            scaleX = (float) ((Double) properties.get(strings[56])).doubleValue();
        }

        if (properties.contains(strings[57])) {
            scaleZ = (float) ((Double) properties.get(strings[50])).doubleValue();
        }

        if (properties.contains(strings[82])) {
            alphaTestFunction = (Integer) properties.get(strings[87]);
        }

        if (properties.contains(strings[48])) {
            alphaTestValue = (float) ((Double) properties.get(strings[59])).doubleValue();
        }

        redDefaultVector = (RgbVector) properties.get(strings[10]);
        greenDefaultVector = (RgbVector) properties.get(strings[85]);
        blueDefaultVector = (RgbVector) properties.get(strings[102]);

        if (redDefaultVector == null) {
            redDefaultVector = new RgbVector(Color.red);
        }

        if (greenDefaultVector == null) {
            greenDefaultVector = new RgbVector(Color.green);
        }

        if (blueDefaultVector == null) {
            blueDefaultVector = new RgbVector(Color.blue);
        }
    }

    public AppearanceStyles() {
        lineAttributes = new LineAttributes(1.0f, LineAttributes.PATTERN_SOLID, true);
        lineAttributes.setLineAntialiasingEnable(true);
        lineAttributes.setCapability(1);

        material = new Material();
        material.setCapability(0);
        material.setCapability(1);
        material.setLightingEnable(true);
        material.setShininess(shininess);

        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(1);

        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(3);
        renderingAttributes.setCapability(11);
        renderingAttributes.setCapability(1);
        renderingAttributes.setCapability(13);
        renderingAttributes.setCapability(10);
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);

        this.textureAttributes = new TextureAttributes();
        this.textureAttributes.setTextureMode(5);

        PointAttributes points1 = new PointAttributes();
        points1.setPointSize(20.0f);
        points1.setPointAntialiasingEnable(false);
        String[] strings = AppearanceStyles.strings;
        putPointAttributes(points1, strings[32]);

        putStateVector(redVector, strings[84]);

        LineAttributes lines2 = new LineAttributes();
        lines2.setLineAntialiasingEnable(true);
        lines2.setLineWidth(2.0f);
        lines2.setLinePattern(2);
        putLineAttributes(lines2, strings[69]);

        LineAttributes lines3 = new LineAttributes();
        lines3.setLineAntialiasingEnable(true);
        lines3.setLineWidth(1.5f);
        putLineAttributes(lines3, strings[49]);
        putLineAttributes(lines3, strings[98]);
        putLineAttributes(lines3, strings[9]);

        LineAttributes lines4 = new LineAttributes();
        lines4.setLineAntialiasingEnable(true);
        lines4.setLineWidth(1.0f);
        lines4.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(lines4, strings[63]);
        putLineAttributes(lines4, strings[64]);
        putLineAttributes(lines4, strings[65]);
        putLineAttributes(lines4, strings[0]);

        LineAttributes lines5 = new LineAttributes();
        lines5.setLineAntialiasingEnable(true);
        lines5.setLineWidth(2.0f);
        lines5.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(lines5, strings[30]);

        LineAttributes lines6 = new LineAttributes();
        lines6.setLineAntialiasingEnable(true);
        lines6.setLineWidth(2.0f);
        lines6.setLinePattern(2);
        putLineAttributes(lines6, strings[18]);
        putLineAttributes(lines6, strings[19]);

        LineAttributes lines7 = new LineAttributes();
        lines7.setLineAntialiasingEnable(true);
        lines7.setLineWidth(1.0f);
        lines7.setLinePattern(2);
        putLineAttributes(lines7, strings[70]);
        putLineAttributes(lines7, strings[39]);

        LineAttributes lines8 = new LineAttributes();
        lines8.setLineAntialiasingEnable(true);
        lines8.setLineWidth(1.0f);
        putLineAttributes(lines8, strings[103]);
        putLineAttributes(lines8, strings[42]);
        putLineAttributes(lines8, strings[92]);
        putLineAttributes(lines8, strings[101]);

        LineAttributes lines9 = new LineAttributes();
        lines9.setLineAntialiasingEnable(true);
        lines9.setLineWidth(3.0f);
        putLineAttributes(lines9, strings[81]);
        putLineAttributes(lines9, strings[43]);
        putLineAttributes(lines9, strings[51]);
        putLineAttributes(lines9, strings[14]);

        LineAttributes lines10 = new LineAttributes();
        lines10.setLineAntialiasingEnable(true);
        lines10.setLineWidth(2.0f);
        putLineAttributes(lines10, strings[46]);

        LineAttributes lines11 = new LineAttributes();
        lines11.setLineAntialiasingEnable(true);
        lines11.setLineWidth(6.0f);
        putLineAttributes(lines11, strings[8]);

        LineAttributes lines12 = new LineAttributes();
        lines12.setLineAntialiasingEnable(true);
        lines12.setLineWidth(2.0f);
        putLineAttributes(lines12, strings[11]);
        putLineAttributes(lines12, strings[88]);

        PolygonAttributes polys13 = new PolygonAttributes();
        polys13.setPolygonMode(2);
        polys13.setCullFace(0);
        polys13.setBackFaceNormalFlip(true);
        putPolygonAttributes(polys13, strings[44]);
        putPolygonAttributes(polys13, strings[40]);
        putPolygonAttributes(polys13, strings[36]);
        putPolygonAttributes(polys13, strings[12]);
        putPolygonAttributes(polys13, strings[7]);
        putPolygonAttributes(polys13, strings[25]);
        putPolygonAttributes(polys13, strings[24]);
        putPolygonAttributes(polys13, strings[27]);

        PolygonAttributes polys14 = new PolygonAttributes();
        polys14.setPolygonMode(2);
        polys14.setCullFace(1);
        putPolygonAttributes(polys14, strings[100]);
        putPolygonAttributes(polys14, strings[45]);
        putPolygonAttributes(polys14, strings[6]);

        PolygonAttributes polys15 = new PolygonAttributes();
        polys15.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        polys15.setCullFace(PolygonAttributes.CULL_NONE);
        putPolygonAttributes(polys15, strings[13]);

        TransparencyAttributes trans16 = new TransparencyAttributes();
        trans16.setTransparencyMode(0);
        trans16.setTransparency(0.1f);
        putTransparencyAttributes(trans16, strings[67]);

        TransparencyAttributes trans17 = new TransparencyAttributes();
        trans17.setTransparencyMode(0);
        trans17.setTransparency(0.3f);
        putTransparencyAttributes(trans17, strings[94]);
        putTransparencyAttributes(trans17, strings[5]);
        putTransparencyAttributes(trans17, strings[21]);
        putTransparencyAttributes(trans17, strings[31]);
        putTransparencyAttributes(trans17, strings[95]);
        putTransparencyAttributes(trans17, strings[17]);
        putTransparencyAttributes(trans17, strings[78]);
        putTransparencyAttributes(trans17, strings[55]);
        putTransparencyAttributes(trans17, strings[12]);
        putTransparencyAttributes(trans17, strings[7]);
        putTransparencyAttributes(trans17, strings[25]);
        putTransparencyAttributes(trans17, strings[22]);
        putTransparencyAttributes(trans17, strings[58]);
        putTransparencyAttributes(trans17, strings[26]);
        putTransparencyAttributes(trans17, strings[1]);
        putTransparencyAttributes(trans17, strings[93]);
        putTransparencyAttributes(trans17, strings[104]);
        putTransparencyAttributes(trans17, strings[3]);
        putTransparencyAttributes(trans17, strings[74]);
        putTransparencyAttributes(trans17, strings[28]);
        putTransparencyAttributes(trans17, strings[29]);
        putTransparencyAttributes(trans17, strings[62]);

        TransparencyAttributes trans18 = new TransparencyAttributes();
        trans18.setTransparencyMode(0);
        trans18.setTransparency(0.7f);
        putTransparencyAttributes(trans18, strings[68]);

        TransparencyAttributes trans19 = new TransparencyAttributes();
        trans19.setTransparencyMode(0);
        trans19.setTransparency(1.0f);
        putTransparencyAttributes(trans19, strings[47]);
        putTransparencyAttributes(trans19, strings[40]);
        putTransparencyAttributes(trans19, strings[76]);
        putTransparencyAttributes(trans19, strings[41]);

        putOverrideVector(whiteVector, strings[67]);
        putOverrideVector(whiteVector, strings[66]);
        putOverrideVector(whiteVector, strings[91]);
        putOverrideVector(redDefaultVector, strings[86]);
        putOverrideVector(greenDefaultVector, strings[77]);
        putOverrideVector(blueDefaultVector, strings[53]);
        putOverrideVector(redVector, strings[73]);
        putOverrideVector(blueVector, strings[4]);
        putOverrideVector(greenVector, strings[38]);
        putOverrideVector(redVector, strings[33]);
        putOverrideVector(yellowVector, strings[20]);
        putOverrideVector(yellowVector, strings[71]);
        putOverrideVector(yellowVector, strings[40]);
        putOverrideVector(greenVector, strings[12]);
        putOverrideVector(greenVector, strings[7]);
        putOverrideVector(redVector, strings[25]);
        putOverrideVector(whiteVector, strings[61]);
        putOverrideVector(redVector, strings[15]);

        defaultAppearance = buildAppearance(buildAppearanceKey(SelectionState.UNSELECTED, strings[80], "", "", yellowColor, null, false));
    }

    public static RgbVector getVectorFor(SelectionState state, String typeName, Color defaultColor) {
        RgbVector vector = null;

        if (overrideVectors.containsKey(typeName)) {
            vector = overrideVectors.get(typeName);
        }

        if (vector != null) {
            return vector;
        }

        switch (state) {
            case SELECTED_VERTEX:
                return selectedVector;
            default:
                break;
        }

        if (defaultColor == null) {
            return fallbackVector;
        }

        return new RgbVector(
                (float)defaultColor.getRed() / 255.0f,
                (float)defaultColor.getGreen() / 255.0f,
                (float)defaultColor.getBlue() / 255.0f
        );
    }

    private String buildAppearanceKey(SelectionState state, String leaf, String options, String equals, Color color, SceneCanvas canvas, boolean isIcon) {
        return AppearanceBuilder.buildKey(state, leaf, options, equals, color, canvas, isIcon, transparencyByName, polygonByName, lineByName, pointByName, materialByName);
    }

    private Appearance buildAppearance(String key) {
        return AppearanceBuilder.build(key, transparencyByName, polygonByName, lineByName, pointByName, materialByName, lineAttributes, renderingAttributes, outlineWidth, thinLineWidth, thickLineWidth, shininess);
    }

    public static Material createMaterial(int r, int g, int b, float shininess) {
        RgbVector color = new RgbVector((float)r / 255.0f, (float)g / 255.0f, (float)b / 255.0f);

        Material result = new Material();
        result.setCapability(0);
        result.setCapability(1);
        result.setLightingEnable(true);
        result.setShininess(shininess);
        result.setDiffuseColor(color);
        result.setAmbientColor(new RgbVector(0.0f, 0.0f, 0.0f));
        result.setSpecularColor(new RgbVector(0.5f, 0.5f, 0.5f));
        return result;
    }

    public Appearance cachedAppearance(SelectionState state, String leaf, String options, String param, Color color, SceneCanvas canvas, boolean isIcon) {
        String key = buildAppearanceKey(state, leaf, options, param, color, canvas, isIcon);

        Appearance appearance = appearanceCache.get(key);
        if (appearance == null) {
            appearance = buildAppearance(key);
            appearanceCache.put(key, appearance);

            if (appearanceCache.size() % 10 == 0) {
                Log.logger.debug(new StringBuilder(strings[96]).append(appearanceCache.size()).toString());
            }
        }

        return appearance;
    }

    public Appearance appearanceFor(String leaf, boolean isSelected, boolean isHover, float alphaConfig, String optionsEdge, String param, Color color, SceneCanvas canvas, boolean isIcon) {
        SelectionState state = SelectionState.UNSELECTED;
        if (isSelected) {
            state = SelectionState.SELECTED;
        } else if (isHover) {
            state = SelectionState.HOVERED;
        }

        Appearance appearance = cachedAppearance(state, leaf, optionsEdge, null, color, canvas, isIcon);

        if (!strings[2].equals(optionsEdge) && !isSelected && !isHover && alphaConfig != -1.0f) {
            Appearance alphaAppearance = (Appearance) appearance.cloneNodeComponent(true);
            TransparencyAttributes transparency = new TransparencyAttributes();
            transparency.setTransparencyMode(0);
            transparency.setTransparency(alphaConfig);
            alphaAppearance.setTransparencyAttributes(transparency);
            appearance = alphaAppearance;
        }

        if (App.getActiveScene() != null && App.getActiveScene().isWireframe()) {
            Appearance wireframeAppearance = (Appearance) appearance.cloneNodeComponent(true);
            PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            wireframeAppearance.setPolygonAttributes(polygonAttributes);
            appearance = wireframeAppearance;
        }

        return appearance;
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string table used as attribute keys
    static {
        String[] decoded = new String[105];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u000f';
        int position = -1;
        int key = 17;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] ca = data.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                ca[i] = (char)(ca[i] ^ (key ^ (i % 7 == 0 ? 25 : (i % 7 == 1 ? 121 : (i % 7 == 2 ? 100 : (i % 7 == 3 ? 77 : (i % 7 == 4 ? 83 : (i % 7 == 5 ? 116 : 119))))))));
                i++;
            } while (i < ca.length);
            decoded[count++] = new String(ca).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 123;
            secondBlock = true;
        }
        strings = decoded;

        fontAttributes.put(TextAttribute.FAMILY, strings[60]);
        fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
        fontAttributes.put(TextAttribute.SIZE, new Float(15.0));
    }
}
