package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Dockable panel that shows an {@link ImageViewer} document together with
 * the view actions that work on it.
 */
public class ImageViewDockable extends BaseDockable implements ViewerListener, Openable
{
    private static final String EMPTY_A = "";

    private static final String EMPTY_B = "";

    @Nullable
    private ImageViewer document = null;

    private SimpleSelectableAction grayAction = null;

    private boolean grayMode = false;

    SimpleSelectableAction colorAction = null;

    private boolean colorFlag = false;

    private boolean colorAvailable = false;

    SimpleSelectableAction modeAction = null;

    private boolean fitFlag = false;

    SimpleSelectableAction fitAction = null;

    private boolean modeFlag = true;

    boolean updating = false;

    private SimpleButtonAction povButton;

    private SimpleButtonAction refreshButton;

    /**
     * The item saved by {@link #reload()}, shown again when the window is shown.
     */
    private ImageItem activeItem;

    private String pathSpec;

    @Override
    public @Nullable ImageViewer getDocument() {
        return document;
    }

    protected boolean hasDocument() {
        return getDocument() != null;
    }

    public ImageViewer getContent() {
        return getDocument();
    }

    /**
     * Creates a new dockable container object to display image appearance.
     * @param id number appended to the dockable's path
     */
    public ImageViewDockable(@NonNull DockContext uiContext, int id, String pathSpec) {
        super(uiContext, new Path(strings[37] + id));
        this.pathSpec = pathSpec;
        setLayout(new BorderLayout());
        initialize();
        DefaultDockActionSource actionSource = createActionSource();
        addActions(actionSource);
        setActionOffers(actionSource);
        ImageViewer document = getViewer();
        setDocument(document);
    }

