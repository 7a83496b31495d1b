/*
 * Wraps an Engine in a dockable panel and keeps a row of dock actions (check toggles for color and
 * primary mode plus refresh, go, extra and history buttons) in step with the engine's state. The
 * engine is attached through setModel, which also moves the state listener to it. refreshState
 * copies engine and document state into cached flags, and syncSelection pushes those flags into
 * the actions. refreshAll runs both under the updating guard so programmatic selection changes are
 * not treated as user clicks. Activation restores a saved or latest document, and reloadDocument
 * detaches the document before releasing the panel on the Swing event thread.
 */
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
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Dockable wrapper that hosts an {@link Engine}.
 */
public class ModelDockable extends BaseDockable implements EngineStateListener, EngineHandleProvider {

    private static final String EMPTY_TITLE = "";
    private static final String EMPTY_LABEL = "";

    /**
     * Null until setModel is called, and setModel(null) can clear it again; most methods check
     * hasModel or compare getModel with null first.
     */
    @Nullable
    private Engine model = null;

    @Nullable
    public Engine getModel() {
        return this.model;
    }

    protected boolean hasModel(){
        return getModel() != null;
    }

    /**
     * Returns the same reference as getModel; getEngineComponent uses it to expose the engine as
     * the hosted component.
     */
    public Engine getModelRef(){
        return getModel();
    }

    public boolean isPrimaryEnabled(){
        return primaryEnabled;
    }

    public boolean isColorSelected(){
        return colorSelected;
    }

    public boolean isDefaultValueSet(){
        return hasDefaultValue;
    }

    // Action fields
    @Nullable
    private SimpleSelectableAction primaryAction;
    /**
     * Cached state recomputed by refreshState; primarySelected is only written into primaryAction
     * by syncSelection.
     */
    private boolean primarySelected;
    private boolean primaryEnabled;

    /**
     * Left null when actions are skipped on touch screens, so every use of an action field checks
     * for null.
     */
    SimpleSelectableAction colorAction;
    private boolean colorSelected;
    private boolean hasDefaultValue;

    SimpleSelectableAction lockAction;
    private boolean locked;

    SimpleSelectableAction visibleAction;
    /**
     * Starts true and is read back from the model only while visibleAction exists, so without that
     * action it keeps its last set value.
     */
    private boolean hidden = true;

    /**
     * Set while refreshAll or initPrimaryAction changes selection in code, so the primary action's
     * listener ignores those changes instead of calling setPrimarySelected again.
     */
    boolean updating = false;

    private SimpleButtonAction nextButton, prevButton;
    /**
     * Written by reloadDocument and read by activateWithDocument, which does not clear it, so
     * later activations reuse the same document.
     */
    private DataRecord savedDocument;

    /**
     * Prefix for the property key read in getStoredPath.
     */
    private String keyPrefix;


    /**
     * Creates a ModelDockable.
     * @param app the application
     * @param uniqueID a unique identifier (per app instance)
     * @param settingsKeyPrefix prefix of the keys used to look up stored settings
     */
    public ModelDockable (@NonNull final DesktopHost app, int uniqueID, final String settingsKeyPrefix) {
        // The dock path is built from a table entry followed by uniqueID, so two dockables in one
        // app with the same id would share a path.
        super(app, new Path(strings[39] + uniqueID));
        keyPrefix = settingsKeyPrefix;
        this.setLayout(new BorderLayout());

        this.createComponentMenu_();
        // Add actions
        final DefaultDockActionSource source = createActionSource();
        // Actions are filled in before setActionOffers so the source already holds them when it is
        // offered to the dock.
        initActions(source);
        this.setActionOffers(source);

        // Initialize state
        attachTo(getApp());
    }

