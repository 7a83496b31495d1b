/*
 * Shows a modal license dialog and keeps its read-only fields and buttons in step with the state
 * reported by the shared License2 manager taken from the AppSession. Construction builds a nested
 * MigLayout form, and every label, constraint and message key comes from a string table that the
 * static initializer fills before any instance exists. The refresh method reads the manager and,
 * through updateLicenseMessage, updateInactiveState and updateButtons, picks one of three button
 * modes (activate, deactivate, none), storing the mode as each button's action command. Button
 * handlers start workers or sub-dialogs, load license files picked or dropped, and call refresh
 * again afterwards. Closing through dispose ends the process when the license is still invalid,
 * while closeDialog only hides the window.
 */
package unnamed;

import com.license4j.HardwareID;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;

public class LicenseDialog extends JDialog {

   private static final long serialVersionUID = 1L;
   /**
    * File extensions accepted as license files, built in the static initializer from three table
    * entries; used both as the chooser filter and as the check for dropped files.
    */
   private static List<Resource> licenseExtensions;
   private Icon headerIcon = IconLoader.getIcon(
      strings[14], strings[52], 24);
   AppSession context;
   License2 licenseManager;
   /**
    * Bound to the Escape key in the constructor; it calls closeDialog, so Escape hides the dialog
    * without reaching the exit check in dispose.
    */
   ActionListener escapeAction = (ActionEvent event) -> closeDialog();
   private JButton activateButton;
   JButton startButton;
   private JTextField companyField;
   private JTextField emailField;
   private JPanel infoPanel;
   private JPanel userInfoPanel;
   private JTextField stateField;
   private JTextField messageField;
   private JTextField nameField;
   JLabel statusLabel;
   private JPanel buttonPanel;
   private JLabel productLabel;
   private JPanel licensePanel;
   private JButton closeButton;
   private JTextField licenseKeyField;
   private JTextField infoField;
   JButton secondaryButton;
   private JTextField machineIdField;
   private JButton loadFileButton;
   /**
    * Static, so it is shared across every dialog instance; set to true only after the start flow
    * reports success, and read through isChanged by promptRestart.
    */
   static boolean changed = false;
   /**
    * Filled once by the static initializer with 118 entries; every index used in this class must
    * stay below that size.
    */
   private static final String[] strings;

   public static boolean isChanged() {
      return changed;
   }

   public LicenseDialog(Window window, AppSession context) {
      // APPLICATION_MODAL blocks input to all other windows of the application while the dialog is
      // visible.
      super(window, Dialog.ModalityType.APPLICATION_MODAL);
      this.context = context;
      this.licenseManager = this.context.getLicenseManager();

      BufferedImage iconImage = 
         IconLoader.getImage(strings[56]);

      if (iconImage != null) {
         this.setIconImage(iconImage);
      }

      this.setResizable(false);
      this.addComponentListener(new ValueHolder(this));
      this.addWindowListener(new WindowHandler(this));
      // Must run before the Escape binding and the sizing below, since those rely on the root pane
      // and the panels that initLayout creates.
      this.initLayout();

      // The character '\033' is Escape, and condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so
      // the key works from whichever component inside the dialog has focus.
      KeyStroke keyStroke = KeyStroke.getKeyStroke('\033', 0);
      this.rootPane.registerKeyboardAction(this.escapeAction, 
         keyStroke, 2);

      // When the manager says no dialog is needed, the window is never packed or placed and is
      // hidden straight away through closeDialog, which may still run the license check.
      if (this.licenseManager.shouldShowDialog()) {
         this.pack();
         this.setLocationRelativeTo(window);
      } else {
         this.closeDialog();
      }
   }

   /**
    * Falls back to MYSURVEYAPPLICATION when there is no license record or the record has no
    * product, so callers never receive null.
    */
   private LicenseProduct getProductType() {
      LicenseRecord license = this.licenseManager.getLicenseRecord();
      return license != null && 
         license.getProduct() != null ? license.getProduct() : 
             LicenseProduct.MYSURVEYAPPLICATION;
   }

