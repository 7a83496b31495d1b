package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import geometry.Point3;

/**
 * The 3D view of the element browser: the elements of its tabs drawn as points at their placements, as the
 * camera projects them, the selected ones highlighted and named; with axes and a compass when asked. When
 * interactive, a click selects the nearest element. It follows the project: a change repaints it.
 */
public class Viewer3D extends CameraViewer implements ProjectListener {

    private static final long serialVersionUID = 1L;

    private final Component owner;
    private final MainViewer project;
    private final ViewMode mode;
    private final boolean editable;

    public Viewer3D(Component owner, MainViewer project, ViewMode mode, boolean editable, ModelData data) {
        super(new ScenePanel());
        this.owner = owner;
        this.project = project;
        this.mode = mode;
        this.editable = editable;
        ScenePanel canvas = (ScenePanel) getCanvas();
        canvas.viewer = this;
        canvas.setBackground(Color.DARK_GRAY);
        canvas.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (isInteractive()) {
                    pick(e.getX(), e.getY());
                }
            }
        });
        if (data != null) {
            loadModel(data);
        }
    }

    /** The panel the scene is painted in. */
    private static final class ScenePanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private Viewer3D viewer;

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (viewer != null) {
                viewer.paintScene((Graphics2D) g, getWidth(), getHeight());
            }
        }
    }

    public ViewMode getViewMode() {
        return mode;
    }

    public boolean isEditable() {
        return editable;
    }

    public Component getOwnerComponent() {
        return owner;
    }

    public MainViewer getProject() {
        return project;
    }

    @Override
    public void projectChanged(Object changed) {
        getCanvas().repaint();
    }

    /** The elements shown: those of the browser's tabs. */
    Set<ElementInfo> shownElements() {
        Set<ElementInfo> shown = new LinkedHashSet<>();
        for (ElementGroup group : ViewConfig.entries) {
            if (group != null) {
                shown.addAll(group.getElements());
            }
        }
        shown.addAll(getSelection());
        return shown;
    }

    private void pick(int x, int y) {
        JPanel canvas = getCanvas();
        ElementInfo nearest = null;
        double best = 10 * 10;
        for (ElementInfo e : shownElements()) {
            Point3 p = ViewCamera.positionOf(e);
            Point2D.Double s = p == null ? null : getCamera().project(p, canvas.getWidth(), canvas.getHeight());
            if (s != null) {
                double d = (s.x - x) * (s.x - x) + (s.y - y) * (s.y - y);
                if (d < best) {
                    best = d;
                    nearest = e;
                }
            }
        }
        List<ElementInfo> selected = new ArrayList<>();
        if (nearest != null) {
            selected.add(nearest);
        }
        updateSelection(selected, getModelData(), true);
    }

    void paintScene(Graphics2D g, int width, int height) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        ViewCamera camera = getCamera();
        if (isAxesVisible()) {
            Point3 o = camera.getTarget();
            drawAxis(g, camera, o, new Point3(o.x + 1, o.y, o.z), Color.RED, width, height);
            drawAxis(g, camera, o, new Point3(o.x, o.y + 1, o.z), Color.GREEN, width, height);
            drawAxis(g, camera, o, new Point3(o.x, o.y, o.z + 1), Color.BLUE, width, height);
        }
        List<ElementInfo> selection = getSelection();
        for (ElementInfo e : shownElements()) {
            Point3 p = ViewCamera.positionOf(e);
            Point2D.Double s = p == null ? null : camera.project(p, width, height);
            if (s == null) {
                continue;
            }
            boolean selected = selection.contains(e);
            g.setColor(selected ? Color.YELLOW : Color.LIGHT_GRAY);
            int r = selected ? 5 : 3;
            g.fillOval((int) s.x - r, (int) s.y - r, 2 * r, 2 * r);
            if (isLabelsVisible() && selected && e.getDisplayName() != null) {
                g.drawString(e.getDisplayName(), (int) s.x + 6, (int) s.y - 6);
            }
        }
        if (isCompass()) {
            int cx = width - 30, cy = 30;
            g.setColor(Color.WHITE);
            g.drawOval(cx - 15, cy - 15, 30, 30);
            g.drawLine(cx, cy, cx, cy - 15);
            g.drawString("N", cx - 4, cy - 18);
        }
    }

    private static void drawAxis(Graphics2D g, ViewCamera camera, Point3 from, Point3 to, Color color, int width,
            int height) {
        Point2D.Double a = camera.project(from, width, height);
        Point2D.Double b = camera.project(to, width, height);
        if (a == null || b == null) {
            return;
        }
        g.setColor(color);
        g.setStroke(new BasicStroke(2f));
        g.drawLine((int) a.x, (int) a.y, (int) b.x, (int) b.y);
        g.setStroke(new BasicStroke(1f));
    }
}
