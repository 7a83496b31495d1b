/*
 * Builds a window that loads an item from a dropped file and converts its three axes into an axis
 * and an angle. Dropping files on the path field puts the first existing file's absolute path into
 * that field and calls loadFile. loadFile reads the file as an ImageItem, stores its position and
 * three axes in sVector, tVector, uVector and vVector, and writes each component into the four
 * rows of input fields. Pressing actionButton1 runs computeAxisAngle, which reads those stored
 * vectors and fills the result rows. Nothing is computed until a load has set sVector. Every
 * layout constraint, label text and number format is taken from the STRINGS table that the static
 * initializer builds.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import org.jogamp.vecmath.AxisAngle4d;

import geometry.Point32;
import geometry.Vector3;

/**
 * Swing frame whose constructor builds the whole component tree; the vectors loaded from a file
 * are kept in fields between the load and the later computation.
 */
public class MT extends JFrame {

  private JPanel        mainPanel;
  private JTextField    pathField;
  private JTextField    tXField;
  private JTextField    tYField;
  private JTextField    tZField;
  private JPanel        uPanel;
  private JLabel        tLabel;
  private JLabel        uLabel;
  private JTextField    uXField;
  private JTextField    uYField;
  private JTextField    uZField;
  private JPanel        vPanel;
  private JLabel        vLabel;
  private JTextField    vXField;
  private JTextField    vYField;
  private JTextField    vZField;
  private JPanel        sPanel;
  private JLabel        sLabel;
  private JTextField    sXField;
  private JTextField    sYField;
  private JTextField    sZField;
  private JPanel        groupsPanel;
  private JButton       firstButton;
  private JPanel        buttonsPanel;
  private JButton       secondButton;
  private JPanel        actionPanel;
  private JButton       actionButton1;
  private JButton       actionButton2;
  private JPanel        resultPanel;
  private JPanel        wPanel;
  private JLabel        wLabel;
  private JTextField    wXField;
  private JTextField    wYField;
  private JTextField    wZField;
  private JPanel        anglePanel;
  private JLabel        axisLabel;
  private JTextField    axisXField;
  private JTextField    axisYField;
  private JTextField    axisZField;
  private JPanel        angleRowPanel;
  private JLabel        angleLabel;
  private JTextField    angleField;
  private JLabel        pathLabel;
  private JTextField    pathHintField;
  
  /**
   * Set by loadFile together with tVector, uVector and vVector, so a non-null sVector means all
   * four were loaded from the same file.
   */
  private Point32       sVector;
  private Vector3       tVector;
  private Vector3       uVector;
  private Vector3       vVector;
  /**
   * Created here so it is never null, but computeAxisAngle replaces it with the sVector object
   * itself.
   */
  private Point32       wVector   = new Point32();
  /**
   * Reused on every computation: its components are overwritten in place rather than replaced by a
   * new object.
   */
  private Vector3       axisVector= new Vector3();
  private double        angle     = 0;
  
  /**
   * Filled only by the static initializer and then read by index in the constructor, loadFile and
   * computeAxisAngle.
   */
  private static final String[] STRINGS;
  
  // The UI strings are stored encoded and decoded once when the class is loaded.
  static {
    // The array has 54 slots, and the highest index read elsewhere in the class is 53.
    String[] decoded = new String[54];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    // The first chunk's length is fixed here; every later chunk takes its length from the
    // character just before it.
    int chunkLength = 3;
    int position = -1;
    int key = 50;
    boolean lastBlock = false;
    while (true) {
      position++;
      // position starts at -1, so the first pass reads from 0. After a chunk of 3, position
      // becomes 3, and the character there gives the next chunk's length. The loop's increment
      // then moves to 4, where that chunk begins.
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        // The mask depends only on the character's place inside its chunk, taken modulo 7, so it
        // starts again from the first mask at every chunk.
        switch (index % 7) {
          case 0:
            mask = 92;
            break;
          case 1:
            mask = 97;
            break;
          case 2:
            mask = 89;
            break;
          case 3:
            mask = 65;
            break;
          case 4:
            mask = 20;
            break;
          case 5:
            mask = 104;
            break;
          default:
            mask = 62;
            break;
        }
        // Each character is XORed with key ^ mask; for the first character in the first block that
        // value is 50 ^ 92 = 110.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      
      // Decoded strings go into the array in the order they appear, first block then second, so
      // the array index equals the chunk's position in that sequence.
      decoded[count++] = new String(chars).intern();
      // Moves past the chunk, leaving position on the length character of the next chunk, if one
      // exists.
      position += chunkLength;
      if (position < encodedLength) {
        // each chunk is prefixed by its length
        chunkLength = encoded.charAt(position);
        continue;
      }
      // The second block sets lastBlock, so reaching the end of it stops the loop; the end of the
      // first block instead falls through to the reset below.
      if (lastBlock) break;
      
      // switch to the second encoded block
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = 14;
      position = -1;
      key = 94;
      lastBlock = true;
    }
    STRINGS = decoded;
  }
  