   public void showRelativeTo(JFrame window) {
      this.setLocationRelativeTo(window);
      this.setVisible(true);
   }

   @Override
   public void dispose() {
      // Any close path that ends in dispose, including the window close button under
      // DISPOSE_ON_CLOSE, terminates the JVM with status -1 while the license is invalid.
      if (!this.licenseManager.isValid()) {
         System.exit(-1);
      }

      super.dispose();
   }

   /**
    * Both branches finish with updateLicenseMessage, which rewrites the message, state, info and
    * user fields, so text set earlier in a branch can be replaced by what the manager reports.
    */
   final void refresh() {
      this.licensePanel.setVisible(true);
      this.userInfoPanel.setVisible(true);
      this.machineIdField.setText(this.licenseManager.getMachineId());
      if (!this.licenseManager.hasLicense()) {
         this.productLabel.setText(strings[0]);
         this.setButtonsEnabled(false);
         this.messageField.setText(Messages2.get(strings[8]));
         this.messageField.setForeground(Color.red);
         this.nameField.setText("");
         this.emailField.setText("");
         this.companyField.setText("");
         this.updateSecondaryButton(false);
         this.updateLicenseMessage();
         // setSize supplies the computed height first; pack then recalculates the window from
         // preferred sizes, so the size after pack is what the dialog ends up with.
         this.setSize(this.getWidth(), this.computeHeight());
         this.pack();
      } else {
         this.setButtonsEnabled(true);
         this.updateSecondaryButton(true);
         this.productLabel.setText(this.licenseManager.getProductName());
         this.machineIdField.setText(this.licenseManager.getMachineId());
         this.licenseKeyField.setText(this.licenseManager.getLicenseKey());
         this.licenseKeyField.setToolTipText(this.licenseManager.getLicenseKey());
         this.updateLicenseMessage();
         this.setSize(this.getWidth(), this.computeHeight());
         this.pack();
      }
   }

   /**
    * Adds a 50 pixel margin to the bottom edge of the lowest visible panel, plus the button
    * panel's height. For example, userInfoPanel visible with bottom at 420 and a 40 pixel button
    * panel gives 50 + 420 + 40 = 510.
    */
   private int computeHeight() {
      int baseHeight = 50;
      int elementHeight = 0;
      elementHeight = baseHeight + 
         (int) this.infoPanel.getBounds().getMaxY();
      // Refresh always makes userInfoPanel visible before calling this, so there the user panel's
      // bottom edge is the one used.
      if (this.userInfoPanel.isVisible()) {
         elementHeight = baseHeight + 
            (int) this.userInfoPanel.getBounds().getMaxY();
      }

      return elementHeight + this.buttonPanel.getHeight();
   }

   /**
    * A valid license hands control to updateInactiveState, which chooses the button mode. An
    * invalid one shows and logs the manager's error message and hides all three action buttons.
    */
   private void updateLicenseMessage() {
      this.messageField.setText(this.licenseManager.getStatusMessage());
      if (this.licenseManager.isValid()) {
         this.updateInactiveState();
      } else {
         String message = this.licenseManager.getErrorMessage();
         this.messageField.setText(message);
         Log.logger.error(new StringBuilder(
            strings[44]).append(message).toString());
         this.messageField.setForeground(Color.red);
         this.updateButtons(ActivationAction.NONE);
         this.updateSecondaryButton(false); 
      }

      // The extra notice is appended after a single space, so it follows whichever message the
      // branch above left in the field.
      if (this.licenseManager.hasExtraNotice()) {
         this.messageField.setText(this.messageField.getText() + 
            " " + Messages2.get(strings[9]));
      }

      this.updateStateField();
      this.infoField.setText(this.licenseManager.getInfo());
      this.nameField.setText(
         this.licenseManager.getUserField(UserField.USER_NAME));
      this.emailField.setText(
         this.licenseManager.getUserField(UserField.USER_MAIL));
      this.companyField.setText(
         this.licenseManager.getUserField(UserField.USER_COMPANY));
   }

