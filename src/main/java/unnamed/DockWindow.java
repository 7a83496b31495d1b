/*
 * Starts a docking window for a book. The constructor sets up logging and the look and feel, asks
 * the user for a file, loads it into a BookLoader and schedules ApplyLayoutTask with that data on
 * the Swing event queue. buildWindow creates a DockFrontend holding one map dockable and two sheet
 * dockables, each sheet with its own InfoPanel. It registers two action guards, arranges the
 * dockables in split stations joined by a JSplitPane, and hands the panels and sheets back to the
 * BookLoader before showing its first page. All displayed text comes from the static strings
 * table, which the language fills before any constructor runs.
 */
package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;
import bibliothek.util.Path;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DockWindow {
    /**
     * Passed as the last argument to BookLoader.open.
     */
    private boolean ready = true;
    /**
     * Passed by value to LayoutActionGuard, so a later change to this field does not reach the
     * guard.
     */
    private boolean layoutFlag;
    JFrame frame;
    public LayoutActionGuard layoutGuard;
    public DockActionGuard actionGuard;
    public BookLoader workspace;

    public static void main(String[] args){
        EventQueue.invokeLater(new StartupTask());
    }
    /**
     * bookData.pages must hold at least one page, because the first page is shown at the end of
     * this method.
     */
    void buildWindow(BookLoader bookData) {
        DockController.disableCoreWarning();
        frame = new JFrame(strings[23]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int frameWidth = (int) Math.round(screenSize.width * 0.8);
        int frameHeight = (int) Math.round(screenSize.height * 0.9);
        int frameX = (screenSize.width - frameWidth) / 2;
        int frameY = (screenSize.height - frameHeight) / 2;
        // Only the position here depends on the screen; the size is fixed, and a later setBounds
        // call replaces both.
        frame.setBounds(frameX, frameY, 822, 513);
        frame.setLocation(frameX, frameY);
        DockFrontend frontend = new DockFrontend(frame);
        frontend.getController().setTheme(new FlatTheme());
        frontend.setShowHideAction(true);

        // Owned by the frontend's owner window; it is registered as a root and made visible
        // further down.
        ScreenDockStation rootStation = new ScreenDockStation(frontend.getOwner());
        frontend.getController().getProperties().set(PropertyKey.DOCK_STATION_TITLE, strings[18]);

        MapDockable mapDockable = new MapDockable(new Path(strings[9]), null, bookData);
        mapDockable.setTreeTable(bookData.treeTable);
        frontend.addDockable(strings[22], mapDockable);
        // Show/hide actions are enabled above, so each fixed panel is marked not hideable to keep
        // it from being closed that way.
        frontend.setHideable(mapDockable, false);

        actionGuard = new DockActionGuard(mapDockable, bookData);
        frontend.getController().addActionGuard(actionGuard);

        SheetDockable titleBarLeft = new SheetDockable(new Path(strings[0]), null);
        frontend.addDockable(strings[4], titleBarLeft);
        frontend.setHideable(titleBarLeft, false);

        // The guard gets the left sheet and the book data; it is added to the controller so its
        // actions apply to docked elements.
        layoutGuard = new LayoutActionGuard(titleBarLeft, bookData, layoutFlag);
        frontend.getController().addActionGuard(layoutGuard);
        bookData.controller.register(titleBarLeft);

        SheetDockable titleBarRight = new SheetDockable(new Path(strings[21]), null);
        frontend.addDockable(strings[17], titleBarRight);
        frontend.setHideable(titleBarRight, false);
        bookData.controller.register(titleBarRight);

        InfoPanel panelLeft = new InfoPanel(null, strings[13], strings[11]);
        panelLeft.setBookLoader(bookData);
        panelLeft.setPreferredSize(new Dimension(800, 400));
        titleBarLeft.setPanel(panelLeft);

        InfoPanel panelRight = new InfoPanel(null, strings[16], strings[19]);
        panelRight.setBookLoader(bookData);
        panelRight.setPreferredSize(new Dimension(800, 400));
        titleBarRight.setPanel(panelRight);

        GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice device = graphicsEnv.getDefaultScreenDevice();
        int screenWidth = device.getDisplayMode().getWidth();
        int screenHeight = device.getDisplayMode().getHeight();
        int calcWidth = (int) (screenWidth * 0.8);
        int calcHeight = (int) (screenHeight * 0.8);
        int xPos = (screenWidth - calcWidth) / 2;
        // Dividing by 4 places the window nearer the top, e.g. on 1920 by 1080: size 1536 by 864,
        // x 192, y 54, leaving 162 pixels below.
        int yPos = (screenHeight - calcHeight) / 4;

        frame.setBounds(xPos, yPos, calcWidth, calcHeight);


        SplitDockGrid verticalGrid = new SplitDockGrid();
        SplitDockGrid horizontalGrid = new SplitDockGrid();
        // The map occupies one cell spanning three rows, so it fills its station alone.
        verticalGrid.addDockable(0, 0, 1, 3, mapDockable);
        horizontalGrid.addDockable(0, 0, 1, 1, titleBarLeft);
        // Same x with y 0 and 1, so the two sheets sit one above the other.
        horizontalGrid.addDockable(0, 1, 1, 1, titleBarRight);
        SplitDockStation bottomPart = new SplitDockStation();
        frontend.addRoot(strings[12], bottomPart);
        bottomPart.dropTree(horizontalGrid.toTree());
        SplitDockStation topPart = new SplitDockStation();
        topPart.setSideSnapSize(50f);
        topPart.dropTree(verticalGrid.toTree());
        frontend.addRoot(strings[14], topPart);
        frontend.addRoot(strings[1], rootStation);
        rootStation.setShowing(true);
        // topPart goes on the left and bottomPart on the right; resize weight 0 gives all extra
        // width to the right side, starting from a 350 pixel divider.
        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, topPart, bottomPart);
        mainSplitPane.setOneTouchExpandable(true);
        mainSplitPane.setContinuousLayout(true);
        mainSplitPane.setResizeWeight(0.0);
        mainSplitPane.setDividerLocation(350);
        frame.getContentPane().add(mainSplitPane, strings[7]);
        frame.setFocusable(true);
        frame.setFocusTraversalKeysEnabled(true);
        // Set before showPage so the panels and sheets are in place when the first page is
        // displayed.
        bookData.leftPanel = panelLeft;
        bookData.rightPanel = panelRight;
        bookData.leftTitle = titleBarLeft;
        bookData.rightTitle = titleBarRight;
        bookData.showPage(bookData.pages.get(0), false);
        // Queued, so the frame only becomes visible after the rest of this method has run.
        SwingUtilities.invokeLater(new ShowFrameTask(this));

        this.workspace = bookData;
        // The dispatcher object is not stored here; only its constructor's effects remain.
        new PageKeyDispatcher(this);
    }
    /**
     * If the dialog is cancelled, nothing further happens; if the chosen file does not exist, an
     * error dialog is shown and no window is built. Exceptions propagate to the caller.
     */
    public DockWindow() throws Exception {
        layoutFlag = true;
        workspace = null;
        // Uses the location the classes were loaded from, with one table entry replaced by a
        // space.
        String path = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath().replace(strings[10], " ");
        // Keeps everything before the last separator, e.g. /opt/app/app.jar gives /opt/app; a path
        // with no separator makes substring throw.
        java.nio.file.Path folder = Paths.get(path.substring(0, path.lastIndexOf(File.separator)));
        // Logging is initialized first so the look and feel handler below can log through
        // Log.logger.
        Log.init(folder.resolve(strings[2]));
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Log.logger.debug(Log.stackTrace(e));
        }
        String selectedFilePath = null;
        String initialDirectory = AppPaths.defaultDir.toAbsolutePath().toString();
        JFileChooser fileChooser = new JFileChooser(initialDirectory);
        fileChooser.setDialogTitle(strings[6]);
        int result = fileChooser.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            selectedFilePath = selectedFile.getAbsolutePath();
        }
        if (selectedFilePath != null) {
            File file = new File(selectedFilePath);
            if (file.exists()) {
                // Answering yes clears the flag passed to the loader
                if (JOptionPane.showConfirmDialog(null, strings[20], strings[15], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    ready = false;
                }
                BookLoader data = new BookLoader();
                data.open(selectedFilePath, true, ready);
                // The constructor returns at once; layout work runs later on the event thread with
                // the loaded data.
                SwingUtilities.invokeLater(new ApplyLayoutTask(this, data));
                return;
            }
            JOptionPane.showMessageDialog(null, strings[5] + selectedFilePath + strings[8], strings[3], JOptionPane.ERROR_MESSAGE);
        }
    }
    /**
     * Holds 24 entries, filled once by the static initializer below and indexed directly
     * throughout the class.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first chunk length is fixed; every later length is read from the character just
        // after the previous chunk.
        char chunkLength = '\b';
        int position = -1;
        int seed = 3;
        boolean secondBlock = false;
        while (true) {
            // Steps past either the starting position of -1 or the length character so the
            // substring begins at chunk text.
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7, so character 7 reuses the mask of character 0.
                switch (index % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                // Each character is XORed with seed ^ mask, e.g. index 0 in the first block uses 3
                // ^ 52 = 55 and index 1 uses 3 ^ 67 = 64.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            // count advances one slot per chunk across both blocks; intern makes equal entries
            // share one instance.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // The second block runs with its own data, seed 65 and first chunk length 10; the loop
            // stops once that block is used up.
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            seed = 65;
            secondBlock = true;
        }
        strings = decoded;
    }
}
