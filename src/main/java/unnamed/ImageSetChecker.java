/*
 * Checks one folder for a header file named after the folder and for an image subfolder, and
 * records each problem it finds in an array indexed by ValidationCode. validate scans the folder's
 * children and has readHeader parse the header file, which chooses between a plain image count
 * check and a check of each ending. It then takes a name prefix from the first listed image and
 * calls checkImages. The fields countCheck, count, imagePrefix and validEndings are set during the
 * scan and read by checkImages, which runs only after the scan ends. Slots left null in the
 * returned array mean no problem of that kind.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSetChecker {
  private File dir;
  private String imagePrefix;
  private boolean countCheck;
  private int count;

  /**
   * There is one slot per ValidationCode constant, and some slots receive a code other than the
   * one whose index they use, such as LocFileEmpty and EmptyImages.
   */
  private ValidationCode[] results;
  /**
   * Holds the expected endings; checkImages removes each ending it finds, so afterwards the list
   * names the endings still missing.
   */
  private List<String> validEndings;
  private static final String[] STRINGS;

  static {
    // decode the packed string table
    String[] parts = {"", ""};
    String[] strings = new String[40];
    int next = 0;
    for (int part = 0; part < parts.length; part++) {
      String packed = parts[part];
      int key = part == 0 ? 50 : 98;
      int pos = 0;
      // The first chunk in each part is six chars long, and each later chunk's length is the char
      // value stored just before it.
      int length = 6;
      while (true) {
        char[] chars = packed.substring(pos, pos + length).toCharArray();
        int i = 0;
        do {
          int mask;
          switch (i % 7) {
            case 0:
              mask = 99;
              break;
            case 1:
              mask = 33;
              break;
            case 2:
              mask = 34;
              break;
            case 3:
              mask = 80;
              break;
            case 4:
              mask = 83;
              break;
            case 5:
              mask = 109;
              break;
            default:
              mask = 78;
              break;
          }
          chars[i] = (char) (chars[i] ^ (key ^ mask));
          i++;
        } while (i < chars.length);
        strings[next++] = new String(chars).intern();
        pos += length;
        if (pos >= packed.length()) {
          break;
        }
        length = packed.charAt(pos);
        pos++;
      }
    }
    STRINGS = strings;
  }

  public ImageSetChecker(File dir) {
    validEndings = new ArrayList<>();
    validEndings.addAll(Arrays.asList(STRINGS[26], STRINGS[36], STRINGS[25], STRINGS[38], STRINGS[1],
    STRINGS[29], STRINGS[20], STRINGS[32], STRINGS[21], STRINGS[14], STRINGS[22]));

    this.dir = dir;
    imagePrefix = null;
    results = new ValidationCode[ValidationCode.values().length];
  }

  public ValidationCode[] validate() {
    // 1) scan folder for the loc file and the img subfolder. If one is missing: report error

    Log.logger.info(STRINGS[17] + dir.getName());
    File locFile = null;
    File imgDir = null;
    for (File child: dir.listFiles()) {
      if (child.isFile() && child.getName().equalsIgnoreCase(dir.getName() + STRINGS[24])) {
        locFile = child;
        Log.logger.info(dir.getName() + STRINGS[39] + STRINGS[18]);
        readHeader(locFile);
      }
      if (child.isDirectory() && child.getName().equalsIgnoreCase(STRINGS[19])) {
        imgDir = child;
        Log.logger.info(dir.getName() + STRINGS[3] + STRINGS[16]);
        // 2) find the common image prefix by checking a single image against the known endings
        File[] imgFiles = imgDir.listFiles();
        if (imgFiles.length == 0) {
          // no image to take the prefix from: every ending is then reported missing
          imagePrefix = "";
          continue;
        }
        // The prefix comes from whichever file listFiles returns first, and replace removes every
        // occurrence of the first matching ending, so a name made of P followed by ending E gives
        // prefix P. If no ending matches, imagePrefix stays null and checkImages skips the ending
        // check.
        File anyImgFile = imgFiles[0];
        for (String ending : validEndings) {
          if (anyImgFile.getName().endsWith(ending)) {
            imagePrefix = anyImgFile.getName().replace(ending, "");
            break;
          }
        }
      }
    }
    if (locFile == null) {
      Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[15]);
      results[ValidationCode.LocFileNotFound.index()] = ValidationCode.LocFileNotFound;
    }
    // An empty header file reuses the LocFileNotFound slot, so a folder reports either not found
    // or empty, never both.
    if (locFile != null && locFile.length() == 0) {
      Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[23]);
      results[ValidationCode.LocFileNotFound.index()] = ValidationCode.LocFileEmpty;
    }
    if (imgDir == null) {
      Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[11]);
      results[ValidationCode.IMGFolderNotFound.index()] = ValidationCode.IMGFolderNotFound;
    } else {
      checkImages(imgDir);
    }
    Log.logger.info(STRINGS[8]);
    return results;
  }

  private void checkImages(File directory) {
    // when a count check is required, only the number of images is checked
    if (countCheck) {
      // Every entry in the folder counts against the number from readHeader, subfolders included.
      if (directory.listFiles().length >= count) {
        return;
      } else {
        Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[33]);
        results[ValidationCode.MissingImages.index()] = ValidationCode.MissingImages;
        return;
      }
    }

    if (imagePrefix != null) {
      // strip the prefix from every image and tick off the endings that were found
      boolean emptyImage = false;
      for (File child : directory.listFiles()) {
        String fileName = child.getName();
        // Any zero-length entry flags the whole folder, even if its name matches no ending.
        if (child.length() == 0) {
          emptyImage = true;
        }
        // Only a name equal to the prefix plus an ending removes anything; List.remove drops one
        // matching entry and ignores names not in the list.
        if (fileName.startsWith(imagePrefix)) {
          fileName = fileName.substring(imagePrefix.length());
        }
        validEndings.remove(fileName);
      }
      if (emptyImage) {
        Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[35]);
        results[ValidationCode.NoColoredImages.index()] = ValidationCode.EmptyImages;
      }
      // The list starts with eleven endings, so four left means seven were found; if the four left
      // are exactly these entries, the result is NoColoredImages instead of MissingImages.
      if (validEndings.size() == 4) {
        if (validEndings.containsAll(Arrays.asList(STRINGS[0], STRINGS[12], STRINGS[2], STRINGS[6]))) {
          Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[30]);
          results[ValidationCode.NoColoredImages.index()] = ValidationCode.NoColoredImages;
        } else {
          Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[10]);
          results[ValidationCode.MissingImages.index()] = ValidationCode.MissingImages;
        }
        return;
      }
      if (validEndings.isEmpty()) {
        return;
      } else {
        Log.logger.error(dir.getName() + STRINGS[3] + STRINGS[10]);
        results[ValidationCode.MissingImages.index()] = ValidationCode.MissingImages;
      }
    }
  }

  private void readHeader(File parent) {
    try {
      // Bytes are decoded with the platform default charset.
      String loc = new String(Files.readAllBytes(parent.toPath()));
      String value = findValue(loc, STRINGS[34]);
      // findValue returns an empty string when the key is absent, which matches neither value and
      // so selects the check of each ending.
      if (value.equalsIgnoreCase(STRINGS[37]) || value.equalsIgnoreCase(STRINGS[28])) {
        Log.logger.info(dir.getName() + STRINGS[3] + STRINGS[31]);
        countCheck = true;
        int width = Integer.parseInt(findValue(loc, STRINGS[7]));
        int height = Integer.parseInt(findValue(loc, STRINGS[4]));
        // Integer division floors each side to whole 1024 units: width 4096 and height 2048 give 4
        // * 2 + 1 = 9 images required, and a width of 1500 counts as 1.
        count = ((width / 1024) * (height / 1024)) + 1;
      } else {
        Log.logger.info(dir.getName() + STRINGS[3] + STRINGS[9]);
        countCheck = false;
      }
    } catch (IOException e) {
      Log.logger.error(STRINGS[27]);
      e.printStackTrace();
    }
  }

  /**
   * Uses the last occurrence of token, cut at the next newline or at the end of the text, keeps
   * the second piece after splitting on the separator pattern, then removes matches of the cleanup
   * pattern and trims.
   */
  private String findValue(String find, String token) {
    int val1 = find.lastIndexOf(token);
    if (val1 < 0) return "";
    int val2 = find.indexOf('\n',val1);
    if (val2 < 0) val2 = find.length();
    find = find.substring(val1,val2);
    find = find.split(STRINGS[13])[1];
    find = find.replaceAll(STRINGS[5], "").trim();
    return find;
  }
}
