/*
 * Describes how something is drawn (lines, points, polygons, transparency, texture and material)
 * as flags, named styles and numeric values. A spec can be filled by setters, parsed from text
 * split by a separator, written back as text lines with toLines, or turned into a Java 3D
 * Appearance. Parsing splits each line into a key and a value. A value with one field is kept as a
 * named style, and several fields are read as name/value pairs into colors, modes and sizes.
 * Static helpers build an Appearance from spec text by looking up shared attribute components in
 * maps, or compose such spec text from those maps and a selection state. Every key, prefix and
 * separator text comes from the table filled in the static block, so nothing here works before
 * that block has run.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TexCoordGeneration;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

import text.source.TextureSource;

/**
 * Each attribute group has a has-flag, a style name and raw values; the flag decides whether the
 * group appears at all, and a non-empty name is written in place of the raw values.
 */
public class AppearanceSpec {
    /**
     * Same text as STRINGS[44], which parse uses to split a line's key from its value.
     */
    private static final String KEY_SEPARATOR;
    public static final String SPEC_STRING_47;
    public static final String SPEC_STRING_5;
    public static final String SPEC_STRING_13;
    public static final String SPEC_STRING_59;
    public static final String SPEC_STRING_31;
    public static final String SPEC_STRING_55;
    public static final String SPEC_STRING_39;
    /**
     * Filled in the static block by seven puts, each mapping a table entry to an empty string.
     */
    private static final Map<String, String> DEFAULTS;
    /**
     * Holds 61 texts assigned once in the static block; the parsing and writing code compares
     * against and appends these entries.
     */
    private static final String[] STRINGS;

    private String name;

    /**
     * Gates both the line entry in toLines and the LineAttributes created in toAppearance.
     */
    private boolean hasLine;
    private String lineName;
    /**
     * Written as the fallback in toLines and used as the line width in toAppearance; stays 0
     * unless parse reads it.
     */
    private float lineWidth;

    private boolean hasPoint;
    private String pointName;
    private float pointSize;

    private boolean hasPolygon;
    private String polygonName;
    /**
     * Parse sets this only from an integer field, and only the value 1 gives true.
     */
    private boolean backFaceFlip;
    /**
     * Passed unchanged to PolygonAttributes.setCullFace and setPolygonMode, and written as
     * integers in the numeric polygon line.
     */
    private int cullFace = 0;
    private int polygonMode = 2;

    private boolean hasTransparency;
    private String transparencyName;
    private float transparency;

    private String materialName;
    /**
     * Default ambient is 51/255, or 0.2 per channel; emissive is black, diffuse and specular are
     * white, and shininess is 64.
     */
    private Color ambientColor = new Color(51, 51, 51);
    private Color emissiveColor = new Color(0, 0, 0);
    private Color diffuseColor = new Color(255, 255, 255);
    private Color specularColor = new Color(255, 255, 255);
    private float shininess = 64.0F;

    private boolean hasTexture;
    private String textureFile;
    private String textureName;
    /**
     * Also set by parse from a text path when no base path was passed in, and overridable per call
     * in toAppearance.
     */
    private Path basePath;
    private Path textureRoot;
    private boolean texCoordGen;

    /**
     * Null means unset. In toAppearance, null or a value of at least 1 enables lighting, and a
     * value of at most 1 clears the specular highlight.
     */
    private Integer lighting;

    public String getName() {
        return this.name;
    }

    public boolean hasTexture() {
        return this.hasTexture;
    }

    public void setTexCoordGeneration(boolean v) {
        this.texCoordGen = v;
    }

    public boolean isTexCoordGeneration() {
        return this.texCoordGen;
    }

    public void setLighting(int v) {
        this.lighting = v;
    }

    public boolean hasLighting() {
        return this.lighting != null;
    }

    /**
     * Unboxes the Integer, so calling this while lighting is unset throws NullPointerException;
     * check hasLighting first.
     */
    public int getLighting() {
        return this.lighting;
    }

    /**
     * Marks the group as present, so toLines writes this name instead of the numeric width; the
     * same pattern holds for the point, polygon and transparency style setters.
     */
    public void setLineStyle(String style) {
        this.hasLine = true;
        this.lineName = style;
    }

    public void setPointStyle(String style) {
        this.hasPoint = true;
        this.pointName = style;
    }

    public void setPolygonStyle(String style) {
        this.hasPolygon = true;
        this.polygonName = style;
    }

    public void setTransparencyStyle(String style) {
        this.hasTransparency = true;
        this.transparencyName = style;
    }

    public void setMaterialName(String name) {
        this.materialName = name;
    }

    /**
     * Sets the texture flag as well. In toLines a non-empty file takes precedence over the
     * composed name/base/root texture line.
     */
    public void setTextureFile(String fileName) {
        this.hasTexture = true;
        this.textureFile = fileName;
    }

