package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Base of the edit windows of the main window: a dialog with a content panel, a confirm button, the
 * controller of the edited data and the panels that listen to the edit.
 */
public class BasePanel extends JDialog {

    private static final long serialVersionUID = 1L;

    protected final MainWindow mainWindow;
    protected HouseholdController controller;
    protected final JPanel contentPanel = new JPanel(new BorderLayout());
    protected final JButton confirmButton = new JButton("OK");
    protected ButtonBar buttonBar;
    /** Panels registered while the window is open. */
    protected final AppContext panelRegistry = new AppContext();
    private final List<Object> editListeners = new CopyOnWriteArrayList<>();
    private final byte style;
    private int[] selection;

    public BasePanel(String title, MainWindow mainWindow, byte style) {
        super(mainWindow);
        setTitle(title);
        this.mainWindow = mainWindow;
        this.style = style;
        setModal(false);
        addWindowFocusListener(new EmptyFocusListener(this));
    }

    /** Lays out the content panel in the window. */
    protected void initialize() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        confirmButton.addActionListener(e -> onConfirm());
        buildPanels();
    }

    /** Builds the window's panels into the content panel (called by {@link #initialize()}). */
    protected void buildPanels() {
        contentPanel.add(confirmButton, BorderLayout.SOUTH);
        completeLayout();
    }

    /** The OK button: closes the window; subclasses first apply what was edited. */
    protected void onConfirm() {
        setVisible(false);
    }

    /** The Cancel button: closes the window without applying anything. */
    protected void onCancel() {
        setVisible(false);
    }

    /** A text describing the window (its help). */
    public String describe() {
        return getTitle();
    }

    /** Sizes the window to its content and centres it on the main window. */
    protected void completeLayout() {
        pack();
        setLocationRelativeTo(getOwner());
    }

    public MainWindow getMainWindow() { return mainWindow; }

    public HouseholdController getController() { return controller; }

    public void setController(HouseholdController controller) { this.controller = controller; }

    public AppWindow getAppWindow() { return AppWindow.getInstance(); }

    public byte getStyle() { return style; }

    public int[] getSelection() { return selection; }

    public void setSelection(int[] selection) { this.selection = selection; }

    public void addEditListener(Object listener) { editListeners.add(listener); }

    public void removeEditListener(Object listener) { editListeners.remove(listener); }

    public List<Object> getEditListeners() { return editListeners; }
}
