package unnamed;

import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.vecmath.Point3f;

import geometry.Extent;

/**
 * One uniform of a shader appearance, bound by name to a value type (Float, Integer, Extent): setting the value
 * writes it into the appearance's shader attribute set (the uniform is added on first set).
 */
public class AttributeBinding {

    private final ShaderAppearance appearance;
    private final String attribute;
    private final Class<?> type;
    private ShaderAttributeValue value;

    public AttributeBinding(ShaderAppearance appearance, String attribute, Class<?> type) {
        this.appearance = appearance;
        this.attribute = attribute;
        this.type = type;
    }

    public String getAttribute() {
        return attribute;
    }

    public Class<?> getType() {
        return type;
    }

    public void setFloat(float v) {
        check(Float.class);
        write(v);
    }

    public void setInt(int v) {
        check(Integer.class);
        write(v);
    }

    /** Writes the extent as a vec3 uniform. */
    public void setExtent(Extent extent) {
        check(Extent.class);
        write(new Point3f(extent.x, extent.y, extent.z));
    }

    private void check(Class<?> given) {
        if (type != null && !type.equals(given)) {
            throw new IllegalArgumentException("Uniform " + attribute + " holds " + type.getSimpleName() + ", not " + given.getSimpleName());
        }
    }

    private void write(Object v) {
        if (value == null) {
            ShaderAttributeSet set = appearance.getShaderAttributeSet();
            if (set == null) {
                set = new ShaderAttributeSet();
                set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
                set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
                appearance.setShaderAttributeSet(set);
            }
            ShaderAttribute existing = set.get(attribute);
            if (existing instanceof ShaderAttributeValue) {
                value = (ShaderAttributeValue) existing;
            } else {
                value = new ShaderAttributeValue(attribute, v);
                value.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
                set.put(value);
                return;
            }
        }
        value.setValue(v);
    }
}