   /**
    * A state error turns the text red and sets the close button to its false label and icon;
    * otherwise the state is shown in blue.
    */
   private void updateStateField() {
      this.stateField.setText(this.licenseManager.getStateText());
      if (this.licenseManager.hasStateError()) {
         this.stateField.setForeground(Color.RED);
         this.updateSecondaryButton(false); 
      } else {
         this.stateField.setForeground(Color.BLUE);
      }
   }

   /**
    * Picks one of three layouts: activated (green message, deactivate buttons), activation
    * disabled (blue text, no action buttons) or not yet activated (blue text, activate buttons).
    * For the CRYPTLEX vendor the localized message is skipped, so the manager's status message set
    * earlier stays in the field.
    */
   private void updateInactiveState() {
      if (this.licenseManager.isActivated()) {
         if (licenseManager.getVendor() != 
             LicenseVendor.CRYPTLEX) {
            this.messageField.setText(
               Messages2.get(strings[66]));
         }

         this.messageField.setForeground(new Color(0, 130, 0));
         this.updateSecondaryButton(true);
         this.updateButtons(ActivationAction.DEACTIVATE_LICENSE);
         this.closeButton.setEnabled(true);
      } else if (this.licenseManager.isActivationDisabled()) {
         if (licenseManager.getVendor() != 
             LicenseVendor.CRYPTLEX) {
            this.messageField.setText(
               Messages2.get(strings[69]));
         }

         this.messageField.setForeground(new Color(0, 130, 0));
         this.stateField.setText(Messages2.get(strings[64]));
         // This overrides the green colour set two lines above, so this branch ends with blue
         // text.
         this.messageField.setForeground(Color.blue);
         this.stateField.setForeground(Color.blue);
         this.updateButtons(ActivationAction.NONE);
         this.updateSecondaryButton(true);
         this.closeButton.setEnabled(true);
      } else {
         if (licenseManager.getVendor() != 
             LicenseVendor.CRYPTLEX) {
            this.messageField.setText(
               Messages2.get(strings[41]));
         }

         this.stateField.setText(
            Messages2.get(strings[94]) + 
               this.licenseManager.formatDate((Date) null));
         this.messageField.setForeground(Color.blue);
         this.stateField.setForeground(Color.blue);
         this.updateButtons(ActivationAction.ACTIVATE_LICENSE);
         this.updateSecondaryButton(false);
      }
   }

   /**
    * The action command written to each button here is what onActionClicked and
    * runActivationDialog read back later to decide whether to activate or deactivate.
    */
   private void updateButtons(ActivationAction action) {

      switch (action) {
         case DEACTIVATE_LICENSE:
            this.activateButton.setActionCommand(action.name());
            this.activateButton.setText(Messages2.get(strings[97]));
            // Replaces the text set on the line above; the label that remains depends on
            // useRawLabels.
            this.activateButton.setText(
               this.licenseManager.useRawLabels() ? strings[73] : Messages2.get(strings[83]));
            this.activateButton.setEnabled(true);
            this.activateButton.setVisible(true);
            this.secondaryButton.setActionCommand(action.name());
            this.secondaryButton.setText(Messages2.get(strings[60]));
            this.secondaryButton.setEnabled(this.licenseManager.isManualDeactivationAllowed());
            this.secondaryButton.setVisible(true);
            loadFileButton.setActionCommand(action.name());
            loadFileButton.setText(Messages2.get(strings[68]));
            loadFileButton.setEnabled(this.licenseManager.isLicenseFileAllowed());
            loadFileButton.setVisible(true);
            break;
         case ACTIVATE_LICENSE:
            this.activateButton.setText(
               this.licenseManager.useRawLabels() ? strings[116] : Messages2.get(strings[36]));
            this.activateButton.setActionCommand(action.name());
            this.activateButton.setVisible(true);
            this.activateButton.setEnabled(true);
            this.secondaryButton.setEnabled(this.licenseManager.isManualActivationAllowed());
            this.secondaryButton.setVisible(true);
            this.secondaryButton.setActionCommand(action.name());
            this.secondaryButton.setText(Messages2.get(strings[47]));
            loadFileButton.setText(Messages2.get(strings[30]));
            loadFileButton.setEnabled(this.licenseManager.isManualActivationAllowed());
            loadFileButton.setVisible(true);
            break;
         // Covers NONE: all three buttons are hidden and disabled and their commands set to NONE,
         // so a stray click dispatches nothing.
         default:
            this.activateButton.setActionCommand(ActivationAction.NONE.name());
            this.activateButton.setVisible(false);
            this.activateButton.setEnabled(false);
            this.secondaryButton.setActionCommand(ActivationAction.NONE.name());
            this.secondaryButton.setVisible(false);
            this.secondaryButton.setEnabled(false);
            loadFileButton.setActionCommand(ActivationAction.NONE.name());
            loadFileButton.setVisible(false);
            loadFileButton.setEnabled(false);
      }

   }

