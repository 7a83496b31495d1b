package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class PasswordDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   private final JPanel panel = new JPanel();
   JPasswordField passwordField;
   private Component parent;
   private int maxLength = 8;
   private final char echoChar = 0x2022;
   ActionListener escapeAction;

   public static void main(String[] args)
   {
      try {
         final PasswordDialog dialog = new PasswordDialog(null);
         dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
         String s = dialog.promptPassword();
         JOptionPane.showMessageDialog(null, strings[6] + s, strings[25], JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
      }
   }

   public String getPassword() {
      return String.valueOf(this.passwordField.getPassword());
   }

   /**
    * Create the dialog.
    */
   public PasswordDialog(java.awt.Window owner) {
      super(owner, ModalityType.APPLICATION_MODAL);
      this.escapeAction = e -> {
            passwordField.setText("");
            close();
         };
      this.setTitle(strings[21]);
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      parent = owner;
      this.setType(java.awt.Window.Type.UTILITY);
      this.setResizable(false);
      KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      getRootPane().registerKeyboardAction(escapeAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
      addWindowListener(new WindowCloseListener(this));
      getContentPane().setLayout(new BorderLayout());
      panel.setBorder(new EmptyBorder(5, 5, 5, 5));
      getContentPane().add(panel, strings[1]);
      panel.setLayout(new MigLayout("", strings[5], strings[12]));

      JLabel IconLabel = new JLabel("");
      Icon iconLabel = IconLoader.getIcon(strings[26], strings[8], 24);
      IconLabel.setIcon(iconLabel);
      panel.add(IconLabel, strings[3]);

      JLabel lblPassword = new JLabel(strings[31]);
      lblPassword.setFont(new Font(strings[22], Font.BOLD, 16));
      panel.add(lblPassword, strings[29]);

      JButton btnExit = new JButton("");
      btnExit.addMouseListener(new ButtonMouseListener(this));
      panel.add(btnExit, strings[9]);
      btnExit.setContentAreaFilled(false);
      btnExit.setBorder(null);
      btnExit.setIcon(IconLoader.getIcon(strings[27], strings[16], 24));
      btnExit.setPressedIcon(IconLoader.getIcon(strings[27], strings[14], 24));
         
      JPanel panel_1 = new JPanel();
      panel.add(panel_1, strings[33]);
      panel_1.setLayout(new MigLayout(strings[10], strings[17], strings[20]));

      passwordField = new JPasswordField();
      passwordField.setEchoChar(echoChar);
      passwordField.setText("");
      passwordField.addActionListener(e -> close());

      passwordField.setHorizontalAlignment(SwingConstants.CENTER);
      passwordField.setFont(new Font(strings[24], Font.BOLD, 40));
      passwordField.setText("");
      ChangeListeners.addChangeListener(passwordField, this::limitLength);
      panel_1.add(passwordField, strings[11]);
      passwordField.setColumns(10);

      JPanel buttonPane = new JPanel();
      getContentPane().add(buttonPane, strings[23]);
      buttonPane.setLayout(new MigLayout("", strings[30], strings[19]));

      JButton cancelButton = new JButton(strings[2]);
      cancelButton.addActionListener(e -> {
            passwordField.setText("");
            close();
         });
      cancelButton.setActionCommand(strings[28]);
      cancelButton.setIcon(IconLoader.getIcon(strings[27], strings[7], 16));
      buttonPane.add(cancelButton, strings[4]);

      JButton okButton = new JButton(strings[13]);
      okButton.addActionListener(e -> close());
      okButton.setFont(new Font(strings[15], Font.BOLD, 14));
      okButton.setActionCommand(strings[32]);
      okButton.setIcon(IconLoader.getIcon(strings[27], strings[0], 16));
      buttonPane.add(okButton, strings[18]);

      this.getRootPane().setDefaultButton(okButton);
      passwordField.setText("");
      this.pack();
   }
   

   // Truncates the field's text to maxLength characters.
   private void limitLength(ChangeEvent e) {
      JTextField source = (JTextField) e.getSource();
      if (source != null) {
         String input = source.getText();
         if (input.length() > maxLength) {
            source.setText(input.substring(0, maxLength));
         }
      }
   }
      
   public String promptPassword()
   {
      this.setLocationRelativeTo(parent);
      this.setVisible(true);
      return getPassword();
   }

   final void close()
   {
      this.setVisible(false);
      this.dispose();
   }



   private static final String[] strings;
   static
   {
      String[] decoded = new String[34];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\f';
      int offset = -1;
      outer: while (true)
      {
         int key = 21;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int mode = -1;
         while (true)
         {
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int index = 0;
            int limit = charCount;
            char[] buffer = chars;
            int chunkKey = key;
            int checkEnd;
            if (charCount <= 1) {
               checkEnd = 0;
            } else {
               checkEnd = 1;
            }
            while (true)
            {
               if (checkEnd != 0) {
                  if (limit <= index) {
                     String value = new String(buffer).intern();
                     switch (mode) {
                     case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                           chunkLength = encoded.charAt(offset);
                           break;
                        }
                        strings = decoded;
                        break outer;
                     default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                           chunkLength = encoded.charAt(offset);
                           continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                     }
                     key = 15;
                     offset++;
                     chunk = encoded.substring(offset, offset + chunkLength);
                     mode = 0;
                     break;
                  }
                  checkEnd = 0;
                  continue;
               }
               int xorKey = chunkKey;
               char[] target = buffer;
               int position = index;
               while (true)
               {
                  char current = target[position];
                  int mask;
                  switch (index % 7)
                  {
                  case 0:
                     mask = 29;
                     break;
                  case 1:
                     mask = 123;
                     break;
                  case 2:
                     mask = 14;
                     break;
                  case 3:
                     mask = 81;
                     break;
                  case 4:
                     mask = 10;
                     break;
                  case 5:
                     mask = 31;
                     break;
                  default:
                     mask = 55;
                     break;
                  }
                  target[position] = (char) (current ^ (xorKey ^ mask));
                  index++;
                  if (chunkKey != 0) {
                     checkEnd = 1;
                     break;
                  }
                  xorKey = chunkKey;
                  target = buffer;
                  position = chunkKey;
               }
            }
         }
      }
   }
}
