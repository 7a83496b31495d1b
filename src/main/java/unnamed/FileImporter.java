package unnamed;

import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class FileImporter {
    private static ImportProgressDialog dialog;
    private static final String[] strings;

    private FileImporter() {
        super();
    }

    public static String loadFile(final Window owner, final Assembly data, final Defaults defaults, final App app) {
        Path p = defaults.getImportDirectory();
        String ext = defaults.getSequenceIndicator();
        final String targetName = data.getString(AssemblyKey.FILE_PATH);
        String name = "";
        if (targetName != null && !targetName.equals("")) {
            final Path target = Paths.get(targetName, new String[0]);
            p = target.getParent();
            name = FilenameUtils.getBaseName(targetName);
        }
        return runImport(owner, data, defaults, app, name, p, ext, "", "", null, false, null);
    }

    public static String runImport(final Window window, final Assembly data, final Defaults defaults, final App app, final String name, final Path importPath, final String sequenceIndicator, final String modificationMsg, final String filePath, @Nullable final Modification modification, final boolean mergeFile, final String listingPath) {
        final OutputLocation outputLoc = data.getOutputLocation();
        final String[] arguments = Environment.getArguments();
        final DocumentRef input = data.getDocumentRef();
        final File f = importPath.resolve(ReportExporter.formatV.resolve(name.trim(), true)).toFile();
        if (!Directories.prepare(f)) {
            Log.logger.error(FileImporter.strings[5] + f);
            return "";
        }
        final long importTime = new Date().getTime();
        final long startCount = Log.startTimer();
        Log.logger.info(FileImporter.strings[2] + data.getName() + FileImporter.strings[6] + name + FileImporter.strings[11] + importPath + "");
        final String prop = FileImporter.strings[14] + name + FileImporter.strings[15] + importPath + FileImporter.strings[13];
        if (FileImporter.dialog == null) {
            FileImporter.dialog = new ImportProgressDialog(window, Dialog.ModalityType.APPLICATION_MODAL, prop, true, true, "");
        }
        FileImporter.dialog.setHeading(prop);
        final BiConsumer<Float, String> obs = (progress, msg) -> {
            FileImporter.dialog.setProgress(progress);
            FileImporter.dialog.setStatus(msg);
            return;
        };
        CompletableFuture<PropertyMap> importFuture;
        try {
            syncSubscriptions(data, name, modification, mergeFile, outputLoc, input);
            importFuture = ImportService.importFile(f, name, Files.createTempDirectory(FileImporter.strings[22]).toFile(), input, sequenceIndicator, importTime, defaults, BuildInfo.getBuildInfo(), BuildInfo.getBuildDate(), modificationMsg, filePath, obs, listingPath);
        } catch (IOException e) {
            final String msg2 = FileImporter.strings[18];
            final PropertyMap props = new PropertyMap();
            props.setValue((Object) FileImporter.strings[25], (Object) msg2);
            importFuture = CompletableFuture.completedFuture(props);
            Log.logger.error(msg2);
        }
        if (!importFuture.isDone()) {
            importFuture.thenRun(FileImporter.dialog::hide);
            FileImporter.dialog.show();
        }
        assert importFuture.isDone();
        PropertyMap returnProps = null;
        String msg3;
        try {
            returnProps = importFuture.get();
            msg3 = returnProps.getString((Object) FileImporter.strings[7], "");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e2) {
            msg3 = Log.describe(e2);
        }
        if (msg3.startsWith(FileImporter.strings[17])) {
            Log.logElapsed(FileImporter.strings[1] + name + "", startCount);
            if (modification != null) {
                final String modificationPayloadId = msg3.substring(7);
                final ValidationStatus validationStatus = modification.getValidationStatus();
                Tree tree = null;
                if (modification.getProject() != null) {
                    tree = modification.getProject().getTree();
                }
                Assembly smd = null;
                if (tree != null) {
                    final SubscriptionKind subType = (validationStatus == null) ? SubscriptionKind.Subscriptions : SubscriptionKind.ValidationProcess;
                    smd = tree.getAssembly(subType);
                }
                Assembly targetAssembly = Assembly.resolve(smd, modificationPayloadId);
                if (targetAssembly == null) {
                    Log.logger.warn(FileImporter.strings[10]);
                    targetAssembly = data;
                }
                String extension = null;
                if (!listingPath.contains(FileImporter.strings[3])) {
                    extension = FileImporter.strings[8];
                }
                targetAssembly.recordImport(extension, modificationPayloadId, sequenceIndicator, filePath, name, importTime);
                if (arguments == null) {
                    Log.logger.warn(FileImporter.strings[20]);
                }
            } else {
                Log.logger.warn(FileImporter.strings[20]);
            }
            if (modification != null && Tree.isTracked(data)) {
                final ImportRequest request = outputLoc.getRequestFactory().createRequest(modification.getRequestKey());
                request.kind = FileImporter.strings[16];
                request.ownerId = data.getOwner().getId();
                request.setSource(data);
                request.assemblyId = (int) data.getId();
                request.locked = false;
                request.archived = false;
                final byte[] payload = (byte[]) returnProps.getValue(FileImporter.strings[12]);
                request.payload = payload;
                request.revision = returnProps.getString((Object) FileImporter.strings[19], "");
                request.comment = returnProps.getString((Object) FileImporter.strings[23], "");
                modification.addRequest(request);
            }
            final PropertyMap prop2 = new PropertyMap();
            prop2.setValue(FileImporter.strings[21], data);
            prop2.setValue(FileImporter.strings[24], f);
            App.getEventBus().post(PovEvent.GROUP_SHARED, prop2);
            if (arguments != null) {
                return msg3;
            }
        }
        final DocumentChange dc = Flags.createMessage("", FileImporter.strings[4], 0.0f);
        dc.setMessage(FileImporter.strings[26] + name + FileImporter.strings[9] + msg3);
        dc.show();
        return msg3;
    }

    protected static void syncSubscriptions(final Assembly data, final String id, final Modification modification, final boolean isSingle, final OutputLocation outputLoc, final DocumentRef input) {
        if (modification == null) {
            return;
        }
        if (modification.getValidationStatus() == null && !isSingle) {
            return;
        }
        final ValidationStatus validationStatus = modification.getValidationStatus();
        Tree tree = null;
        if (modification.getProject() != null) {
            tree = modification.getProject().getTree();
        }
        Assembly smd = null;
        if (tree != null) {
            SubscriptionKind subType = SubscriptionKind.Subscriptions;
            if (validationStatus != null) {
                subType = SubscriptionKind.ValidationProcess;
            }
            smd = tree.getAssembly(subType);
        }
        final Assembly targetAssembly = Assembly.resolve(smd, modification.getPayloadId());
        propagateTo(data, id, modification, outputLoc, input, targetAssembly);
    }

    protected static void propagateTo(final Assembly data, final String id, final Modification modification, final OutputLocation outputLoc, final DocumentRef input, final Assembly targetAssembly) {
        final String[] arguments = Environment.getArguments();
        if (targetAssembly == null) {
            return;
        }
        final SubscriptionKind subType = SubscriptionKind.ValidationProcess;
        if (targetAssembly.getOwner().getKindCode() == subType.getCode()) {
            return;
        }
        final ItemSet cel = input.getItems();
        final Assembly smd = outputLoc.getTree().getAssembly(subType);
        final long xPos = (smd == null) ? 0L : smd.getId();
        if (!targetAssembly.getName().equals(id)) {
            final DocumentRef mainRef = cel.create(id, 0, xPos, null);
            final Assembly created = mainRef.getAssembly();
            created.setProperty(FileImporter.strings[0], modification.getPayloadId(), true);
            created.getAttributes().copyFrom(data.getAttributes());
            cel.link(data.getDocumentRef(), mainRef, true);
            if (arguments != null) {
                return;
            }
        }
        cel.link(targetAssembly.getDocumentRef(), smd.getDocumentRef(), true);
    }

    static {
        // Decodes the string table from two encoded parts, each with its own key base.
        final String[] array = new String[27];
        int index = 0;
        String str = "";
        int offset = str.length();
        char chunk = '\u0010';
        int current = -1;
        int keyBase = 38;
        boolean secondPart = false;
        while (true) {
            final char[] charArray = str.substring(++current, current + chunk).toCharArray();
            int n2 = 0;
            do {
                int key;
                switch (n2 % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 1;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 11;
                        break;
                    case 4:
                        key = 33;
                        break;
                    case 5:
                        key = 16;
                        break;
                    default:
                        key = 26;
                        break;
                }
                charArray[n2] = (char) (charArray[n2] ^ (keyBase ^ key));
                ++n2;
            } while (n2 < charArray.length);
            array[index++] = new String(charArray).intern();
            if ((current += chunk) < offset) {
                chunk = str.charAt(current);
                continue;
            }
            if (secondPart) {
                break;
            }
            str = "";
            offset = str.length();
            chunk = '\u0003';
            current = -1;
            keyBase = 3;
            secondPart = true;
        }
        strings = array;
    }
}
