/*
 * Builds a panel with a button bar above a Scene canvas, registers scenes with the App, and turns
 * button presses into centering, zoom stepping and auto-fit on the canvas model. Most public
 * accessors hand straight through to the canvas. A static holders array is shared by every
 * instance. It is null after class initialization and set by a constructor when ObservableNode has
 * no pool. Whether it is null decides how far actionPerformed goes and whether applyNodeInSite
 * fires once or twice. A string table decoded in the static initializer supplies titles, layout
 * constraints, resource keys and the action commands the buttons are matched against.
 */
package unnamed;

import text.source.Mode;
import annotations.Accessor;
import geometry.Point32;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Main tool panel class.
 */
public class ToolPanel extends JPanel implements ActionListener {

    /** Default ID. */
    private static final long serialVersionUID = 1L;
    /** Project to be displayed. */
    private AudioDevice project;
    /**
     * Set to this panel only once both scenes are registered; it stays null if construction throws
     * before that.
     */
    private JPanel       self;
    /** Canvas to display objects. */
    protected final Scene       canvas;
    /** Tool icon size. */
    private int iconSize = 32;
    /** Minimum level of zoom. */
    private int minZoom = 200;
    /** Maximum level of zoom. */
    private int maxZoom = 400;
    /** Current level of zoom. */
    private int zoom = 200;
    /** Zoom step. */
    private int zoomStep = 100;
    /** Zoom change applied on the next zoom action. */
    private int zoomDirection = 100;

    /**
     * Only null versus non-null is read, never the contents; a non-null array lets action stages
     * run on and makes applyNodeInSite fire a second time.
     */
    private static ObservableNode[] holders;

    /**
     * Initializes the graph view panel.
     *
     * @param e     application object.
     * @param node     minimum level element
     * @param project     the project that holds the presentation model
     */
    public ToolPanel(App e, ImageCatalog node, AudioDevice project) {
        // Assigned outside the try, so the final field is set before any later step can fail; a
        // failure inside the try is only logged.
        canvas = new Scene(e, LayoutMode.AUTOMATIC, "");
        try {
            // A second, separate Scene is registered with the app ahead of the canvas; no
            // reference to it is kept.
            e.addScene((SceneElement) new Scene(e, LayoutMode.AUTOMATIC, ""));
            canvas.getController().reset();
            // Place component on canvas
            canvas.place(node, null, null);
            // With no project, fallback entries from the string table give the title and object
            // name.
            String title = project != null ? project.getTitle() : strings[0x10];
            String object = project != null ? project.getObjectName() : strings[0x15];

            canvas.setTitle(strings[0x22] + title);
            canvas.setDescription(strings[0xc] + object);
            canvas.setActive(true);
            e.addScene(canvas);

            // The project field is assigned only after the canvas has been set up and registered
            // without error.
            this.project = project;
            self = this;

            // Main drawing object font
            final Font font = new Font(strings[8], Font.PLAIN, 3);
            setLayout(new BorderLayout());

            // Tool button panel
            final JPanel stepThreePaintPanel = new JPanel();
            stepThreePaintPanel.setLayout(new BorderLayout(0, 0));

            final JPanel stageZeroZeroShader = new JPanel();
            stageZeroZeroShader.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
            // Table entries serve as BorderLayout position names here and in the other add calls.
            stepThreePaintPanel.add(stageZeroZeroShader, strings[0xa]);

            // Right-aligned button panel
            final JPanel rightPanel = new JPanel();
            rightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 2));
            stepThreePaintPanel.add(rightPanel, strings[0xe]);

