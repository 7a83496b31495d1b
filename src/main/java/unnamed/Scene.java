package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import geometry.Point32;

/**
 * The scene view of an image catalog node: the node's image, moved and zoomed by its camera, with the names of the
 * node's sub-nodes (one of them highlighted) over it. When interactive, dragging moves the camera and the wheel
 * zooms. It follows the application's active view: it stops taking input when another view is active.
 */
public class Scene extends JPanel implements ViewListener {

    private static final long serialVersionUID = 1L;

    private final transient App app;
    private final LayoutMode layoutMode;
    private final SceneCamera camera = new SceneCamera(this);
    private String viewId = "";
    private String viewName;
    private boolean interactive;
    private transient ImageCatalog displayedNode;
    private transient OutputLocation level;
    private transient BufferedImage image;
    private float zoom = 1f;
    private int highlight = -1;

    public Scene(App app, LayoutMode layoutMode, String viewName) {
        this.app = app;
        this.layoutMode = layoutMode;
        this.viewName = viewName;
        setBackground(Color.DARK_GRAY);
        MouseAdapter mouse = new MouseAdapter() {
            private int lastX;
            private int lastY;

            @Override
            public void mousePressed(MouseEvent e) {
                lastX = e.getX();
                lastY = e.getY();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (interactive && camera.isActive()) {
                    camera.move(-(e.getX() - lastX) / zoom, (e.getY() - lastY) / zoom);
                }
                lastX = e.getX();
                lastY = e.getY();
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                if (interactive && camera.isActive()) {
                    setZoom((float) (zoom * Math.pow(1.1, -e.getPreciseWheelRotation())));
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);
    }

    public App getApp() {
        return app;
    }

    public SceneCamera getCamera() {
        return camera;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Shows the node (of the level): its image, fitted to the view when the layout is automatic, or centred on the
     * cursor point when one is given.
     */
    public void display(ImageCatalog node, Point32 cursor, OutputLocation level) {
        this.displayedNode = node;
        this.level = level;
        this.image = readImage(node);
        this.highlight = -1;
        if (image != null && layoutMode == LayoutMode.AUTOMATIC && getWidth() > 0 && getHeight() > 0) {
            zoom = (float) Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
        }
        camera.setPosition(cursor != null ? cursor
                : image == null ? new Point32() : new Point32(image.getWidth() / 2.0, image.getHeight() / 2.0, 0));
        repaint();
    }

    public ImageCatalog getDisplayedNode() {
        return displayedNode;
    }

    public OutputLocation getLevel() {
        return level;
    }

    /** Shows nothing any more. */
    public void clear() {
        displayedNode = null;
        level = null;
        image = null;
        highlight = -1;
        repaint();
    }

    /** Centres the view on the point (of the level); a zoom of 0 keeps the zoom. */
    public void centerOn(Point32 point, OutputLocation level, double zoom) {
        if (level != null) {
            this.level = level;
        }
        moveCamera(point, level, (float) zoom);
    }

    /** Puts the camera at the position with the zoom (kept when not above 0). */
    public void moveCamera(Point32 position, OutputLocation level, float zoom) {
        if (zoom > 0) {
            this.zoom = zoom;
        }
        if (position != null) {
            camera.setPosition(position);
        }
        repaint();
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(0.01f, Math.min(100f, zoom));
        repaint();
    }

    /** Highlights the sub-node with this index (-1: none). */
    public void setHighlight(int index) {
        this.highlight = index;
        repaint();
    }

    @Override
    public void activeViewChanged(Object view) {
        if (view == this) {
            camera.activate();
        } else {
            camera.deactivate();
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        Point32 p = camera.getPosition(null);
        if (image != null) {
            int w = Math.round(image.getWidth() * zoom);
            int h = Math.round(image.getHeight() * zoom);
            int x = (int) Math.round(getWidth() / 2.0 - p.x * zoom);
            int y = (int) Math.round(getHeight() / 2.0 - p.y * zoom);
            g2.drawImage(image, x, y, w, h, null);
        }
        if (displayedNode == null) {
            return;
        }
        List<ImageCatalog> children = displayedNode.getChildren();
        int y = 20;
        for (int i = 0; i < children.size(); i++) {
            if (i == highlight) {
                g2.setColor(Color.YELLOW);
                g2.setStroke(new BasicStroke(2f));
                g2.drawRect(6, y - 14, 200, 18);
            }
            g2.setColor(Color.WHITE);
            g2.drawString(children.get(i).getName(), 10, y);
            y += 20;
        }
    }

    private static BufferedImage readImage(ImageCatalog node) {
        if (node == null || node.getImagePath() == null || node.getImagePath().isEmpty()) {
            return null;
        }
        Path base = node.getBaseDirectory();
        File file = base == null ? new File(node.getImagePath()) : base.resolve(node.getImagePath()).toFile();
        if (!file.isFile()) {
            return null;
        }
        try {
            return ImageIO.read(file);
        } catch (IOException e) {
            Log.logger.warn("cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }
}
