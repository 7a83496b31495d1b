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

public class ColorPalette
{

    //String table, decoded before the other static fields are set
    private static final String[] STRINGS = decodeStrings();

    //Basic colors to be used in other classes
    public static final Color WHITE = ColorPreset.COLOR_WHITE.getColor();
    public static final RgbVector WHITE_VECTOR = ColorPreset.COLOR_WHITE.getVector();
    public static final Color RED = ColorPreset.COLOR_RED.getColor();
    public static final RgbVector RED_VECTOR = ColorPreset.COLOR_RED.getVector();
    public static final Color GREEN = ColorPreset.COLOR_GREEN.getColor();
    public static final RgbVector GREEN_VECTOR = ColorPreset.COLOR_GREEN.getVector();
    public static final Color BLUE = ColorPreset.COLOR_BLUE.getColor();
    public static final RgbVector BLUE_VECTOR = ColorPreset.COLOR_BLUE.getVector();
    public static final Color YELLOW = ColorPreset.COLOR_YELLOW.getColor();
    public static final RgbVector YELLOW_VECTOR = ColorPreset.COLOR_YELLOW.getVector();
    public static final Color LIGHT_GRAY = ColorPreset.COLOR_LIGHT_GRAY.getColor();
    public static final RgbVector LIGHT_GRAY_VECTOR = ColorPreset.COLOR_LIGHT_GRAY.getVector();
    public static final Color DARK_GRAY = ColorPreset.COLOR_DARK_GRAY.getColor();
    public static final RgbVector DARK_GRAY_VECTOR = ColorPreset.COLOR_DARK_GRAY.getVector();
    public static final Color BLACK = ColorPreset.COLOR_BLACK.getColor();
    public static final RgbVector BLACK_VECTOR = ColorPreset.COLOR_BLACK.getVector();

    public static final Hashtable<TextAttribute, Object> FONT_ATTRS = new Hashtable<>();
    public static final int DEFAULT_TEXTURE_MODE = 5;
    public static final int ZERO = 0;

    public static Appearance newAppearance()
    {
        return new Appearance();
    }


    static
    {
        FONT_ATTRS.put(TextAttribute.FAMILY, STRINGS[75]);
        FONT_ATTRS.put(TextAttribute.FOREGROUND, Color.WHITE);
        FONT_ATTRS.put(TextAttribute.SIZE, new Float(15));
    }

