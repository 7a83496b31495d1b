/*
 * Implements FormatSpec as a format that handles nothing: it accepts no matcher, is compatible
 * with nothing, creates no node, and its load only adds a message to the import options and
 * returns false. Its title, toString text, message arguments and single Resource entry come from a
 * five-slot label table that the static initializer fills once. Every getter that reads the table
 * therefore needs that block to have completed first.
 */
package unnamed;

import java.io.File;

import geometry.Matrix4;

public final class DefaultSpec implements FormatSpec {
   private static final String[] labels;
   protected static final Resource[] entries;

   @Override
   public String getDescription() {
      // Callers get null here rather than a label, so any code that shows the description must
      // cope with null.
      return null;
   }

   @Override
   public Messages getCategory() {
      return DEFAULT_CATEGORY;
   }

   @Override
   public Resource[] getEntries() {
      return entries;
   }

   @Override
   public String getTitle() {
      // The title comes from slot 4 of the table, which is a different slot from the toString text
      // in slot 0.
      return labels[4];
   }

   @Override
   public SpecMode getMode() {
      return SpecMode.NONE;
   }

   @Override
   public boolean isHidden() {
      return false;
   }

   @Override
   public boolean isReadOnly() {
      return false;
   }

   @Override
   public String toString() {
      return labels[0];
   }

   @Override
   public boolean accepts(final FileMatcher matcher) {
      // This method and isCompatible both return false for every matcher, so file selection never
      // picks this spec.
      return false;
   }

   @Override
   public boolean isCompatible(final FileMatcher df) {
      return false;
   }

   @Override
   public JointObject createNode(final ImportRequest request) {
      return null;
   }

   @Override
   public boolean load(final File file, final MaterialManager materialManager, final ImportOptions importRequest, final Matrix4 transform) {
      // The file, material manager and transform are ignored. The one message is built from labels
      // 1 and 3, and the false result reports that nothing was loaded. importRequest must not be
      // null.
      importRequest.addMessage(labels[1], labels[3]);
      return false;
   }

   // Decodes the string table
   static {
      String[] decoded = new String[5];
      int count = 0;
      String data = "";
      int dataLength = ""
            .length();
      int chunkLength = 19;
      // The position starts at -1 because substring pre-increments it. After each chunk, position
      // lands on the length character, and the next ++position steps past it.
      int position = -1;
      int key = 18;
      boolean lastPart = false;
      while (true) {
         char[] chars = data.substring(++position, position + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 66;
                  break;
               case 1:
                  mask = 16;
                  break;
               case 2:
                  mask = 69;
                  break;
               case 3:
                  mask = 1;
                  break;
               case 4:
                  mask = 69;
                  break;
               case 5:
                  mask = 108;
                  break;
               default:
                  mask = 124;
                  break;
            }
            // Each character is XORed with key ^ mask, where the mask depends on index mod 7. For
            // example, index 9 takes the index-2 mask 69, and with key 18 that gives 18 ^ 69 = 87.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((position += chunkLength) < dataLength) {
            // The character that follows a chunk is read as the length of the next chunk.
            chunkLength = data.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         data = "";
         dataLength = ""
               .length();
         // The second part starts over with chunk length 44 and key 96. Setting lastPart ends the
         // loop once this part is used up.
         chunkLength = 44;
         position = -1;
         key = 96;
         lastPart = true;
      }
      labels = decoded;
      // entries can only be built after labels is assigned, because its one Resource uses label 2.
      entries = new Resource[]{new Resource(labels[2])};
   }
}
