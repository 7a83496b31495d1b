package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Loads what the main frame shows into model folders: a feature list (grouped by {@link FeatureGroup}) or a
 * directory tree. While a directory is loaded, every file gets a key (its SHA-256, or only its size when asked), so
 * that files with the same content can be listed; the navigator over the result exists once a load has ended.
 */
class FileLoader {

    /** The result of the last directory load: its root folder, the files found and the summary shown. */
    static class Navigator {
        private final Folder root;
        private String summary = "";

        Navigator(Folder root) {
            this.root = root;
        }

        public Folder getRoot() {
            return root;
        }

        /** Shows the counts of the load (logs them and keeps them as the summary text). */
        public void showSummary(int fileCount, int directoryCount, long totalSize) {
            summary = fileCount + " files in " + directoryCount + " folders, " + totalSize + " bytes";
            Log.logger.info(summary);
        }

        public String getSummary() {
            return summary;
        }
    }

    private final Controller project;
    private final ModelData modelData;
    private final Map<String, List<File>> filesByKey = new LinkedHashMap<>();
    private Navigator navigator;
    private int fileCount;
    private int directoryCount;
    private long totalSize;

    FileLoader(Controller project, ModelData modelData) {
        this.project = project;
        this.modelData = modelData;
    }

    public Controller getProject() {
        return project;
    }

    /** Null until a directory has been loaded. */
    public Navigator getNavigator() {
        return navigator;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getDirectoryCount() {
        return directoryCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** The groups of two or more files found with the same key in the last load. */
    public List<List<File>> getDuplicates() {
        List<List<File>> groups = new ArrayList<>();
        synchronized (filesByKey) {
            for (List<File> files : filesByKey.values()) {
                if (files.size() > 1) {
                    groups.add(new ArrayList<>(files));
                }
            }
        }
        return groups;
    }

    /** Files the feature into its group; false when the feature has no group or there is no model to put it in. */
    public boolean addFeature(Feature feature, ModelData data, Map<FeatureGroup, List<Feature>> grouped) {
        if (feature == null || (data == null && modelData == null)) {
            return false;
        }
        grouped.computeIfAbsent(FeatureGroup.of(feature), g -> new ArrayList<>()).add(feature);
        return true;
    }

    /** Adds a folder for the group under {@code root} with one folder per feature (nothing for an empty group). */
    public void applyGroup(FeatureGroup group, Folder root, List<Feature> features) {
        if (features == null || features.isEmpty()) {
            return;
        }
        Folder groupFolder = new Folder(group.getLabel(), root);
        for (Feature feature : features) {
            new Folder(feature.getLabel(), groupFolder);
        }
    }

    /**
     * Reads the directory tree into folders under {@code root}: counts the files, folders and bytes and keys every
     * file by its content hash (by its size only when {@code bySize}). Progress goes to {@code progress} (0..1).
     */
    public void loadDirectory(File dir, Folder root, boolean bySize, Consumer<Float> progress) {
        synchronized (filesByKey) {
            filesByKey.clear();
        }
        fileCount = 0;
        directoryCount = 0;
        totalSize = 0;
        navigator = null;
        File[] top = dir.listFiles();
        int count = top == null ? 0 : top.length;
        Folder dirFolder = new Folder(dir.getName(), root);
        directoryCount++;
        for (int i = 0; i < count; i++) {
            load(top[i], dirFolder, bySize);
            if (progress != null) {
                progress.accept((i + 1f) / count);
            }
        }
        navigator = new Navigator(dirFolder);
    }

    private void load(File file, Folder parent, boolean bySize) {
        if (file.isDirectory()) {
            directoryCount++;
            Folder folder = new Folder(file.getName(), parent);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    load(child, folder, bySize);
                }
            }
            return;
        }
        fileCount++;
        totalSize += file.length();
        String key = bySize ? String.valueOf(file.length()) : hash(file);
        if (key != null) {
            synchronized (filesByKey) {
                filesByKey.computeIfAbsent(key, k -> new ArrayList<>()).add(file);
            }
        }
    }

    /** The SHA-256 of the file's content in hex, or null when it cannot be read. */
    static String hash(File file) {
        try {
            return LogEntry.checksum(file.toPath());
        } catch (IOException e) {
            Log.logger.warn("cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }
}
