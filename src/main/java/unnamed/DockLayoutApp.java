package unnamed;

import bibliothek.extension.gui.dock.theme.FlatTheme;
import bibliothek.gui.DockController;
import bibliothek.gui.DockFrontend;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.ScreenDockStation;
import bibliothek.gui.dock.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockGrid;
import bibliothek.gui.dock.util.PropertyKey;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DockLayoutApp {

    private static String outputFileName;

    private static final String[] strings;

    // Decodes the packed string table: two packed literals, each made of
    // length-prefixed chunks, XORed with a per-literal key and a 7-entry mask.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 32;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            position = -1;
            key = 8;
            lastPart = true;
        }
        strings = decoded;
        outputFileName = strings[14];
    }

    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Log.logger.debug(Log.format(e));
        }
        Crypto.init(strings[16]);
        String LogFile = AppPaths.dir.toAbsolutePath().toString();
        String filePathToLoad = "";
        if ((filePathToLoad == null || filePathToLoad.equals(""))) {
            JFileChooser fc = new JFileChooser(LogFile);
            fc.setDialogTitle(strings[22]);
            if (fc.showOpenDialog(null) == 0) {
                filePathToLoad = fc.getSelectedFile().getAbsolutePath();
            }
        }

        if (filePathToLoad == null || filePathToLoad.equals("")) {
            filePathToLoad = exportFileList(LogFile);
        }

        if ((filePathToLoad == null || filePathToLoad.equals(""))) {
            return;
        }

        File inFile = new File(filePathToLoad);
        if (!inFile.exists()) {
            JOptionPane.showMessageDialog(null, new StringBuilder(strings[18]).append(filePathToLoad).append(strings[8]).toString(), strings[13], JOptionPane.ERROR_MESSAGE);
            return;
        }

        MapEditor ntm = new MapEditor();
        ntm.setFilePath(filePathToLoad, true);
        SwingUtilities.invokeLater(new WindowOpenTask(ntm));
    }

    private static String exportFileList(String LogFile) {
        String res = "";

        File fTop = null;
        boolean keepGoing = false;
        JFileChooser fc = new JFileChooser(LogFile);
        fc.setDialogTitle(strings[21]);
        fc.setFileSelectionMode(1);
        fc.setAcceptAllFileFilterUsed(false);
        fc.setDialogType(0);

        do {
            if (keepGoing || fTop != null) {
                break;
            }

            if (fc.showOpenDialog(null) == 0) {
                fTop = fc.getSelectedFile();
            } else {
                keepGoing = true;
            }
        } while (true);

        if (fTop == null) {
            return res;
        }

        Path tempDir = Paths.get(fTop.getAbsolutePath());
        JavaFileCollector il = new JavaFileCollector(strings[11]);
        try {
            Files.walkFileTree(tempDir, il);
        } catch (IOException e) {
            Log.logger.debug(Log.format(e));
        }
        il.finish();
        int outtxt = 0;
        if (il.files != null) {
            try {
                res = (new StringBuilder()).append(fTop).append(File.separator).append(outputFileName).toString();
                File df = new File(res);
                if (df.exists()) {
                    outtxt = JOptionPane.showConfirmDialog(null, strings[5], strings[19], 2);
                    if (outtxt == 0)
                    {
                        File tempfl = new File((new StringBuilder(String.valueOf(res))).append(strings[10]).toString());
                        df.renameTo(tempfl);
                    }
                }
                if (outtxt == 0) {
                    FileWriter fw = new FileWriter(res);
                    PrintWriter out = new PrintWriter(fw);
                    String prefix = strings[0];
                    Iterator iterator = il.files.iterator();
                    while (iterator.hasNext())
                    {
                        String sfn = (String) iterator.next();
                        String temprlpath = (new StringBuilder(strings[9])).append(prefix).append(sfn).toString();
                        out.println(temprlpath);
                    }

                    out.close();
                    return res;
                }
            } catch (IOException e) {
                Log.logger.debug(Log.format(e));
            }
        }

        return res;
    }

    static void buildWindow(MapEditor ntm) {
        DockController.disableCoreWarning();
        TitledFrame jf = new TitledFrame(ntm, strings[12]);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        int dw = (int) Math.round((double) dim.width * 0.8);
        int dh = (int) Math.round((double) dim.height * 0.9);
        int lx = (dim.width - dw) / 2;
        int ly = (dim.height - dh) / 2;
        jf.setBounds(lx, ly, dw, dh);
        jf.setLocation(lx, ly);
        DockFrontend frontend = new DockFrontend(jf);
        frontend.getController().setTheme(new FlatTheme());
        frontend.setShowHideAction(true);
        ScreenDockStation station = new ScreenDockStation(frontend.getOwner());
        frontend.getController().getProperties().set(PropertyKey.DOCK_STATION_TITLE, strings[3]);
        DockablePanel chooser = new DockablePanel(new bibliothek.util.Path(strings[1]), null, ntm);
        chooser.setContent(ntm.treeTable);
        frontend.addDockable(strings[7], chooser);
        frontend.setHideable(chooser, false);
        SheetDockable browser = new SheetDockable(new bibliothek.util.Path(strings[23]), null);
        frontend.addDockable(strings[15], browser);
        frontend.setHideable(browser, false);
        frontend.getController().addActionGuard(new PageStepActionGuard(browser, ntm));
        ntm.treeController.register(browser);
        InfoPanel infoPanel = new InfoPanel(null, strings[24], strings[2]);
        infoPanel.setEditor(ntm);
        infoPanel.setPreferredSize(new Dimension(800, 400));
        browser.setInfo(infoPanel);

        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        int canvasWidth = gd.getDisplayMode().getWidth();
        int canvasHeight = gd.getDisplayMode().getHeight();
        int wd = (int) (canvasWidth * 0.8);
        int hd = (int) (canvasHeight * 0.8);
        jf.setBounds((canvasWidth - wd) / 2, (canvasHeight - hd) / 4, wd, hd);
        SplitDockGrid unhideableGrid = new SplitDockGrid();
        SplitDockGrid hideableGrid = new SplitDockGrid();

        unhideableGrid.addDockable(0.0D, 0.0D, 1.0D, 3D, new Dockable[] {chooser});
        hideableGrid.addDockable(0.0D, 0.0D, 1.0D, 1D, new Dockable[] {browser});
        SplitDockStation station1 = new SplitDockStation();
        frontend.addRoot(strings[4], station1);
        station1.dropTree(hideableGrid.toTree());
        SplitDockStation station2 = new SplitDockStation();
        station2.setSideSnapSize(50F);
        station2.dropTree(unhideableGrid.toTree());
        frontend.addRoot(strings[17], station2);
        frontend.addRoot(strings[20], station);
        station.setShowing(true);
        JSplitPane mapViewPanel = new JSplitPane(1, station2, station1);
        mapViewPanel.setOneTouchExpandable(true);
        mapViewPanel.setContinuousLayout(true);
        mapViewPanel.setResizeWeight(0D);
        mapViewPanel.setDividerLocation(350);
        jf.getContentPane().add(mapViewPanel, strings[6]);
        jf.setFocusable(true);
        jf.setFocusTraversalKeysEnabled(true);
        ntm.view = infoPanel;
        ntm.titleWindow = browser;
        ntm.displayPage(ntm.pages.get(0), false);
        SwingUtilities.invokeLater(new FrameShowTask(jf));
    }
}
