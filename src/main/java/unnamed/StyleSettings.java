/*
 * Mutable style holder: title and description start empty, while position, size, angle, scale and
 * opacity default to zero.
 */
package unnamed;

class StyleSettings {
    public String title = "";
    public String description = "";
    public double x;
    public double y;
    public double width;
    public double height;
    public double angle;
    public double scale;
    public double opacity;
}
