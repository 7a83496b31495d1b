package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * The viewer that panels and dialogs act on (the main window implements it): its frame and component,
 * its attributes and view options, the listeners and key handlers it feeds, and the progress it shows.
 */
public interface MainViewer {

    /** The viewer of the program: the main window. */
    static MainViewer getInstance() {
        return AppWindow.getInstance();
    }

    static MainViewer getCurrent() {
        return AppWindow.getInstance();
    }

    /** The model context the viewer works in (the selection of the main window). */
    static Object getContext() {
        AppWindow w = AppWindow.getInstance();
        return w == null ? null : w.getSelection();
    }

    /** Where windows of the viewer register while they are open. */
    static AppContext getWindowRegistry() {
        return AppWindow.getHub();
    }

    JFrame getFrame();

    Component getComponent();

    /** The tabbed panel of the viewer. */
    ViewerPanel getPanel();

    boolean isActive();

    PropertyMap getAttributes();

    /** True when the viewer's tables may be sorted. */
    boolean getViewOptions();

    void addListener(Object listener);

    void addKeyHandler(KeyHandler handler);

    void removeKeyHandler(KeyHandler handler);

    /** Repaints the viewer. */
    void refresh();

    /** Tells the listeners that the given object (null: everything) changed, then repaints. */
    void notifyChanged(Object changed);

    void showProgress(Localizer text, int percent, Messages style);

    /** The licence dialog closed: the viewer becomes active again. */
    void onLicenseDialogClosed();

    /** Sets whether the viewer notifies on change. */
    void setNotifyOnChange(boolean notify);

    /** Sets whether the viewer backs up on save. */
    void setBackupOnSave(boolean backup);

    /** Opens {@code document} in the viewer: it becomes the viewer's "document" attribute and the viewer repaints. */
    default void openDocument(ScanDocument document) {
        getAttributes().put("document", document);
        refresh();
    }

    /** True when the viewer renders in UHD (attribute "uhd"). */
    default boolean isUhdEnabled() {
        return Boolean.TRUE.equals(getAttributes().get("uhd"));
    }

    /** A dialog of the viewer opens (it is registered with the window registry). */
    default void registerDialog(Window dialog) {
        getWindowRegistry().register(dialog);
    }

    /** A dialog of the viewer closes. */
    default void unregisterDialog(Window dialog) {
        getWindowRegistry().unregister(dialog);
    }

    /** Shows the warnings the viewer collected (the listeners are told, then it repaints). */
    default void showWarnings() {
        notifyChanged(this);
    }
}
