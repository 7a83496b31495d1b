/*
 * Command-line tool that, for each path argument, opens an index and tallies how often each value
 * of its first and second keys occurs, then prints summary statistics of those tallies per file.
 * The files are mapped on a parallel stream, but the collected list keeps argument order, so the
 * output follows the command line. Printed labels come from a string table that the static
 * initializer builds once.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.IntSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class FileStats {
   public static void main(String... args) {
      String flag = FlowMarker.current();
      Function function = (Function<String, FileStatsResult>) (filePath) -> {
         Path path = Paths.get(filePath, new String[0]);
         String entryFlag = FlowMarker.current();
         ConfigSource fileIndex = SceneBenchmark.openPath(path, false).index();

         // Each key value is used directly as an array index, so values must lie in 0 to the key
         // count minus one, or the increment throws ArrayIndexOutOfBoundsException.
         int[] firstCounts = new int[fileIndex.firstKeyCount()];
         int[] secondCounts = new int[fileIndex.secondKeyCount()];

         Iterator entryIter = fileIndex.iterator();
         // with a marker set, the first element is taken before any check
         boolean checkNext = entryFlag == null;
         while (true) {
            if (checkNext && !entryIter.hasNext()) {
               // The statistics describe the tallies, not the values: with a key count of 3 and
               // values 0, 2, 2, the counts are [1, 0, 2], giving min 0, max 2, sum 3 and average
               // 1.0.
               IntSummaryStatistics firstStats = IntStream.of(firstCounts).summaryStatistics();
               IntSummaryStatistics secondStats = IntStream.of(secondCounts).summaryStatistics();
               return new FileStatsResult(path, firstStats, secondStats);
            }
            checkNext = true;
            FileEntry entry = (FileEntry) entryIter.next();

            boolean checkBound = entryFlag == null;
            // Each entry holds entry.count value pairs, read by position for both keys.
            for (int j = 0; !checkBound || j < entry.count; j++) {
               checkBound = true;
               int firstValue = entry.valueAt(j, fileIndex.firstKey).intValue();
               int secondValue = entry.valueAt(j, fileIndex.secondKey).intValue();

               // poll is called once per value pair, before the tallies are updated.
               fileIndex.poll();

               firstCounts[firstValue]++;
               secondCounts[secondValue]++;
            }
         }
      };

      // A failure for any one file propagates out of collect and ends main before any result is
      // printed.
      List stats = (List) java.util.stream.Stream.of(args).parallel().map(function).collect(Collectors.toList());
      Iterator results = stats.iterator();
      boolean checkResult = flag == null;
      while (true) {
         if (checkResult && !results.hasNext()) {
            break;
         }
         checkResult = true;
         FileStatsResult result = (FileStatsResult) results.next();
         System.out.println(strings[3] + result.path);

         System.out.println(strings[2] + result.firstStats);

         System.out.println(strings[0] + result.secondStats);

         System.out.println();
      }
      System.out.println(strings[1]);
   }

   // decodes the packed string table
   static {
      // Each chunk's characters are XORed with key ^ mask, where mask cycles through seven
      // constants by position within the chunk; the char after a chunk gives the next chunk's
      // length.
      String[] decoded = new String[4];
      int count = 0;
      String data = "";
      int dataLength = data.length();
      char chunkLength = '\n';
      int pos = -1;
      int key = 98;
      boolean lastPart = false;
      while (true) {
         pos++;
         char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
         int j = 0;
         do {
            int mask;
            switch (j % 7) {
               case 0:
                  mask = 33;
                  break;
               case 1:
                  mask = 16;
                  break;
               case 2:
                  mask = 42;
                  break;
               case 3:
                  mask = 38;
                  break;
               case 4:
                  mask = 28;
                  break;
               case 5:
                  mask = 43;
                  break;
               default:
                  mask = 15;
                  break;
            }
            chars[j] = (char) (chars[j] ^ (key ^ mask));
            j++;
         } while (j < chars.length);
         decoded[count++] = new String(chars).intern();
         if ((pos += chunkLength) < dataLength) {
            chunkLength = data.charAt(pos);
            continue;
         }
         // After the first data string is used up, the loop runs over a second string with a fresh
         // length and key, then stops; the two strings together may yield at most four chunks, or
         // the array overflows.
         if (lastPart) {
            break;
         }
         // the second part uses its own key
         lastPart = true;
         data = "";
         dataLength = data.length();
         chunkLength = '\n';
         pos = -1;
         key = 29;
      }
      strings = decoded;
   }

   /**
    * Written only by the static initializer and read as output prefixes at indices 0 to 3.
    */
   private static final String[] strings;
}
