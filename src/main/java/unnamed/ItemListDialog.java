package unnamed;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ItemListDialog extends JDialog {
   private static final long serialVersionUID = 1L;
   private List<String> items;

   public ItemListDialog(JFrame owner, License2 license, String... items) {
      this(owner, license, Arrays.asList(items));
   }
      
   /**
    * Create the dialog.
    */
   public ItemListDialog(JFrame owner, License2 license, List<String> items) {
      super(owner, ModalityType.APPLICATION_MODAL);
      this.items = items;
      initLayout(license);
   }

   private void initLayout(License2 license) {
      this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      this.setTitle(strings[4]);
      this.getContentPane().setLayout(new MigLayout("", strings[3], strings[0]));
      this.setResizable(false);
      if(getParent() != null)
      {
         setBounds(getParent().getX(), getParent().getY(), 356, 356);
         setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
      } else {
         setBounds(100, 100, 356, 356);
         setMaximumSize(new Dimension(512, 512));
      }

      JScrollPane jsp = buildItemList(license);      
      getContentPane().add(jsp, strings[10]);

      JButton closeB = new JButton(strings[6]);
      closeB.addActionListener(e -> dispose());
      getContentPane().add(closeB, strings[1]);

      this.pack();
   }

   private JScrollPane buildItemList(License2 license) {
      JPanel jp = new JPanel();
      StringBuilder cString = new StringBuilder();
      cString.append(strings[2]);
      for (int i = 0; i < items.size(); i++)
         cString.append(strings[9]);
      jp.setLayout(new MigLayout("", strings[8], cString.toString()));
      int count = 0;
      for (String item : items) {
         ItemRow itemRow = new ItemRow(license.lookup(item));
         jp.add(itemRow, String.format(strings[5], count));
         count++;
         jp.add(new JSeparator(), String.format(strings[7], count));
         count++;
      }
      JScrollPane jsp = new JScrollPane(jp);
      jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      if(getParent() != null)
      {
         jsp.setMaximumSize(new Dimension(getParent().getWidth(), getParent().getHeight() / 2));
      } else {
         jsp.setMaximumSize(new Dimension(356, 356)); 
      }
      return jsp;
   }


   private static final String[] strings;
   static
   {
      String[] decoded = new String[11];
      int count = 0;
      String encoded = "";
      int encodedLength = "".length();
      char chunkLength = '\u0004';
      int offset = -1;
      outer: while (true)
      {
         int key = 105;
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
                        chunkLength = '\u0004';
                        offset = -1;
                        break;
                     }
                     key = 2;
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
                     mask = 79;
                     break;
                  case 1:
                     mask = 37;
                     break;
                  case 2:
                     mask = 106;
                     break;
                  case 3:
                     mask = 104;
                     break;
                  case 4:
                     mask = 93;
                     break;
                  case 5:
                     mask = 60;
                     break;
                  default:
                     mask = 35;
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