   /**
    * The dialog's result decides success. On success the shared changed flag is set and the dialog
    * refreshes; on cancel nothing changes.
    */
   private void onStartClicked(ActionEvent event) {

      boolean activated = false;

      if (this.licenseManager.requiresModeSelection()) {
         activated = this.runOnlineActivation();
      } else {
         activated = this.runOfflineActivation();
      }

      if (activated) {
         changed = true;
         this.refresh();
      }
   }

   /**
    * Result 0 from the mode dialog means the user confirmed; only then is the chosen mode passed
    * to the manager, and true is returned.
    */
   private boolean runOnlineActivation() {
      Distribution distType = this.licenseManager.getDistribution();
      ModeSelectionDialog dialog = new ModeSelectionDialog(this, distType);
      dialog.setVisible(true);
      if (dialog.getResult() == 0) {
         this.licenseManager.applySelection(dialog.getMode());
         return true;
      }

      return false;
   }

   /**
    * Returns true whenever the key dialog is confirmed, even when no key was entered or the
    * manager rejected the key, so the caller still refreshes after an error message has been
    * shown.
    */
   private boolean runOfflineActivation() {
      ConnectionModeDialog dialog = new ConnectionModeDialog(this);
      dialog.setVisible(true);
      if (dialog.getResult() == 0) {
         String key = dialog.getKeyText();
         if (key != null && 
            !this.licenseManager.applyLicenseKey(key)) {
            JOptionPane.showMessageDialog(this, 
               strings[101] + 
               this.licenseManager.getErrorMessage(), 
               strings[17], JOptionPane.ERROR_MESSAGE);
         }

         return true;
      } else {
         return false;
      }
   }

   private void onActionClicked(ActionEvent event) {
      // The close button is set to its false label before any work starts, so it changes even when
      // the command turns out to be NONE.
      this.updateSecondaryButton(false);
      ActivationAction action = 
         ActivationAction.fromName(this.activateButton.getActionCommand());
      // NONE, or any name that matches neither case, falls through the switch and does nothing.
      switch (action) {
         case ACTIVATE_LICENSE:
            this.startActivation(event);
            break;
         case DEACTIVATE_LICENSE:
            this.startDeactivation(event);
      }
   }

   /**
    * The buttons are disabled before the worker starts and again after the status text is set, so
    * no second click can queue another activation.
    */
   private void startActivation(ActionEvent event) {
      this.setButtonsEnabled(false);
      this.startButton.setEnabled(false);
      new ActivationWorker(this).execute();
      this.statusLabel.setText(Messages2.get(strings[98]));
      this.setButtonsEnabled(false);
      this.startButton.setEnabled(false);
   }

   /**
    * Even when enabled is true, the secondary and file buttons stay disabled unless the manager
    * allows manual activation or license files respectively.
    */
   private void setButtonsEnabled(boolean enabled) {
      this.activateButton.setEnabled(enabled);
      this.secondaryButton.setEnabled(
         enabled && this.licenseManager.isManualActivationAllowed());
      this.loadFileButton.setEnabled(
         enabled && this.licenseManager.isLicenseFileAllowed());
   }

   private void startDeactivation(ActionEvent event) {

      new DeactivationWorker(this).execute();
      this.statusLabel.setText(Messages2.get(strings[110]));
      this.setButtonsEnabled(false);
      this.startButton.setEnabled(false);
   }

