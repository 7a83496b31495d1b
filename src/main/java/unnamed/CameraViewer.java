package unnamed;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A view with a camera: a header with its caption, a status line, and the settings of what it shows (scans,
 * labels, axes, compass). Subclasses paint the scene in {@link #getCanvas()}.
 */
public class CameraViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel header = new JLabel(" ");
    private final JLabel statusLine = new JLabel(" ");
    private final JPanel canvas;
    private final ViewCamera camera;
    private final Set<ScanType> visibleScans = EnumSet.noneOf(ScanType.class);
    private final List<ElementInfo> selection = new ArrayList<>();
    private boolean toolbarEnabled = true;
    private boolean labelsVisible = true;
    private boolean axesVisible;
    private boolean compass = true;
    private boolean interactive;
    private ModelData modelData;

    public CameraViewer(JPanel canvas) {
        super(new BorderLayout());
        this.canvas = canvas;
        this.camera = new ViewCamera(canvas);
        add(header, BorderLayout.NORTH);
        add(canvas, BorderLayout.CENTER);
        add(statusLine, BorderLayout.SOUTH);
    }

    public JPanel getCanvas() {
        return canvas;
    }

    public ViewCamera getCamera() {
        return camera;
    }

    public void setCaption(String caption) {
        header.setText(caption == null || caption.isEmpty() ? " " : caption);
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisible(visible);
    }

    public void setStatus(String status) {
        statusLine.setText(status == null || status.isEmpty() ? " " : status);
    }

    public void setTooltip(String text) {
        canvas.setToolTipText(text);
    }

    /** Shows or hides the scan of the given type; repaints when {@code repaint} is set. */
    public void setScanVisible(ScanType type, boolean visible, boolean repaint) {
        if (visible) {
            visibleScans.add(type);
        } else {
            visibleScans.remove(type);
        }
        if (repaint) {
            canvas.repaint();
        }
    }

    public void setToolbarEnabled(boolean enabled) {
        toolbarEnabled = enabled;
    }

    public void setLabelsVisible(boolean visible) {
        labelsVisible = visible;
        canvas.repaint();
    }

    public boolean isLabelsVisible() {
        return labelsVisible;
    }

    public void setAxesVisible(boolean visible) {
        axesVisible = visible;
        canvas.repaint();
    }

    public boolean isAxesVisible() {
        return axesVisible;
    }

    public void setCompass(boolean compass) {
        this.compass = compass;
        canvas.repaint();
    }

    public boolean isCompass() {
        return compass;
    }

    /** Whether the mouse moves the camera. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /** Shows the view (and takes input) or hides it with its window. */
    public void setVisibleState(boolean visible) {
        setVisible(visible);
        canvas.setEnabled(visible && interactive);
    }

    /** Shows the model: the camera fits what is selected in it. */
    public void loadModel(ModelData data) {
        this.modelData = data;
        setStatus(data == null || data.getPath() == null ? "" : data.getFileName());
        camera.fit(selection);
        canvas.repaint();
    }

    public ModelData getModelData() {
        return modelData;
    }

    /** Selects the elements (of the given model); the camera fits them when it fits by itself. */
    public void updateSelection(Collection<? extends ElementInfo> elements, ModelData data, boolean notify) {
        selection.clear();
        if (elements != null) {
            selection.addAll(elements);
        }
        if (data != null) {
            modelData = data;
        }
        if (camera.isAutoFit()) {
            camera.fit(selection);
        }
        canvas.repaint();
        if (notify) {
            firePropertyChange("selection", null, new ArrayList<>(selection));
        }
    }

    public List<ElementInfo> getSelection() {
        return new ArrayList<>(selection);
    }
}
