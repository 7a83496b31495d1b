package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.ShaderProgram;
import org.jogamp.java3d.SourceCodeShader;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Point4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple4d;

/**
 * Java3D shader set-up: the renderer properties set at start, and per shader program (vertex and
 * fragment source read from the class path as NAME.vert and NAME.frag) the appearances that use
 * it and the values of its uniform attributes.
 */
public class RuntimeSetup {

    /** The value an unset shader attribute gets. */
    public static final Object defaultShaderValue = Float.valueOf(0f);

    private final String name;
    private final ShaderProgram program;

    private RuntimeSetup(String name, ShaderProgram program) {
        this.name = name;
        this.program = program;
    }

    /** Sets the Java3D renderer properties (unless given on the command line). */
    public static void configure() {
        setDefault("j3d.rend", "jogl");
        setDefault("j3d.displaylist", "false");
        setDefault("j3d.sortShape3DBounds", "true");
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /** The shader program NAME (its sources from the class path; without them appearances are plain). */
    public static RuntimeSetup forName(String name) {
        String vertex = read(name + ".vert");
        String fragment = read(name + ".frag");
        ShaderProgram program = null;
        if (vertex != null && fragment != null) {
            GLSLShaderProgram p = new GLSLShaderProgram();
            p.setShaders(new Shader[] {
                new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, vertex),
                new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, fragment) });
            program = p;
        } else {
            Log.logger.warn("shader sources not found: " + name);
        }
        return new RuntimeSetup(name, program);
    }

    private static String read(String resource) {
        try (InputStream in = RuntimeSetup.class.getResourceAsStream("/" + resource)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.error("cannot read " + resource + ": " + e.getMessage());
            return null;
        }
    }

    public String getName() {
        return name;
    }

    /** A new appearance using the program, with an attribute set that can be changed while shown. */
    public ShaderAppearance createAppearance(Canvas3D canvas) {
        ShaderAppearance app = new ShaderAppearance();
        app.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
        app.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_WRITE);
        if (program != null) {
            app.setShaderProgram(program);
        }
        attributes(app);
        return app;
    }

    /** Binds the uniform {@code attribute} of the appearance to a value of {@code type}. */
    public AttributeBinding bind(ShaderAppearance appearance, String attribute, Class<?> type) {
        return new AttributeBinding(appearance, attribute, type);
    }

    /** Sets the uniform {@code attribute} (added when missing); booleans become 0/1, doubles floats. */
    public void setValue(ShaderAppearance appearance, String attribute, Object value) {
        ShaderAttributeSet set = attributes(appearance);
        Object v = toShaderValue(value);
        ShaderAttribute existing = set.get(attribute);
        if (existing instanceof ShaderAttributeValue) {
            ((ShaderAttributeValue) existing).setValue(v);
        } else {
            ShaderAttributeValue sav = new ShaderAttributeValue(attribute, v);
            sav.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
            set.put(sav);
        }
    }

    public void setValue(ShaderAppearance appearance, String attribute, boolean value) {
        setValue(appearance, attribute, (Object) (value ? 1 : 0));
    }

    public void setValue(ShaderAppearance appearance, String attribute, float value) {
        setValue(appearance, attribute, (Object) value);
    }

    public void setValue(ShaderAppearance appearance, String attribute, int value) {
        setValue(appearance, attribute, (Object) value);
    }

    /** Removes every uniform value of the appearance. */
    public void clear(ShaderAppearance appearance) {
        attributes(appearance).clear();
    }

    private static ShaderAttributeSet attributes(ShaderAppearance appearance) {
        ShaderAttributeSet set = appearance.getShaderAttributeSet();
        if (set == null) {
            set = new ShaderAttributeSet();
            set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
            set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
            appearance.setShaderAttributeSet(set);
        }
        return set;
    }

    /** A value as GLSL takes it: Boolean as 0/1, Double as Float, double tuples as float points. */
    public static Object toShaderValue(Object value) {
        if (value == null) {
            return defaultShaderValue;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Double) {
            return ((Double) value).floatValue();
        }
        if (value instanceof Tuple4d) {
            Tuple4d t = (Tuple4d) value;
            return new Point4f((float) t.x, (float) t.y, (float) t.z, (float) t.w);
        }
        if (value instanceof Tuple3d) {
            Tuple3d t = (Tuple3d) value;
            return new Point3f((float) t.x, (float) t.y, (float) t.z);
        }
        return value;
    }
}
