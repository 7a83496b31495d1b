package b;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import unnamed.Log;

/**
 * The brush a patch is painted with: its type (0 off, 1 soft, 2 hard, 3 full), two colours, strength (0..100),
 * soft ratio (0..1), bias (-1..1), scale, range, mode and size. Settings start from defaults or are read from a
 * properties file.
 */
public class BrushSettings {

    private byte type = 1;
    private Color primaryColor = Color.WHITE;
    private Color secondaryColor = Color.BLACK;
    private float strength = 50f;
    private float ratio = 0.5f;
    private float bias;
    private float scale = 1f;
    private float range = 1f;
    private byte mode = 1;
    private byte size = 16;

    /** The default settings of a patch mode (a virtual patch paints without a brush). */
    public BrushSettings(PatchMode patchMode) {
        if (patchMode == PatchMode.VIRTUAL) {
            type = 0;
        }
    }

    /** The settings stored in the file; the defaults for the values it lacks or when it cannot be read. */
    public BrushSettings(Path file) {
        if (file == null || !Files.isRegularFile(file)) {
            return;
        }
        Properties p = new Properties();
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(in);
            type = Byte.parseByte(p.getProperty("type", String.valueOf(type)));
            primaryColor = new Color(Integer.parseUnsignedInt(p.getProperty("primaryColor",
                    Integer.toHexString(primaryColor.getRGB())), 16), true);
            secondaryColor = new Color(Integer.parseUnsignedInt(p.getProperty("secondaryColor",
                    Integer.toHexString(secondaryColor.getRGB())), 16), true);
            strength = Float.parseFloat(p.getProperty("strength", String.valueOf(strength)));
            ratio = Float.parseFloat(p.getProperty("ratio", String.valueOf(ratio)));
            bias = Float.parseFloat(p.getProperty("bias", String.valueOf(bias)));
            scale = Float.parseFloat(p.getProperty("scale", String.valueOf(scale)));
            range = Float.parseFloat(p.getProperty("range", String.valueOf(range)));
            mode = Byte.parseByte(p.getProperty("mode", String.valueOf(mode)));
            size = Byte.parseByte(p.getProperty("size", String.valueOf(size)));
        } catch (IOException | RuntimeException e) {
            Log.logger.error("Cannot read brush settings " + file + ": " + e.getMessage());
        }
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public float getStrength() {
        return strength;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getBias() {
        return bias;
    }

    public void setBias(float bias) {
        this.bias = bias;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getSize() {
        return size;
    }

    public void setSize(byte size) {
        this.size = size;
    }
}