    /**
     * Initialize the actions.
     * @param source the action source the actions are added to
     */
    private void initActions(DefaultDockActionSource source) {
        // On touch screens no actions are created, which leaves every action field and both
        // navigation buttons null.
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        // The source keeps actions in the order added: color, primary, refresh, go, extra, then
        // previous and next.
        initColorAction(source);
        initPrimaryAction(source);
        initRefreshButton(source);

        initGoButton(source);

        initExtraButton(source);

        initNavButtons(source);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // The hint asks the docking library to place these actions as guard actions on the left
        // side.
        return new DefaultDockActionSource(
                new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT));
    }

    /**
     * Ejects the document from the model.
     * Saves a reference to the document as {@link ModelDockable#savedDocument}.
     */
    public void reloadDocument() {
        // Without a model the error is logged, but the dockable is still released.
        if(!hasModel()){
            Log.logger.error(strings[40]);
        } else {
            // The document is kept before being detached so a later activateWithDocument(true) can
            // put the same document back.
            this.savedDocument = getModel().getDocument();
            getModel().setDocument(null);
        }
        releaseSafely();
    }


    public void setModel(@Nullable Engine newModel) {
        // The listener is moved from the old engine to the new one so only the current engine's
        // events reach onStateChanged.
        if (hasModel()) {
            getModel().removeStateListener(this);
        }
        if (newModel != null) {
            newModel.addStateListener(this);
            this.add(newModel);

        }
        // Assigned before updateTitle and refreshAll so both read the new engine; with null the
        // title becomes empty.
        this.model = newModel;
        updateTitle();
        refreshAll();

    }

    /**
     * Builds the title in the order engine title, optional record display name, scan title,
     * document name, then an optional description, each joined by a separator from the string
     * table.
     */
    public void updateTitle() {
        // Create empty label in case of error.
        if(!hasModel()) {
            this.setTitleText(EMPTY_TITLE);
            return;
        }
        DataRecord document = getModel().getDocument();
        // Set empty title when no document is loaded.
        if(document == null){
            this.setTitleText(getModel().getTitle() + strings[8] + EMPTY_LABEL);
            return;
        }


        // The scan comes from the document's source; a document without a source or scan is not
        // handled here.
        Scan scan = document.getSource().getScan();
        String title = scan.getTitle() + strings[14] + document.getName();

        // The record display name is prefixed only when the application context holds records.
        if (AppContext.hasRecords()) {
            title = AppContext.getRecord((Object) document).getDisplayName() + strings[4] + title;
        }

        title = getModel().getTitle() + strings[11] + title;
        Object descriptionData = document.getProperty(RecordKeys.DESCRIPTION);
        if(descriptionData != null){
            title+=strings[12]+descriptionData+EMPTY_LABEL;
        }

        String suffix = getModel().isModified() ? "" : "";

        this.setTitleText(title + " " + suffix);

    }



    /**
     * Jumps to the prev document in history.
     */
    private void runPrev(){
        if(hasModel()) {
            getModel().goBack();
        }
    }

    private void runNext(){
        if(hasModel()) {
            getModel().goForward();
        }
    }


    /**
     * Returns early without touching the cached flags when there is no engine or no document, so
     * the previous flags stay in effect.
     */
    public void refreshState(){
        Engine model = getModel();
        if(model == null){
            return;
        }

        DataRecord document = model.getDocument();
        if(document == null){
            return;
        }
        ScanColor scanColor = model.getScanColor();
        boolean busy =model.isBusy();
        // Color mode is offered only if the document supports the default scan color and the
        // engine is idle; it counts as selected only if it is also offered and the current colour
        // is COLOR.
        this.hasDefaultValue=document.supports(ScanColor.DEFAULT)&&!busy;
        this.colorSelected =isDefaultValueSet()&&model.getScanColor().getColour()==Colour.COLOR;

        if(colorAction != null){
            colorAction.setEnabled(isDefaultValueSet());
        }

        if(visibleAction != null){
            hidden =!model.isDisplayed();
        }

        locked=model.isLocked();

        // Primary mode is offered only if the document has data for the scan color's primary key
        // and the engine is idle.
        this.primaryEnabled=document.hasData(scanColor.getKey(true))&&!busy;

        this.primarySelected=isPrimaryEnabled()&&model.getScanColor().isPrimary();
        if(primaryAction != null){
            primaryAction.setEnabled(isPrimaryEnabled());
        }
    }

    /**
     * Resets the state of the VISIBLE {@link SimpleSelectableAction}s.
     */
    public void refreshAll(){
        // The flag is cleared after the try block, and any exception is caught there, so it cannot
        // stay set after a failure.
        updating = true;
        try {
            // On touch screens only the title is refreshed, because there are no actions to sync.
            if(!Feature.TOUCH_SCREEN.isEnabled()) {
                refreshState();
                syncSelection();
            }
            updateTitle();
        } catch (Exception e){

            Log.logger.error(e.getStackTrace());
        }
        updating = false;
    }
    /**
     * Writes the cached flags into whichever actions exist; visibleAction shows the inverse of
     * hidden.
     */
    private void syncSelection(){
        if(primaryAction != null){

            primaryAction.setSelected(primarySelected);
        }
        if(colorAction != null){
            colorAction.setSelected(colorSelected);
        }

        // VISIBLE: unused
        if(visibleAction != null){
            visibleAction.setSelected(!hidden);
        }

        if(lockAction != null){
            lockAction.setSelected(locked);
        }

    }

    private void initNavButtons(DefaultDockActionSource source){
        // Both buttons start with fixed text; onStateChanged rewrites their text, tooltip and
        // enabled state when the history changes.
        this.prevButton = ActionFactory.addButton(source, strings[22],
                strings[5], 18, (event) -> runPrev());
        this.nextButton = ActionFactory.addButton(source, strings[13],
                strings[7], 18, (event) -> runNext());
    }

    private void initRefreshButton(DefaultDockActionSource source) {
        ActionFactory.addButton(source, strings[38],
                strings[28], 18, (event)-> getModel().reload());
    }

    private void initGoButton(DefaultDockActionSource source) {
        final PropertyMap properties = getApp().getProperties();
        // The button label comes from the application properties, with a table entry used when the
        // property is absent.
        ActionFactory.addButton(source, properties.get((Object) strings[36], strings[23]),
                strings[30], 18, (event) -> this.openDocumentWindow());
    }

    /**
     * Opens the current document only when an engine and a document are both present; otherwise
     * the click does nothing.
     */
    private void openDocumentWindow(){
        DataRecord scan = null;
        if(getModel() != null){
            scan = getModel().getDocument();
        }

        if(scan != null) {
            getApp().openDocument(scan, true, true);
        }
    }

    private void initPrimaryAction(DefaultDockActionSource source) {
        this.primaryAction= new SimpleSelectableAction.Check();
        this.primaryAction.setText(Messages2.getString(strings[24]));
        this.primaryAction.setIcon(IconLoader.load(strings[3],
                strings[6],18));
        this.primaryAction.setSelectedIcon(IconLoader.load(strings[3],
                strings[34],18));
        // The guard keeps the initial setSelected(false) from reaching setPrimarySelected while
        // the dockable is still being built.
        updating = true;
        this.primaryAction.setSelected(false);
        updating = false;

        // User toggles are forwarded with the action's new state; toggles made in code under the
        // guard are skipped.
        this.primaryAction.addSelectableListener((action, dockables)->{
            if(!updating){
                setPrimarySelected(primaryAction.isSelected());
            }
        });
        source.add(primaryAction);

    }

    /**
     * Sets whether the primary mode settings are active in the model.
     * @param selected should primary active be set
     */
    public void setPrimarySelected(boolean selected){
        // Turning primary mode on is refused while it is not offered; turning it off is always
        // allowed.
        if(selected && !isPrimaryEnabled()){
            return;
        }

        // While the engine is busy the click is discarded and the actions are reset from engine
        // state.
        if(this.getModel().isBusy()){
            refreshAll();
            return;
        }

        this.primarySelected = selected;

        ScanColor scanColor = getModel().getScanColor();
        ScanColor colorPrimScanColor;


        // The color is toggled only when the requested state differs from the engine's, e.g.
        // selected true with isPrimary false gives togglePrimary(); when they match the current
        // color is set again unchanged.
        if(primarySelected != scanColor.isPrimary()){
            colorPrimScanColor = scanColor.togglePrimary();
        } else {
            colorPrimScanColor =scanColor;
        }
        refreshAll();
        getModel().setScanColor(colorPrimScanColor);
    }

    public void togglePrimarySelected(){
        setPrimarySelected(!primarySelected);
    }


    private void initColorAction(DefaultDockActionSource source) {
        this.colorAction = new SimpleSelectableAction.Check();
        this.colorAction.setText(Messages2.getString(strings[18]));
        this.colorAction.setIcon(IconLoader.load(strings[3],
                strings[33],18));
        this.colorAction.setSelectedIcon(IconLoader.load(strings[3],
                strings[15],18));

        this.colorAction.addSelectableListener(new ColorSelectionListener(this));
        source.add(colorAction);

    }

    /**
     * Sets the selection state model and the scan color data in the model.
     * @param selected should color mode be enabled
     */
    public void setColorSelected(boolean selected){
        // A busy engine rejects the change; refreshAll puts the action back to the engine's state.
        if(this.getModel().isBusy()){
            refreshAll();
            return;
        }
        this.colorSelected=selected;
        ScanColor currentColour = this.getModel().getScanColor();
        // A missing scan color is logged and replaced by the default so toggling still has a
        // starting value.
        if(currentColour == null){
            Log.logger.error(strings[32]);
            currentColour = ScanColor.DEFAULT;
        }
        ScanColor zNew = null;
        // The new color is always the toggle of the current one; the selected argument only sets
        // the cached flag.
        zNew = currentColour.toggleColour();
        refreshAll();
        if(zNew != null){
            this.getModel().setScanColor(zNew);
        }
    }

    public void toggleColorSelected(){
        this.setColorSelected(colorSelected);
    }

    private void initLockAction(DefaultDockActionSource source) {
        this.lockAction = new SimpleSelectableAction.Check();
        this.lockAction.setText(Messages2.getString(strings[25]));
        this.lockAction.setIcon(IconLoader.load(strings[3],
                strings[1],18));
        this.lockAction.setSelectedIcon(IconLoader.load(strings[3],
                strings[17],18));

        this.lockAction.addSelectableListener(new LockSelectionListener(this));
        source.add(lockAction);
    }

    /**
     * The lock state goes straight to the engine, and refreshAll then reads it back into the
     * locked flag and lockAction.
     */
    public void setLocked(boolean selected){
        this.getModel().setLocked(selected);
        refreshAll();
    }

    public void toggleLocked(){
        this.setLocked(!locked);
    }



    private void initVisibleAction(DefaultDockActionSource source) {
        this.visibleAction = new SimpleSelectableAction.Check();
        this.visibleAction.setText(Messages2.getString(strings[0]));
        this.visibleAction.setIcon(IconLoader.load(strings[3],
                strings[16],18));
        this.visibleAction.setSelectedIcon(IconLoader.load(strings[3],
                strings[27],18));

        this.visibleAction.addSelectableListener(new VisibleSelectionListener(this));
        source.add(visibleAction);
    }

    private void initExtraButton(DefaultDockActionSource source) {
        SimpleButtonAction buttonAction = new SimpleButtonAction();
        buttonAction.setText(Messages2.getString(strings[10]));
        buttonAction.setIcon(IconLoader.load(strings[2],
                strings[19], 18));
        buttonAction.addActionListener(this::handleAction);
        source.add(buttonAction);
    }

    /**
     * The flag is inverted for the engine: setHidden(true) calls setDisplayed(false).
     */
    public void setHidden(boolean active){
        this.hidden = active;
        getModel().setDisplayed(!hidden);
        refreshAll();
    }

    public void toggleHidden(){
        this.setHidden(!hidden);
    }

    @Override
    public synchronized void release() {
        super.release();
        if(hasModel()) {

            if(getModel().isActive()){
                getModel().setActive(false);
                getModel().suspend();
            }
        }
    }

    @Override
    public void activate() {
        activateWithDocument(true);
    }

    /**
     * With needlDocument true, a missing saved document is replaced by the latest one from the
     * document store; if that is also missing, it logs and returns false without activating. With
     * false, activation proceeds and the engine's document is left as it is.
     */
    public synchronized boolean activateWithDocument(boolean needlDocument){
        DataRecord document = this.savedDocument;

        if(document == null && needlDocument){
            document =  AppContext.getDocumentStore().getLatest(true);
            if(document == null){
                Log.logger.error(strings[31]);
                return false;
            } else{
                Log.logger.warn(strings[26]+document.getName());
            }
        }

        // The dockable is activated before the engine is marked active, brought to the front of
        // its parent, and the related window is triggered.
        super.activate();
        getModel().setActive(true);

        this.getDockParent().setFrontDockable(this);
        getApp().trigger(ToolbarAction.SHOW_POV_WINDOW, this);

        if(needlDocument){
            // The document is attached last, after the engine is active and visible.
            getModel().setDocument(document);

        }

        return true;
    }

    @Override
    public void onStateChanged(EngineStateEvent e){
        // Image-ready and finished events refresh the view's result and then the actions; history
        // changes relabel the navigation buttons; other event types are ignored.
        switch(e.getType()){
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED:
                Engine model = this.getModel();
                if(model != null) {
                    // Update visual data model
                    model.getView().getResult().refresh();
                    refreshAll();
                }
                break;
            case EVT_TYPE_HISTORY_CHANGE:
                // The buttons are null on touch screens because initActions returned before
                // creating them.
                if (this.prevButton == null || this.nextButton == null) {
                    // no navigation buttons were made (touch screen)
                    break;
                }
                final String indexBackward = Messages2.getString(strings[21]);
                final String indexForward = Messages2.getString(strings[35]);
                // Only the first entry of each history is shown: back history {"A","B"} enables
                // the button and labels it with the back text, a separator and "A".
                String[] backSteps = this.getModel().getBackHistory();

                if(backSteps.length == 0){
                    this.prevButton.setEnabled(false);
                    this.prevButton.setText(indexBackward);
                    this.prevButton.setTooltip(null);
                } else {
                    this.prevButton.setEnabled(true);
                    this.prevButton.setText(indexBackward + strings[11] + backSteps[0]);
                    this.prevButton.setTooltip(indexBackward + strings[11] + backSteps[0]);
                }

                String forwardSteps[] = this.getModel().getForwardHistory();

                if (forwardSteps.length == 0) {
                    this.nextButton.setEnabled(false);
                    this.nextButton.setText(indexForward);
                    this.nextButton.setTooltip(null);
                } else {
                    this.nextButton.setEnabled(true);
                    this.nextButton.setText(indexForward + strings[11]+forwardSteps[0]);
                    this.nextButton.setTooltip(indexForward + strings[11]+forwardSteps[0]);
                }

                break;
        }
    }


    /**
     * Returns false without an engine. After the engine restores its state, the dockable activates
     * without loading a document if the engine came back active, or is released otherwise.
     */
    public boolean loadState(Element element, Tab t) {
        Engine model = this.getModel();
        if(model == null){
            return false;
        }
        model.loadState(element, t);
        updateTitle();
        refreshAll();
        if(model.isActive()){
            this.activateWithDocument(false);
        } else {
            releaseSafely();
        }
        return true;
    }

    /**
     * Releases the dockable and safely shifts the call to the AWT event dispatching thread if necessary.
     */
    private void releaseSafely(){
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                this.release();
                return;
            }
            SwingUtilities.invokeAndWait(() -> {
                this.release();
            });
        } catch (InvocationTargetException e) {
            Log.logger.error(e.toString());
        } catch (InterruptedException e) {
            Log.logger.error(e.toString());
            Thread.currentThread().interrupt();
        }
    }


    /**
     * Without an engine or a document the empty label is returned; otherwise a table prefix and
     * the document name.
     */
    public String getDocumentLabel(){
        Engine model = this.getModel();
        if(model == null || model.getDocument() == null){
            return EMPTY_LABEL;
        }

        return strings[29]+model.getDocument().getName() + EMPTY_LABEL;
    }

    @Override
    protected java.nio.file.Path getStoredPath() {
        PropertyMap ownProperties = getApp().getProperties();
        Object rawValue = ownProperties.getValue(getKeyPrefix() + strings[37]);
        if(rawValue==null){
            return null;
        }
        return Paths.get(rawValue.toString());

    }

    private String getKeyPrefix() {
        return keyPrefix;
    }

    @Override
    public AudioDevice getHandle() {
        return getModel();
    }

    @Override
    public Component getEngineComponent() {
        return getModelRef();
    }

    /**
     * Assigned from fixed entries of the string table at the end of the static initializer.
     */
    private static final String keyIcon, keyText, keyName, keyTooltip;

    private static final String[] strings;
    static {
        // Decodes the string table: two blobs of length-prefixed chunks, each chunk
        // XORed with a per-blob base key combined with a rotating seven-entry key.
        String[] pieces = new String[41];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 17;
        int position = -1;
        int baseKey = 62;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int rotatingKey;
                switch (index % 7) {
                    case 0:
                        rotatingKey = 87;
                        break;
                    case 1:
                        rotatingKey = 118;
                        break;
                    case 2:
                        rotatingKey = 120;
                        break;
                    case 3:
                        rotatingKey = 39;
                        break;
                    case 4:
                        rotatingKey = 29;
                        break;
                    case 5:
                        rotatingKey = 107;
                        break;
                    default:
                        rotatingKey = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (baseKey ^ rotatingKey));
                index++;
            } while (index < chars.length);
            pieces[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunkLength = 7;
            position = -1;
            baseKey = 104;
            secondBlob = true;
        }
        // The table field is assigned only after every piece is decoded, and the key fields are
        // read from it afterwards.
        strings = pieces;
        keyName = strings[20];
        keyIcon = strings[7];
        keyText = strings[5];
        keyTooltip = strings[9];
    }
}