   /**
    * Despite its name, it changes only the close button: true selects one text and icon pair,
    * false the other, and the icon set name is shared by both.
    */
   private void updateSecondaryButton(boolean enabled) {
      String iconName = strings[63];
      if (enabled) {
         this.closeButton.setText(
                 Messages2.get(strings[50]));
         this.closeButton.setIcon(
                 IconLoader.getIcon(iconName, strings[84], 24));
      } else {
         this.closeButton.setText(
                 Messages2.get(strings[85]));
         this.closeButton.setIcon(
                 IconLoader.getIcon(iconName,
                 strings[16], 24));
      }
   }

   /**
    * Only hides the window, so the invalid-license exit in dispose is not triggered. When the
    * distribution is still UNDEFINED, LicenseChecker.check runs before the hide.
    */
   final void closeDialog() {
      if (MainViewer.getInstance() != null) {
         MainViewer.getInstance().onLicenseDialogClosed();
      }

      if (this.licenseManager.getDistribution() == 
         Distribution.UNDEFINED) {
         LicenseChecker.check(this);
      }
      this.setVisible(false);
   }

   private void promptRestart() {
      // Nothing happens unless a start flow succeeded during this session.
      if (!isChanged()) {
         return;
      }

      // Always informs and restarts; the confirmation branch is never taken.
      final boolean doExit = true;
      if (doExit) {
         JOptionPane.showMessageDialog(this, 
            Messages2.get(strings[102]), 
            Messages2.get(strings[96]), JOptionPane.INFORMATION_MESSAGE);
      } else if (JOptionPane.NO_OPTION != JOptionPane.showOptionDialog(
            this, Messages2.get(strings[74]), 
            Messages2.get(strings[35]), 
            JOptionPane.YES_NO_OPTION, 
                JOptionPane.INFORMATION_MESSAGE, null, null, null)) {
         return;
      }

      // The restart is skipped quietly when either the Controller or the DesktopHost instance is
      // missing.
      Controller context = Controller.getInstance();
      DesktopHost contextApp = null;
      if (context != null) {
         contextApp = DesktopHost.getInstance();
      }
      if (contextApp != null) {
         contextApp.restart();
      }
   }

   /**
    * The order of the build calls below sets the order of the components inside the content pane's
    * MigLayout.
    */
   private void initLayout() {
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.setTitle(Messages2.get(strings[70]));
      this.getContentPane().setLayout(new MigLayout("", strings[106], strings[51]));
     {
         JPanel logoPanel = new JPanel();
         logoPanel.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
         this.getContentPane().add(logoPanel, strings[5]);
         logoPanel.setLayout(new MigLayout(strings[87],
            strings[91],
            strings[71]));
         JLabel splashLabel = new JLabel("");
         logoPanel.add(splashLabel, strings[7]);
         BufferedImage splashImage = 
            IconLoader.getImage(strings[111]);

         if (splashImage != null) {
            splashLabel.setIcon(new ImageIcon(splashImage));
         }
      }

      // Added to the layout but hidden right away, so it takes no visible space and the user
      // cannot reach it.
      JCheckBox checkBox = new JCheckBox(Messages2.get(strings[42]));
      this.getContentPane().add(checkBox, strings[10]);
      checkBox.setVisible(false);

      this.buildInfoPanel();
      this.buildUserPanel();
      this.buildButtonPanel();
   }

   /**
    * The license panel is built after infoPanel exists because buildLicensePanel adds itself into
    * infoPanel; the finished info panel is added to the content pane last.
    */
   private void buildInfoPanel() {
      this.infoPanel = new JPanel();
      this.infoPanel.setBorder(
         new TitledBorder(UIManager.getBorder(strings[114]), 
            Messages2.get(strings[104]), 
            TitledBorder.LEADING, TitledBorder.TOP, null));
      this.infoPanel.setLayout(new MigLayout(
         "", 
         strings[117], 
         strings[45]));
      JLabel productTypeLabel = 
         new JLabel(Messages2.get(strings[37]));
      this.infoPanel.add(productTypeLabel, strings[54]);
      this.productLabel = new JLabel();
      this.productLabel.setFont(new Font(strings[28],
         Font.BOLD, 14));
      this.infoPanel.add(this.productLabel, strings[53]);
      JLabel machineIdLabel = 
         new JLabel(Messages2.get(strings[40]));
      this.infoPanel.add(machineIdLabel, strings[103]);
      // Disabled as well as non-editable, so the machine id is shown greyed out and takes no
      // focus.
      this.machineIdField = new JTextField();
      this.machineIdField.setEnabled(false);
      this.machineIdField.setEditable(false);
      this.machineIdField.setColumns(10);
      this.infoPanel.add(this.machineIdField, strings[31]);
      this.buildLicensePanel();
      this.getContentPane().add(this.infoPanel, strings[18]);
   }

