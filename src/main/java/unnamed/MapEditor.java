/*
 * Keeps a list of map pages, each an image path with an optional hotspot position and a flag,
 * reads and writes them as a line-based text file, and shows them in a tree table and an image
 * panel. setFilePath derives an output path and can call loadMap, which rebuilds the pages and
 * then calls refreshTree; refreshTree builds the table on its first call and afterwards only swaps
 * in a new model. displayPage scales a page's image for the view and records the scaled size,
 * which saveMap uses when writing. All literal text comes from the static strings table, filled
 * once when the class loads, and the static keys field switches some loading and table steps on or
 * off.
 */
package unnamed;

import geometry.Point3;
import geometry.Size;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class MapEditor implements MapEventHandler
{
    /**
     * Pages in file order; loadMap replaces the whole list and saveMap writes it back in the same
     * order.
     */
    public ArrayList<MapPage> pages = null;
    public InfoPanel view = null;
    public TreeTable treeTable = null;
    public Controller treeController = null;
    public MapPage currentPage = null;
    public String filePath = null;
    public String outputPath = null;
    public SheetDockable titleWindow = null;
    /**
     * Target display width in pixels; displayPage resizes every image to this width and keeps the
     * aspect ratio.
     */
    private double scale = 10000;

    public void setFilePath(String filePath, boolean loadAndDisplay)
    {
        this.filePath = filePath;
        // The path is cut just after the index lastIndexOf returns, and the first table entry goes
        // between the two halves; when lastIndexOf returns -1 the first half is empty and the
        // entry becomes a prefix of the whole path.
        int separatorIdx = this.filePath.replace("", "").lastIndexOf("");
        String p1 = this.filePath.substring(0, separatorIdx + 1);
        this.outputPath = p1 + strings[0] + this.filePath.substring(separatorIdx + 1);
        if (loadAndDisplay)
            loadMap(this.filePath, false);
    }

    /**
     * Each line is split on a table separator into an opcode and a trimmed argument, and only
     * three opcodes are acted on. A page opcode starts a new MapPage and a position opcode sets
     * the current page's hotspot. Any exception is logged and stops reading, but refreshTree still
     * runs with the pages built so far.
     */
    public void loadMap(String filePath, boolean processImages) {
        pages = new ArrayList<>();
        try {
            String rootFolder = "";
            if (processImages) {
                File file = new File(filePath);
                rootFolder = file.getParent();
                rootFolder = rootFolder.replace("", "");
                rootFolder += "";
            }
            FileReader fr = new FileReader(filePath);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            MapPage mp = null;
            int i =0;
            while (null != (line=br.readLine())) {
                    // A line without the separator splits into one element and is skipped by the
                    // length check.
                    String[] parms = line.split(strings[17]);
                    if (parms.length > 1) {
                        String opcode = parms[0];
                        String argument = parms[1].trim();
                        boolean isPage = opcode.equals(strings[16]);
                        boolean isPosition = opcode.equals(strings[9]);
                        if (!isPage && !isPosition && !opcode.equals(strings[14]))
                            continue;
                        if (isPage) {
                            mp = new MapPage();
                            pages.add(mp);
                            mp.imagePath = argument;
                            Dimension imgSize = ImageSaver.getImageSize(mp.imagePath);
                            mp.imageSize = new Size(imgSize.width, imgSize.height);
                            int i1 = mp.imagePath.lastIndexOf("");
                            mp.name = mp.imagePath.substring(i1 + 1);
                            int i2 = mp.name.lastIndexOf("");
                            mp.name = mp.name.substring(0, i2);
                            // The page is already in the list, so labels count from 1: the third
                            // page gets the table prefix followed by 3.
                            mp.label = strings[19] + pages.size();
                            // only falls through to the next handlers while keys are set
                            if (null == getKeys())
                                continue;
                        }
                        // The argument must hold at least two space-separated floats; if a
                        // position line comes before any page, mp is null, the assignment throws
                        // and loading stops.
                        if (isPage || isPosition) {
                            String[] args = argument.split(" ");
                            float v0 = Float.parseFloat(args[0].trim());
                            float v1 = Float.parseFloat(args[1].trim());
                            // Each position line replaces the hotspot, so the last one given for a
                            // page wins.
                            mp.hotspot = new Hotspot(null);
                            mp.hotspot.setPosition(new Point3(v0, v1));
                            if (null == getKeys())
                                continue;
                        }
                        if (argument.equals("")) {
                            mp.flagged = true;
                        }
                    }
            }
            br.close();
            br = null;
            fr.close();
            fr = null;
        } catch (Exception e) {
            Log.logger.debug(Log.formatException(e));
        }
        refreshTree(pages);
    }

    /**
     * For each page it writes an image-path line, then, if the hotspot has a position, a
     * coordinates line and a line with x as a fraction of the stored image width, then a flag line
     * if the page is flagged. If the writer cannot be opened, the error is logged and nothing is
     * written.
     */
    public void saveMap(String filePath) {
        PrintWriter pw = null;
        FileWriter fw = null;
        try {
            fw = new FileWriter(filePath);
            pw = new PrintWriter(fw);
        } catch (IOException e) {
            Log.logger.debug(Log.formatException(e));
        }

        if (null != pw) {
            for (MapPage mp : pages) {
                pw.println(strings[2] + mp.imagePath);
                if (null != mp.hotspot && null != mp.hotspot.getPosition()) {
                    Point3 pt = mp.hotspot.getPosition();
                    String coordinates = "" + pt.x + " " + pt.y;

                    pw.println(strings[25] + coordinates);
                    pw.println(strings[20] + pt.x / mp.imageSize.x);
                }
                if (mp.flagged)
                    pw.println(strings[7]);
                // println adds its own line separator after the newline, so each page block ends
                // with two empty lines.
                pw.println("\n");

            }
            pw.close();
            pw = null;
            try {
                fw.close();
                fw = null;
            } catch (IOException e) {
                Log.logger.debug(Log.formatException(e));
            }

        }
    }

    /**
     * Hands the pages to the controller and wraps its model in a ParentRef that maps three table
     * columns to three node attributes. Column widths are set again on every call, so the column
     * model needs at least three columns.
     */
    public void refreshTree(ArrayList<MapPage> pages) {
        treeController.setPages(pages);

        String[] tableColumns = new String[]{strings[27], strings[21], strings[24]};
        String[] nodeAttrs = new String[]{strings[5], strings[11], strings[18]};

        ParentRef ltm = new ParentRef(treeController.getModel(), Arrays.asList(tableColumns), Arrays.asList(nodeAttrs));
        ltm.addTreeModelListener(new TreeListener());

        if (null == treeTable) {
            //create a tabledisplay and bind all that jazz
            int rowHeight = 20;

            PropertyMap sortableObject = new PropertyMap();
            PropertyMap cellAttrs = new PropertyMap();
            sortableObject.put(strings[1], cellAttrs);

            java.util.List<String> renderers = new ArrayList<>();
            renderers.add(strings[22]);

            TableConfig tableConfig = new TableConfig(null, sortableObject, renderers, strings[12], 500);
            treeTable = new TreeTable(this, ltm, tableConfig, rowHeight);

            treeTable.setSortable(true);
            treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            treeController.setTreeTable(treeTable);
            if (null != getKeys()) {
                // Once this pool exists, later MapEditor constructors leave keys unchanged, and
                // TimedReporter no longer flips the debug flag.
                ObservableNode.setPool(new ObservableNode[1]);
                treeTable.setTreeTableModel(ltm);
            }
        } else {
            treeTable.setTreeTableModel(ltm);
        }
        TableColumnModel cmodel = treeTable.getColumnModel();
        cmodel.getColumn(0).setPreferredWidth(80);
        cmodel.getColumn(1).setPreferredWidth(150);
        cmodel.getColumn(2).setPreferredWidth(100);

    }

    /**
     * displayNow is ignored: the entry's path is set with loading on, which reloads the map and
     * rebuilds the tree.
     */
    public void openPage(BookFileEntry filePath, boolean displayNow) {
        setFilePath(filePath.getPath(), true);
    }

    /**
     * Sets currentPage, puts the path in the window title, then reads, scales and shows the image.
     * Any failure, including a file ImageIO cannot decode (read then returns null), clears the
     * view and sets an error title.
     */
    public void displayPage(MapPage MapPage, boolean autoZoom) {
        currentPage = MapPage;
        BufferedImage initialImage = null;
        BufferedImage displayImage = null;
        String path = "";
        try {
            path = MapPage.imagePath;
            titleWindow.setTitleText(strings[23] + path);
            initialImage = javax.imageio.ImageIO.read(new File(path));

            double refWidth = initialImage.getWidth();
            double ratio = refWidth / (scale);
            // The result is always scale pixels wide: a 2000x1000 image gives ratio 0.2 and a
            // 10000x5000 result, with the int casts truncating.
            int newImageWidth = (int) (initialImage.getWidth() / ratio);
            int newImageHeight = (int) (initialImage.getHeight() / ratio);
            displayImage = ImageSaver.resize(initialImage, newImageWidth, newImageHeight);
            view.setImage(displayImage);
            // A page with no hotspot gets one at the centre of the scaled image, for example
            // 5000,2500 for a 10000x5000 image.
            if (null == MapPage.hotspot) {
                MapPage.hotspot = new Hotspot(displayImage);
                if(null != displayImage)
                     MapPage.hotspot.setPosition(new Point3(displayImage.getWidth() / 2, displayImage.getHeight() / 2));
            }
            if (null != displayImage) {
                // This replaces the file-based size that loadMap stored, so saveMap's fraction
                // uses the scaled width once the page has been shown.
                MapPage.imageSize = new Size(displayImage.getWidth(), displayImage.getHeight());
            }
            view.showHotspot(0, MapPage.hotspot, autoZoom);
        } catch (Exception e) {
            System.out.println(strings[6] + path);
            view.setImage(null);
            titleWindow.setTitleText(strings[3] + path + strings[26]);
        }
    }

    /**
     * The casts throw ClassCastException if the event properties hold other types under these
     * keys.
     */
    @Override
    public void onEvent(Event event) {
        PropertyMap o1 = event.getProperties();

        InfoPanel src = (InfoPanel) o1.get(strings[10]);
        Point3 coords = (Point3) o1.get(strings[13]);

        System.out.println(strings[8] + coords);
    }

    /**
     * Moves the map file to its backup path, replacing any earlier backup, then saves the pages to
     * the original path and shuts the log down. A failed move is only logged, so saving still
     * runs, and the finally block exits the process even if saving or shutdown throws.
     */
    public void backupAndExit() {
        try
        {
            String path = this.filePath + strings[15];
            try
            {
                java.nio.file.Files.move(java.nio.file.Paths.get(this.filePath),
                                         java.nio.file.Paths.get(path),
                                         java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e)
            {
                Log.logger.debug(strings[4]);
            }
            saveMap(filePath);
            Log.shutdown();
        }
        finally
        {
            System.exit(0);
        }
    }

    /**
     * Runs after the static block has set keys to null, so an editor built while no ObservableNode
     * pool exists turns on the steps that keys controls.
     */
    public MapEditor( )
    {
        pages = new ArrayList<>();
        treeController = new Controller(this);
        if (null == ObservableNode.getPool())
        {
            setKeys(new int[1]);
        }
    }

    // Compact Strings
    private static int[] keys;
    /**
     * Every literal the class uses, looked up only by index.
     */
    private static final String[] strings;

    /**
     * Works through two encoded blocks in turn, each with its own first chunk length and key.
     * Every char of a chunk is XORed with the block key combined with one of seven constants
     * chosen by the char's position mod 7, and the result is interned into the next table slot.
     */
    static
    {
        String[] decoded = new String[28];
        int decodedIdx = 0;
        String encoded = "";
        int encodedLen = "".length();
        int chunkLen = 9;
        setKeys(null);
        int key = 5;
        boolean secondPart = false;
        int idx = -1;
        while (true)
        {
            // idx starts at -1 and moves forward once before each chunk, which skips the length
            // char that comes before every chunk after the first.
            idx++;
            char[] chars = encoded.substring(idx, idx + chunkLen).toCharArray();
            int charIndex = 0;
            do
            {
                char c = chars[charIndex];
                chars[charIndex] = (char) (c ^ (key ^ ((charIndex % 7 == 0) ? 105
                    : (charIndex % 7 == 1) ? 77
                    : (charIndex % 7 == 2) ? 67
                    : (charIndex % 7 == 3) ? 35
                    : (charIndex % 7 == 4) ? 6
                    : (charIndex % 7 == 5) ? 44
                    : 113)));
                charIndex++;
            }
            while (charIndex < chars.length);
            decoded[decodedIdx++] = new String(chars).intern();
            // The char just after a chunk holds the next chunk's length; past the block's end, the
            // first block hands over to the second and the second ends the loop.
            if ((idx += chunkLen) < encodedLen)
            {
                chunkLen = encoded.charAt(idx);
                continue;
            }
            if (secondPart)
            {
                break;
            }
            // the remaining strings come from a second block with its own key
            encoded = "";
            encodedLen = "".length();
            chunkLen = 14;
            idx = -1;
            key = 85;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * One value shared by all instances. While it is non-null, page lines in loadMap go on to the
     * coordinate and flag steps, and refreshTree installs the model when it first builds the
     * table.
     */
    public static void setKeys(int[] keys)
    {
        MapEditor.keys = keys;
    }

    public static int[] getKeys()
    {
        return keys;
    }
}
