/*
 * Turns the relative names of application resources, such as icons and fallback files, into URLs
 * through this class's class loader, usually after putting the shared basePath in front. The icon
 * getters pick an entry of the string table by whether an AppWindow instance exists and whether it
 * uses alternate icons. They pass it through getPrefixedUrl and wrap the result in an ImageIcon.
 * The deprecated resolvers try a base-path lookup, then a local file, then a fallback resource.
 * They branch on the static resourceDir, which resolveUrl may reset depending on the Counter mode.
 * Every constant comes from the table the static initializer builds.
 */
package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {
  /**
   * Table of 36 strings filled once by the static initializer; methods pick entries by fixed
   * index, so reordering the table changes every lookup.
   */
  private static final String[] strings;

  /**
   * Mutable prefix used by getPrefixedUrl and the deprecated resolvers; starts from a table entry,
   * and setBasePath changes it for every later lookup.
   */
  private static String basePath;
  
  private static final String primaryKey;
  private static final String secondaryKey;
  private static final String tertiaryKey;
  private static final String quaternaryKey;
  private static final String quinaryKey;
  private static final String senaryKey;
  private static final String septenaryKey;
  private static final String octonaryKey;
  /**
   * Holds the same table entry that getSuffix returns, index 24.
   */
  private static final String suffix;

  public static String getBasePath() {
    return basePath;
  }
  public static void setBasePath(String basePath) {
    ResourceLocator.basePath = basePath;
  }

  /**
   * Three-way choice: no AppWindow instance gives entry 34, alternate icons give entry 8,
   * otherwise entry 1; the result is null if getPrefixedUrl finds no resource.
   */
  public static URL getIconUrl() {
    AppWindow appWindow = AppWindow.getInstance();
    if (appWindow == null) {
      return getPrefixedUrl(strings[34]);
    }
    if (appWindow.useAlternateIcons()) {
      return getPrefixedUrl(strings[8]);
    } else {
      return getPrefixedUrl(strings[1]);
    }
  }
  
  public static Icon getIcon() {
    return new ImageIcon(getIconUrl());
  }
  
  /**
   * A missing window counts as alternate icons off: then true picks entry 12 and false picks 31;
   * with alternate icons on, true picks 13 and false picks 16.
   */
  public static URL getIconUrlFor(boolean forDefaultWindow) {
    AppWindow appWindow = AppWindow.getInstance();
    if (appWindow == null || !appWindow.useAlternateIcons()) {
      if (forDefaultWindow) {
        return getPrefixedUrl(strings[12]);
      } else {
        return getPrefixedUrl(strings[31]);
      }
    }
    if (forDefaultWindow) {
      return getPrefixedUrl(strings[13]);
    } else {
      return getPrefixedUrl(strings[16]);
    }
  }
  
  public static Icon getIconFor(boolean forDefaultWindow) {
    return new ImageIcon(getIconUrlFor(forDefaultWindow));
  }
  
  public static URL getDefaultUrl() {
    return getPrefixedUrl(strings[3]);
  }
  
  public static Icon getDefaultIcon() {
    return new ImageIcon(getDefaultUrl());
  }
  
  /**
   * Returns entry 24 without the base path; the same entry, after basePath, is the fallback name
   * in canonicalizeUrl and resolveFileUrl.
   */
  public static final String getSuffix() {
    return strings[24];
  }
  
  public static Class<ResourceLocator> getOwnerClass() {
    return ResourceLocator.class;
  }
  
  /**
   * Plain concatenation: prefix "a/" and path "b.png" look up basePath + "a/b.png".
   */
  public static URL getResourceUrl(String prefix, String path) {
    return getPrefixedUrl(prefix + path);
  }
  
  /**
   * Assumes an absolute path or something under the classloader's path
   * most importantly, we DO NOT prefix our BasePath
   */
  @Nullable
  public static URL findResource(String path) {
    // A null path returns null before the debug check or the class loader is touched.
    if (path == null) {
      return null;
    }
    // Only in debug mode are paths containing entry 5 logged as errors; the lookup still goes on.
    if (DebugEnv.isEnabled() && path.contains(strings[5])) {
      Log.logger.error(strings[10] + path);
    }
    if (path.startsWith("")) {
      // drop the leading character
      path = path.substring(1);
    }
    // Resolved by the class loader of this class, which returns null when nothing matches.
    return getOwnerClass().getClassLoader().getResource(path);
  }
  
  /**
   * Looks the path up below the base path; null if the path is null
   * or no such resource exists.
   */
  @Nullable
  public static URL getPrefixedUrl(String path) {
    if (path == null) {
      return null;
    }
    // The base path is joined by plain concatenation, so any separator must already be in basePath
    // or path; a null basePath becomes the text "null".
    return findResource(basePath + path);
  }
  
  @Nullable
  public static URL getPathUrl(Path path) {
    // Turns the Path into a string via FileUtils2, then does the prefixed lookup; findPathResource
    // does the same without the base path.
    return getPrefixedUrl(FileUtils2.toPathString(path));
  }
  
  @Nullable
  public static URL findPathResource(Path path) {
    return findResource(FileUtils2.toPathString(path));
  }

  @Deprecated
  public static URL findFileUrl(String filename) {
    return resolveUrl(filename, true);
  }
  
  /**
   * Looks the name up below the base path, then as a local file, and
   * falls back to the base resource when neither is found.
   */
  @Deprecated
  public static URL resolveUrl(String filename, boolean log) {
    // Read before any lookup: when it is null, each step that finds a URL ends the search; when it
    // is non-null, the search falls through to the next step.
    String prevResourceDir = getResourceDir();
    URL url = getPrefixedUrl(filename);
    
    resolve: {
      if (url != null) {
        url = canonicalizeUrl(basePath, filename, url, log);
        if (prevResourceDir == null) {
          break resolve;
        }
      }
      try {
        if (filename != null) {
          // Second step: whenever filename is non-null, the local-file URL replaces any URL from
          // the first step.
          url = new File(filename).toURI().toURL();
        }
      } catch (MalformedURLException e) {
        Log.logger.debug(Log.describe(e));
      }
      if (url != null) {
        // A URL whose protocol differs from entry 30 is returned as it is, with no canonical
        // check.
        if (!strings[30].equals(url.getProtocol())) {
          break resolve;
        }
        url = canonicalizeUrl(basePath, filename, url, true);
        if (prevResourceDir == null) {
          break resolve;
        }
      }
      
      // Last step: the base resource replaces whatever was found, and the failure is logged only
      // when log is true.
      url = getBaseResource();
      if (log == true) {
        if (filename != null) {
          Log.logger.error(strings[15] + basePath + filename);
          if (prevResourceDir != null) {
            Log.logger.error(strings[23] + basePath);
          }
        } else {
          Log.logger.error(strings[23] + basePath);
        }
      }
      // Each frame of the current stack is logged at trace level; when the resource dir is
      // non-null, or the logger is null, the frame is also printed to standard error.
      StackTraceElement[] elements = Thread.currentThread().getStackTrace();
      for (int i = 0; i < elements.length; i++) {
        String errorString = elements[i].toString();
        if (errorString.indexOf("") > -1) {
          errorString = errorString.substring(errorString.indexOf(""), errorString.length());
        }
        if (Log.logger != null) {
          Log.logger.log(Log.traceLevel, strings[35] + errorString);
          if (prevResourceDir == null) {
            continue;
          }
        }
        System.err.println(strings[32] + errorString);
      }
    }
    // Runs after every exit from the labeled block: in Counter mode 0 the resource dir becomes the
    // empty string, which is non-null and so changes how the next call branches.
    if (Counter.getMode() == 0) {
      setResourceDir("");
    }
    return url;
  }
  
  @Deprecated
  private static URL canonicalizeUrl(String basePath, String filename, URL url, boolean log) {
    try {
      File file = new File(url.getFile());
      File canonical = new File(url.getFile()).getCanonicalFile();
      if (!file.getName().equals(canonical.getName())) {
        if (log) {
          Log.logger.error(strings[27] + basePath + filename + strings[33] + canonical.getName());
        }
        url = getOwnerClass().getClassLoader().getResource(basePath + strings[24]);
      }
    } catch (IOException e) {
      if (log) {
        Log.logger.error(strings[29] + basePath + filename + strings[21] + e.getMessage());
      }
      url = getOwnerClass().getClassLoader().getResource(basePath + strings[24]);
    }
    return url;
  }
  
  /**
   * Asks the class loader for basePath plus entry 20 directly, skipping findResource's debug check
   * and first-character removal.
   */
  public static URL getBaseResource() {
    return getOwnerClass().getClassLoader().getResource(basePath + strings[20]);
  }
  
  @Deprecated
  public static URL resolveFileUrl(String filename) {
    // Unlike resolveUrl, this does not try the base path first; it starts with the name as a local
    // file.
    String prevResourceDir = getResourceDir();
    URL url = null;
    try {
      if (filename != null) {
        url = new File(filename).toURI().toURL();
      }
    } catch (MalformedURLException e) {
      Log.logger.debug(Log.describe(e));
    }
    if (url != null) {
      // A different protocol returns early; this compares against entry 28, not entry 30 as
      // resolveUrl does.
      if (!strings[28].equals(url.getProtocol())) {
        return url;
      }
      try {
        File file = new File(url.getFile());
        File canonical = new File(url.getFile()).getCanonicalFile();
        if (!file.getName().equals(canonical.getName())) {
          Log.logger.error(strings[2] + filename + strings[9] + canonical.getName());
          url = getPrefixedUrl(basePath + strings[24]);
        }
        return url;
      } catch (IOException e) {
        Log.logger.error(strings[19] + filename + strings[22] + e.getMessage());
        url = getPrefixedUrl(basePath + strings[24]);
        // With a null resource dir the fallback is returned at once; otherwise the Counter count
        // goes up by one, and the fallback below is computed again and logged.
        if (prevResourceDir == null) {
          return url;
        }
        Counter.setCount(Counter.getCount() + 1);
      }
    }
    url = getPrefixedUrl(basePath + strings[24]);
    if (filename != null) {
      Log.logger.error(strings[17] + basePath + filename);
    }
    return url;
  }
  
  /**
   * Shared static state read at the start of both deprecated resolvers; set to null during class
   * init.
   */
  private static String resourceDir;

  public static void setResourceDir(String resourceDir) {
    ResourceLocator.resourceDir = resourceDir;
  }  
  public static String getResourceDir() {
    return resourceDir;
  }
  
  static {
    setResourceDir(null);
    int[] mask = {8, 29, 77, 38, 15, 28, 66};
    String[] decoded = new String[36];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    // The first chunk is '%', 37 characters long; each later length is the character just after
    // the previous chunk.
    int chunkLength = '%';
    int offset = -1;
    int key = 54;
    boolean lastPart = false;
    while (true) {
      offset++;
      // After each chunk, offset moves past it to the length character, and offset++ then skips
      // that character, so length characters and chunk data alternate.
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      // every chunk is decoded starting with its first character
      do {
        // Each char is XORed with the block key and a seven-entry mask cycled by position, so the
        // mask restarts with every chunk.
        chars[index] ^= key ^ mask[index % 7];
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < packedLength) {
        chunkLength = packed.charAt(offset);
        continue;
      }
      // When the current block runs out, the loop switches once to a second block with key 120 and
      // a first length of 22, then stops when that block ends.
      if (lastPart) {
        break;
      }
      // the second block uses another key
      packed = "";
      packedLength = packed.length();
      chunkLength = 22;
      offset = -1;
      key = 120;
      lastPart = true;
    }
    // Fields are assigned only after both blocks are decoded; together they must yield at most 36
    // chunks, or the store into decoded throws.
    strings = decoded;
    primaryKey = strings[7];
    secondaryKey = strings[26];
    tertiaryKey = strings[18];
    quaternaryKey = strings[4];
    quinaryKey = strings[6];
    senaryKey = strings[11];
    septenaryKey = strings[14];
    octonaryKey = strings[0];
    suffix = strings[24];
    
    // basePath takes its first value from the table; setBasePath can replace it later.
    basePath = strings[25];
  }
}