    /**
     * Adds the panel's actions, unless running on a touch screen.
     */
    private void addActions(DefaultDockActionSource actionSource) {
        if(Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        addFitAction(actionSource);
        addModeAction(actionSource);
        addColorAction(actionSource);
        addGrayAction(actionSource);
        addReloadButton(actionSource);
        addItemInfoButton(actionSource);
        addPovWindowAction(actionSource);
        addPovButtons(actionSource);
    }

    /**
     * Creates the source that holds this panel's actions.
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(
            new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT));
    }

    public void reload() {
        if(!hasDocument()) {
            Log.logger.error(strings[11]);
        }
        else {
            this.activeItem = getDocument().getCurrentItem();
            getDocument().showItem(null);
        }
        refreshOnEventThread();
    }

    public void setDocument(@Nullable ImageViewer document) {
        if(hasDocument()) {
            getDocument().removeListener(this);
        }
        if(document != null) {
            document.addListener(this);
            add(document);
        }
        this.document = document;
        updateTitle();
        updateColorState();
        updateModeState();
        updateFitState();
        updateActionStates();
    }

    /**
     * Builds the title text from the document and its current item.
     */
    public void updateTitle() {
        String title;
        if(!hasDocument()) {
            setTitleText(EMPTY_A);
            return;
        }
        ImageItem primary = getDocument().getCurrentItem();
        if(primary == null) {
            title = getDocument().getViewName() + strings[38] + EMPTY_A;
            setTitleText(title);
            return;
        }
        ImageCatalog catalog = primary.getSource().getCatalog();
        title = catalog.getName() + strings[40] + primary.getName();
        if(ServiceContext.isGrouped()) {
            Bindle parent = ServiceContext.getParent((Object) primary);
            title = parent.getName() + strings[26] + title;
        }
        title = getDocument().getViewName() + strings[38] + title;
        Object suffix = primary.getProperty(ItemProperty.TITLE_SUFFIX);
        if(suffix != null) {
            title = title + strings[5] + suffix + EMPTY_A;
        }
        String label = getDocument().isActive() ? EMPTY_A : EMPTY_A;
        title = title + " " + label;
        setTitleText(title);
    }

    private void nextItemGuard() {
        if(hasDocument()) {
            getDocument().goForward();
        }
    }

    private void previousItemGuard() {
        if(hasDocument()) {
            getDocument().goBack();
        }
    }

    public void updateColorState() {
        ImageItem item = null;
        if(getDocument() != null) {
            item = getDocument().getCurrentItem();
        }
        if(item == null) {
            return;
        }
        updating = true;
        this.colorAvailable = item.supports(ImageSpec.COLOR_Z);
        if(!colorAvailable) {
            if(colorAction != null) {
                colorAction.setEnabled(false);
            }
            this.colorFlag = false;
            updating = false;
            return;
        }
        if(colorAction != null) {
            colorAction.setEnabled(true);
        }
        this.colorFlag = getDocument().getImageSpec().getFormat() == ColorKind.COLOR;
        updating = false;
    }

    public void updateModeState() {
        boolean fitEnabled = getDocument().isFitEnabled();
        updating = true;
        if(fitEnabled) {
            this.fitFlag = true;
        }
        else {
            this.fitFlag = false;
        }
        updating = false;
    }

    public void updateFitState() {
        if(fitAction != null) {
            updating = true;
            boolean modeEnabled = getDocument().isModeEnabled();
            if((modeEnabled)) {
                this.modeFlag = false;
            }
            else {
                this.modeFlag = true;
            }
            updating = false;
        }
    }

    public void updateActionStates() {
        try {
            updating = true;

            if(!Feature.TOUCH_SCREEN.isEnabled()) {
                grayAction.setSelected(grayMode);
                colorAction.setSelected(colorFlag);
                boolean activeStaticMode = getDocument().isStaticMode();
                grayAction.setEnabled(!activeStaticMode);
                colorAction.setEnabled(!activeStaticMode && colorAvailable);
                fitAction.setSelected(!modeFlag);
                modeAction.setSelected(fitFlag);
            }
            updateTitle();
        }
        catch(Exception exc){
            Log.logger.error(exc.getStackTrace());
        }
        updating = false;
    }

    /**
     * Adds the buttons that move forward and back through the document's history.
     */
    private void addPovButtons(DefaultDockActionSource actionSource) {
        refreshButton = ImageViewActionFactory.createButton(actionSource, strings[25], strings[7],
            18, (ActionEvent e) ->
        {
            nextItemGuard();
        });
        povButton = ImageViewActionFactory.createButton(actionSource, strings[23], strings[15],
            18, (ActionEvent e) ->
        {
            previousItemGuard();
        });
    }

    private void addReloadButton(DefaultDockActionSource actionSource) {
        ImageViewActionFactory.createButton(actionSource, strings[10], strings[20],
            18, (ActionEvent e) ->
        {
            getDocument().refresh();
        });
    }

    private void addItemInfoButton(DefaultDockActionSource actionSource) {
        ImageViewActionFactory.createButton(actionSource,
            getViewer().getPreferences().get((Object) strings[13], strings[28]),
            strings[21], 18, (e) ->
        {
            showItemInfo();
        });
    }

    private void showItemInfo() {
        ImageItem item = null;
        if(getDocument() != null) {
            item = getDocument().getCurrentItem();
        }
        if(item != null) {
            getViewer().showItemInfo(item, true, true);
        }
    }

    private void addGrayAction(final DefaultDockActionSource actionSource) {
        grayAction = new SimpleSelectableAction.Check();
        grayAction.setText(Messages2.get(strings[9]));
        grayAction.setIcon(IconLoader.load(strings[27],
            strings[12], 18));
        grayAction.setSelectedIcon(IconLoader.load(strings[27],
            strings[16], 18));
        updating = true;
        grayAction.setSelected(false);
        updating = false;
        grayAction.addSelectableListener((action, e) ->
        {
            if(!updating) {
                setColorMode(grayAction.isSelected());
            }
        });
        actionSource.add(grayAction);
    }

    public void setColorMode(boolean mode) {
        if(getDocument().isStaticMode()) {
            updateActionStates();
            return;
        }
        this.grayMode = mode;
        ImageSpec spec = getDocument().getImageSpec();
        if((grayMode) != spec.isFlipX()) {
            spec = spec.toggleFlipX();
        }
        updateActionStates();
        getDocument().setImageSpec(spec);
    }

    public void toggleColor() {
        setColorMode(!grayMode);
    }

    private void addColorAction(final DefaultDockActionSource actionSource) {
        colorAction = new SimpleSelectableAction.Check();
        colorAction.setText(Messages2.get(strings[14]));
        colorAction.setIcon(IconLoader.load(strings[29],
            strings[30], 18));
        colorAction.setSelectedIcon(IconLoader.load(strings[27],
            strings[19], 18));
        colorAction.addSelectableListener(new ColorToggleListener(this));
        actionSource.add(colorAction);
    }

    public void setColorFlag(boolean mode) {
        if(getDocument().isStaticMode()) {
            updateActionStates();
            return;
        }
        this.colorFlag = mode;
        ImageSpec spec = getDocument().getImageSpec();
        if(spec == null) {
            Log.logger.error(strings[36]);
            spec = ImageSpec.COLOR_Z;
        }
        ImageSpec alternate = spec.swapFormat();
        updateActionStates();
        if(alternate != null) {
            getDocument().setImageSpec(alternate);
        }
    }

    public void reapplyColor() {
        setColorFlag(colorFlag);
    }

    private void addModeAction(final DefaultDockActionSource actionSource) {
        modeAction = new SimpleSelectableAction.Check();
        modeAction.setText(Messages2.get(strings[0]));
        modeAction.setIcon(IconLoader.load(strings[27],
            strings[8], 18));
        modeAction.setSelectedIcon(IconLoader.load(strings[27],
            strings[35], 18));
        modeAction.addSelectableListener(new ColorModeListener(this));
        actionSource.add(modeAction);
    }

    public void setFitFlag(boolean mode) {
        this.fitFlag = mode;
        getDocument().setFitEnabled(mode);
        updateActionStates();
    }

    public void toggleMode() {
        setFitFlag(!fitFlag);
    }

    private void addFitAction(final DefaultDockActionSource actionSource) {
        fitAction = new SimpleSelectableAction.Check();
        fitAction.setText(Messages2.get(strings[18]));
        fitAction.setIcon(IconLoader.load(strings[27],
            strings[2], 18));
        fitAction.setSelectedIcon(IconLoader.load(strings[27],
            strings[3], 18));
        fitAction.addSelectableListener(new ShowToggleListener(this));
        actionSource.add(fitAction);
    }

    private void addPovWindowAction(final DefaultDockActionSource actionSource) {
        SimpleButtonAction buttonAction = new SimpleButtonAction();
        buttonAction.setText(Messages2.get(strings[34]));
        buttonAction.setIcon(IconLoader.load(strings[27],
            strings[17], 18));
        buttonAction.addActionListener((e) -> {
            new PovWindow(getViewer().getFrame(),
                getDocument(), getViewer()).setVisible(true);
        });

        actionSource.add(buttonAction);
    }

    public void setMode(boolean flag) {
        this.modeFlag = flag;
        getDocument().setModeEnabled(!modeFlag);
        updateActionStates();
    }

    public void toggleFit() {
        setMode(!modeFlag);
    }

    @Override
    public synchronized void onHide() {
        super.onHide();
        if(hasDocument()) {
            if(getDocument().isPovVisible()) {
                getDocument().setPovVisible(false);
                getDocument().closePov();
            }
        }
    }

    @Override
    public void onShow() {
        showWindow(true);
    }

    /**
     * Shows the panel and brings it to the front.
     * @param flag whether an item is shown in the document
     */
    public synchronized boolean showWindow(boolean flag) {
        ImageItem item = this.activeItem;
        if(item == null && flag) {
            item = ServiceContext.getInstance().getSelectedItem(true);
            if(item == null) {
                Log.logger.error(strings[24]);
                return false;
            }
            else
                Log.logger.warn(strings[1] + item.getName());
        }
        super.onShow();
        getDocument().setPovVisible(true);
        getDockParent().setFrontDockable(this);
        getViewer().fireEvent(PovEvent.SHOW_POV_WINDOW, this);
        if(flag) {
            getDocument().showItem(item);
        }
        return true;
    }

    @Override
    public void viewerUpdated(ViewerUpdate src) {
        final String povString = Messages2.get(strings[33]);
        final String povNextS = Messages2.get(strings[32]);
        switch(src.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                updateFitState();
                updateColorState();
                updateModeState();
                updateActionStates();
                break;
            case EVT_TYPE_HISTORY_CHANGE:
                String[] items = getDocument().getForwardHistory();
                if(items.length == 0) {
                    refreshButton.setEnabled(false);
                    refreshButton.setText(povNextS);
                    refreshButton.setTooltip(null);
                }
                else {
                    refreshButton.setEnabled(true);
                    refreshButton.setText(povNextS + strings[39] + items[0]);
                    refreshButton.setTooltip(povNextS + strings[38] + items[0]);
                }
                items = getDocument().getBackHistory();
                if(items.length == 0) {
                    povButton.setEnabled(false);
                    povButton.setText(povString);
                    povButton.setTooltip(null);
                    break;
                }
                povButton.setEnabled(true);
                povButton.setText(povString + strings[38] + items[0]);
                povButton.setTooltip(povString + strings[38] + items[0]);
                break;
        }
    }

    public boolean loadFromElement(Element root, DocumentModel loadContext) {
        ImageViewer window = getDocument();
        if(window == null) {
            return false;
        }
        window.load(root, loadContext);
        updateTitle();
        updateColorState();
        updateModeState();
        updateFitState();
        if(window.isPovVisible()) {
            showWindow(false);
            return true;
        }
        refreshOnEventThread();
        return true;
    }

    /**
     * Runs {@link #onHide()} on the Swing event thread and waits for it.
     */
    private void refreshOnEventThread() {
        try {
            if(SwingUtilities.isEventDispatchThread()) {
                onHide();
            }
            else {
                SwingUtilities.invokeAndWait(() -> {
                    onHide();
                });
            }
        }
        catch(InvocationTargetException e){
            Log.logger.error(e.toString());
        }
        catch(InterruptedException exc) {
            Log.logger.error(exc.toString());
            Thread.currentThread().interrupt();
        }
    }

    public String describeItem() {
        ImageViewer mView = getDocument();
        if(mView != null) {
            ImageItem item = mView.getCurrentItem();
            if(item != null) {
                return strings[4] + item.getName() + EMPTY_B;
            }
        }
        return "";
    }

    @Override
    protected java.nio.file.Path resolvePath()
    {
        String itemSpec0 = getPathSpec() + strings[22];
        Object binding = getViewer().getPreferences().lookup(itemSpec0);
        if(binding == null) {
            return null;
        }
        else {
            return Paths.get(binding.toString());
        }
    }

    private String getPathSpec() {
        return pathSpec;
    }

    @Override
    public Component getDisplayComponent() {
        return getContent();
    }

    private static final String[] strings;

    // Decodes the string table.
    static {
        String[] decoded = new String[41];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        outer:
        while(true) {
            int key = 59;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while(true) {
                char[] chars = chunk.toCharArray();
                int k = 0;
                do {
                    int mask;
                    switch(k % 7) {
                        case 0:
                            mask = 49;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 18;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        case 4:
                            mask = 111;
                            break;
                        case 5:
                            mask = 43;
                            break;
                        default:
                            mask = 83;
                            break;
                    }
                    chars[k] = (char)(chars[k] ^ (key ^ mask));
                    k++;
                } while(k < chars.length);
                String value = new String(chars).intern();
                switch(stage) {
                    case 0:
                        decoded[count++] = value;
                        if((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        textL = strings[6];
                        textJ = strings[7];
                        textI = strings[15];
                        textK = strings[31];
                        break outer;
                    default:
                        decoded[count++] = value;
                        if((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0003';
                        position = -1;
                        break;
                }
                key = 45;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
    private static final String textI;

    private static final String textJ;

    private static final String textK;

    private static final String textL;
}