  public static void main(String[] args) {
    // Defers startup to MainLauncher on the Swing event dispatch thread rather than running it on
    // the main thread.
    EventQueue.invokeLater(new MainLauncher());
  }

  /**
   * Create the frame.
   */
  public MT() {
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // Sets the window's position and size in pixels before any child is added.
    setBounds(100, 100, 450, 552);
    mainPanel = new JPanel();
    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(mainPanel);
    // The root panel uses MigLayout, and each child below is placed by the constraint string
    // passed with add.
    mainPanel.setLayout(new MigLayout("", STRINGS[50], STRINGS[6]));
    
    JLabel pathHint= new JLabel(STRINGS[28]);
    mainPanel.add(pathHint, STRINGS[37]);
    
    pathField = new JTextField();
    mainPanel.add(pathField, STRINGS[52]);
    pathField.setColumns(10);
    
    // Binds file drops on the path field to onFilesDropped; the field itself also shows the path
    // that was loaded.
    new FileDropBinder(pathField, true, (files) -> onFilesDropped(files));
    
    groupsPanel = new JPanel();
    mainPanel.add(groupsPanel, STRINGS[8]);
    int dirty= Counter.getFlag();
    groupsPanel.setLayout(new MigLayout("", STRINGS[39], STRINGS[44]));
    
    // sPanel, tPanel, uPanel and vPanel are built the same way: a label followed by right-aligned
    // x, y and z fields, each 10 columns wide.
    sPanel = new JPanel();
    groupsPanel.add(sPanel, STRINGS[27]);
    sPanel.setLayout(new MigLayout(STRINGS[5], STRINGS[46], STRINGS[31]));
    
    sLabel = new JLabel(STRINGS[23]);
    sPanel.add(sLabel, STRINGS[21]);
    
    sXField = new JTextField();
    sXField.setHorizontalAlignment(SwingConstants.TRAILING);
    sXField.setColumns(10);
    sPanel.add(sXField, STRINGS[25]);
    
    sYField = new JTextField();
    sYField.setHorizontalAlignment(SwingConstants.TRAILING);
    sYField.setColumns(10);
    sPanel.add(sYField, STRINGS[22]);
    
    sZField = new JTextField();
    sZField.setHorizontalAlignment(SwingConstants.TRAILING);
    sZField.setColumns(10);
    sPanel.add(sZField, STRINGS[36]);
    
    JPanel tPanel = new JPanel();
    groupsPanel.add(tPanel, STRINGS[48]);
    tPanel.setLayout(new MigLayout(STRINGS[4], STRINGS[19], STRINGS[12]));
    
    tLabel = new JLabel(STRINGS[41]);
    tPanel.add(tLabel, STRINGS[51]);
    
    tXField = new JTextField();
    tXField.setHorizontalAlignment(SwingConstants.TRAILING);
    tPanel.add(tXField, STRINGS[25]);
    tXField.setColumns(10);
    
    tYField = new JTextField();
    tYField.setHorizontalAlignment(SwingConstants.TRAILING);
    tPanel.add(tYField, STRINGS[2]);
    tYField.setColumns(10);
    
    tZField = new JTextField();
    tZField.setHorizontalAlignment(SwingConstants.TRAILING);
    tPanel.add(tZField, STRINGS[1]);
    tZField.setColumns(10);
    
    uPanel = new JPanel();
    groupsPanel.add(uPanel, STRINGS[33]);
    uPanel.setLayout(new MigLayout(STRINGS[4], STRINGS[19], STRINGS[12]));
    
    uLabel = new JLabel(STRINGS[10]);
    uPanel.add(uLabel, STRINGS[26]);
    
    uXField = new JTextField();
    uXField.setHorizontalAlignment(SwingConstants.TRAILING);
    uXField.setColumns(10);
    uPanel.add(uXField, STRINGS[25]);
    
    uYField = new JTextField();
    uYField.setHorizontalAlignment(SwingConstants.TRAILING);
    uYField.setColumns(10);
    uPanel.add(uYField, STRINGS[2]);
    
    uZField = new JTextField();
    uZField.setHorizontalAlignment(SwingConstants.TRAILING);
    uZField.setColumns(10);
    uPanel.add(uZField, STRINGS[1]);
    
    vPanel = new JPanel();
    groupsPanel.add(vPanel, STRINGS[53]);
    vPanel.setLayout(new MigLayout(STRINGS[4], STRINGS[19], STRINGS[12]));
    
    vLabel = new JLabel(STRINGS[3]);
    vPanel.add(vLabel, STRINGS[35]);
    
    vXField = new JTextField();
    vXField.setHorizontalAlignment(SwingConstants.TRAILING);
    vXField.setColumns(10);
    vPanel.add(vXField, STRINGS[25]);
    
    vYField = new JTextField();
    vYField.setHorizontalAlignment(SwingConstants.TRAILING);
    vYField.setColumns(10);
    vPanel.add(vYField, STRINGS[2]);
    
    vZField = new JTextField();
    vZField.setHorizontalAlignment(SwingConstants.TRAILING);
    vZField.setColumns(10);
    vPanel.add(vZField, STRINGS[1]);
    
    // Only actionButton1 gets a listener in this constructor; the other buttons are created with
    // empty text.
    buttonsPanel = new JPanel();
    mainPanel.add(buttonsPanel, STRINGS[7]);
    buttonsPanel.setLayout(new MigLayout("", STRINGS[38], STRINGS[12]));
    
    firstButton = new JButton("");
    firstButton.setFont(new Font(STRINGS[11], Font.BOLD, 16));
    buttonsPanel.add(firstButton, STRINGS[29]);
    
    secondButton = new JButton("");
    secondButton.setFont(new Font(STRINGS[34], Font.BOLD, 16));
    buttonsPanel.add(secondButton, STRINGS[25]);
    
    actionPanel = new JPanel();
    mainPanel.add(actionPanel, STRINGS[13]);
    actionPanel.setLayout(new MigLayout("", STRINGS[24], STRINGS[12]));
    
    actionButton1 = new JButton("");
    // The listener runs on the event dispatch thread, so computeAxisAngle may update the text
    // fields directly.
    actionButton1.addActionListener((event)-> computeAxisAngle());
    actionButton1.setFont(new Font(STRINGS[34], Font.BOLD, 16));
    actionPanel.add(actionButton1, STRINGS[29]);
    
    actionButton2 = new JButton("");
    actionButton2.setFont(new Font(STRINGS[34], Font.BOLD, 16));
    actionPanel.add(actionButton2, STRINGS[25]);
    
    // The result area holds the w row, the axis row and the angle row, which only computeAxisAngle
    // writes.
    resultPanel = new JPanel();
    mainPanel.add(resultPanel, STRINGS[32]);
    resultPanel.setLayout(new MigLayout("", STRINGS[43], STRINGS[20]));
    
    wPanel = new JPanel();
    resultPanel.add(wPanel, STRINGS[47]);
    wPanel.setLayout(new MigLayout("", STRINGS[19], STRINGS[18]));
    
    wLabel = new JLabel(STRINGS[16]);
    wPanel.add(wLabel, STRINGS[35]);
    
    wXField = new JTextField();
    wXField.setHorizontalAlignment(SwingConstants.TRAILING);
    wXField.setColumns(10);
    wPanel.add(wXField, STRINGS[25]);
    
    wYField = new JTextField();
    wYField.setHorizontalAlignment(SwingConstants.TRAILING);
    wYField.setColumns(10);
    wPanel.add(wYField, STRINGS[2]);
    
    wZField = new JTextField();
    wZField.setHorizontalAlignment(SwingConstants.TRAILING);
    wZField.setColumns(10);
    wPanel.add(wZField, STRINGS[1]);
    
    anglePanel = new JPanel();
    resultPanel.add(anglePanel, STRINGS[30]);
    anglePanel.setLayout(new MigLayout("", STRINGS[19], STRINGS[12]));
    
    axisLabel = new JLabel(STRINGS[17]);
    anglePanel.add(axisLabel, STRINGS[35]);
    
    axisXField = new JTextField();
    axisXField.setHorizontalAlignment(SwingConstants.TRAILING);
    axisXField.setColumns(10);
    anglePanel.add(axisXField, STRINGS[25]);
    
    axisYField = new JTextField();
    axisYField.setHorizontalAlignment(SwingConstants.TRAILING);
    axisYField.setColumns(10);
    anglePanel.add(axisYField, STRINGS[2]);
    
    axisZField = new JTextField();
    axisZField.setHorizontalAlignment(SwingConstants.TRAILING);
    axisZField.setColumns(10);
    anglePanel.add(axisZField, STRINGS[1]);
    
    angleRowPanel = new JPanel();
    resultPanel.add(angleRowPanel, STRINGS[14]);
    angleRowPanel.setLayout(new MigLayout("", STRINGS[49], STRINGS[12]));
    
    angleLabel = new JLabel(STRINGS[40]);
    angleRowPanel.add(angleLabel, STRINGS[35]);
    
    angleField = new JTextField();
    angleField.setHorizontalAlignment(SwingConstants.TRAILING);
    angleField.setColumns(10);
    angleRowPanel.add(angleField, STRINGS[25]);
    
    pathLabel = new JLabel(STRINGS[9]);
    mainPanel.add(pathLabel, STRINGS[45]);
    
    pathHintField = new JTextField();
    pathHintField.setColumns(10);
    mainPanel.add(pathHintField, STRINGS[15]);
    
    if (dirty != 0) ObservableNode.setPool(new ObservableNode[1]);
  }