   /**
    * buildButtons has to run after licensePanel is created because it adds the three action
    * buttons to this panel.
    */
   private void buildLicensePanel() {
      this.licensePanel = new JPanel();
     this.licensePanel.setLayout(new MigLayout(strings[87],
        strings[92], strings[27]));
      JLabel messageLabel = new JLabel();
      messageLabel.setText(
         Messages2.get(strings[13]));
      this.licensePanel.add(messageLabel, strings[93]);
      this.messageField = new JTextField();
      this.messageField.setEditable(false);
      this.licensePanel.add(this.messageField, strings[48]);
      JLabel stateLabel = new JLabel();
      stateLabel.setText(
         Messages2.get(strings[62]));
      this.licensePanel.add(stateLabel, strings[99]);
      this.stateField = new JTextField();
      this.stateField.setEditable(false);
      this.licensePanel.add(this.stateField, strings[29]);
      JLabel infoLabel = new JLabel();
      infoLabel.setText(
         Messages2.get(strings[58]));
      this.licensePanel.add(infoLabel, strings[100]);
      this.infoField = new JTextField();
      this.infoField.setFont(new Font(strings[19], 
         Font.PLAIN, 11));
      this.infoField.setEditable(false);
      this.licensePanel.add(this.infoField, strings[21]);
      JLabel licenseKeyLabel = new JLabel();
      licenseKeyLabel.setText(
         Messages2.get(strings[33]));
      this.licensePanel.add(licenseKeyLabel, strings[107]);
      this.licenseKeyField = new JTextField();
      this.licenseKeyField.setFont(new Font(strings[19], 
         Font.ITALIC, 10));
      this.licenseKeyField.setEditable(false);
      this.licensePanel.add(this.licenseKeyField, strings[86]);
      this.buildButtons();
      JPanel statusPanel = new JPanel();
      statusPanel.setLayout(new MigLayout(strings[87],
         strings[80], strings[59]));
      this.statusLabel = new JLabel();
      this.statusLabel.setForeground(Color.red);
      // A single space instead of empty text keeps the label's row height, so the layout does not
      // jump when a worker sets status text later.
      this.statusLabel.setText(" ");
      statusPanel.add(this.statusLabel, strings[43]);
      this.licensePanel.add(statusPanel, strings[112]);
      this.infoPanel.add(this.licensePanel, strings[32]);
   }

   /**
    * All three buttons start with the ACTIVATE_LICENSE command; updateButtons changes these
    * commands during refresh.
    */
   private void buildButtons() {
      this.activateButton = new JButton(
         Messages2.get(strings[77]));
      this.activateButton.setFont(
         new Font(strings[19], Font.BOLD, 11));
      this.licensePanel.add(this.activateButton, strings[11]);
      this.activateButton.addActionListener(
         (ActionEvent event) -> onActionClicked(event));
      this.activateButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
      this.secondaryButton = new JButton(
         Messages2.get(strings[46]));
      this.secondaryButton.addActionListener(
         (ActionEvent ae) -> {
            this.runActivationDialog(); }
      );
      this.secondaryButton.setFont(
         new Font(strings[19], Font.BOLD, 11));
      this.secondaryButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
      this.licensePanel.add(this.secondaryButton, strings[109]);
      this.loadFileButton = new JButton(Messages2.get(strings[6]));
      this.loadFileButton.addActionListener(
         (ActionEvent ae) -> {
            this.chooseLicenseFile(); });
      this.loadFileButton.setFont(
         new Font(strings[19], Font.BOLD, 11));
      this.loadFileButton.setActionCommand(ActivationAction.ACTIVATE_LICENSE.name());
      // Files dropped on the load button are sent to onFilesDropped, so dropping a file works the
      // same way as choosing one.
      new FileDropHandler(this.loadFileButton, this::onFilesDropped);
      this.licensePanel.add(this.loadFileButton, strings[2]);
   }