            // Each button gets two icons from the app resources, a command string and iconSize.
            // This panel is the action listener for all four, so actionPerformed tells them apart
            // only by action command. Each button also gets a different mouse handler.
            final JButton select = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.iconList(e.getResources().getIcon((Object) strings[0x1a], strings[0x17]),
                    e.getResources().getIcon((Object) strings[0x11], strings[0x1e])), "", strings[0x18], null, new Messages(strings[0x1]), iconSize);
            select.addMouseListener(new HoverHandler(this));
            select.addActionListener(this);
            stageZeroZeroShader.add(select);
            final JButton shrink = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.iconList(e.getResources().getIcon((Object) strings[0x2], strings[0x13]),
                    e.getResources().getIcon((Object) strings[0x5], strings[0x1d])), "", strings[0x6], null, new Messages(strings[0xb]), iconSize);
            shrink.addMouseListener(new PressHandler(this));
            shrink.addActionListener(this);
            stageZeroZeroShader.add(shrink);
            final JButton enlarge = ButtonFactory.createButton(Messages.DEFAULT, ButtonFactory.iconList(e.getResources().getIcon((Object) strings[0], strings[0x7]),
                    e.getResources().getIcon((Object) strings[0x4], strings[0x24])), "", strings[0xf], null, new Messages(strings[0x1b]), iconSize);
            enlarge.addMouseListener(new ReleaseHandler(this));
            enlarge.addActionListener(this);
            rightPanel.add(enlarge);
            final JButton abbreviate = ButtonFactory.createButton(Messages.DEFAULT,
                    ButtonFactory.iconList(e.getResources().getIcon((Object) strings[0x14], strings[0x1f]),
                            e.getResources().getIcon((Object) strings[0x21], strings[0x27])), "", strings[0x1c],
                    null, new Messages(strings[0x20]), iconSize);
            abbreviate.addMouseListener(new ExitHandler(this));
            abbreviate.addActionListener(this);
            rightPanel.add(abbreviate);

            // Add tool panel and canvas
            this.add(stepThreePaintPanel, strings[0xd]);
            this.add(canvas, strings[0x19]);
        } catch (Exception e1) {
            // The message goes to the error log and the stack trace only to debug; the panel may
            // be left partly built.
            Log.logger.error(strings[0x16]);
            Log.logger.debug(Log.stackTrace(e1));
        }
        // Runs even after a caught failure; once holders is non-null it stays so for later panels,
        // because only this check and setHolders change it.
        if (ObservableNode.getPool() == null){
            setHolders(new ObservableNode[2]);
        }
    }

    /**
     * Get canvas.
     *
     * @return canvas
     */
    @Accessor
    public Scene getCanvas() {
        return canvas;
    }

    /* PUBLIC METHODS */
    /**
     * Sets whether the canvas is editable.
     *
     * @param editable  editable state.
     */
    public void setEditable(boolean editable) {
        canvas.setEditable(editable);
    }
    
    /**
     * @param snapToGrid lock movement by a grid
     */
    
    public void setSnapToGrid(boolean snapToGrid) {
        canvas.setSnapToGrid(snapToGrid);
    }

    /**
     * Set the drawing object by Location from the object.
     *
     * @param  point drawing object to template.
     * @param  location   structure point.
     * @param  width     width.
     * @param  height      height.
     */
    public void renderScaled(Point32 point, OutputLocation location, float width,
            float height) {
        // Width and height are multiplied by the viewport zoom factor before rendering, so a width
        // of 10 at factor 1.5 renders as 15.
        if (canvas == null)
            return;
        // get scale factor
        float scale = canvas.getViewport().getZoomFactor();
        // add it to the scene
        canvas.render(point, location, width * scale, height * scale);
    }

    /**
     * @param project2 the model
     */
    public void setModel(AudioDevice project2) {
        // The model lives on the canvas, not in the project field, so getModel can differ from the
        // project passed to the constructor.
        canvas.setModel(project2);
    }

    /**
     * @return model
     */    
    public AudioDevice getModel() {
        return canvas.getModel();
    }
    
    /**
     * Get actual object.
     *
     * @return  select actor
     */
    public ImageCatalog getSelection() {
        return canvas.getSelection();
    }
    
    /**
     * Get actual scale factor.
     *
     * @return  scale
     */    
    public double getScale() {
        return canvas.getScale();
    }

    

    /**
     * Sets the selection.
     * 
     * @param  s selected element
     */
    public void setSelection(ImageCatalog s) {
        canvas.setSelection(s);
    }
    
    /**
     * Sends the apply node event.
     *
     * @param  label actor.
     */
    public void applyNodeInSite(final ImageCatalog label) {
        // Snapshot of the shared holders, read once so both checks below see the same value.
        ObservableNode[] toPool = getHolders();
        if (canvas != null) {
            // The result is compared by identity with Boolean.FALSE, so null, TRUE or any other
            // object goes straight to the single synchronous fire below.
            final Object r = project.getEventBus().query(
                    PovEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, label);
            // The event carries the canvas and the label under two table keys.
            final PropertyMap rp = new PropertyMap();
            rp.put(strings[0x3], canvas);
            rp.put(strings[0x9], label);
            if (r == Boolean.FALSE) {
                // Each call creates a new single-thread executor to fire off the calling thread;
                // when holders is non-null, control also falls through to the synchronous fire, so
                // listeners receive the event twice.
                Executors.newSingleThreadExecutor().submit(() ->
                        project.getEventBus().fire(PovEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, rp));
                if (toPool == null) {
                    return;
                }
            }
            project.getEventBus().fire(PovEvent.APPLY_NODE_IN_SITE_LEVEL_COMPONENT, rp);
        }
    }
    /**
     * Show the wait cursor.
     */
    final void showWaitCursor() {
        project.getView().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    /**
     * Initiate the refresh of the design.
     */
    final void refreshProject() {
        project.update(Mode.REFRESH);
    }


    /**
     * Action event on the button.
     *
     * @param  e invoked action.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Taken from the canvas rather than the project field; a null model stops every stage
        // except the final logging.
        AudioDevice helper = canvas.getModel();
        ObservableNode[] toPool = getHolders();
        final String command = e.getActionCommand();
        // 0: centre the view, 1: zoom step, 2: log and auto fit; later stages follow earlier ones
        int stage;
        // Mapping of commands to stages: one command only steps the zoom, one only logs and
        // auto-fits, one resets the view first and another only centres. Any other command does
        // nothing. Each stage runs on into the next only while holders is non-null.
        if (command.equals(strings[18])) {
            stage = 1;
        } else if (command.equals(strings[37])) {
            stage = 2;
        } else if (command.equals(strings[35])) {
            canvas.resetView();
            // Without holders the reset is all that happens; with them, a new five-element pool is
            // installed before centring.
            if (toPool == null) {
                return;
            }
            ObservableNode.setPool(new ObservableNode[5]);
            stage = 0;
        } else if (command.equals(strings[38])) {
            stage = 0;
        } else {
            return;
        }

        // Centring stops when there is no model, no environment, no bounds, or when centerOn
        // reports false; the current scale is kept.
        if (stage == 0) {
            if (helper == null) {
                return;
            }
            final Environment model = helper.getView().getEnvironment();
            if (model == null || model.getBounds() == null) {
                return;
            }
            if (!canvas.centerOn(model.getBounds().getCenterX(),
                    model.getBounds().getCenterY(), this.canvas.getScale())) {
                return;
            }
            revalidate();
            canvas.redraw();
            if (toPool == null) {
                return;
            }
            stage = 1;
        }
        if (stage == 1) {
            if (helper == null) {
                return;
            }
            // Zoom bounces between the limits. With min 200, max 400 and step 100, starting at 200
            // it goes to 300, then 400, then down to 300 and 200, then up again.
            if (zoom >= maxZoom) {
                zoomDirection = -zoomStep;
            }
            // The second condition only matters when minZoom is not below maxZoom, where it still
            // lets holders force an upward step.
            if (zoom <= minZoom && (zoom < maxZoom || toPool != null)) {
                zoomDirection = zoomStep;
            }
            zoom += zoomDirection;
            // The same value is used for both axes.
            helper.setZoom(zoom, zoom);
            revalidate();
            // Without holders, a zoom-only press neither logs nor enables auto-fit.
            if (toPool == null) {
                return;
            }
        }
        // Reached by the auto-fit command or by earlier stages when holders is non-null; it logs
        // the command and turns on auto-fit if a model exists.
        Log.logger.debug(command);
        if (helper != null) {
            helper.setAutoFit(true);
        }
        revalidate();
    }

    /**
     * Static, so the value is shared by every ToolPanel.
     */
    public static void setHolders(ObservableNode[] holders) {
        ToolPanel.holders = holders;
    }

    public static ObservableNode[] getHolders() {
        return holders;
    }

    private static final String[] strings;

    static {
        // Decodes the string table from two packed, length-prefixed data blocks
        String[] decoded = new String[40];
        // The string table is built here, index by index in decoding order.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Runs before any constructor, so holders starts null for every panel.
        ToolPanel.setHolders(null);
        int chunkLength = 11;
        // Starts at -1 because the loop pre-increments; later, that increment steps over the
        // length character that precedes each chunk.
        int offset = -1;
        int key = 0x4c;
        boolean lastBlock = false;

        while (true) {
            offset++;
            char[] charArray = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int initialKey;
                switch (index % 7) {
                case 0:
                    initialKey = 0x79;
                    break;
                case 1:
                    initialKey = 0x4a;
                    break;
                case 2:
                    initialKey = 0x23;
                    break;
                case 3:
                    initialKey = 0x01;
                    break;
                case 4:
                    initialKey = 0x20;
                    break;
                case 5:
                    initialKey = 0x6b;
                    break;
                default:
                    initialKey = 0x35;
                    break;
                }
                // Each character is XORed with the block key combined with a position value that
                // repeats every seven characters.
                charArray[index] = (char) (charArray[index] ^ (key ^ initialKey));
                index++;
            } while (index < charArray.length);

            decoded[count++] = new String(charArray).intern();
            offset += chunkLength;
            // While the block has data left, the character at the current offset gives the length
            // of the next chunk.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // Stops after the second block; the first block's end instead switches to the second.
            if (lastBlock) {
                break;
            }
            // The second block uses its own key and a first chunk length of 13.
            data = "";
            dataLength = "".length();
            chunkLength = 13;
            offset = -1;
            key = 0x40;
            lastBlock = true;
        }
        // Assigned once, after both blocks are decoded.
        strings = decoded;
    }

}
