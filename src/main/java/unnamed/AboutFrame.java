/*
 * Builds an undecorated, draggable window that shows account details (title, id and host, owner,
 * resolved path), the application version, the locale language and build information, with a
 * status line and a progress bar at the bottom. Callers push status text and a fractional progress
 * through the ProgressView methods while the window is shown. Layout constraints, font names and
 * several texts come from a static string table, which the static initializer fills before any
 * constructor can run. A null profile, or a security or illegal-argument failure during
 * construction, is logged and ends the process.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class AboutFrame extends JFrame implements ProgressView, KeyHandler {

  private static final long serialVersionUID = 1L;

  /**
   * Kept so the build-information line can reach the profile's repository name after the
   * constructor parameter is no longer in scope.
   */
  private AppSession store;

  /**
   * Created once by the static initializer, after the string table has been filled.
   */
  static ResourceLocator resources;
  static boolean initialized;

  private OptionList progressPanel;
  private JLabel statusLabel;

  /**
   * Static, so one value is shared by every instance; each constructor resets it to null before
   * the drag listeners are attached.
   */
  static Point dragOrigin;

  @Override
  public void setStatus(String msg) {
    // A trailing space is always appended to the message.
    statusLabel.setText(msg + " ");
  }

  @Override
  public void setProgress(double progress) {
    var km = progressPanel.getProgressBar().getMaximum();
    var hp = progressPanel.getProgressBar().getMinimum();
    // Maps a fraction onto the bar's own range, e.g. minimum 0, maximum 100 and progress 0.375
    // give 0 + 100 * 0.375 = 37.5, which the int cast truncates to 37.
    progressPanel.getProgressBar().setValue((int) (hp + (km - hp) * progress));
  }

  @Override
  public void hideWindow() {
    setVisible(false);
  }

  public AboutFrame(AppSession storage, String windowTitle, Account mainProfile) {
    try {
      // Set basic information
      setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()));
      store = storage;
      var cp = getContentPane();
      // Closing this window exits the whole application, not just the frame.
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      setTitle(windowTitle);
      // Initialize customized window borders
      setUndecorated(true);

      // add drag ability to window
      dragOrigin = null;
      // Both drag listeners receive this frame, so they can act on its position.
      addMouseListener(new WindowDragListener(this));
      addMouseMotionListener(new WindowDragMotionListener(this));

      // Setting up the MigLayout manager
      getContentPane().setLayout(new MigLayout("", strings[22], strings[32]));

      // Create layout of profile details
      var baseRegion = new JPanel();
      baseRegion.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      baseRegion.setBackground(UIManager.getColor(strings[43]));
      cp.add(baseRegion, strings[7]);
      baseRegion.setLayout(new MigLayout("", strings[2], strings[41]));

      // Insert title panel
      var titlePanel = new JPanel();
      try {
        baseRegion.add(titlePanel, strings[47]);
        titlePanel.setLayout(new MigLayout("", strings[30], strings[35]));

        // Validate the parameters
        if (mainProfile == null) {
          Log.logger.error(strings[21]);
          // The profile is checked here, before any label reads it, and the process exits with
          // status 1.
          System.exit(1);
        }
      } catch (IllegalArgumentException iaex) {
        // Rethrown so that the outer catch logs the message and exits.
        throw iaex;
      }

      // Insert title label
      JLabel titleLabel = new JLabel(mainProfile.getTitle());
      titlePanel.add(titleLabel, strings[19]);
      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      titleLabel.setFont(new Font(strings[14], Font.BOLD, 14));

      // Insert label for id and host
      JLabel idLabel = new JLabel(
          mainProfile.getId() + strings[45] + mainProfile.getHost());
      titlePanel.add(idLabel, strings[11]);
      idLabel.setHorizontalAlignment(SwingConstants.CENTER);
      idLabel.setFont(new Font(strings[25], Font.BOLD, 14));

      // Insert label for host
      JLabel hostLabel = new JLabel(Messages2.lookup(strings[17]) + strings[38]
          + mainProfile.getHost());
      titlePanel.add(hostLabel, strings[23]);
      hostLabel.setHorizontalAlignment(SwingConstants.CENTER);
      hostLabel.setFont(new Font(strings[25], Font.BOLD, 14));

      // Insert details panel
      JPanel detailsPanel = new JPanel();
      baseRegion.add(detailsPanel, strings[34]);
      detailsPanel.setLayout(new MigLayout("", strings[28], strings[0]));

      JLabel versionCaptionLabel = new JLabel(Messages2.lookup(strings[39]));
      detailsPanel.add(versionCaptionLabel, strings[3]);
      versionCaptionLabel.setFont(new Font(strings[27], Font.PLAIN, 10));

      JLabel versionLabel = new JLabel(storage.getVersion());
      detailsPanel.add(versionLabel, strings[10]);
      versionLabel.setFont(new Font(strings[40], Font.PLAIN, 10));

      JLabel ownerCaptionLabel = new JLabel(Messages2.lookup(strings[1]));
      detailsPanel.add(ownerCaptionLabel, strings[33]);
      ownerCaptionLabel.setFont(new Font(strings[40], Font.PLAIN, 10));

      // The label text doubles as its tooltip, so a name cut off by the width limit below can
      // still be read in full.
      JLabel ownerLabel = new JLabel(mainProfile.getOwner().getName());
      detailsPanel.add(ownerLabel, strings[20]);
      ownerLabel.setToolTipText(ownerLabel.getText());
      ownerLabel.setFont(new Font(strings[40], Font.PLAIN, 10));
      ownerLabel.setMaximumSize(new Dimension(430, 20));
      // Attaches the profile's own tooltip to the owner label as well, with this frame passed in.
      ChangeListeners.attachTooltip(this, ownerLabel, mainProfile.getTooltip());

      JLabel pathCaptionLabel = new JLabel(Messages2.lookup(strings[4]));
      detailsPanel.add(pathCaptionLabel, strings[48]);
      pathCaptionLabel.setFont(new Font(strings[40], Font.PLAIN, 10));

      // The path is converted to text twice below: once for the label and once for its attached
      // tooltip.
      var path = storage.resolvePath(mainProfile, false);
      var pathLabel = new JLabel(path.toString());
      detailsPanel.add(pathLabel, strings[31]);
      pathLabel.setToolTipText(pathLabel.getText());
      pathLabel.setFont(new Font(strings[40], Font.PLAIN, 10));
      pathLabel.setMaximumSize(new Dimension(430, 20));
      ChangeListeners.attachTooltip(this, pathLabel, path.toString());

      // Insert footer panel
      var bottomRegion = new JPanel();
      bottomRegion.setBorder(null);
      getContentPane().add(bottomRegion, strings[16]);
      bottomRegion.setLayout(new MigLayout("", strings[37], strings[18]));

      // Insert Image label
      JLabel imageLabel = new JLabel("");
      imageLabel.setIcon(ResourceLocator.getIconFor(false));
      bottomRegion.add(imageLabel, strings[46]);

      // Insert system locale details
      var locale = Messages2.getLocale();
      String displayLanguage = locale.getDisplayLanguage(locale);
      JLabel lblLocaleInfo = new JLabel();
      lblLocaleInfo.setText(displayLanguage);
      lblLocaleInfo.setHorizontalAlignment(SwingConstants.LEFT);
      lblLocaleInfo.setFont(new Font(strings[25], Font.ITALIC, 9));
      bottomRegion.add(lblLocaleInfo, strings[26]);

      // Insert build information
      JLabel infoLabel = new JLabel();
      // Joins a formatted caption, the repository name, the build summary and the version info,
      // with the same table separator between the last three.
      String info = Messages.format(strings[5], new Object[0])
          + store.getProfile().getRepository().getName()
          + strings[12]
          + BuildInfo.getSummary()
          + strings[12]
          + BuildInfo.getVersionInfo();
      // In safe mode a separator and a second formatted message are appended to the build line.
      if (Feature.SafeMode.isEnabled()) { // Safe mode is active
        info = info + strings[44] + Messages.format(strings[8], new Object[0]) + "";
      }
      infoLabel.setText(info);
      infoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      infoLabel.setFont(new Font(strings[25], Font.ITALIC, 9));
      bottomRegion.add(infoLabel, strings[29]);

      // Insert status panel
      var lowerRegion = new JPanel();
      getContentPane().add(lowerRegion, strings[6]);
      // Unlike the other panels, this layout receives a table entry as its layout constraints
      // rather than an empty string.
      lowerRegion.setLayout(new MigLayout(strings[49], strings[24], strings[36]));

      // Insert status component
      statusLabel = new JLabel(strings[15]);
      statusLabel.setFont(new Font(strings[40], Font.ITALIC, 10));
      lowerRegion.add(statusLabel, strings[13]);

      // Insert progress bar for overall progress
      progressPanel = new OptionList();
      // The wait cursor is set on the OptionList that owns the bar, while only its progress bar is
      // added to the panel.
      progressPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      progressPanel.getProgressBar().setBounds(10, 260, 348, 18);
      lowerRegion.add(progressPanel.getProgressBar(), strings[42]);

      // Finish initialization
      setSize(508, 375);
      // pack sizes the frame to its contents' preferred size; centring comes afterwards so that it
      // uses this final size.
      pack();
      setLocationRelativeTo(null);
      // Keep the window on top on touch screens
      if (Feature.TOUCH_SCREEN.isEnabled()) {
        // Touch screens get an always-on-top frame that is also brought to the front.
        setAlwaysOnTop(true);
        toFront();
      }
    } catch (SecurityException | IllegalArgumentException ife) {
      Log.logger.error(ife.getMessage());
      Log.logger.info(strings[9]);
      // Exits with status 0 here, unlike the null-profile path above.
      System.exit(0);
    }
  }

  @Override
  public boolean consumeKey(KeyEvent event) {
    // Returns true for every event, whatever the key.
    return true;
  }

  /**
   * Fifty entries, indexed by position throughout the constructor; filled only in the static block
   * below.
   */
  private static final String[] strings;

  // Decodes the string table: two blocks, each made of length-prefixed parts
  static {
    String[] table = new String[50];
    int index = 0;
    String data = "";
    int dataLength = "".length();
    // The first part of the first block has a fixed length of 24; each later part reads its length
    // from the character just before it.
    char partLength = '\u0018';
    // Starting at -1 lets the increment at the top of the loop land on 0 for the first part, and
    // on the character after each length prefix afterwards.
    int offset = -1;
    int key = 53;
    boolean secondBlock = false;
    while (true) {
      offset++;
      String part = data.substring(offset, offset + partLength);
      char[] block = part.toCharArray();
      int charIndex = 0;
      // For a part of one character the first pass runs without the bounds test, so that character
      // is still transformed once.
      boolean checkFirst = block.length > 1;
      while (!checkFirst || charIndex < block.length) {
        int mask;
        // The mask cycles every seven positions; position 8 uses 8 % 7 = 1, so mask 4.
        switch (charIndex % 7) {
          case 0:
            mask = 31;
            break;
          case 1:
            mask = 4;
            break;
          case 2:
            mask = 106;
            break;
          case 3:
            mask = 88;
            break;
          case 4:
            mask = 51;
            break;
          case 5:
            mask = 56;
            break;
          default:
            mask = 22;
            break;
        }
        // Each character is XORed with key ^ mask, e.g. key 53 and mask 31 give 42 at position 0
        // of a first-block part.
        block[charIndex] = (char) (block[charIndex] ^ (key ^ mask));
        charIndex++;
        checkFirst = true;
      }
      // Parts are interned and stored in decoding order, so the order of the data fixes each table
      // index.
      table[index++] = new String(block).intern();
      offset += partLength;
      if (offset < dataLength) {
        // After a part, offset points at the next length character, which becomes the length of
        // the next part.
        partLength = data.charAt(offset);
        continue;
      }
      // The loop ends once the second block's data is used up.
      if (secondBlock) {
        break;
      }
      // Switches to the second block, with initial part length 8 and key 119.
      data = "";
      dataLength = "".length();
      partLength = '\b';
      offset = -1;
      key = 119;
      secondBlock = true;
    }
    strings = table;
    resources = new ResourceLocator();
  }
}