   /**
    * The secondary button's command decides the mode. In deactivate mode the local license file is
    * deleted quietly before the dialog opens, and the CRYPTLEX vendor gets its own dialog
    * subclass.
    */
   private void runActivationDialog() {
      String serialNumber = "";
      boolean activate = this.secondaryButton.getActionCommand().equals(ActivationAction.ACTIVATE_LICENSE.name());
      String context = this.context.getApplicationName();
      String machineId = HardwareID.getHardwareIDFromHostName();
      BugReportDialog dialog = null;
      if (!activate) {
         FileUtils.deleteQuietly(this.licenseManager.getLicenseFile(false));
      }
      if (this.licenseManager.getVendor() == LicenseVendor.CRYPTLEX) {
         dialog = 
            new CryptlexBugReportDialog(this, activate, context, machineId, this.licenseManager);
      } else {
         dialog = 
            new BugReportDialog(this, activate, context, machineId, this.licenseManager);
      }

      dialog.setVisible(true);
      // Runs once setVisible returns, so the fields show whatever the sub-dialog changed.
      this.refresh();
   }

   /**
    * Only files matching licenseExtensions are offered, and the all-files filter is turned off.
    */
   private void chooseLicenseFile() {
      FileChooser fc = new FileChooser();
      fc.setMultiSelectionEnabled(false);
      fc.setDialogTitle(Messages2.get(strings[49]));
      boolean cancel = false;
      File file = null;
      fc.setFileSelectionMode(FileChooser.FILES_ONLY);
      fc.setAcceptAllFileFilterUsed(false);
      fc.setDialogType(FileChooser.OPEN_DIALOG);
      fc.addChoosableFileFilter(
         new FileNameExtensionFilter(Messages2.get(strings[115]), 
            Resource.toExtensions(licenseExtensions)));
      // Shows the chooser again until a file is selected or the user cancels; cancel leaves the
      // license untouched.
      while (!cancel && file == null) {
         if (fc.showOpenDialog(this) == FileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
         } else {
            cancel = true;
         }
      }

      if (!cancel) {
         File selectedFile = fc.getSelectedFile();
         this.licenseManager.loadLicenseFile(selectedFile);
         this.refresh();
         // Loading is judged by the activation state after refresh; if the license is not
         // activated, the manager's file error is shown between two table strings.
         if (!this.licenseManager.isActivated()) {
            JOptionPane.showMessageDialog(this, 
               Messages2.get(strings[61]) + 
               this.licenseManager.getFileError() + 
               strings[23], Messages2.get(strings[82]), 
               JOptionPane.ERROR_MESSAGE);
         }
      }

   }

   private void buildButtonPanel() {
      this.buttonPanel = new JPanel();
      this.buttonPanel.setLayout(new MigLayout(
         strings[20], 
         strings[65], 
         strings[38]));
      // Start runs onStartClicked and close runs closeDialog; both take their icons from the same
      // icon set used by updateSecondaryButton.
      this.startButton = new JButton();
      this.startButton.setIcon(
         IconLoader.getIcon(strings[63],
         strings[3], 24));

      this.startButton.setText(
         Messages2.get(strings[24]));
      this.startButton.addActionListener(
         (ActionEvent e) -> {
            this.onStartClicked(e);});
      this.buttonPanel.add(this.startButton, strings[25]);
      this.closeButton = new JButton(
         Messages2.get(strings[15]));
      this.closeButton.addActionListener(
         (ActionEvent cb) -> {
            this.closeDialog();});
      this.closeButton.setIcon(
         IconLoader.getIcon(strings[63],
         strings[81], 24));

      this.buttonPanel.add(this.closeButton, strings[76]);
      this.getContentPane().add(this.buttonPanel, strings[26]);
   }