  /**
   * Only the first entry is used. An empty array, or a first file that no longer exists, leaves
   * the field and the stored vectors unchanged.
   */
  private void onFilesDropped(File[] files) {
    if (files.length > 0) {
      File file= files[0];
      if (file.exists()) {
        String path= file.getAbsolutePath();
        pathField.setText(path);
        loadFile();
      }
    }
  }

  private boolean loadFile() {
    // The path is read back from the text field, so a load uses whatever the field holds when it
    // runs.
    String path= pathField.getText();
    File file= new File(path);
    // A missing file returns before any stored vector changes, so the earlier values and fields
    // remain.
    if (! file.exists()) return true;
    
    ImageItem ii= new ImageItem(file.toPath(), null);
    if (ii != null) {
      // Position becomes a Point32 and the axes become Vector3 values through
      // MatrixFactory.convert; computeAxisAngle relies on these four fields.
      sVector= MatrixFactory.convert(ii.getPosition());
      tVector= MatrixFactory.convert(ii.getTAxis());
      vVector= MatrixFactory.convert(ii.getVAxis());
      uVector= MatrixFactory.convert(ii.getUAxis());
      
      // Each component is printed with the same format string, STRINGS[0], which is also used for
      // most result fields.
      sXField.setText(String.format(STRINGS[0], sVector.x));
      sYField.setText(String.format(STRINGS[0], sVector.y));
      sZField.setText(String.format(STRINGS[0], sVector.z));
      
      tXField.setText(String.format(STRINGS[0], tVector.x));
      tYField.setText(String.format(STRINGS[0], tVector.y));
      tZField.setText(String.format(STRINGS[0], tVector.z));
      
      uXField.setText(String.format(STRINGS[0], uVector.x));
      uYField.setText(String.format(STRINGS[0], uVector.y));
      uZField.setText(String.format(STRINGS[0], uVector.z));
      
      vXField.setText(String.format(STRINGS[0], vVector.x));
      vYField.setText(String.format(STRINGS[0], vVector.y));
      vZField.setText(String.format(STRINGS[0], vVector.z));
    }
    
    return true;
  }

