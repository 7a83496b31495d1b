/*
 * Loads native libraries, activates a license once per process, and turns a requested model file
 * into a JointObject. loadModel has an ImportContext write an intermediate file, then parses that
 * file, optionally re-serializes it with a ModelInfo attached, and passes the bytes to an
 * ImportTask. exportModel has the ImportContext import straight to a JointObject and writes it
 * beside the target file, moving external files along. Both entry points call activateLicense
 * first and give up with null or false when it fails. Library names, log messages and the license
 * key all come from stringTable by fixed index, and any Throwable is re-thrown unchecked through
 * rethrow.
 */
package unnamed;

import cadex.Base_Settings;
import cadex.Base_Settings$Id;
import cadex.LicenseManager;
import cadex.ModelData_Model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import javax.swing.SwingUtilities;

import org.apache.commons.io.FilenameUtils;

/**
 * Beyond the static entry points, its only instance behaviour is the unsupported override, which
 * always throws.
 */
public class ModelImporter2
extends ModelImporterBase {
   /**
    * Becomes true only after LicenseManager.Activate succeeds and is never reset, so every later
    * activateLicense call returns at once.
    */
   private static boolean licensed = false;
  
   /**
    * Holds the 49 strings built by the static initializer; no entry is ever written after class
    * initialization.
    */
   private static final String[] stringTable;

   // Decodes the obfuscated string table from two length-prefixed segment lists.
   static {
      // Each decoded segment fills the next slot through count, so the slot order follows the
      // segment order in the two encoded lists.
      String[] decoded = new String[49];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      // The first segment's length is fixed at 8; each later length is the char stored right after
      // the previous segment.
      char segmentLength = '\b';
      int position = -1;
      int key = 34;
      boolean secondPart = false;
      while (true) {
         // Starting at -1, the pre-increment puts the first segment at 0. Later it skips the
         // length char that was read at the end of the previous round.
         position++;
         char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            // The mask cycles every 7 chars by position inside the segment and is combined with
            // the list's key. For example, with key 34, index 9 gives 9 % 7 = 2, so mask 88
            // applies and each char is XORed with 34 ^ 88 = 122.
            switch (index % 7) {
               case 0: {
                  mask = 61;
                  break;
               }
               case 1: {
                  mask = 59;
                  break;
               }
               case 2: {
                  mask = 88;
                  break;
               }
               case 3: {
                  mask = 42;
                  break;
               }
               case 4: {
                  mask = 2;
                  break;
               }
               case 5: {
                  mask = 22;
                  break;
               }
               default: {
                  mask = 86;
                  break;
               }
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         // Interning makes every entry the canonical pooled instance of its text.
         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < length) {
            segmentLength = encoded.charAt(position);
            continue;
         }
         // Reaching the end of the first list switches to the second list, with first length 24
         // and key 45. Reaching the end of the second list ends the loop.
         if (secondPart) {
            break;
         }
         encoded = "";
         length = encoded.length();
         segmentLength = '\u0018';
         position = -1;
         key = 45;
         secondPart = true;
      }
      stringTable = decoded;
   }

   /**
    * Synchronized, so concurrent callers load libraries one at a time. In debug mode it first
    * tries a set of 15 libraries and returns true as soon as all of them load. The set of 10
    * libraries below decides the result otherwise.
    */
   public static synchronized boolean loadNativeLibraries() {
      try {
         String libraryPath = System.getProperty(ModelImporter2.stringTable[21]);
         // Only whether this is null matters here. It decides whether a failure falls through to
         // the next branch or returns.
         int[] flags = ArrayPool.current();
         Log.logger.debug(String.format(ModelImporter2.stringTable[1], libraryPath));
         // Used only as a mutable holder for the result that each return path reads.
         AtomicBoolean loaded = new AtomicBoolean(false);
         if (DebugEnv.isDebug()) {
            try {
               System.loadLibrary(ModelImporter2.stringTable[16]);
               System.loadLibrary(ModelImporter2.stringTable[4]);
               System.loadLibrary(ModelImporter2.stringTable[20]);
               System.loadLibrary(ModelImporter2.stringTable[44]);
               System.loadLibrary(ModelImporter2.stringTable[24]);
               System.loadLibrary(ModelImporter2.stringTable[12]);
               System.loadLibrary(ModelImporter2.stringTable[6]);
               System.loadLibrary(ModelImporter2.stringTable[17]);
               System.loadLibrary(ModelImporter2.stringTable[32]);
               System.loadLibrary(ModelImporter2.stringTable[33]);
               System.loadLibrary(ModelImporter2.stringTable[30]);
               System.loadLibrary(ModelImporter2.stringTable[40]);
               System.loadLibrary(ModelImporter2.stringTable[27]);
               System.loadLibrary(ModelImporter2.stringTable[28]);
               System.loadLibrary(ModelImporter2.stringTable[22]);
               loaded.set(true);
               return loaded.get();
            }
            catch (UnsatisfiedLinkError unsatisfiedLinkError) {
               // Each part of the property value is resolved against a fixed file name, and the
               // log records the path and whether it exists, to help trace which directory lacked
               // the library.
               String[] directories = libraryPath.split("");
               // With flags set, the first directory is reported before the bounds check.
               for (int i = 0; i < directories.length || (i == 0 && flags != null); ++i) {
                  Path path = Paths.get(directories[i]).resolve(ModelImporter2.stringTable[13]);
                  Log.logger.error(String.format(ModelImporter2.stringTable[11], path, path.toFile().exists()));
               }
               Log.logger.error(new StringBuilder(ModelImporter2.stringTable[42]).append(unsatisfiedLinkError).toString());
               Log.logger.error(Log.getStackTrace(unsatisfiedLinkError));
               Log.logger.error("");
               // With null flags a debug-mode failure returns false without trying the second set
               // of libraries.
               if (flags == null) {
                  return loaded.get();
               }
            }
         }
         try {
            // Reached outside debug mode, or after a debug-mode failure when flags is non-null. A
            // failure part way leaves the earlier libraries loaded but the result false.
            System.loadLibrary(ModelImporter2.stringTable[39]);
            System.loadLibrary(ModelImporter2.stringTable[15]);
            System.loadLibrary(ModelImporter2.stringTable[45]);
            System.loadLibrary(ModelImporter2.stringTable[9]);
            System.loadLibrary(ModelImporter2.stringTable[0]);
            System.loadLibrary(ModelImporter2.stringTable[26]);
            System.loadLibrary(ModelImporter2.stringTable[43]);
            System.loadLibrary(ModelImporter2.stringTable[18]);
            System.loadLibrary(ModelImporter2.stringTable[34]);
            System.loadLibrary(ModelImporter2.stringTable[14]);
            loaded.set(true);
         }
         catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            Log.logger.error(new StringBuilder(ModelImporter2.stringTable[8]).append(Log.getStackTrace(unsatisfiedLinkError)).toString());
         }
         return loaded.get();
      }
      catch (Throwable throwable) {
         throw ModelImporter2.rethrow(throwable);
      }
   }

   /**
    * Activation is attempted on every call until one succeeds. A failed call leaves licensed
    * false, so the next call retries with the same key.
    */
   public static boolean activateLicense() {
      try {
         int[] flags = ArrayPool.current();
         try {
            if (licensed) {
               return true;
            }
         }
         catch (LicenseException licenseException) {
            throw ModelImporter2.wrapException(licenseException);
         }
         String licenseKey = stringTable[23];
         if (LicenseManager.Activate(licenseKey)) {
            licensed = true;
            return true;
         }
         try {
            // Without a logger the failure goes to standard error. With a logger and non-null
            // flags it goes to both.
            if (Log.logger != null) {
               Log.logger.error(stringTable[48]);
               if (flags == null) {
                  return false;
               }
            }
            System.err.println(stringTable[35]);
            return false;
         }
         catch (LicenseException licenseException) {
            throw ModelImporter2.wrapException(licenseException);
         }
      }
      catch (Throwable throwable) {
         throw ModelImporter2.rethrow(throwable);
      }
   }

   @Override
   public ImportHandle unsupported() {
      throw new LicenseException();
   }

   /**
    * Returns null when activation fails, when ImportContext.load reports failure, or when no
    * JointObject is found. Other parse or task exceptions are only logged.
    */
   public static JointObject loadModel(ImportRequest importRequest) {
      try {
         File file = importRequest.getFile();
         String name = file.getName();
         long startTime = System.currentTimeMillis();
         if (!ModelImporter2.activateLicense()) {
            Log.logger.info(stringTable[29]);
            return null;
         }
         long activatedTime = System.currentTimeMillis();
         Log.logger.info(new StringBuilder(stringTable[5]).append(activatedTime - startTime).toString());
         Log.logger.info(String.format(stringTable[36], file));
         boolean readOption = true;
         boolean convertOption = true;
         ModelData_Model modelData_Model = new ModelData_Model();
         Folder folder = importRequest.getFolder();
         // With no folder, a null ModelData is passed on to the context, the parser and the
         // ModelInfo factory.
         ModelData modelData = folder != null ? folder.getModelData() : null;
         ImportContext importContext = new ImportContext(file.toString(), importRequest, modelData_Model, modelData);
         // The UseExceptions setting is enabled on the shared default settings before the native
         // read, so it stays on for later callers too.
         Base_Settings.Default().SetValue(Base_Settings$Id.UseExceptions, true);
         // Returning here skips the cleanup below, so the intermediate and temporary files are not
         // removed on this path.
         if (!importContext.load(name, modelData_Model, readOption, convertOption, importRequest)) {
            return null;
         }
         JointObject jointObject = null;
         // Background requests are parsed without a full load, and foreground requests with one.
         boolean fullLoad = !importRequest.isBackground();
         try (FileInputStream stream = new FileInputStream(importContext.getOutputFile())) {
            // The whole output file is read into memory. originalData keeps these bytes because
            // data may be replaced by the re-serialized form below.
            byte[] data = stream.readAllBytes();
            ModelSource source = new ModelSource(new ByteArrayInputStream(data));
            byte[] originalData = data;
            ModelParser parser = new ModelParser(AppContext.getInstance(), modelData);
            ParseOptions options = new ParseOptions();
            options.background = importRequest.isBackground();
            options.folder = folder;
            options.fullLoad = fullLoad;
            parser.setOptions(options);
            parser.parse(source);
            // The JointObject is looked up by a fixed name and may be null if the parsed objects
            // contain no match.
            jointObject = parser.getObjects().find(stringTable[38], JointObject.class);
            // Only converted imports get a ModelInfo serialized into the bytes that the task
            // receives.
            if (jointObject != null && importContext.isConverted()) {
               UnitSystem unitSystem = UnitSystem.fromId(folder != null ? folder.getUnitId() : null);
               ModelInfo info = ModelInfoFactory.create(file.toPath(), unitSystem, modelData);
               info.format = stringTable[46];
               info.data = data;
               info.sourceData = importContext.getSourceData();
               info.sourceInfo = importContext.getSourceInfo();
               jointObject.setInfo(info);
               // Serializes the model with its info attached, then detaches the info again.
               data = ModelWriter.toBytes(jointObject, true, true, false, importContext.getSourceData(), importContext.getSourceInfo());
               jointObject.setInfo(null);
            }
            // The task runs even when no JointObject was found, and the method then returns null.
            ImportTask task = new ImportTask(jointObject, null, FileType.MSZ, true, importRequest.isBackground(), true,
                  importRequest.isReadOnly(), false, folder, null, importRequest.getOwner(), importRequest.getCallback(),
                  data, true, parser.getMetadata(), parser.getAttachments(), null);
            task.setExternalFiles(importContext.getExternalFiles());
            task.run();
            if (jointObject == null) {
               return null;
            }
            ModelInfo loadedInfo = jointObject.getInfo();
            // After the task, the info again holds the bytes as first read from the output file,
            // not the re-serialized bytes.
            loadedInfo.data = originalData;
            loadedInfo.converted = importContext.isConverted();
         }
         catch (Exception exception) {
            Log.logger.error(stringTable[37]);
            Log.logger.error(Log.getStackTrace(exception));
         }
         // The intermediate output file is deleted later on the Swing event thread. The temporary
         // file is deleted now, and only when the pair's Boolean value is true.
         SwingUtilities.invokeLater(() -> FileUtil.cleanUp(importContext.getOutputFile()));
         Pair tempFile = importContext.getTempFile();
         if (tempFile != null && (Boolean) tempFile.getValue()) {
            FileUtil.cleanUp(((Path) tempFile.getKey()).toFile());
         }
         // The total time includes activation, because it is measured from startTime.
         long finishedTime = System.currentTimeMillis();
         String extension = FilenameUtils.getExtension(file.toString());
         Log.logger.info(String.format(stringTable[31], extension.toUpperCase(), file));
         Log.logger.info(new StringBuilder(stringTable[2]).append(extension.toUpperCase()).append(stringTable[3])
               .append(finishedTime - startTime).toString());
         return jointObject;
      }
      catch (Throwable throwable) {
         throw ModelImporter2.rethrow(throwable);
      }
   }

   /**
    * Returns false when activation fails or no JointObject is imported, and true otherwise, even
    * after an IOException has been logged.
    */
   public static boolean exportModel(ImportRequest importRequest, File file) {
      try {
         File sourceFile = importRequest.getFile();
         long startTime = System.currentTimeMillis();
         if (!ModelImporter2.activateLicense()) {
            Log.logger.info(stringTable[7]);
            return false;
         }
         long activatedTime = System.currentTimeMillis();
         Log.logger.info(stringTable[10] + (activatedTime - startTime));
         Log.logger.info(String.format(stringTable[25], sourceFile));
         boolean readOption = true;
         boolean convertOption = true;
         ModelData_Model modelData_Model = new ModelData_Model();
         Folder folder = importRequest.getFolder();
         ModelData modelData = folder != null ? folder.getModelData() : null;
         ImportContext importContext = new ImportContext(sourceFile.toString(), importRequest, modelData_Model, modelData);
         Base_Settings.Default().SetValue(Base_Settings$Id.UseExceptions, true);
        
         // The progress bar starts at -1 and is set to 1 once the model and its files are written.
         ProgressReceiver progressCallback = (ProgressReceiver)ChatPanel.createProgress(null, stringTable[19], Float.valueOf(-1.0F));
         JointObject jointObject = importContext.importFile(file, modelData_Model, readOption, convertOption, importRequest, progressCallback);
         if (jointObject == null) {
            return false;
         }
         try {
            String baseName = FilenameUtils.getBaseName(file.getName());
            // The output path is the target's directory plus its base name with no extension. For
            // example, /tmp/out/part.step gives /tmp/out/part.
            File outputFile = file.getParentFile().toPath().resolve(baseName).toFile();
            if (importContext.getExternalFiles().size() > 0) {
               Iterator iterator = importContext.getExternalFiles().entrySet().iterator();
               while (iterator.hasNext()) {
                  // For each entry, the key path, the output path and the parent of the value path
                  // are passed to FileMover.moveFile.
                  Map.Entry entry = (Map.Entry) iterator.next();
                  Path source = (Path) entry.getKey();
                  Path parent = ((Path) entry.getValue()).getParent();
                  FileMover.moveFile(source, outputFile.toPath(), parent);
               }
            }
            if (outputFile == null) {
               Log.logger.error(stringTable[47]);
               return false;
            }
            ModelWriter.write(jointObject, outputFile);
            FileMover.moveFiles(file, "", outputFile, progressCallback);
            progressCallback.accept(Float.valueOf(1.0F), "");
         }
         catch (IOException iOException) {
            Log.logger.error(new StringBuilder(stringTable[41]).append(iOException.getMessage()).toString());
            iOException.printStackTrace();
         }
         return true;
      }
      catch (Throwable throwable) {
         throw ModelImporter2.rethrow(throwable);
      }
   }

   /**
    * Returns its argument unchanged, so callers throw the original LicenseException.
    */
   private static Exception wrapException(Exception e) {
      return e;
   }

   /**
    * The unchecked cast to T lets checked Throwables escape without a throws clause. It never
    * returns normally, and its RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