    public static final Composite HALF_ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
    public static final Composite FIFTH_ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
    public static final Composite TENTH_ALPHA = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);
    // vertices as drawn over the view: the others half seen through, the selected one opaque
    public static final Composite NORMAL = HALF_ALPHA;
    public static final Composite EMPHASIS = AlphaComposite.SrcOver;

    public static final int SEGMENTS_A = 12;
    public static final int SEGMENTS_B = 6;
    public static final int SEGMENTS_C = 4;
    public static final int SEGMENTS_D = 12;
    private static final boolean noColoring = false;
    public static Color selectedVertexColor = WHITE;
    public static RgbVector selectedVertexVector = WHITE_VECTOR;
    public static RgbVector defaultModifiableVector = BLUE_VECTOR;
    private static float lineScale = 1f;
    private static float lineScaleX = 1f;
    private static float lineScaleY = 1f;
    private static float lineScaleZ = 1f;
    private static float sizeScale = 1f;
    private static float pointScaleBase = 1f;
    private static float pointScalePoints = 1f;
    //Rendering globals
    private static int alphaTestFunction = 2;
    private static float alphaTestValue = 1f;
    private static float shininess = 64.0f;
    //Scale globals
    public static float scaleNormal = 1f;
    public static float scaleSelected = 2f;
    public static float scaleEdge = 5f;
    //Diffuse in RGB
    public static Map<String, RgbVector> diffuseNamed = new HashMap<String, RgbVector>();
    //Overrides the diffuse color
    public static Map<String, RgbVector> named = new HashMap<String, RgbVector>();
    //Tint colors by name
    public static Map<String, RgbVector> fillNamed = new HashMap<String, RgbVector>();
    //Baseline line attributes
    private LineAttributes baseLineAttributes = null;
    private Material baseMaterial;
    private ColoringAttributes coloringAttributes;
    private RenderingAttributes renderingAttributes;
    private TextureAttributes textureAttributes;
    private static RgbVector defaultRedVector, defaultGreenVector, defaultBlueVector;

    private PropertyMap settings;
    private Map<String, TransparencyAttributes> namedTransparency;
    private Map<String, PolygonAttributes> namedPolygon;
    private Map<String, LineAttributes> namedLines;
    private Map<String, PointAttributes> namedPoints;
    private Map<String, Material> namedMaterial;

    //Cache of built appearances, by key
    private Map<String, Appearance> appearanceCache;

    /**
     * The strings are stored XOR-encoded in packed chunks, each chunk preceded by its length.
     */
    private static String[] decodeStrings()
    {
        String[] table = new String[105];
        int count = decodePart(table, 0, "", '\u000b', 124);
        decodePart(table, count, "", '\u0010', 10);
        return table;
    }

    private static int decodePart(String[] table, int count, String packed, char firstLength, int seed)
    {
        int packedLength = packed.length();
        char chunkLength = firstLength;
        int pos = -1;
        while (true)
        {
            pos++;
            table[count++] = decode(packed.substring(pos, pos + chunkLength), seed);
            pos += chunkLength;
            if (pos >= packedLength)
            {
                return count;
            }
            chunkLength = packed.charAt(pos);
        }
    }

    private static String decode(String chunk, int seed)
    {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do
        {
            chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index % 7)));
            index++;
        }
        while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int position)
    {
        switch (position)
        {
            case 0:
                return 30;
            case 1:
                return 86;
            case 2:
                return 48;
            case 3:
                return 12;
            case 4:
                return 77;
            case 5:
                return 44;
            default:
                return 39;
        }
    }

    private void putMaterial(Material material, String name)
    {
        namedMaterial.put(name, ((Material) material.cloneNodeComponent(true)));
    }

    private void putPointAttributes(PointAttributes pa, String name)
    {
        namedPoints.put(name, ((PointAttributes) pa.cloneNodeComponent(true)));
    }

    private void putLineAttributes(LineAttributes la, String name)
    {
        namedLines.put(name, ((LineAttributes) la.cloneNodeComponent(true)));
    }

    private void putTransparencyAttributes(TransparencyAttributes ta, String name)
    {
        namedTransparency.put(name, ((TransparencyAttributes) ta.cloneNodeComponent(true)));
    }

    private void putPolygonAttributes(PolygonAttributes pa, String name)
    {
        namedPolygon.put(name, ((PolygonAttributes) pa.cloneNodeComponent(true)));
    }

    private void applyTransparency(float transparency)
    {
        for (Map.Entry<String, TransparencyAttributes> entry : namedTransparency.entrySet())
        {
            TransparencyAttributes valueTrans = entry.getValue();
            if (valueTrans != null) valueTrans.setTransparency(transparency);
        }
    }

    private static void putDiffuse(RgbVector rgb, String name)
    {
        diffuseNamed.put(name, rgb);
    }

    public static void putOverride(RgbVector rgb, String name)
    {
        named.put(name, rgb);
    }

    public static RgbVector resolveVector(SelectionState state, String appearanceDescription, Color appearanceColor, Appearance appearance)
    {
        if (appearance != null)
        {
            Material material = appearance.getMaterial();
            if (material != null)
            {
                RgbVector color = new RgbVector();
                material.getDiffuseColor(color);
                return color;
            }
        }
        RgbVector useColor = null;
        if (named.containsKey(appearanceDescription))
            useColor = named.get(appearanceDescription);
        if (useColor != null)
        {
            return useColor;
        }
        else
        {
            return new RgbVector(appearanceColor.getRed() / 255f,
                    appearanceColor.getGreen() / 255f,
                    appearanceColor.getBlue() / 255f);
        }
    }

    public static RgbVector resolveDiffuse(SelectionState state, String appearanceDescription, Color appearanceColor, Appearance appearance)
    {
        if (state == SelectionState.SELECTED_VERTEX)
        {
            return selectedVertexVector;
        }
        if (appearance != null)
        {
            Material material = appearance.getMaterial();
            if (material != null)
            {
                RgbVector color = new RgbVector();
                material.getDiffuseColor(color);
                return color;
            }
        }
        RgbVector useColor = null;
        if (diffuseNamed.containsKey(appearanceDescription))
            useColor = diffuseNamed.get(appearanceDescription);
        if (useColor != null)
        {
            return useColor;
        }
        else
        {
            return new RgbVector(appearanceColor.getRed() / 255f,
                    appearanceColor.getGreen() / 255f,
                    appearanceColor.getBlue() / 255f);
        }
    }

    public static Color resolveColor(SelectionState state, String appearanceDescription, Color appearanceColor, Appearance appearance)
    {
        if (state == SelectionState.SELECTED_VERTEX)
        {
            return selectedVertexColor;
        }
        if (appearance != null)
        {
            Material material = appearance.getMaterial();
            if (material != null)
            {
                RgbVector color = new RgbVector();
                material.getDiffuseColor(color);
                return vectorToColor(color);
            }
        }
        RgbVector useColor = null;
        if (diffuseNamed.containsKey(appearanceDescription))
            useColor = diffuseNamed.get(appearanceDescription);
        if (useColor != null)
        {
            return vectorToColor(useColor);
        }
        else
        {
            return appearanceColor;
        }
    }

    private static void putTint(RgbVector rgb, String pattern)
    {
        fillNamed.put(pattern, rgb);
    }

    /**
     * Returns the preset color whose vector equals the given one, else converts the vector directly.
     */
    public static Color vectorToColor(RgbVector rgb)
    {
        for (ColorPreset preset : ColorPreset.values())
        {
            if (preset.getVector().equals(rgb))
            {
                return preset.getColor();
            }
        }
        int r = (int) (rgb.x * 255);
        int g = (int) (rgb.y * 255);
        int b = (int) (rgb.z * 255);
        return new Color(r, g, b);
    }

    public static Color vectorToColorCopy(RgbVector rgb)
    {
        int r = (int) (rgb.x * 255);
        int g = (int) (rgb.y * 255);
        int b = (int) (rgb.z * 255);
        return new Color(r, g, b);
    }

    public static RgbVector colorToVector(Color color)
    {
        return new RgbVector(color.getRed() / 255f,
                color.getGreen() / 255f,
                color.getBlue() / 255f);
    }

    public Appearance defaultAppearance;

    public static void loadSettings(MainViewer host)
    {
        PropertyMap hostAttributes = host == null ? new PropertyMap() : host.getAttributes();
        if (hostAttributes.has(STRINGS[64]))
        {
            shininess = (float) (double) (Double) hostAttributes.get(STRINGS[87]);
        }
        if (hostAttributes.has(STRINGS[23]))
        {
            selectedVertexVector = (RgbVector) hostAttributes.get(STRINGS[58]);
            selectedVertexColor = vectorToColor(selectedVertexVector);
        }
        if (hostAttributes.has(STRINGS[52]))
        {
            sizeScale = (float) (double) (Double) hostAttributes.get(STRINGS[90]);
            pointScalePoints = sizeScale;
            pointScaleBase = sizeScale;
        }
        if (hostAttributes.has(STRINGS[50]))
        {
            pointScalePoints = (float) (double) (Double) hostAttributes.get(STRINGS[13]);
            pointScaleBase = pointScalePoints;
        }
        if (hostAttributes.has(STRINGS[9]))
        {
            pointScaleBase = (float) (double) (Double) hostAttributes.get(STRINGS[14]);
        }
        pointScalePoints = 2f * pointScaleBase;
        if (hostAttributes.has(STRINGS[11]))
        {
            lineScale = (float) (double) (Double) hostAttributes.get(STRINGS[72]);
            lineScaleY = lineScale;
            lineScaleX = lineScale;
            lineScaleZ = lineScale;
        }
        if (hostAttributes.has(STRINGS[40]))
        {
            lineScaleY = (float) (double) (Double) hostAttributes.get(STRINGS[91]);
            lineScaleX = lineScaleY;
            lineScaleZ = lineScaleY;
        }
        if (hostAttributes.has(STRINGS[27]))
        {
            lineScaleX = (float) (double) (Double) hostAttributes.get(STRINGS[46]);
        }
        if (hostAttributes.has(STRINGS[10]))
        {
            lineScaleZ = (float) (double) (Double) hostAttributes.get(STRINGS[45]);
        }
        //Rendering
        if (hostAttributes.has(STRINGS[4]))
        {
            alphaTestFunction = (Integer) hostAttributes.get(STRINGS[42]);
        }
        if (hostAttributes.has(STRINGS[102]))
        {
            alphaTestValue = (float) (double) (Double) hostAttributes.get(STRINGS[68]);
        }
        defaultRedVector = (RgbVector) hostAttributes.get(STRINGS[3]);
        defaultGreenVector = (RgbVector) hostAttributes.get(STRINGS[1]);
        defaultBlueVector = (RgbVector) hostAttributes.get(STRINGS[20]);
        if (defaultRedVector == null) defaultRedVector = new RgbVector(Color.red);
        if (defaultGreenVector == null) defaultGreenVector = new RgbVector(Color.green);
        if (defaultBlueVector == null) defaultBlueVector = new RgbVector(Color.blue);
    }

    public ColorPalette()
    {
        Counter[] counters = StateGuard.getCounters();
        baseMaterial = null;
        coloringAttributes = null;
        renderingAttributes = null;
        textureAttributes = null;
        settings = new PropertyMap();
        namedTransparency = new HashMap<String, TransparencyAttributes>();
        namedPolygon = new HashMap<String, PolygonAttributes>();
        namedLines = new HashMap<String, LineAttributes>();
        namedPoints = new HashMap<String, PointAttributes>();
        namedMaterial = new HashMap<String, Material>();
        appearanceCache = new HashMap<String, Appearance>();
        //Baseline
        baseLineAttributes = new LineAttributes(1f, 0, true);
        baseLineAttributes.setLineAntialiasingEnable(true);
        baseLineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);
        baseMaterial = new Material();
        baseMaterial.setCapability(Material.ALLOW_COMPONENT_READ);
        baseMaterial.setCapability(Material.ALLOW_COMPONENT_WRITE);
        baseMaterial.setLightingEnable(true);
        baseMaterial.setShininess(shininess);
        coloringAttributes = new ColoringAttributes();
        coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
        renderingAttributes = new RenderingAttributes();
        renderingAttributes.setCapability(3);
        renderingAttributes.setCapability(11);
        renderingAttributes.setCapability(1);
        renderingAttributes.setCapability(13);
        renderingAttributes.setCapability(10);
        renderingAttributes.setAlphaTestFunction(alphaTestFunction);
        renderingAttributes.setAlphaTestValue(alphaTestValue);
        textureAttributes = new TextureAttributes();
        textureAttributes.setTextureMode(DEFAULT_TEXTURE_MODE);
        PointAttributes pa = null;
        pa = new PointAttributes();
        pa.setPointSize(20);
        pa.setPointAntialiasingEnable(false);
        putPointAttributes(pa, STRINGS[34]);
        putDiffuse(RED_VECTOR, STRINGS[15]);
        LineAttributes el = null;
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(2.0f);
        el.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(el, STRINGS[61]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(1.5f);
        putLineAttributes(el, STRINGS[51]);
        putLineAttributes(el, STRINGS[54]);
        putLineAttributes(el, STRINGS[60]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(1f);
        el.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(el, STRINGS[8]);
        putLineAttributes(el, STRINGS[80]);
        putLineAttributes(el, STRINGS[12]);
        putLineAttributes(el, STRINGS[82]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(2.0f);
        el.setLinePattern(LineAttributes.PATTERN_SOLID);
        putLineAttributes(el, STRINGS[76]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(2.0f);
        el.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(el, STRINGS[7]);
        putLineAttributes(el, STRINGS[74]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(1.0f);
        el.setLinePattern(LineAttributes.PATTERN_DOT);
        putLineAttributes(el, STRINGS[103]);
        putLineAttributes(el, STRINGS[48]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(1.0f);
        putLineAttributes(el, STRINGS[47]);
        putLineAttributes(el, STRINGS[84]);
        putLineAttributes(el, STRINGS[66]);
        putLineAttributes(el, STRINGS[24]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(3.0f);
        putLineAttributes(el, STRINGS[56]);
        putLineAttributes(el, STRINGS[79]);
        putLineAttributes(el, STRINGS[83]);
        putLineAttributes(el, STRINGS[35]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(2.0f);
        putLineAttributes(el, STRINGS[97]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(6.0f);
        putLineAttributes(el, STRINGS[36]);
        el = new LineAttributes();
        el.setLineAntialiasingEnable(true);
        el.setLineWidth(2.0f);
        putLineAttributes(el, STRINGS[98]);
        putLineAttributes(el, STRINGS[31]);
        PolygonAttributes polygonFill = new PolygonAttributes();
        polygonFill.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonFill.setCullFace(PolygonAttributes.CULL_NONE);
        polygonFill.setBackFaceNormalFlip(true);
        putPolygonAttributes(polygonFill, STRINGS[53]);
        putPolygonAttributes(polygonFill, STRINGS[70]);
        putPolygonAttributes(polygonFill, STRINGS[55]);
        putPolygonAttributes(polygonFill, STRINGS[99]);
        putPolygonAttributes(polygonFill, STRINGS[19]);
        putPolygonAttributes(polygonFill, STRINGS[44]);
        putPolygonAttributes(polygonFill, STRINGS[17]);
        putPolygonAttributes(polygonFill, STRINGS[25]);
        PolygonAttributes polygonFill2 = new PolygonAttributes();
        polygonFill2.setPolygonMode(PolygonAttributes.POLYGON_FILL);
        polygonFill2.setCullFace(PolygonAttributes.CULL_BACK);
        putPolygonAttributes(polygonFill2, STRINGS[85]);
        putPolygonAttributes(polygonFill2, STRINGS[65]);
        putPolygonAttributes(polygonFill2, STRINGS[100]);
        PolygonAttributes polygonLine = new PolygonAttributes();
        polygonLine.setPolygonMode(PolygonAttributes.POLYGON_LINE);
        polygonLine.setCullFace(PolygonAttributes.CULL_NONE);
        putPolygonAttributes(polygonLine, STRINGS[30]);
        TransparencyAttributes alpha90 = new TransparencyAttributes();
        alpha90.setTransparencyMode(TransparencyAttributes.FASTEST);
        alpha90.setTransparency(0.1f);
        putTransparencyAttributes(alpha90, STRINGS[95]);
        TransparencyAttributes alpha70 = new TransparencyAttributes();
        alpha70.setTransparencyMode(TransparencyAttributes.FASTEST);
        alpha70.setTransparency(0.3f);
        putTransparencyAttributes(alpha70, STRINGS[86]);
        putTransparencyAttributes(alpha70, STRINGS[5]);
        putTransparencyAttributes(alpha70, STRINGS[71]);
        putTransparencyAttributes(alpha70, STRINGS[59]);
        putTransparencyAttributes(alpha70, STRINGS[62]);
        putTransparencyAttributes(alpha70, STRINGS[101]);
        putTransparencyAttributes(alpha70, STRINGS[104]);
        putTransparencyAttributes(alpha70, STRINGS[26]);
        putTransparencyAttributes(alpha70, STRINGS[99]);
        putTransparencyAttributes(alpha70, STRINGS[19]);
        putTransparencyAttributes(alpha70, STRINGS[44]);
        putTransparencyAttributes(alpha70, STRINGS[32]);
        putTransparencyAttributes(alpha70, STRINGS[6]);
        putTransparencyAttributes(alpha70, STRINGS[37]);
        putTransparencyAttributes(alpha70, STRINGS[89]);
        putTransparencyAttributes(alpha70, STRINGS[43]);
        putTransparencyAttributes(alpha70, STRINGS[18]);
        putTransparencyAttributes(alpha70, STRINGS[94]);
        putTransparencyAttributes(alpha70, STRINGS[81]);
        putTransparencyAttributes(alpha70, STRINGS[93]);
        putTransparencyAttributes(alpha70, STRINGS[21]);
        putTransparencyAttributes(alpha70, STRINGS[33]);
        TransparencyAttributes alpha30 = new TransparencyAttributes();
        alpha30.setTransparencyMode(TransparencyAttributes.FASTEST);
        alpha30.setTransparency(0.7f);
        putTransparencyAttributes(alpha30, STRINGS[2]);
        TransparencyAttributes opaque = new TransparencyAttributes();
        opaque.setTransparencyMode(TransparencyAttributes.FASTEST);
        opaque.setTransparency(1.0f);
        putTransparencyAttributes(opaque, STRINGS[41]);
        putTransparencyAttributes(opaque, STRINGS[70]);
        putTransparencyAttributes(opaque, STRINGS[78]);
        putTransparencyAttributes(opaque, STRINGS[28]);
        putTint(WHITE_VECTOR, STRINGS[95]);
        putTint(WHITE_VECTOR, STRINGS[92]);
        putTint(WHITE_VECTOR, STRINGS[29]);
        putTint(defaultRedVector, STRINGS[16]);
        putTint(defaultGreenVector, STRINGS[77]);
        putTint(defaultBlueVector, STRINGS[38]);
        putTint(RED_VECTOR, STRINGS[0]);
        putTint(BLUE_VECTOR, STRINGS[69]);
        putTint(GREEN_VECTOR, STRINGS[57]);
        putTint(RED_VECTOR, STRINGS[63]);
        putTint(YELLOW_VECTOR, STRINGS[73]);
        putTint(YELLOW_VECTOR, STRINGS[22]);
        putTint(YELLOW_VECTOR, STRINGS[70]);
        putTint(GREEN_VECTOR, STRINGS[99]);
        putTint(GREEN_VECTOR, STRINGS[19]);
        putTint(RED_VECTOR, STRINGS[44]);
        putTint(WHITE_VECTOR, STRINGS[49]);
        putTint(RED_VECTOR, STRINGS[96]);
        this.defaultAppearance = createAppearance(buildAppearanceKey(SelectionState.UNSELECTED, STRINGS[39], "", "", YELLOW, null, false));
        if (counters == null)
        {
            int count = Counter.getCount();
            count++;
            Counter.setCount(count);
        }
    }

    public static RgbVector resolveTintVector(SelectionState state, String appearanceDescription, Color appearanceColor)
    {
        RgbVector useColor = null;
        if (fillNamed.containsKey(appearanceDescription))
            useColor = fillNamed.get(appearanceDescription);
        if (useColor != null)
        {
            return useColor;
        }
        switch (state)
        {
            case SELECTED_VERTEX:
                return selectedVertexVector;
        }
        if (appearanceColor == null)
        {
            return defaultModifiableVector;
        }
        else {

            return new RgbVector(appearanceColor.getRed() / 255f,
                    appearanceColor.getGreen() / 255f,
                    appearanceColor.getBlue() / 255f);

        }

    }

    private String buildAppearanceKey(SelectionState state, String description, String defaultDescription, String overrideAppearanceDescription, Color color, ItemQuery property, boolean ignoreShader)
    {
        return AppearanceSpec.buildCacheKey(state, description, defaultDescription, overrideAppearanceDescription, color, property, ignoreShader, namedTransparency, namedPolygon, namedLines, namedPoints, namedMaterial);
    }

    /**
     * Builds the appearance described by the key.
     */
    private Appearance createAppearance(String key)
    {
        return AppearanceSpec.buildFromSpec(key, namedTransparency, namedPolygon, namedLines, namedPoints, namedMaterial, baseLineAttributes, renderingAttributes, sizeScale, pointScaleBase, pointScalePoints, shininess);
    }


    public static Material createMaterial(int r, int g, int b, float shininess)
    {
        RgbVector color = new RgbVector(r / 255f, g / 255f, b / 255f);
        Material mat = new Material();
        mat.setCapability(Material.ALLOW_COMPONENT_READ);
        mat.setCapability(Material.ALLOW_COMPONENT_WRITE);
        mat.setLightingEnable(true);
        mat.setShininess(shininess);
        mat.setDiffuseColor(color);
        mat.setAmbientColor(new RgbVector(0f, 0f, 0f));
        mat.setSpecularColor(new RgbVector(0.5f, 0.5f, 0.5f));
        return mat;
    }


    /**
     * Returns the cached appearance for the key built from the arguments, building it on first use.
     */
    public Appearance getCachedAppearance(SelectionState state, String description, String defaultDescription, String overrideAppearanceDescription, Color color, ItemQuery property, boolean ignoreShader)
    {
        String key = buildAppearanceKey(state, description, defaultDescription, overrideAppearanceDescription, color, property, ignoreShader);
        Appearance onAppearance = appearanceCache.get(key);
        if (onAppearance == null)
        {
            onAppearance = createAppearance(key);
            appearanceCache.put(key, onAppearance);
            if (appearanceCache.size() % 10 == 0)
            {
                Log.logger.debug(STRINGS[88] + appearanceCache.size());
            }
        }
        return onAppearance;
    }

    /**
     * Returns the cached appearance for the selection state, with its own transparency when neither
     * selected nor hovered, and drawn as lines while the current handler is active.
     */
    public Appearance buildAppearance(String key, boolean selected, boolean hovered, float opacity, String appearanceDescription, String defaultDescr, Color attributeColor, ItemQuery property, boolean ignoreShader)
    {
        SelectionState state = SelectionState.UNSELECTED;
        if (hovered)
            state = SelectionState.HOVERED;
        if (selected)
            state = SelectionState.SELECTED;
        Appearance app = getCachedAppearance(state, key, appearanceDescription, null, attributeColor, property, ignoreShader);
        if (!STRINGS[67].equals(appearanceDescription) && !selected && !hovered && opacity != -1)
        {
            Appearance copy = (Appearance) app.cloneNodeComponent(true);
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(TransparencyAttributes.FASTEST);
            ta.setTransparency(opacity);
            copy.setTransparencyAttributes(ta);
            app = copy;
        }
        if (MainViewer.getCurrent() != null && MainViewer.getCurrent().isActive())
        {
            Appearance copy = (Appearance) app.cloneNodeComponent(true);
            PolygonAttributes pa = new PolygonAttributes();
            pa.setPolygonMode(PolygonAttributes.POLYGON_LINE);
            copy.setPolygonAttributes(pa);
            app = copy;
        }
        return app;
    }
}
