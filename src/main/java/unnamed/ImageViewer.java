package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.w3c.dom.Element;

/**
 * Image viewer of a dockable view: shows the image of an {@link ImageItem} as its {@link ImageSpec} says (grey or
 * colour, mirrored), fitted to the panel or at its own size, and keeps a back and forward history of the items
 * shown. Its {@link ViewerListener}s hear when an image is shown and when the history changes. It works for the
 * running application: its settings, frame and events.
 */
public class ImageViewer extends JPanel {

    private static final long serialVersionUID = 1L;

    private final App app;
    private final String viewName;
    private final PropertyMap preferences;
    private final List<ViewerListener> listeners = new CopyOnWriteArrayList<>();
    private final Deque<ImageItem> back = new ArrayDeque<>();
    private final Deque<ImageItem> forward = new ArrayDeque<>();
    private final List<Window> povWindows = new ArrayList<>();
    private ImageItem current;
    private BufferedImage image;
    /** The image as painted: grey when the spec asks for it (made once, not at each paint). */
    private BufferedImage shown;
    private ImageSpec imageSpec = ImageSpec.COLOR_Z;
    private boolean fitEnabled = true;
    private boolean modeEnabled;
    private boolean povVisible;

    /** A viewer named {@code viewName} working for {@code app} (may be null: then it keeps its own settings). */
    public ImageViewer(App app, String viewName) {
        this.app = app;
        this.viewName = viewName == null ? "" : viewName;
        this.preferences = app != null ? app.getPropertyMap() : new PropertyMap();
    }

    public String getViewName() {
        return viewName;
    }

