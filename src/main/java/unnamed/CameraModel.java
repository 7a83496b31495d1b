/*
 * Holds an image width and height with a field of view and derives a focal length in pixels from
 * them. setFov recomputes both derived values, and the constructor calls it only after width is
 * set, because f is computed from width.
 */
package unnamed;

class CameraModel {
    private int width, height;
    private ProjectionModel mapping;
    private double fov, f, tan_fov_2;

    public double getFocal() {
        return f;
    }

    public double getInverseFocal() {
        return 1.0 / f;
    }

    public double getTanFov() {
        return tan_fov_2;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int toPixels(double angle) {
        return (int) Math.round(f * angle);
    }

    public double toAngle(double pixel) {
        return Math.atan(pixel / 2.0);
    }

    public CameraModel(ProjectionModel mapping, int w, int h, double fov) {
        this.mapping = mapping;
        this.width = w;
        this.height = h;
        setFov(fov);
    }

    public void setFov(double fov) {
        this.fov = fov;

        // This is the full tangent width of the view at unit distance. For example, fov π/2 gives
        // 2·tan(π/4) = 2, so a width of 1000 yields f = 500 and toPixels(0.1) = 50.
        this.tan_fov_2 = 2 * Math.tan(fov * 0.5);
        this.f = this.width / this.tan_fov_2;
    }
}
