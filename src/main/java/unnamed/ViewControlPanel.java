/*
 * Builds a toolbar of fixed-size square buttons for moving and turning a view, plus a separate
 * one-button nav panel that takes the toolbar's place while it is collapsed. The constructor
 * builds both panels but places only the button panel in this container. Each button's behaviour
 * lives in its own listener object, which receives this panel; the many listener methods
 * implemented here do nothing. updateButtons syncs the perspective and lock buttons with the
 * viewer's state and with the access rights from AppContext, and setCollapsed swaps visibility
 * between this container and the nav panel. All label and image-name text is read from the static
 * strings table.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A plain AWT Container using BorderLayout; the Swing panels it creates are its children.
 */
public class ViewControlPanel extends Container
        implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener, ComponentListener, ItemListener,
        ActionListener {

    /**
     * Filled once by the static initializer below and read only by fixed index, so every index
     * used in this class must stay below 41.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table, read from two length-prefixed sources.
    static {
        // Each segment taken from the current source has every character XORed with the current
        // key and with one of seven masks, chosen by the character's index modulo 7; the result is
        // interned into the next free slot.
        var buffer = new String[41];
        int bufferIndex = 0;
        String source = "";
        int sourceLength = source.length();
        int remaining = 17, position = -1;
        int key = 105;
        boolean secondSource = false;
        while (true) {
            position++;
            char[] array = source.substring(position, position + remaining).toCharArray();
            int index = 0;
            do {
                array[index] ^= key ^ switch (index % 7) {
                    case 0 -> 0x25;
                    case 1 -> 0x47;
                    case 2 -> 0x7e;
                    case 3 -> 0x54;
                    case 4 -> 0x07;
                    case 5 -> 0x65;
                    default -> 0x4c;
                };
                index++;
            } while (index < array.length);
            buffer[bufferIndex++] = new String(array).intern();

            // The character just after a segment gives the next segment's length, and the
            // position++ at the top of the loop steps past that character. When the first source
            // runs out, the loop switches once to a second source with its own first length and
            // key, and it stops when that source runs out too.
            if ((position = position + remaining) < sourceLength) {
                remaining = source.charAt(position);
            } else if (!secondSource) {
                source = "";
                sourceLength = source.length();
                remaining = 6;
                position = -1;
                key = 32;
                secondSource = true;
            } else {
                break;
            }
        }
        strings = buffer;
    }

    // 30x30 button size:
    private int buttonSize = 30;
    /**
     * Counts every button created, including the perspective and lock buttons even when they are
     * not added to the panel: 7 outside 3D view mode and 14 in it.
     */
    private int buttonCount = 0;

    private JPanel buttonPanel;

    private JPanel navPanel;

    /**
     * Starts true, yet the constructor makes this container visible; the two only agree once
     * setCollapsed is called.
     */
    private boolean collapsed = true;
    /**
     * Package-private rather than private, unlike the other buttons, so same-package code can
     * reach it directly.
     */
    JButton perspectiveButton;
    private JButton orthographicButton;
    /**
     * Only ever read here, always behind a null check, so the toggle branches in updateButtons run
     * only after something sets it.
     */
    private JButton toggleButton;

    private JButton lockButton;
    /**
     * Along with selection, read only to decide whether toggleButton shows as selected.
     */
    private ScanTree activeTool;

    private Selection selection;

    private AudioDevice viewer;
    private MainViewer actionHandler;
    private int axis = BoxLayout.X_AXIS;

    /**
     * Does nothing until createButtonPanel has built the 3D buttons, because orthographicButton is
     * set only in 3D view mode.
     */
    public void setProjection(Projection projection) {
        if (orthographicButton != null)
            orthographicButton.setSelected(projection == Projection.ORTHOGRAPHIC);
    }

    public int getButtonSize() {
        return buttonSize;
    }

    public JPanel getNavPanel() {
        return navPanel;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public Component getViewer() {
        return viewer;
    }

    /**
     * The fields must be set before the panels are built, since createButtonPanel reads axis and
     * viewer and its final updateButtons call returns at once if actionHandler is null.
     */
    public ViewControlPanel(int axis, MainViewer actionHandler, AudioDevice viewer) {
        this.axis = axis;
        this.actionHandler = actionHandler;
        this.viewer = viewer;

        setLayout(new BorderLayout());
        buttonPanel = createButtonPanel();
        // The nav panel is built here but not added to this container; getNavPanel hands it to
        // whichever code places it.
        navPanel = createNavPanel();
        add(buttonPanel, strings[39]);

        // A null background makes AWT use the parent's background.
        setBackground(null);
        // Preferred size is a single button square (30x30 by default), whatever the axis or button
        // count.
        setPreferredSize(new Dimension(buttonSize, buttonSize));

        setVisible(true);
    }

    /**
     * Lays the buttons out in a BoxLayout along the axis given to the constructor. Seven
     * navigation buttons are always created; seven more come only when the viewer reports
     * ViewMode.VIEW3D. Each button gets the same fixed preferred size, and updateButtons runs at
     * the end so the toggle states match the viewer before the panel is shown.
     */
    public JPanel createButtonPanel() {

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, axis));

        JButton btn;
        List dBtnImages;

        // One shared description string is passed to every button except the lock button.
        String disabled = strings[4];

        String enabled;

        dBtnImages = ButtonFactory.createImageList(strings[18]);
        btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null,
                new Messages(strings[40]), buttonSize);
        buttonCount++;

        btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
        p.add(btn);
        // The first button collapses the toolbar, after which the nav panel is shown in its place.
        btn.addActionListener(e -> {
            setCollapsed(true);
        });
        btn.addMouseListener(new ToolbarHoverListener(this));

        enabled = strings[12];
        dBtnImages = ButtonFactory.createImageList(enabled);
        btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[13]),
                buttonSize);
        buttonCount++;

        btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
        p.add(btn);
        // Each movement button gets its own MoveDirectionListener bound to one MoveDirection.
        btn.addMouseListener(createMoveListener(MoveDirection.MOVE_LEFT));

        enabled = strings[2];
        dBtnImages = ButtonFactory.createImageList(enabled);
        btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[20]),
                buttonSize);
        buttonCount++;

        btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
        p.add(btn);
        btn.addMouseListener(createMoveListener(MoveDirection.MOVE_UP));

        enabled = strings[8];
        dBtnImages = ButtonFactory.createImageList(enabled);
        btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[37]),
                buttonSize);
        buttonCount++;

        btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
        p.add(btn);
        btn.addMouseListener(createMoveListener(MoveDirection.MOVE_DOWN));

        enabled = strings[23];
        dBtnImages = ButtonFactory.createImageList(enabled);
        btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[6]),
                buttonSize);
        buttonCount++;

        btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
        p.add(btn);
        btn.addMouseListener(createMoveListener(MoveDirection.MOVE_RIGHT));

        enabled = strings[5];
        dBtnImages = ButtonFactory.createImageList(enabled);
        btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[35]),
                buttonSize);
        buttonCount++;

        btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
        p.add(btn);
        btn.addMouseListener(createMoveListener(MoveDirection.MOVE_FORWARD));

        enabled = strings[30];
        dBtnImages = ButtonFactory.createImageList(enabled);
        btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[16]),
                buttonSize);
        buttonCount++;

        btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
        p.add(btn);
        btn.addMouseListener(createMoveListener(MoveDirection.MOVE_BACKWARD));

        // Only the 3D mode gets the view-direction, projection and lock buttons, so the projection
        // and lock fields stay null in other modes.
        boolean view3D = viewer.getViewMode() == ViewMode.VIEW3D;

        if (view3D) {
            enabled = strings[34];
            dBtnImages = ButtonFactory.createImageList(enabled);
            btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null,
                    new Messages(strings[24]), buttonSize);
            buttonCount++;

            btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
            p.add(btn);
            btn.addMouseListener(new View3DButtonListener(this));

            enabled = strings[9];
            dBtnImages = ButtonFactory.createImageList(enabled);
            btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[11]),
                    buttonSize);
            buttonCount++;

            btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
            p.add(btn);
            btn.addMouseListener(createViewListener(ViewDirection.FRONT));

            enabled = strings[27];
            dBtnImages = ButtonFactory.createImageList(enabled);
            btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[7]),
                    buttonSize);
            buttonCount++;

            btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
            p.add(btn);
            btn.addMouseListener(createViewListener(ViewDirection.RIGHT));

            enabled = strings[14];
            dBtnImages = ButtonFactory.createImageList(enabled);
            btn = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null, new Messages(strings[3]),
                    buttonSize);
            buttonCount++;

            btn.setPreferredSize(new Dimension(buttonSize, buttonSize));
            p.add(btn);
            btn.addMouseListener(createViewListener(ViewDirection.UP));

            enabled = strings[0];
            dBtnImages = ButtonFactory.createImageList(enabled);
            // Kept in a field so setProjection can later mark it selected or not.
            orthographicButton = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "",
                    null, new Messages(strings[32]), buttonSize);
            buttonCount++;

            orthographicButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
            p.add(orthographicButton);

            orthographicButton.addMouseListener(new OrthographicButtonListener(this));

            dBtnImages = ButtonFactory.createImageList(strings[17], strings[25]);
            perspectiveButton = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabled, "", null,
                    new Messages(strings[26]), buttonSize);

            perspectiveButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
            buttonCount++;

            if (viewer instanceof AudioDevice) {
                AudioDevice d = viewer;
                AppContext proxy = AppContext.getInstance();
                // The perspective button starts selected only if hasAccess(false) is true and the
                // viewer is already in perspective; the same flag goes to its listener.
                boolean user = proxy.hasAccess(false);
                perspectiveButton.setSelected(user && d.isPerspective());

                p.add(perspectiveButton);
                perspectiveButton.addMouseListener(new PerspectiveButtonListener(this, proxy, d, user));
            }

            lockButton = new JButton();
            List btnImagesToggle;
            String description;
            btnImagesToggle = ButtonFactory.createImageList(strings[38], strings[21]);
            description = strings[1];
            lockButton = ButtonFactory.createButton(Messages.DEFAULT, btnImagesToggle, description, "", null,
                    new Messages(strings[36]), buttonSize);
            buttonCount++;

            lockButton.setPreferredSize(new Dimension(buttonSize, buttonSize));
            // The lock button is created and counted in every 3D setup, but it is shown and wired
            // only when the viewer also implements AppFlags.
            if (viewer instanceof AppFlags) {
                AppFlags cameraViewer = (AppFlags) viewer;

                p.add(lockButton);
                lockButton.addMouseListener(new CameraButtonListener(this, cameraViewer));
            }
        }

        updateButtons();

        return p;
    }

    private MouseAdapter createMoveListener(MoveDirection direction) {
        return new MoveDirectionListener(this, direction);
    }

    private MouseAdapter createViewListener(ViewDirection direction) {
        return new ViewDirectionListener(this, direction);
    }

    public int getButtonCount() {
        return buttonCount;
    }

    /**
     * Updates all buttons on the toolbar.
     */
    public void updateButtons() {
        // The counters are fetched before the null check on actionHandler; a null array only
        // changes where the method stops.
        Counter[] updateFS = AudioDevice.getCounters();

        if (actionHandler == null)
            return;
        AppContext proxy = AppContext.getInstance();
        AppConfig msg = proxy.getConfig();
        boolean isUser = proxy.hasAccess(false);
        boolean isKnown = proxy.hasAccess(true);

        // This branch needs perspectiveButton and lockButton, which createButtonPanel creates only
        // in 3D view mode.
        if (viewer instanceof AppFlags) {
            AppFlags cameraViewer = (AppFlags) viewer;
            boolean possible = cameraViewer.isPerspective();
            // Selection uses hasAccess(true) while enabling uses hasAccess(false); if only the
            // latter is true, the button is clickable but never shows as selected.
            perspectiveButton.setSelected(isKnown && possible);
            perspectiveButton.setEnabled(isUser);

            // The tooltip reflects the current perspective state, but an AppConfig with no account
            // overrides it with a third text.
            String toolTip = possible ? strings[10] : strings[28];
            if (msg.getAccount() == null) {
                toolTip = strings[19];
            }

            perspectiveButton.setToolTipText(Messages.format(toolTip));
            if (toggleButton != null) {
                toggleButton.setSelected(activeTool != null || selection != null);
                toggleButton.setEnabled(true);
            }

            // The lock button's selection and tooltip both follow cameraViewer.isLocked().
            boolean scan = cameraViewer.isLocked();

            lockButton.setSelected(scan);
            String tip = scan ? strings[33] : strings[31];
            lockButton.setToolTipText(Messages.format(tip));
            // With a null counter array the method stops here, after the AppFlags sync; otherwise
            // it goes on to the toggle block below.
            if (updateFS == null)
                return;
        }

        // When toggleButton is set, this disables it and clears the lock button's selection.
        if (toggleButton != null) {
            toggleButton.setEnabled(false);
            lockButton.setSelected(false);
        }
    }

    /**
     * Builds the collapsed-state panel: one button filling a BorderLayout, framed by a 4-pixel
     * matte border in the viewer's border color. Both the panel and its button get listeners that
     * take this toolbar.
     */
    private JPanel createNavPanel() {
        JButton button;
        List dBtnImages;
        String disabledIcon;

        JPanel p = new JPanel();

        disabledIcon = strings[15];

        p.addMouseListener(new NavPanelMouseListener(this));
        p.setLayout(new BorderLayout());
        p.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, viewer.getBorderColor()));

        dBtnImages = ButtonFactory.createImageList(strings[22]);

        button = ButtonFactory.createButton(Messages.DEFAULT, dBtnImages, disabledIcon, "", null,
                new Messages(strings[29]), buttonSize);

        p.add(button);
        p.setVisible(true);
        button.addMouseListener(new NavButtonListener(this));

        return p;
    }

    /**
     * Collapsing hides this container and shows navPanel; expanding shows this container, hides
     * navPanel and refreshes the buttons.
     */
    public void setCollapsed(boolean collapsed) {
        Counter[] updateFS = AudioDevice.getCounters();

        this.collapsed = collapsed;
        if (this.collapsed) {
            setVisible(false);
            navPanel.setVisible(true);
            // The early return after collapsing happens only when getCounters returns null;
            // otherwise the expanding steps below also run.
            if (updateFS == null)
                return;
        }

        setVisible(true);
        navPanel.setVisible(false);
        updateButtons();
    }

    /**
     * The listener methods from here on are empty; the buttons are driven by the listener objects
     * attached in createButtonPanel and createNavPanel.
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    /**
     * Returns the BoxLayout axis passed to the constructor, which sets the direction of the button
     * row.
     */
    public int getAxis() {
        return axis;
    }
}