    public void addListener(ViewerListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(ViewerListener l) {
        listeners.remove(l);
    }

    private void fire(ViewerUpdate.Type type) {
        ViewerUpdate update = new ViewerUpdate(this, type);
        for (ViewerListener l : listeners) {
            l.viewerUpdated(update);
        }
    }

    public ImageItem getCurrentItem() {
        return current;
    }

    /** True while an image is shown. */
    public boolean isActive() {
        return current != null && image != null;
    }

    /** True when the shown item may not be changed (read-only): its look cannot be switched. */
    public boolean isStaticMode() {
        return current != null && current.isReadOnly();
    }

    /** Shows {@code item} (null clears the viewer); the item shown before goes to the back history. */
    public void showItem(ImageItem item) {
        if (current != null && item != current) {
            back.push(current);
            forward.clear();
            fire(ViewerUpdate.Type.EVT_TYPE_HISTORY_CHANGE);
        }
        display(item);
    }

    /** Shows the item before the current one in the history. */
    public void goBack() {
        if (back.isEmpty()) {
            return;
        }
        if (current != null) {
            forward.push(current);
        }
        ImageItem item = back.pop();
        fire(ViewerUpdate.Type.EVT_TYPE_HISTORY_CHANGE);
        display(item);
    }

    /** Shows the item left by {@link #goBack()}. */
    public void goForward() {
        if (forward.isEmpty()) {
            return;
        }
        if (current != null) {
            back.push(current);
        }
        ImageItem item = forward.pop();
        fire(ViewerUpdate.Type.EVT_TYPE_HISTORY_CHANGE);
        display(item);
    }

    /** Names of the items {@link #goBack()} goes to, the next one first. */
    public String[] getBackHistory() {
        return names(back);
    }

    /** Names of the items {@link #goForward()} goes to, the next one first. */
    public String[] getForwardHistory() {
        return names(forward);
    }

    private static String[] names(Deque<ImageItem> items) {
        List<String> names = new ArrayList<>();
        for (ImageItem i : items) {
            names.add(i.getName());
        }
        return names.toArray(new String[0]);
    }

    /** Reads the image of the current item again. */
    public void refresh() {
        display(current);
    }

    private void display(ImageItem item) {
        current = item;
        image = null;
        if (item != null) {
            try {
                image = ImageIO.read(item.getPath().toFile());
                if (image == null) {
                    Log.logger.error("Not an image: " + item.getPath());
                }
            } catch (IOException e) {
                Log.logger.error("Cannot read " + item.getPath() + ": " + e.getMessage());
            }
        }
        updateShown();
        fire(image != null ? ViewerUpdate.Type.EVT_TYPE_IMAGE_OK : ViewerUpdate.Type.EVT_TYPE_FINISHED);
    }

    public ImageSpec getImageSpec() {
        return imageSpec;
    }

    /** Shows the image as {@code spec} says: grey or colour, mirrored or not. */
    public void setImageSpec(ImageSpec spec) {
        if (spec != null) {
            imageSpec = spec;
            updateShown();
        }
    }

    private void updateShown() {
        shown = image;
        if (image != null && imageSpec.getFormat() == ColorKind.GRAY && image.getType() != BufferedImage.TYPE_BYTE_GRAY) {
            shown = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            Graphics gg = shown.getGraphics();
            gg.drawImage(image, 0, 0, null);
            gg.dispose();
        }
        repaint();
    }

    /** True when the image is scaled to the panel (else shown at its own size). */
    public boolean isFitEnabled() {
        return fitEnabled;
    }

    public void setFitEnabled(boolean fitEnabled) {
        this.fitEnabled = fitEnabled;
        repaint();
    }

    /** True when a scaled image is drawn smoothly (interpolated) rather than with the nearest pixels. */
    public boolean isModeEnabled() {
        return modeEnabled;
    }

    public void setModeEnabled(boolean modeEnabled) {
        this.modeEnabled = modeEnabled;
        repaint();
    }

    public boolean isPovVisible() {
        return povVisible;
    }

    public void setPovVisible(boolean povVisible) {
        this.povVisible = povVisible;
    }

    void attachPov(Window window) {
        povWindows.add(window);
    }

    void detachPov(Window window) {
        povWindows.remove(window);
    }

    /** Closes the point-of-view windows opened on this viewer. */
    public void closePov() {
        for (Window w : new ArrayList<>(povWindows)) {
            w.dispose();
        }
        povWindows.clear();
    }

    /**
     * Takes the view settings stored in {@code root} (attributes fit, smooth, pov, format, flipX, flipY); missing ones
     * stay as they are.
     */
    public void load(Element root, DocumentModel context) {
        if (root == null) {
            return;
        }
        if (root.hasAttribute("fit")) {
            fitEnabled = Boolean.parseBoolean(root.getAttribute("fit"));
        }
        if (root.hasAttribute("smooth")) {
            modeEnabled = Boolean.parseBoolean(root.getAttribute("smooth"));
        }
        if (root.hasAttribute("pov")) {
            povVisible = Boolean.parseBoolean(root.getAttribute("pov"));
        }
        ImageSpec spec = imageSpec;
        if (root.hasAttribute("format")) {
            try {
                spec = spec.withFormat(ColorKind.valueOf(root.getAttribute("format")));
            } catch (IllegalArgumentException e) {
                Log.logger.warn("Unknown image format " + root.getAttribute("format"));
            }
        }
        if (root.hasAttribute("flipX")) {
            spec = spec.withFlipX(Boolean.parseBoolean(root.getAttribute("flipX")));
        }
        if (root.hasAttribute("flipY")) {
            spec = spec.withFlipY(Boolean.parseBoolean(root.getAttribute("flipY")));
        }
        setImageSpec(spec);
    }

    /** The settings of the application the viewer works for. */
    public PropertyMap getPreferences() {
        return preferences;
    }

    public JFrame getFrame() {
        return app == null ? null : app.getFrame();
    }

    /** Sends {@code event} to the application's handlers; null when there is no application. */
    public Object fireEvent(PovEvent event, Object payload) {
        return app == null ? null : app.dispatch(event, payload);
    }

    /** Shows the description of {@code item}: name, optionally its file and its position, date and keywords. */
    public void showItemInfo(ImageItem item, boolean withPath, boolean withPosition) {
        StringBuilder text = new StringBuilder(item.getName());
        if (withPath) {
            text.append('\n').append(item.getPath());
        }
        if (item.getDescription() != null) {
            text.append('\n').append(item.getDescription());
        }
        if (item.getDate() != null) {
            text.append('\n').append(item.getDate());
        }
        if (item.getKeywords() != null) {
            text.append('\n').append(item.getKeywords());
        }
        if (withPosition && item.getPosition() != null) {
            text.append('\n').append(item.getPosition());
        }
        JOptionPane.showMessageDialog(this, text.toString(), item.getName(), JOptionPane.INFORMATION_MESSAGE);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (shown == null) {
            return;
        }
        int w = shown.getWidth();
        int h = shown.getHeight();
        if (fitEnabled && w > 0 && h > 0) {
            double scale = Math.min((double) getWidth() / w, (double) getHeight() / h);
            w = (int) Math.round(w * scale);
            h = (int) Math.round(h * scale);
        }
        int x = (getWidth() - w) / 2;
        int y = (getHeight() - h) / 2;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, modeEnabled
                ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        int x0 = imageSpec.isFlipX() ? x + w : x;
        int x1 = imageSpec.isFlipX() ? x : x + w;
        int y0 = imageSpec.isFlipY() ? y + h : y;
        int y1 = imageSpec.isFlipY() ? y : y + h;
        g2.drawImage(shown, x0, y0, x1, y1, 0, 0, shown.getWidth(), shown.getHeight(), null);
        g2.dispose();
    }
}
