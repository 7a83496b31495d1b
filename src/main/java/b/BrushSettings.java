package b;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import unnamed.Log;
import unnamed.PathResolver;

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
    private int size = 16;
    private Path file;

    /** The default settings of a patch mode (a virtual patch paints without a brush). */
    public BrushSettings(PatchMode patchMode) {
        file = PathResolver.getInstance().resolve(patchMode);
        if (patchMode == PatchMode.VIRTUAL) {
            type = 0;
        }
    }

    /** The settings stored in the file; the defaults for the values it lacks or when it cannot be read. */
    public BrushSettings(Path file) {
        this.file = file;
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
            size = Integer.parseInt(p.getProperty("size", String.valueOf(size)));
        } catch (IOException | RuntimeException e) {
            Log.logger.error("Cannot read brush settings " + file + ": " + e.getMessage());
        }
    }

    /** Writes the settings to the file of their patch mode, under the keys they are read from. */
    public void store() {
        if (file == null) {
            return;
        }
        Properties p = new Properties();
        p.setProperty("type", String.valueOf(type));
        p.setProperty("primaryColor", Integer.toHexString(primaryColor.getRGB()));
        p.setProperty("secondaryColor", Integer.toHexString(secondaryColor.getRGB()));
        p.setProperty("strength", String.valueOf(strength));
        p.setProperty("ratio", String.valueOf(ratio));
        p.setProperty("bias", String.valueOf(bias));
        p.setProperty("scale", String.valueOf(scale));
        p.setProperty("range", String.valueOf(range));
        p.setProperty("mode", String.valueOf(mode));
        p.setProperty("size", String.valueOf(size));
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                p.store(out, null);
            }
        } catch (IOException e) {
            Log.logger.error("Cannot write brush settings " + file + ": " + e.getMessage());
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

    public int getSize() {
        return size;
    }

    public void setSize(byte size) {
        this.size = size & 0xFF;
    }
}