  /**
   * Compute the axis-angle from t, u, v.
   */
  private void computeAxisAngle() {
    // Returns quietly until a file has been loaded, because tVector, uVector and vVector are set
    // in the same step as sVector.
    if (sVector == null) return;
    // Clears the axis and angle first, so if toAxisAngle returns null the fields show zeros rather
    // than the previous file's result.
    axisVector.x= 0d;
    axisVector.y= 0d;
    axisVector.z= 0d;
    angle= 0;
    
    // The three axes are passed in t, u, v order, which differs from the t, v, u order in which
    // loadFile assigns them.
    AxisAngle4d aa4d= Defaults.toAxisAngle(tVector, uVector, vVector);
    
    if (aa4d != null) {
      axisVector.x= aa4d.x;
      axisVector.y= aa4d.y;
      axisVector.z= aa4d.z;
      angle= aa4d.angle;
    }
    
    // Reference assignment: wVector and sVector now name the same Point32, so a change through
    // either one is visible through the other.
    wVector= sVector;
    wXField.setText(String.format(STRINGS[42], wVector.x));
    wYField.setText(String.format(STRINGS[0], wVector.y));
    wZField.setText(String.format(STRINGS[0], wVector.z));
    
    // The angle is shown exactly as stored in the AxisAngle4d, with no unit conversion here.
    angleField.setText(String.format(STRINGS[0], angle));
    axisXField.setText(String.format(STRINGS[0], axisVector.x));
    axisYField.setText(String.format(STRINGS[0], axisVector.y));
    axisZField.setText(String.format(STRINGS[0], axisVector.z));
  }

}