   /**
    * All three fields are read-only; refresh and updateLicenseMessage fill them from the manager's
    * user fields.
    */
   private void buildUserPanel() {
      this.userInfoPanel = new JPanel();
      this.userInfoPanel.setBorder(
         new TitledBorder(UIManager.getBorder(strings[22]), 
            Messages2.get(strings[108]), 
            TitledBorder.LEADING, TitledBorder.TOP, null));
      this.userInfoPanel.setLayout(new MigLayout(
         "", 
         strings[90], 
         strings[78]));
      JLabel nameLabel = new JLabel();
      nameLabel.setText(
         Messages2.get(strings[55]));
      this.nameField = new JTextField();
      this.nameField.setEditable(false);
      this.userInfoPanel.add(nameLabel, strings[12]);
      this.userInfoPanel.add(this.nameField, strings[39]);
      JLabel emailLabel = new JLabel();
      emailLabel.setText(Messages2.get(strings[105]));
      this.emailField = new JTextField();
      this.emailField.setEditable(false);
      this.userInfoPanel.add(emailLabel, strings[79]);
      this.userInfoPanel.add(this.emailField, strings[34]);
      JLabel companyLabel = new JLabel();
      companyLabel.setText(
         Messages2.get(strings[113]));
      this.companyField = new JTextField();
      this.companyField.setEditable(false);
      this.userInfoPanel.add(companyLabel, strings[4]);
      this.userInfoPanel.add(this.companyField, strings[72]);
      this.getContentPane().add(this.userInfoPanel, strings[89]);
   }

   /**
    * Only the first dropped file is used. An empty drop, or a file whose extension is not in
    * licenseExtensions, is ignored without a message.
    */
   private void onFilesDropped(File[] files) {
      if (Checks.isEmpty(files)) {
         return;
      }

      File file = files[0];
      if (!licenseExtensions.contains(Resource.fromFile(file))) {
         return;
      }

      this.licenseManager.loadLicenseFile(file);
      this.refresh();
      if (!this.licenseManager.isActivated()) {
         JOptionPane.showMessageDialog(this, 
            Messages2.get(strings[1]) + 
            this.licenseManager.getFileError() + 
            strings[75], 
            Messages2.get(strings[88]), JOptionPane.ERROR_MESSAGE);
      }
   }

   // Decodes the packed string table: each chunk is prefixed by its length
   // and XOR-masked with a per-part seed and a 7-entry key.
   static {
      // Each pass turns one chunk into one entry, so the chunks in both parts together must give
      // exactly 118 entries for the array to fit.
      String[] decoded = new String[118];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = '\t';
      // Starting at -1, the increment at the top of the loop moves past the length character; the
      // first chunk of each part has a preset length instead of a prefix.
      int position = -1;
      int seed = 57;
      boolean secondPart = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int charIndex = 0;
         do {
            int mask;
            switch (charIndex % 7) {
               case 0:
                  mask = 90;
                  break;
               case 1:
                  mask = 39;
                  break;
               case 2:
                  mask = 66;
                  break;
               case 3:
                  mask = 102;
                  break;
               case 4:
                  mask = 15;
                  break;
               case 5:
                  mask = 9;
                  break;
               default:
                  mask = 1;
                  break;
            }
            // The seed is combined with the mask for the position in the chunk, and the result is
            // applied to each character; the mask index restarts at zero for every chunk.
            chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ mask));
            charIndex++;
         } while (charIndex < chars.length);
         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         // When characters remain, the character right after the chunk gives the next chunk's
         // length and the loop continues; otherwise the second part is loaded, with its own seed
         // and first length, exactly once.
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }
         if (secondPart) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         chunkLength = '\f';
         position = -1;
         seed = 123;
         secondPart = true;
      }
      strings = decoded;
      // Built only after strings is assigned, because the three extensions come from table
      // entries.
      licenseExtensions = List.of(
         new Resource(strings[57]), 
         new Resource(strings[67]), 
         new Resource(strings[95]));
      changed = false;
   }
}
