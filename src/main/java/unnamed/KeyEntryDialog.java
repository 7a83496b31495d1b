/*
 * Shows a modal dialog where the user picks a connection mode from a combo box and then either
 * types a key or sees a read-only server form. The constructor builds the header, form and button
 * panels in that order, then calls updateVisibility, which needs all of them to exist; changing
 * the selector runs it again. Confirm and cancel hide the dialog and record a result code (0 or
 * 2), which the caller reads with getResult, along with the typed key from getEnteredKey. Message
 * keys, layout constraints, font names and icon names all come from a static string table built
 * when the class loads.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyEntryDialog extends JDialog {

  /**
   * Returns 0 after confirm and 2 after cancel; it is also 2 before either has run.
   */
  public int getResult() {

    return result;
  }

  /**
   * Holds the key field's text only when confirm ran in ENTER_KEY mode; otherwise it keeps its
   * earlier value, which is empty for a new dialog.
   */
  public String getEnteredKey() {
    return enteredKey;
  }

  /**
   * Bound to Escape in initialize, so pressing Escape anywhere in the focused dialog acts like the
   * cancel button.
   */
  ActionListener escapeAction = new ActionListener() {
    @Override
    public void actionPerformed (ActionEvent e) {
      cancel();
    }
  };

  private HeaderPanel panel;
  private JPanel buttonPanel;
  private JPanel formPanel;
  private JPanel enterKeyPanel;
  private JPanel queryServerPanel;
  private JComboBox<ConnectMode> modeSelector;
  private JTextField hostField;
  private JTextField portField;
  JButton confirmButton;
  private JPanel selectorPanel;
  JTextField keyField;
  /**
   * Null until updateVisibility or the selector listener copies the selected item into it.
   */
  private ConnectMode mode = null;
  /**
   * Starts at the cancel code, so a caller that reads it before confirm sees the same value cancel
   * would set.
   */
  private int result = 2;
  private String enteredKey = "";
  private static final String tag;
  private static final long serialVersionUID = 1L;

  /**
   * Order matters here: updateVisibility reads the selector, both option panels and confirmButton,
   * so it must run after buildFormPanel creates them. APPLICATION_MODAL blocks input to the
   * application's other windows while the dialog is shown.
   */
  public KeyEntryDialog (Window parent) {

    super (parent, Dialog.ModalityType.APPLICATION_MODAL);
    this.initialize(parent);
    buildFormPanel();
    this.updateVisibility();
  }

  private void initialize (Window parent) {

    this.setResizable(false);

    final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    this.rootPane.registerKeyboardAction(this.escapeAction, escapeStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

    BufferedImage icon = IconLoader.loadImage(strings[24]);
    if (icon != null) {
      this.setIconImage(icon);
    }

    this.addWindowListener(new DialogCloser(this));

    this.setTitle(Messages.getString(strings[13], new Object[0]));
    // The pack call below recomputes the size from preferred sizes, so this size only affects the
    // centering that setLocationRelativeTo does before it.
    this.setSize(509, 339);
    this.getContentPane().setLayout(new MigLayout("", strings[16], strings[48]));

    this.panel = new HeaderPanel();

    this.getContentPane().add(this.panel, strings[43]);

    this.setLocationRelativeTo(parent);
    this.pack();
  }

  /**
   * Creates the bordered form panel, fills it through buildSelectorPanel, then adds the button
   * panel. Making confirmButton the default button lets Enter trigger confirm.
   */
  private void buildFormPanel () {

    this.formPanel = new JPanel();
    this.formPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
    this.getContentPane().add(this.formPanel, strings[0]);
    this.formPanel.setLayout(new MigLayout("", strings[46], strings[2]));

    this.buildSelectorPanel();
    this.buildButtonPanel();
    this.getContentPane().add (this.buttonPanel, strings[7]);
    this.getRootPane().setDefaultButton (this.confirmButton);
  }

  private void buildSelectorPanel() {

    this.selectorPanel = new JPanel();
    this.formPanel.add(this.selectorPanel, strings[45]);
    this.selectorPanel.setLayout(new MigLayout(strings[11], strings[57], strings[44]));

    JLabel lblConnectToA = new JLabel(Messages.getString(strings[33], new Object[0]));
    this.selectorPanel.add(lblConnectToA, strings[50]);

    this.modeSelector = new JComboBox<ConnectMode>();
    this.modeSelector.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {

        KeyEntryDialog.this.mode = (ConnectMode) KeyEntryDialog.this.modeSelector.getSelectedItem();
        KeyEntryDialog.this.updateVisibility();
      }
    });
    // A DefaultComboBoxModel built from an array selects its first element, so the first
    // ConnectMode constant is the initial choice.
    this.modeSelector.setModel(new DefaultComboBoxModel<ConnectMode>(ConnectMode.values()));
    this.selectorPanel.add(this.modeSelector, strings[58]);

    this.buildEnterKeyPanel();
    // Both option panels are added to the form, and updateVisibility later hides whichever one
    // does not match the mode.
    this.formPanel.add(enterKeyPanel, strings[8]);

    this.buildQueryServerPanel();
    this.formPanel.add(this.queryServerPanel, strings[53]);
  }

  private void buildEnterKeyPanel () {

    this.enterKeyPanel = new JPanel();
    this.enterKeyPanel.setLayout(new MigLayout("", strings[10], strings[34]));

    JLabel lblLicenseKey = new JLabel(Messages.getString(strings[39], new Object[0]));
    this.enterKeyPanel.add(lblLicenseKey, strings[38]);

    this.keyField = new JTextField();
    keyField.addFocusListener (new KeyFieldFocusListener(this));
    keyField.getDocument().addDocumentListener(new KeyFieldDocumentListener (this));
    this.keyField.setHorizontalAlignment(SwingConstants.CENTER);
    this.keyField.setText(strings[55]);
    this.keyField.setFont(new Font(strings[30], Font.PLAIN, 11));
    this.enterKeyPanel.add(this.keyField, strings[40]);

    this.keyField.setColumns(10);
  }

  private void buildQueryServerPanel () {

    this.queryServerPanel = new JPanel();
    this.queryServerPanel.setLayout(new MigLayout("", strings[31], strings[23]));
    {
      JLabel lblServer = new JLabel(Messages.getString(strings[28], new Object[0]));
      this.queryServerPanel.add(lblServer, strings[47]);
    }
    {
      this.hostField = new JTextField();
      this.queryServerPanel.add(this.hostField, strings[9]);
      this.hostField.setColumns(10);
    }
    {
      JLabel lblPort = new JLabel(strings[29]);
      this.queryServerPanel.add(lblPort, strings[18]);
    }
    this.portField = new JTextField();
    this.portField.setHorizontalAlignment(SwingConstants.CENTER);
    this.portField.setText(strings[5]);
    this.portField.setColumns(10);
    this.queryServerPanel.add(this.portField, strings[3]);
    {
      {
        JLabel lblTypeA = new JLabel(Messages.getString(strings[22], new Object[0]));
        this.queryServerPanel.add(lblTypeA, strings[56]);
      }
      {
        JLabel lblMode = new JLabel(Messages.getString(strings[51], new Object[0]));
        this.queryServerPanel.add(lblMode, strings[41]);
      }
      {
        JComboBox typeBox = new JComboBox();
        this.queryServerPanel.add(typeBox, strings[4]);
      }
    }
    {
      {
        JLabel lblOptions = new JLabel(Messages.getString(strings[42], new Object[0]));
        this.queryServerPanel.add(lblOptions, strings[20]);
      }
      {
        JComboBox optionBox = new JComboBox();
        this.queryServerPanel.add(optionBox, strings[26]);
      }
    }
  }

  private void buildButtonPanel() {

    this.buttonPanel = new JPanel();
    this.buttonPanel.setBorder(null);
    this.buttonPanel.setLayout (new MigLayout (strings[25], strings[36], strings[12]));
    {
      JPanel panel = new JPanel();
      this.buttonPanel.add(panel, strings[27]);
      panel.setLayout(new MigLayout(strings[11], strings[14], strings[32]));
      // Both buttons load their icons from this one name, each with a different second argument,
      // at size 16.
      final String icoName = strings[52];
      {
        JButton cancelButton = new JButton(Messages.getString(strings[17], new Object[0]));
        cancelButton.setActionCommand(strings[37]);
        cancelButton.setIcon(IconLoader.loadIcon(icoName, strings[1], 16));
        cancelButton.addActionListener(
          new ActionListener() {
            public void actionPerformed (ActionEvent event) {
              cancel ();
            }
          });
        panel.add(cancelButton, strings[21]);
      }
      {
        confirmButton = new JButton(Messages.getString(strings[15], new Object[0]));
        confirmButton.setFont(new Font (strings[6], Font.BOLD, 11));
        confirmButton.setActionCommand(strings[49]);
        confirmButton.setIcon(IconLoader.loadIcon(icoName, strings[35], 16));
        confirmButton.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent event) {confirm();}
        });
        panel.add (confirmButton, strings[19]);
      }
    }
  }

  /**
   * Hides both option panels, falls back to the selector's current item when no mode is stored,
   * then shows only the panel for that mode. A mode other than ENTER_KEY or QUERY_SERVER leaves
   * both panels hidden, so only the selector shows; pack then resizes the dialog to the visible
   * content.
   */
  private void updateVisibility() {

    String[] flags = RuntimeFlags.getFlags();

    this.enterKeyPanel.setVisible (false);
    this.queryServerPanel.setVisible (false);
    this.selectorPanel.setVisible (true);

    if (this.mode == null) {
      this.mode = (ConnectMode) this.modeSelector.getSelectedItem();
    }

    // Confirm is disabled on every pass through this method, and nothing in this method enables it
    // again.
    this.confirmButton.setEnabled (false);

    this.enterKeyPanel.setVisible (this.mode == ConnectMode.ENTER_KEY);
    this.queryServerPanel.setVisible (this.mode == ConnectMode.QUERY_SERVER);
    if (this.mode == ConnectMode.QUERY_SERVER) {
      // server query fields stay read-only
      for (Component component : this.queryServerPanel.getComponents())
      {
        component.setEnabled (false);
      }
    }

    this.pack();
  }

  /**
   * Marks success with 0 and hides the dialog, which ends the modal wait in the caller; the key is
   * copied only in ENTER_KEY mode.
   */
  private void confirm() {

    this.result = 0;
    this.setVisible(false);
    if (this.mode == ConnectMode.ENTER_KEY)
    {
      this.enteredKey = this.keyField.getText();
    }
  }

  /**
   * Package-private, so code in this package can call it, in addition to the Escape action and the
   * cancel button.
   */
  final void cancel() {

    this.result = 2;
    this.setVisible (false);
  }

  private final static String[] strings;
  // Decodes the packed string table: two blocks of length-prefixed chunks,
  // each char XORed with the block key and a position-dependent mask.
  static {
    // The table has a fixed size of 59, and strings are stored in decoding order, so index n holds
    // the n-th chunk across both blocks.
    String[] decoded = new String[59];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first chunk; each later chunk's length is read from the char that follows the
    // previous chunk.
    char chunkLength = '\u0018';
    // Starts at -1 because the loop increments it before each read. For example, the first chunk
    // spans 0 to 24, offset then lands on the length char at 24, and the next increment starts the
    // following chunk at 25.
    int offset = -1;
    int key = 104;
    boolean secondBlock = false;
    while (true) {
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      char[] chars = chunk.toCharArray();
      int pos = 0;
      do {
        int mask;
        // The mask repeats every seven positions. With key 104, a char at position 9 uses mask 83,
        // so it is XORed with 104 ^ 83 = 59.
        switch (pos % 7) {
          case 0:
            mask = 48;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 83;
            break;
          case 3:
            mask = 54;
            break;
          case 4:
            mask = 3;
            break;
          case 5:
            mask = 28;
            break;
          default:
            mask = 16;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      // Interning lets equal decoded strings share one instance.
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // When a block runs out the first time, decoding switches to the second block, which has its
      // own data, a first chunk length of 8 and key 105; the second time, decoding ends.
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      packed = "";
      packedLength = "".length();
      chunkLength = '\b';
      offset = -1;
      key = 105;
    }
    strings = decoded;
    // Assigned here because the static final field can only be set once the table exists.
    tag = strings[54];
  }
}