    public AppearanceSpec() {
    }

    /**
     * A null spec or separator leaves every default in place. The separator is a regular
     * expression because it goes to String.split.
     */
    public AppearanceSpec(String specString, boolean includeTexture, @Nullable Path basePath, String separator) {
        if (specString != null && separator != null) {
            String[] parts = specString.split(separator);
            parse(parts, includeTexture, basePath);
        }
    }

    /**
     * Reads each line in two passes. The first switch marks groups present and takes the name.
     * Then a single-field value is stored as a style name, or several fields are read as key/value
     * pairs.
     */
    private void parse(List<String> lines, boolean includeTexture, @Nullable Path basePath) {
        // Returns before basePath is assigned, so an empty input leaves basePath at its previous
        // value.
        if (Checks.isEmpty((Collection<?>) lines)) return;
        this.basePath = basePath;
        for (String raw : lines) {
            String line = raw.trim();
            if (line == null) continue;
            // Lines without the key separator are ignored rather than rejected.
            if (!line.contains(STRINGS[44])) continue;
            String[] head = line.split(STRINGS[44]);
            // A line with more than one separator is dropped. So is a line with nothing after the
            // separator, because String.split drops the trailing empty part: "k=" gives one
            // element, not two.
            if (head.length != 2) continue;
            String rawKey = head[0].trim();
            String rawVal = head[1].trim();
            String[] fields = rawVal.split("");
            if (fields == null || fields.length == 0) continue;
            String key = rawKey;
            // keys are matched by hash first, then by their text
            switch (key.hashCode()) {
                // The texture flag is set only when includeTexture is true, so callers can read a
                // spec without ever loading its texture.
                case 73: { if (key.equals("") && includeTexture) hasTexture = true; break; }
                case 76: { if (key.equals("")) hasLine = true; break; }
                case 80: { if (key.equals("")) hasPoint = true; break; }
                case 83: { if (key.equals("")) hasPolygon = true; break; }
                case 84: { if (key.equals("")) hasTransparency = true; break; }
                // The name keeps the whole trimmed value, not a single field.
                case 3373707: { if (key.equals(STRINGS[26])) name = rawVal; break; }
                default: break;
            }
            // A single field is taken as a style name for its group, and continue skips the pair
            // parsing below for that line.
            if (fields.length == 1 && !fields[0].contains("")) {
                String single = fields[0];
                String key1 = rawKey;
                switch (key1.hashCode()) {
                    // The style name per group is stored here; a later toLines writes it back in
                    // place of the numeric fields.
                    case 73: { if (key1.equals("") && includeTexture) textureFile = single; break; }
                    case 76: { if (key1.equals("")) lineName = single; break; }
                    case 77: { if (key1.equals("")) materialName = single; break; }
                    case 80: { if (key1.equals("")) pointName = single; break; }
                    case 83: { if (key1.equals("")) polygonName = single; break; }
                    case 84: { if (key1.equals("")) transparencyName = single; break; }
                    default: break;
                }
                continue;
            }
            // Each field is split into a name and a value; fields that do not yield exactly two
            // parts are skipped silently.
            for (String token : fields) {
                String[] pair = token.trim().split("");
                if (pair == null || pair.length != 2) continue;
                String k = pair[0].trim();
                String v = pair[1].trim();
                String key2 = k;
                switch (key2.hashCode()) {
                    // A color needs exactly three space-separated integers, for example "51 51
                    // 51". Any other count keeps the previous color, and a non-integer part throws
                    // NumberFormatException out of parse and the constructor.
                    case 97: { if (!key2.equals("")) break; String[] rgb = v.split(" "); if (rgb == null || rgb.length != 3) break; ambientColor = new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())); break; }
                    case 99: { if (key2.equals("")) cullFace = Integer.parseInt(v); break; }
                    case 100: { if (!key2.equals("")) break; String[] rgb = v.split(" "); if (rgb == null || rgb.length != 3) break; diffuseColor = new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())); break; }
                    case 101: { if (!key2.equals("")) break; String[] rgb = v.split(" "); if (rgb == null || rgb.length != 3) break; emissiveColor = new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())); break; }
                    // A base path passed by the caller wins over the one written in the text; the
                    // text path is used only when the argument is null.
                    case 102: { if (key2.equals("") && includeTexture) this.basePath = basePath != null ? basePath : Paths.get(v); break; }
                    case 109: { if (key2.equals("")) polygonMode = Integer.parseInt(v); break; }
                    case 110: { if (key2.equals("") && includeTexture) textureName = v; break; }
                    // Sizes and transparency are parsed as floats; a malformed number ends the
                    // whole parse with NumberFormatException.
                    case 115: { if (key2.equals("")) pointSize = Float.parseFloat(v); break; }
                    case 116: { if (key2.equals("")) transparency = Float.parseFloat(v); break; }
                    case 119: { if (key2.equals("")) lineWidth = Float.parseFloat(v); break; }
                    // The texture root and texture name are taken only when includeTexture is
                    // true, matching the flag handling above.
                    case 3284: { if (key2.equals(STRINGS[17]) && includeTexture) textureRoot = Paths.get(v); break; }
                    case 3363: { if (key2.equals(STRINGS[28])) lighting = Integer.parseInt(v); break; }
                    // Any integer other than 1 (0, 2, -1) gives false.
                    case 3512: { if (key2.equals(STRINGS[52])) backFaceFlip = Integer.parseInt(v) == 1; break; }
                    case 3669: { if (key2.equals(STRINGS[7])) shininess = Float.parseFloat(v); break; }
                    case 3677: { if (!key2.equals(STRINGS[27])) break; String[] rgb = v.split(" "); if (rgb == null || rgb.length != 3) break; specularColor = new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim())); break; }
                    default: break;
                }
            }
        }
    }

    /**
     * A null or empty array returns early; otherwise the array is wrapped as a fixed-size list and
     * handed to the list overload.
     */
    private void parse(String[] lines, boolean includeTexture, @Nullable Path basePath) {
        if (Checks.isNullOrEmpty(lines)) return;
        List<String> asList = Arrays.asList(lines);
        parse(asList, includeTexture, basePath);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Clears the polygon name so toLines writes the numeric flip/cull/mode line instead of a style
     * name.
     */
    public void setPolygon(boolean backFaceFlip, int cullFace, int polygonMode) {
        this.hasPolygon = true;
        this.polygonName = null;
        this.backFaceFlip = backFaceFlip;
        this.cullFace = cullFace;
        this.polygonMode = polygonMode;
    }

    /**
     * Clears the name for the same reason, so the numeric transparency is written.
     */
    public void setTransparency(float t) {
        this.hasTransparency = true;
        this.transparencyName = null;
        this.transparency = t;
    }

    /**
     * Uses the float constructor of java.awt.Color, which needs each component in 0 to 1 and
     * throws IllegalArgumentException otherwise.
     */
    public void setAmbient(float r, float e, float _r) {
        this.ambientColor = new Color(r, e, _r);
    }

    public void setDiffuse(float r, float e, float _r) {
        this.diffuseColor = new Color(r, e, _r);
    }

    public void setSpecular(float r, float e, float _r) {
        this.specularColor = new Color(r, e, _r);
    }

    public void setShininess(float f) {
        this.shininess = f;
    }

    /**
     * Stores the file as textureName, not textureFile, so toLines writes the composed line
     * carrying name, base path and root.
     */
    public void setTexture(String file, Path basePath, Path textureRoot) {
        this.hasTexture = true;
        this.textureName = file;
        this.basePath = basePath;
        this.textureRoot = textureRoot;
    }

    /**
     * Lines come out in a fixed order: the name line first, then line, point, polygon,
     * transparency, texture, and finally material. Groups whose flag is false are omitted, and the
     * name line is always added.
     */
    public List<String> toLines() {
        List<String> result = new ArrayList<>();
        StringBuilder sbFirst = new StringBuilder(STRINGS[35]);
        // A null name writes the prefix with nothing after it, so the line is still present.
        sbFirst.append(this.name != null ? this.name : "");
        String sFirst = sbFirst.toString();
        result.add(sFirst);
        if (this.hasLine) {
            // A non-empty name wins. After setLineStyle(""), hasLine is true with an empty name,
            // so the width is written instead, 0 by default.
            if (!Checks.isNullOrEmpty(this.lineName)) {
                StringBuilder l = new StringBuilder(STRINGS[54]);
                l.append(this.lineName);
                String sL = l.toString();
                result.add(sL);
            } else {
                StringBuilder w = new StringBuilder(STRINGS[24]);
                w.append(Checks.formatFloat(this.lineWidth));
                String sW = w.toString();
                result.add(sW);
            }
        }

        if (this.hasPoint) {
            if (!Checks.isNullOrEmpty(this.pointName)) {
                StringBuilder pn = new StringBuilder(STRINGS[38]);
                pn.append(this.pointName);
                String sPn = pn.toString();
                result.add(sPn);
            } else {
                StringBuilder pp = new StringBuilder(STRINGS[43]);
                pp.append(Checks.formatFloat(this.pointSize));
                String sPp = pp.toString();
                result.add(sPp);
            }
        }

        if (this.hasPolygon) {
            if (!Checks.isNullOrEmpty(this.polygonName)) {
                StringBuilder sn = new StringBuilder(STRINGS[33]);
                sn.append(this.polygonName);
                String sSn = sn.toString();
                result.add(sSn);
            } else {
                // Writes flip as 1 or 0, then cull face, then mode. For a spec from create() this
                // is 1, 0 and 2.
                StringBuilder f = new StringBuilder(STRINGS[8]);
                f.append(this.backFaceFlip ? 1 : 0);
                f.append(STRINGS[16]);
                f.append(this.cullFace);
                f.append(STRINGS[29]);
                f.append(this.polygonMode);
                String sF = f.toString();
                result.add(sF);
            }
        }

        if (this.hasTransparency) {
            if (!Checks.isNullOrEmpty(this.transparencyName)) {
                StringBuilder t = new StringBuilder(STRINGS[58]);
                t.append(this.transparencyName);
                String sT = t.toString();
                result.add(sT);
            } else {
                StringBuilder st = new StringBuilder(STRINGS[56]);
                st.append(Checks.formatFloat(this.transparency));
                String sSt = st.toString();
                result.add(sSt);
            }
        }

        if (this.hasTexture) {
            // A texture file set through setTextureFile or parse takes precedence over the
            // composed entry below.
            if (!Checks.isNullOrEmpty(this.textureFile)) {
                StringBuilder tsrc = new StringBuilder(STRINGS[0]);
                tsrc.append(this.textureFile);
                String sTsrc = tsrc.toString();
                result.add(sTsrc);
            } else {
                String ft = STRINGS[10];

                // Name, base path and root are appended in that order, each only when non-null; if
                // all three are null the line is the bare prefix.
                boolean hasAny = false;
                if (this.textureName != null) {
                    StringBuilder nf = new StringBuilder(ft);
                    nf.append(hasAny ? "" : "");
                    nf.append(STRINGS[32]);
                    nf.append(this.textureName);
                    ft = nf.toString();

                    hasAny = true;
                }

                if (this.basePath != null) {
                    StringBuilder bp = new StringBuilder(ft);
                    bp.append(hasAny ? "" : "");
                    bp.append(STRINGS[30]);
                    bp.append(this.basePath.toString());
                    ft = bp.toString();

                    hasAny = true;
                }

                if (this.textureRoot != null) {
                    StringBuilder rt = new StringBuilder(ft);
                    rt.append(hasAny ? "" : "");
                    rt.append(STRINGS[51]);
                    rt.append(this.textureRoot.toString());
                    ft = rt.toString();
                }

                result.add(ft);
            }
        }

        // A material name ends the output here, so neither the colors nor the lighting value are
        // written in that case.
        if (this.materialName != null) {
            StringBuilder m = new StringBuilder(STRINGS[15]);
            m.append(this.materialName);
            String sM = m.toString();
            result.add(sM);
            return result;
        }

        // The full material line holds ambient, diffuse, emissive and specular as integer channel
        // triples, then shininess. Parse reads each by its own key, so the order here is not
        // needed for reading back.
        StringBuilder mat = new StringBuilder(STRINGS[34]);
        mat.append(STRINGS[6]);
        mat.append(this.ambientColor.getRed());
        mat.append(" ");
        mat.append(this.ambientColor.getGreen());
        mat.append(" ");
        mat.append(this.ambientColor.getBlue());
        String matAmbient = mat.toString();

        StringBuilder matD = new StringBuilder(matAmbient);
        matD.append(STRINGS[50]);
        matD.append(this.diffuseColor.getRed());
        matD.append(" ");
        matD.append(this.diffuseColor.getGreen());
        matD.append(" ");
        matD.append(this.diffuseColor.getBlue());
        String matDiffuse = matD.toString();

        StringBuilder matE = new StringBuilder(matDiffuse);
        matE.append(STRINGS[36]);
        matE.append(this.emissiveColor.getRed());
        matE.append(" ");
        matE.append(this.emissiveColor.getGreen());
        matE.append(" ");
        matE.append(this.emissiveColor.getBlue());
        String matEmissive = matE.toString();

        StringBuilder matS = new StringBuilder(matEmissive);
        matS.append(STRINGS[46]);
        matS.append(this.specularColor.getRed());
        matS.append(" ");
        matS.append(this.specularColor.getGreen());
        matS.append(" ");
        matS.append(this.specularColor.getBlue());
        String matSpecular = matS.toString();

        StringBuilder matSh = new StringBuilder(matSpecular);
        matSh.append(STRINGS[1]);
        matSh.append(Checks.formatFloat(this.shininess));
        String matShininess = matSh.toString();

        StringBuilder mtl = new StringBuilder(matShininess);
        // Lighting is appended only when set, keeping the unset state distinct from any number.
        if (this.lighting != null) {
            mtl.append(STRINGS[57]);
            mtl.append(this.lighting);
        }

        result.add(mtl.toString());

        return result;
    }

    /**
     * Returns null only for an empty list, but toLines always adds the name line, so a string is
     * returned here.
     */
    public String joinLines(String joiner) {
        List<String> lines = this.toLines();
        if (Checks.isEmpty((Collection<?>) lines)) return null;
        return String.join(joiner, lines);
    }

    /**
     * Builds a new Appearance on each call from the current fields, with no caching.
     */
    public Appearance toAppearance(ItemQuery itemQuery, Path basePathOverride) {
        Appearance a = new Appearance();

        // Sets eighteen capability bits by numeric value, the same set that buildFromSpec sets. In
        // Java 3D, capability bits decide which components can still be read or changed once the
        // node is live or compiled.
        a.setCapability(0);
        a.setCapability(1);
        a.setCapability(14);
        a.setCapability(15);
        a.setCapability(8);
        a.setCapability(9);
        a.setCapability(16);
        a.setCapability(17);
        a.setCapability(18);
        a.setCapability(19);
        a.setCapability(12);
        a.setCapability(13);
        a.setCapability(10);
        a.setCapability(11);
        a.setCapability(6);
        a.setCapability(7);
        a.setCapability(2);
        a.setCapability(3);

        // A non-null override replaces the stored base path for this call only.
        Path base = basePathOverride != null ? basePathOverride : this.basePath;
        if (this.name != null) a.setName(this.name);

        // Only the numeric width is applied; a line style name is not resolved in this method.
        if (this.hasLine) {
            LineAttributes la = new LineAttributes();
            la.setLineWidth(this.lineWidth);
            a.setLineAttributes(la);
        }

        if (this.hasPoint) {
            PointAttributes pa = new PointAttributes();
            pa.setPointSize(this.pointSize);
            a.setPointAttributes(pa);
        }

        if (this.hasPolygon) {
            PolygonAttributes pa = new PolygonAttributes();
            pa.setBackFaceNormalFlip(this.backFaceFlip);
            pa.setCullFace(this.cullFace);
            pa.setPolygonMode(this.polygonMode);
            a.setPolygonAttributes(pa);
        }

        // Transparency mode is set to 0 and the value is taken from the spec, so a named
        // transparency style has no effect here.
        if (this.hasTransparency) {
            TransparencyAttributes ta = new TransparencyAttributes();
            ta.setTransparencyMode(0);
            ta.setTransparency(this.transparency);
            a.setTransparencyAttributes(ta);
        }

        // Without a base path no texture is attempted. A missing or unloaded source is skipped
        // without error, and the appearance is returned without a texture.
        if (this.hasTexture && base != null) {
            TextureSource ts = TextureSource.load(base, this.textureRoot);
            Texture tex = (ts != null && ts.isLoaded()) ? ts.getTexture() : null;
            if (tex != null) {
                // Texture coordinate generation is added only together with a loaded texture.
                if (this.texCoordGen) {
                    TexCoordGeneration texCoordGen = new TexCoordGeneration();
                    a.setTexCoordGeneration(texCoordGen);
                }
                if (this.textureName != null) tex.setName(this.textureName);
                a.setTexture(tex);
            }
        }

        // This changes the spec itself: specular becomes black and shininess 1, and later toLines
        // calls write those values. With lighting 0, lighting is off and highlights are cleared.
        // With 1, lighting is on but without highlights. With 2 or null, the stored specular is
        // kept.
        if (this.lighting != null && this.lighting <= 1) {
            setSpecular(0.0f, 0.0f, 0.0f);
            setShininess(1.0f);
        }

        Material material = new Material();
        material.setAmbientColor(ColorPalette.colorToVector(this.ambientColor));
        material.setEmissiveColor(ColorPalette.colorToVector(this.emissiveColor));
        material.setDiffuseColor(ColorPalette.colorToVector(this.diffuseColor));
        material.setSpecularColor(ColorPalette.colorToVector(this.specularColor));
        material.setShininess(this.shininess);
        // Null counts as enabled, so a spec that never set lighting is lit.
        boolean lightingEnabled = this.lighting == null || this.lighting >= 1;
        material.setLightingEnable(lightingEnabled);
        a.setMaterial(material);

        return a;
    }

    /**
     * Sets paths only; hasTexture is not touched, so toAppearance still loads nothing unless the
     * flag was set elsewhere.
     */
    public void setPaths(Path basePath, Path textureRoot) {
        this.basePath = basePath;
        this.textureRoot = textureRoot;
    }

    /**
     * Copies a texture into outputDir under its own file name. It returns null for an empty name,
     * a null directory, a missing source or a failed copy, and otherwise returns the target path.
     */
    public static Path copyTexture(String textureFile, Path outputDir) {
        if (Checks.isNullOrEmpty(textureFile)) return null;
        if (outputDir == null) return null;
        File srcFile = new File(textureFile);
        if (!srcFile.exists()) return null;
        Path target = outputDir.resolve(srcFile.getName());
        try {
            // The directory is created before the copy so that a fresh output folder works.
            FileUtils2.createDirectories(outputDir);
            FileUtils.copyFile(new File(textureFile), target.toFile());
            return target;
        } catch (Exception e) {
            // The failure is logged with source and target and turned into a null return; the
            // exception is not rethrown.
            Log.LOGGER.error(STRINGS[49] + textureFile + STRINGS[48] + target);
            return null;
        }
    }

    private static Object lookup(String key, Map<String, ?> map) {
        return map.get(key);
    }

    /**
     * Walks the keys in order and returns the value of the first key present; a key present with a
     * null value still stops the search.
     */
    private static Object firstValue(String[] keys, Map<String, ?> map) {
        for (String k : keys) {
            if (map.containsKey(k)) return map.get(k);
        }
        return null;
    }

    /**
     * Same search as firstValue but returns the matching key, or null when none of the keys is
     * present.
     */
    private static String firstKey(String[] keys, Map<String, ?> map) {
        for (String k : keys) {
            if (map.containsKey(k)) return k;
        }
        return null;
    }

    /**
     * Builds an Appearance from newline-separated key/value spec text. Each group's value is used
     * as a name to look up a shared component in the matching map. The three width arguments size
     * cloned line attributes, and shininess is used for materials given as inline colors.
     */
    public static Appearance buildFromSpec(String baseName, Map<String, TransparencyAttributes> taMap, Map<String, PolygonAttributes> paMap, Map<String, LineAttributes> laMap, Map<String, PointAttributes> paMap2, Map<String, Material> matMap, LineAttributes laWide, RenderingAttributes ra, float wEdge, float wEff, float wVertMajor, float shininess) {
        Appearance a = new Appearance();

        a.setCapability(0);
        a.setCapability(1);
        a.setCapability(14);
        a.setCapability(15);
        a.setCapability(8);
        a.setCapability(9);
        a.setCapability(16);
        a.setCapability(17);
        a.setCapability(18);
        a.setCapability(19);
        a.setCapability(12);
        a.setCapability(13);
        a.setCapability(10);
        a.setCapability(11);
        a.setCapability(6);
        a.setCapability(7);
        a.setCapability(2);
        a.setCapability(3);

        // Splits on newlines, matching the joiner used by buildCacheKey, so its output can be fed
        // in here.
        String[] lines = baseName.split("\n");
        for (String line : lines) {
            String[] p = line.trim().split(STRINGS[40]);
            // Lines without the separator are skipped; any parts after the second are ignored.
            if (p == null || p.length < 2) continue;
            String key = p[0].trim();
            String value = p[1].trim();

            String k = key;
            // keys and values are matched by hash first, then by their text
            switch (k.hashCode()) {
                case 76: {
                    if (!k.equals("")) break;
                    String v = value;
                    boolean scaled;
                    // Picks the style value's case by hash, then by text. One case skips to the
                    // next spec line and leaves the line attributes unset, and the two-letter
                    // cases mark the style as scaled.
                    switch (v.hashCode()) {
                        case 100:
                            scaled = v.equals("");
                            break;
                        case 110:
                            if (v.equals("")) continue;
                            scaled = false;
                            break;
                        case 3172:
                            scaled = v.equals(STRINGS[45]);
                            break;
                        case 3183:
                            scaled = v.equals(STRINGS[60]);
                            break;
                        default:
                            scaled = false;
                            break;
                    }
                    if (scaled) {
                        // Deep-clones the wide template so that changing the width does not alter
                        // the shared laWide passed in by the caller.
                        LineAttributes custom = (LineAttributes) laWide.cloneNodeComponent(true);
                        String v1 = value;
                        // The width is chosen by value: wEff for STRINGS[19], wVertMajor for
                        // STRINGS[11], and wEdge for any other scaled value.
                        switch (v1.hashCode()) {
                            case 3172:
                                if (v1.equals(STRINGS[19])) {
                                    custom.setLineWidth(wEff);
                                    break;
                                }
                                custom.setLineWidth(wEdge);
                                break;
                            case 3183:
                                if (v1.equals(STRINGS[11])) {
                                    custom.setLineWidth(wVertMajor);
                                    break;
                                }
                                custom.setLineWidth(wEdge);
                                break;
                            default:
                                custom.setLineWidth(wEdge);
                                break;
                        }
                        a.setLineAttributes(custom);
                        break;
                    }
                    // A non-scaled value is looked up by name; an unknown name leaves the line
                    // attributes as they were.
                    LineAttributes la = (LineAttributes) lookup(value, laMap);
                    if (la != null) a.setLineAttributes(la);
                    break;
                }
                case 77: {
                    if (!k.equals("")) break;
                    // A value with this prefix carries an inline color. The three integers after
                    // the prefix go to ColorPalette.createMaterial together with the shininess
                    // argument.
                    if (value.startsWith(STRINGS[21])) {
                        String raw = value.substring(STRINGS[37].length()).trim();
                        String[] rgb = raw.split("");
                        Material mat = ColorPalette.createMaterial(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()), shininess);
                        a.setMaterial(mat);
                    } else {
                        // An unknown material name looks up null and so sets a null material.
                        a.setMaterial((Material) lookup(value, matMap));
                    }
                    break;
                }
                case 80: {
                    if (!k.equals("")) break;
                    String v2 = value;
                    boolean skip;
                    // Some point style values skip the point attributes entirely; all others are
                    // looked up by name in paMap2.
                    switch (v2.hashCode()) {
                        case 100:
                            skip = v2.equals("");
                            break;
                        case 110:
                            skip = v2.equals("");
                            break;
                        case 3172:
                            skip = v2.equals(STRINGS[19]);
                            break;
                        case 3183:
                            skip = v2.equals(STRINGS[11]);
                            break;
                        case 98759:
                            skip = v2.equals(STRINGS[20]);
                            break;
                        default:
                            skip = false;
                            break;
                    }
                    if (!skip) a.setPointAttributes((PointAttributes) lookup(value, paMap2));
                    break;
                }
                case 82: {
                    if (!k.equals("")) break;
                    String v4 = value;
                    // The shared rendering attributes are applied for any value except the one
                    // matched under hash 110.
                    if (v4.hashCode() == 110 && v4.equals("")) break;
                    a.setRenderingAttributes(ra);
                    break;
                }
                case 83: {
                    if (!k.equals("")) break;
                    String v3 = value;
                    // The same single value also leaves the polygon attributes unset; all others
                    // are looked up by name.
                    if (v3.hashCode() == 110 && v3.equals("")) break;
                    a.setPolygonAttributes((PolygonAttributes) lookup(value, paMap));
                    break;
                }
                case 84: {
                    if (!k.equals("")) break;
                    TransparencyAttributes ta = (TransparencyAttributes) lookup(value, taMap);
                    String v5 = value;
                    if (v5.hashCode() == 110 && v5.equals("")) {
                        // For that value the looked-up transparency is applied only when it is
                        // exactly 0 or exactly 1; other values apply the lookup unconditionally.
                        if (ta != null && (ta.getTransparency() == 0.0f || ta.getTransparency() == 1.0f)) {
                            a.setTransparencyAttributes(ta);
                        }
                        break;
                    }
                    a.setTransparencyAttributes(ta);
                    break;
                }
                default:
                    break;
            }
        }
        return a;
    }

    /**
     * Composes spec text that names a line, point, polygon and transparency style plus a material
     * from lookup maps and state fallbacks. The result goes through AppearanceSpec.joinLines.
     */
    public static String buildCacheKey(SelectionState state, String type, String mode, String worldId, Color col, ItemQuery query, boolean wireframe, Map<String, TransparencyAttributes> taMap, Map<String, PolygonAttributes> paMap, Map<String, LineAttributes> laMap, Map<String, PointAttributes> paMap2, Map<String, Material> matMap) {
        int idx = 0;

        String[] keys = new String[4];
        // Candidate keys run from most to least specific. With type T, state key S and mode M,
        // they are T+S+M, then T+S, then T+M, then T.
        keys[idx++] = type + "" + StateKeys.keyOf(state) + "" + mode;
        keys[idx++] = type + "" + StateKeys.keyOf(state);
        keys[idx++] = type + "" + mode;
        keys[idx++] = type;

        // The first candidate key present in laMap names the line style. Without one, the state
        // picks a fallback: hovered gets STRINGS[19], both selected states get STRINGS[11], and
        // others get an empty name.
        String lineNode = firstKey(keys, laMap);
        if (lineNode == null) {
            switch (state) {
                case HOVERED:
                    lineNode = STRINGS[19];
                    break;
                case SELECTED_VERTEX:
                    lineNode = STRINGS[11];
                    break;
                case SELECTED:
                    lineNode = STRINGS[11];
                    break;
                default:
                    lineNode = "";
                    break;
            }
        }

        AppearanceSpec spec = new AppearanceSpec();
        spec.setLineStyle(lineNode);

        // Point fallbacks follow the line ones except for SELECTED_VERTEX, which gets STRINGS[42].
        String pointNode = firstKey(keys, paMap2);
        if (pointNode == null) {
            switch (state) {
                case HOVERED:
                    pointNode = STRINGS[19];
                    break;
                case SELECTED_VERTEX:
                    pointNode = STRINGS[42];
                    break;
                case SELECTED:
                    pointNode = STRINGS[11];
                    break;
                default:
                    pointNode = "";
                    break;
            }
        }
        spec.setPointStyle(pointNode);

        String polygonNode = firstKey(keys, paMap);
        if (polygonNode == null) {
            polygonNode = "";
        }
        spec.setPolygonStyle(polygonNode);

        String transNode = null;
        // In the mode equal to STRINGS[22], the transparency style depends only on whether the
        // state is UNSELECTED, and the maps are not consulted.
        if (STRINGS[22].equals(mode)) {
            transNode = state == SelectionState.UNSELECTED ? STRINGS[53] : STRINGS[41];
        } else {
            transNode = firstKey(keys, taMap);
        }

        // With a query that lacks option STRINGS[12], and not in wireframe, a found transparency
        // other than exactly 1 replaces the style with empty text. This also overrides the
        // mode-based choice above.
        if (query != null && !query.hasOption(STRINGS[12]) && !wireframe) {
            TransparencyAttributes t = (TransparencyAttributes) firstValue(keys, taMap);
            if (t != null && t.getTransparency() != 1.0f) {
                transNode = "";
            }
        }

        if (transNode == null) transNode = "";
        spec.setTransparencyStyle(transNode);

        String materialNode = firstKey(keys, matMap);
        // The material comes from matMap unless none matches or the state is SELECTED_VERTEX. In
        // those cases a tint is written inline, each channel scaled to 0 to 255 by truncation: 0.5
        // gives 127.
        if (materialNode == null || state == SelectionState.SELECTED_VERTEX) {
            Color3f rgb = ColorPalette.resolveTintVector(state, type, col);
            int r = (int) (255.0f * rgb.x);
            int g = (int) (255.0f * rgb.y);
            int b = (int) (255.0f * rgb.z);
            StringBuilder m = new StringBuilder(STRINGS[18]);
            m.append(r);
            m.append("");
            m.append(g);
            m.append("");
            m.append(b);
            materialNode = m.toString();
        }
        spec.setMaterialName(materialNode);

        // Sets the texture flag so that toLines includes a texture line.
        spec.setTextureFile("");
        // The text holds the name line, then line, point, polygon, transparency, texture and
        // material-name lines, joined with newlines as buildFromSpec expects.
        return spec.joinLines("\n");
    }

    public Path getBasePath() {
        return this.basePath;
    }

    /**
     * Creates a spec with a numeric polygon line (flip on, cull 0, mode 2). The eraser case adds
     * full transparency 1.0. A null texturePath makes Paths.get throw.
     */
    public static AppearanceSpec create(String name, boolean eraser, String texturePath) {
        AppearanceSpec spec = new AppearanceSpec();
        if (eraser) spec.setTransparency(1.0f);
        spec.setPolygon(true, 0, 2);
        spec.setName(name);
        Path p = Paths.get(texturePath);
        // The same path serves as texture name and base path, and no root is set.
        spec.setTexture(p.toString(), p, null);
        return spec;
    }

    static {
        // decodes the packed string table: length-prefixed chunks, each char xor-ed with the part key and a 7-step mask
        String[] decoded = new String[61];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 3;
        int pos = -1;
        int key = 97;
        boolean lastPart = false;
        while (true) {
            pos++;
            // Each chunk is cut at the current position and its characters are transformed in
            // place before being stored.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                // Each character is combined with the part key and a mask chosen by the
                // character's position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // After a chunk, the next character gives the next chunk's length, until the packed
            // text is used up.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // When the first part ends, the loop resets to a second part with its own key and
            // first chunk length; it stops after the second part.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 19;
            pos = -1;
            key = 124;
            lastPart = true;
        }
        // The table is assigned before the constants below, which copy entries from it.
        STRINGS = decoded;
        SPEC_STRING_47 = STRINGS[47];
        KEY_SEPARATOR = STRINGS[44];
        SPEC_STRING_59 = STRINGS[59];
        SPEC_STRING_31 = STRINGS[31];
        SPEC_STRING_55 = STRINGS[55];
        SPEC_STRING_13 = STRINGS[13];
        SPEC_STRING_39 = STRINGS[39];
        SPEC_STRING_5 = STRINGS[5];
        // Seven puts, each with an empty value, fill the defaults map.
        DEFAULTS = new HashMap<>();
        DEFAULTS.put(STRINGS[2], "");
        DEFAULTS.put(STRINGS[3], "");
        DEFAULTS.put(STRINGS[4], "");
        DEFAULTS.put(STRINGS[23], "");
        DEFAULTS.put(STRINGS[9], "");
        DEFAULTS.put(STRINGS[25], "");
        DEFAULTS.put(STRINGS[14], "");
    }
}
