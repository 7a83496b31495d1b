/*
 * Holds an annotation's transform matrix, edit mode, drag options and deprecated font map, with
 * chaining setters and key lookups into that map.
 */
package unnamed;

/**
 * 标注渲染风格，一些配置选项
 */
public class RenderStyle {
    /**
     * 变换矩阵
     */
    private geometry.Matrix4 transform = null;
    /**
     * 操作模式
     */
    protected EditMode mode;
    /**
     * 拖拽操作属性
     */
    protected DragEvent options;
    /**
     * 字体样式
     */
    @Deprecated
    protected PropertyMap legacyFont;

    public geometry.Matrix4 getTransform() {
        return transform;
    }

    /**
     * Stored by reference; MeasureAnnotation.apply resets it to null after taking this style.
     */
    public void setTransform(geometry.Matrix4 transform) {
        this.transform = transform;
    }

    public EditMode getMode() {
        return mode;
    }

    /**
     * Returns this so mode and options can be set in one chained expression.
     */
    public RenderStyle setMode(EditMode mode) {
        this.mode = mode;
        return this;
    }

    public DragEvent getOptions() {
        return options;
    }

    public RenderStyle setOptions(DragEvent options) {
        this.options = options;
        return this;
    }

    @Deprecated
    public PropertyMap getLegacyFont() {
        return legacyFont;
    }

    @Deprecated
    public RenderStyle setLegacyFont(PropertyMap map) {
        this.legacyFont = map;
        return this;
    }

    /** A value of the style's settings (e.g. the state of a drag), null when there is none. */
    public Object get(String key) {
        // Returns null when no font map is set, whereas the two legacy lookups below require one
        // to be set.
        return legacyFont == null ? null : legacyFont.get(key);
    }

    @Deprecated
    public Object getLegacyProperty(String key) {
        return legacyFont.getProperty(key);
    }

    @Deprecated
    public int getLegacyInt(String key, int fallback) {
        return legacyFont.getInt(key, fallback);
    }
}
