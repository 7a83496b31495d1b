/*
 * A modal utility dialog that offers two ways to report a problem: a link that copies
 * license-supplied text to the clipboard and opens a help page in the browser, and a send button
 * that builds a report body and opens a formatted URL through the desktop. The constructor stores
 * the contact, then initLayout builds the content through initContent, initOptions and
 * initActions, adds the buttons, and finally packs the dialog. All literal texts, layout
 * constraints and message keys are read by index from a table that a static block fills at class
 * load. Messages2 maps keys to display texts.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class BugReportDialog extends JDialog {

   //----------------------------------------------------------------------
   // Interface
   //----------------------------------------------------------------------
   public static void openMailUrl(String to, String subject, String body)
         throws IOException, URISyntaxException {

      // Construct the URI.
      String url =
          String.format(strings[37], to, urlEncode(subject),
                        urlEncode(body));

      Desktop.getDesktop().browse(new URI(url));
   }

   /**
    * Encodes with the charset named in the table. An unknown charset name is wrapped in an
    * unchecked exception, so callers need not declare it.
    */
   private static final String urlEncode(String unencoded) {
      try {
         return URLEncoder
             .encode(unencoded, strings[22]).replace("", strings[26]);
      } catch (UnsupportedEncodingException e) {
         throw new RuntimeException(e);
      }
   }

   //----------------------------------------------------------------------
   // Fields
   //----------------------------------------------------------------------
   private static final long serialVersionUID = 1L;

   // ----- Fields from UI.
   protected final JPanel contentPanel = new JPanel();

   /**
    * Set from the team argument in the constructor and appended to the end of every report body.
    */
   public String contact = ""; //$NON-NLS-1$

   // ---- Inner.
   protected final ButtonGroup radioGroup = new ButtonGroup();

   /**
    * Holds the dialog so that the listener lambdas can dispose or hide it.
    */
   private JDialog thisDialog;

   /**
    * Read only by fixed index. Every index used in this class must be below the number of entries
    * the static block decodes.
    */
   private static final String[] strings;

   // Decodes the string table from its two packed sources.
   static {
      // Room for 61 entries; count is the next free slot and ends as the number decoded.
      String[] decoded = new String[61];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // Gives the length of the first chunk only. Each later chunk is preceded by one char that
      // holds its length.
      char chunkLength = '%';
      // Starts one before the data because the loop increments pos before each read, which also
      // skips the length char that precedes every later chunk.
      int pos = -1;
      int key = 69;
      boolean lastSource = false;
      while (true) {
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            // The mask repeats every seven positions. For example, j = 8 gives 8 % 7 = 1, so mask
            // 73 applies. Each char is XORed with key ^ mask, so the same position decodes
            // differently in the two sources.
            switch (j % 7) {
               case 0:
                  mask = 11;
                  break;
               case 1:
                  mask = 73;
                  break;
               case 2:
                  mask = 69;
                  break;
               case 3:
                  mask = 95;
                  break;
               case 4:
                  mask = 102;
                  break;
               case 5:
                  mask = 76;
                  break;
               default:
                  mask = 18;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         // Interned so that equal entries share one instance.
         decoded[count++] = new String(chars).intern();
         // pos now points just past the chunk; if data remains, the char there is the next chunk's
         // length.
         if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue;
         }
         // Reaching the end of the second source finishes decoding.
         if (lastSource) {
            break;
         }
         // Switches to the second source with its own first length and key, restarting pos before
         // its start.
         packed = "";
         packedLength = "".length();
         chunkLength = '$';
         pos = -1;
         key = 88;
         lastSource = true;
      }
      strings = decoded;
   }

   //----------------------------------------------------------------------
   // Constructor
   //----------------------------------------------------------------------

   public BugReportDialog(JDialog parentDialog, boolean isApp, String file,
           String team, License2 license) {
      // The parent dialog becomes the owner, so this dialog stays tied to it.
      super(parentDialog);

      this.setResizable(false);
      this.setType(Window.Type.UTILITY);
      setTitle(Messages2.get(strings[39]));
      thisDialog = this;
      // Application modality blocks input to the application's other windows until this dialog
      // closes.
      setModalityType(JDialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      contact = team;

      // Initialize the UI.
      initLayout(isApp, file, license);
      // pack resizes to the preferred size of the added content after all components exist.
      // Centering follows so that it uses the final size.
      pack();
      setLocationRelativeTo(parentDialog);
   }

   //----------------------------------------------------------------------
   // Layout.
   //----------------------------------------------------------------------

   /**
    * The main layout method.
    */
   protected void initLayout(boolean isApp, String file, License2 lic) {

      // Dialog.
      setBounds(100, 100, 672, 425);
      // BorderLayout holds the content panel and the button pane in regions named by table
      // entries.
      getContentPane().setLayout(new BorderLayout());

      // Main content.
      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(contentPanel, strings[35]);
      contentPanel.setLayout(new MigLayout("",
              strings[47],
              strings[14]));

      // Top label.
      String instructs = Messages2.get(strings[59]);
      // Outside the app context a different instruction text replaces the default.
      if (!isApp) {
          instructs = Messages2.get(strings[42]);
      }
      JLabel usingLabel = new JLabel(instructs);
      contentPanel.add(usingLabel, strings[54]);

      // Init the rest of the content.
      initContent(isApp, file, lic);

      // Initialize the buttons at the dialog's bottom.
      initButtons();
   }

   /**
    * Initialize the buttons at the bottom of the dialog.
    */
   protected void initButtons() {

      // Bottom button panel.
      JPanel buttonPane = new JPanel();
      getContentPane().add(buttonPane, strings[28]);

      // Cancel button.
      //
      // Sets up the cancel button
      JButton cancelButton = new JButton(Messages2.get(strings[34]));
      cancelButton.setActionCommand(strings[15]);
      cancelButton.addActionListener(e -> {
         // Because the close operation is DISPOSE_ON_CLOSE, cancelling releases the dialog the
         // same way as closing its window.
         thisDialog.dispose();
      });

      // Add buttons to the bottom panel
      buttonPane.setLayout(new MigLayout("",
              strings[60],
              strings[31]));
      // The icon is loaded at size 16.
      cancelButton.setIcon(IconLoader.load(strings[16], strings[50], 16));

      buttonPane.add(cancelButton, strings[19]);
      // Making cancel the default button lets Enter close the dialog.
      getRootPane().setDefaultButton(cancelButton);
   }

   /**
    * Initialize the report content section of the dialog.
    */
   private void initContent(boolean isApp, String file, License2 lic) {
      JLabel checkLabel = new JLabel(Messages2.get(strings[10]));
      contentPanel.add(checkLabel, strings[29]);

      // Options from which the user can choose.
      initOptions(isApp, lic);

      // Reporting options and more info.
      initActions(isApp, file, lic);
   }

   /**
    * Options and hints for the user to overview before reporting.
    */
   protected void initOptions(boolean isApp, License2 lic) {
      // First option, selected by default.
      JRadioButton previewButton =
              new JRadioButton(Messages2.get(strings[5]));
      // The ButtonGroup makes this button and the issue button added in initActions mutually
      // exclusive, so this one starts as the chosen option.
      previewButton.setSelected(true);
      radioGroup.add(previewButton);
      contentPanel.add(previewButton, strings[18]);

       // The help URL serves both the link text, through its host, and the page opened on click.
       URL url = lic.getHelpUrl(isApp);
      String partialURL = strings[17] + Messages2.get(strings[58]) + strings[
              55] + url.getHost() + strings[8];

      JButton link = new JButton(partialURL);
      link.setVerticalAlignment(SwingConstants.TOP);
      link.addActionListener(e -> {
         // The clipboard text is taken from the license at click time, not when the dialog is
         // built.
         copyAndBrowse(url, lic.getClipboardText(isApp));
      });
      contentPanel.add(link, strings[12]);

      // Further hint lines.

      JLabel infoLine = new JLabel(Messages2.get(strings[2]));
      contentPanel.add(infoLine, strings[25]);

      infoLine = new JLabel(Messages2.get(strings[11]));
      contentPanel.add(infoLine, strings[13]);

      // As with the instruction text, isApp chooses between two message keys; the same pattern
      // repeats for the custom file label below.
      String label = Messages2.get(strings[40]);
      if (!isApp) {
          label = Messages2.get(strings[57]);
      }
      infoLine = new JLabel(label);
      contentPanel.add(infoLine, strings[44]);

      infoLine = new JLabel(Messages2.get(strings[49]));
      contentPanel.add(infoLine, strings[9]);

      String customFileLabel = Messages2.get(strings[38]);
      if (!isApp) {
          customFileLabel = Messages2.get(strings[41]);
      }
      JLabel customBugFile = new JLabel(customFileLabel);
      contentPanel.add(customBugFile, strings[52]);
   }

   protected void copyAndBrowse(URL url, String report) {

      //
      // Copies to clipboard.
      //
      StringSelection stringSelection = new StringSelection(report);
      java.awt.datatransfer.Clipboard clpbrd =
              Toolkit.getDefaultToolkit().getSystemClipboard();
      // A null owner means no callback when other content later replaces the clipboard.
      clpbrd.setContents(stringSelection, null);

      // Converts to a URI, then opens the page in the default browser.
      try {
         // toURI can throw URISyntaxException, which the catch below handles.
         URI trueUri = url.toURI();

         Desktop desktop =
                 Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
         // Without browse support nothing opens and the dialog stays visible, but the clipboard
         // has already been set.
         if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            desktop.browse(trueUri);

            // Hides the dialog so the browser window is in view.
            thisDialog.setVisible(false);
         }
      } catch (Exception ex) {
         // Every failure is logged and swallowed, so the click never propagates an exception.
         Log.logger.error(strings[32] + ex.getMessage());
      }
   }

   /**
    * Adds the option and button that send the report.
    */
   protected void initActions(boolean isApp, String file, License2 lic) {

      // A radio button for sending the report.
      JRadioButton issueButton =
              new JRadioButton(Messages2.get(strings[46]));
      // The same group as the preview option, so selecting one clears the other.
      radioGroup.add(issueButton);
      contentPanel.add(issueButton, strings[24]);

      // Constructs a label for the user to understand the issue.
      JLabel feedLabel = new JLabel(Messages2.get(strings[0]));
      contentPanel.add(feedLabel, strings[48]);

      // Constructs the button that sends the report.
      String sendLabel = Messages2.get(strings[43]);
      if (!isApp) {
          sendLabel = Messages2.get(strings[6]);
      }
      JButton sendButton = new JButton(sendLabel);
      sendButton.addActionListener(
          e -> {
              // The file argument travels on as the error report text placed in the body.
              sendReport(isApp, file, lic);
        });
        contentPanel.add(sendButton, strings[20]);

       JLabel bugfileLabel = new JLabel(Messages2.get(strings[36]));
      contentPanel.add(bugfileLabel, strings[33]);
   }

    protected void sendReport(boolean mainActivity, String errorReport, License2 lic) {

        // Only whether the key data is null affects the subject; its contents are not read here.
        int[] isCelsius = License2.getKeyData();
        try {
            String to = strings[45];
            String subject;
            // Main activity without key data uses one subject template. Every other case,
            // including main activity with key data, uses the second template.
            if (mainActivity) {
                subject = String.format(Messages2.get(strings[3]), lic.getProductName());
                if (isCelsius != null) {
                    subject = String.format(Messages2.get(strings[27]), lic.getProductName());
                }
            } else {
                subject = String.format(Messages2.get(strings[27]), lic.getProductName());
            }

            openMailUrl(to, subject, buildReportBody(mainActivity, errorReport, lic));
        } catch (IOException ex) {
            // Browse and URI failures are logged rather than shown to the user.
            Log.logger.error(strings[56] + ex.getMessage());
        } catch (URISyntaxException ex) {
            Log.logger.error(strings[21] + ex.getMessage());
        }
    }

    protected String buildReportBody(boolean mainActivity, String errorReport, License2 lic) {
        int[] isCelsius = License2.getKeyData();
            StringBuilder buildString = new StringBuilder();
            // Traced cases: main activity without key data gets only the first intro; main
            // activity with key data gets both; otherwise only the second.
            if (mainActivity) {
                buildString.append(String.format(Messages2.get(strings[51]), lic.getProductName()));
            }
            // The second intro text is added unless this is the main activity without key data.
            if (!mainActivity || isCelsius != null) {
                buildString.append(String.format(Messages2.get(strings[30]), lic.getProductName()));
            }

            // The separator is appended after each section so that the sections stay apart in the
            // report.
            final String listSep = strings[1];

            // The body then lists, in fixed order, the build name and version info, the license
            // version, the license details, the labelled error report, and the labelled contact.
            buildString.append(strings[23]);
            buildString.append(strings[7]);
            buildString.append(BuildInfo.getName());
            buildString.append("");
            buildString.append(BuildInfo.getVersionInfo());
            buildString.append(listSep);
            buildString.append(lic.getVersionText());
            buildString.append(listSep);
            buildString.append(lic.getDetailsText());
            buildString.append(listSep);
            buildString.append(strings[4]);
            buildString.append(errorReport);
            buildString.append(listSep);
            buildString.append(strings[53]);
            buildString.append(contact);
            buildString.append(listSep);

            // The result is raw text; openMailUrl URL-encodes it.
            return buildString.toString();
        }

}
