package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The kind of input a point cloud import reads: text point files (locators, PTS), E57 scans, or an index made
 * before (flat or octree) that needs no files read. {@link #findFiles} lists the files to read.
 */
public enum InputFormat {
    UNDEFINED(),
    LOCATORS("txt", "xyz", "csv"),
    PTS("pts"),
    E57("e57"),
    FLAT_INDEX(),
    OCTREE_INDEX(),
    OCTREE_INDEX_NOTCONCAT();

    private final String[] extensions;

    InputFormat(String... extensions) {
        this.extensions = extensions;
    }

    /** True when the file name ends with one of this format's extensions. */
    public boolean accepts(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            if (name.endsWith("." + ext)) return true;
        }
        return false;
    }

    /**
     * The files the import reads, sorted by path: for E57 the chosen source files (when there are), else the files
     * of this format at the input path (that file, or those in that folder and below). None for an index or an
     * undefined format.
     */
    public List<InputFile> findFiles(Object processor, ImportSettings settings) {
        List<InputFile> files = new ArrayList<>();
        if (extensions.length == 0) {
            return files;
        }
        if (this == E57 && settings.sourceFiles != null && !settings.sourceFiles.isEmpty()) {
            for (ImportSettings.Source source : settings.sourceFiles) {
                files.add(new InputFile(source.getFile().toPath()));
            }
            return files;
        }
        Path input = settings.inputPath;
        if (input == null || !Files.exists(input)) {
            return files;
        }
        if (Files.isRegularFile(input)) {
            if (accepts(input)) files.add(new InputFile(input));
            return files;
        }
        try (Stream<Path> walk = Files.walk(input)) {
            for (Path p : walk.filter(Files::isRegularFile).filter(this::accepts).sorted().collect(Collectors.toList())) {
                files.add(new InputFile(p));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot list " + input, e);
        }
        return files;
    }

    /**
     * The bounds of the points of the files (E57 scans placed by their poses, else text point files, as the import
     * reads them); empty bounds when no point is read.
     */
    public Options computeBounds(List<InputFile> files, ImportSettings settings) {
        Options bounds = new Options();
        for (InputFile file : files) {
            if (this == E57) {
                addScanBounds(bounds, file);
                continue;
            }
            try (java.io.BufferedReader reader = Files.newBufferedReader(file.getPath(),
                    java.nio.charset.StandardCharsets.ISO_8859_1)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    float[] values = IndexWorker.parsePoint(line);
                    if (values != null) {
                        bounds.add(values[0], values[1], values[2]);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read " + file, e);
            }
        }
        return bounds;
    }

    /** Grows the bounds by the points of every scan of an E57 file, each placed by its scan's pose. */
    private static void addScanBounds(Options bounds, InputFile file) {
        SceneBenchmark scene = SceneBenchmark.openFile(file.getPath().toFile(), false);
        if (scene == null) {
            return;
        }
        try {
            for (ScanEntry scan : scene.getPages()) {
                RecordReader reader = new RecordReader(scene.getFile(), scan, scene.dataSource.layout);
                while (reader.hasNext()) {
                    PointRecord record = reader.next();
                    Number x = record.get(scan.xField);
                    Number y = record.get(scan.yField);
                    Number z = record.get(scan.zField);
                    if (x != null && y != null && z != null) {
                        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(x.doubleValue(), y.doubleValue(),
                                z.doubleValue());
                        scan.rotation.transform(p);
                        p.add(scan.position);
                        bounds.add(p.x, p.y, p.z);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
    }
}
