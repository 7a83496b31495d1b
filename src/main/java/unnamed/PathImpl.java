package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.AccessMode;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.FileStore;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileAttribute;
import java.nio.file.attribute.FileAttributeView;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.nio.file.spi.FileSystemProvider;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A path made by {@link FileFactory}: it stands for a path of the local file system and hands every operation to
 * it. The paths it gives back are of this kind too, and what is done on disk through it ({@code Files.newInputStream},
 * {@code Files.delete}, ...: opening, listing, making folders, copying, moving, deleting) is traced through
 * {@link FileFactory#log}.
 */
class PathImpl implements Path {

    private static final Map<FileSystem, TracedFileSystem> FILE_SYSTEMS = new ConcurrentHashMap<>();

    private final Path path;

    PathImpl(Path p) {
        this.path = unwrap(p);
    }

    PathImpl(URI u) {
        this(Paths.get(u));
    }

    PathImpl(String s) {
        this(Paths.get(s));
    }

    /** The path of the file system a path stands for. */
    static Path unwrap(Path p) {
        return p instanceof PathImpl ? ((PathImpl) p).path : p;
    }

    private static Path wrap(Path p) {
        return p == null ? null : new PathImpl(p);
    }

    @Override
    public FileSystem getFileSystem() {
        return FILE_SYSTEMS.computeIfAbsent(path.getFileSystem(), TracedFileSystem::new);
    }

    @Override
    public boolean isAbsolute() {
        return path.isAbsolute();
    }

    @Override
    public Path getRoot() {
        return wrap(path.getRoot());
    }

    @Override
    public Path getFileName() {
        return wrap(path.getFileName());
    }

    @Override
    public Path getParent() {
        return wrap(path.getParent());
    }

    @Override
    public int getNameCount() {
        return path.getNameCount();
    }

    @Override
    public Path getName(int index) {
        return wrap(path.getName(index));
    }

    @Override
    public Path subpath(int beginIndex, int endIndex) {
        return wrap(path.subpath(beginIndex, endIndex));
    }

    @Override
    public boolean startsWith(Path other) {
        return path.startsWith(unwrap(other));
    }

    @Override
    public boolean endsWith(Path other) {
        return path.endsWith(unwrap(other));
    }

    @Override
    public Path normalize() {
        return wrap(path.normalize());
    }

    @Override
    public Path resolve(Path other) {
        return wrap(path.resolve(unwrap(other)));
    }

    @Override
    public Path relativize(Path other) {
        return wrap(path.relativize(unwrap(other)));
    }

    @Override
    public URI toUri() {
        return path.toUri();
    }

    @Override
    public Path toAbsolutePath() {
        return wrap(path.toAbsolutePath());
    }

    @Override
    public Path toRealPath(LinkOption... options) throws IOException {
        return wrap(path.toRealPath(options));
    }

    /** The file of the path, traced like the path. */
    @Override
    public File toFile() {
        return FileFactory.wrapFile(path.toFile());
    }

    @Override
    public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers)
            throws IOException {
        FileFactory.log("watch %s", path);
        return path.register(watcher, events, modifiers);
    }

    @Override
    public int compareTo(Path other) {
        return path.compareTo(unwrap(other));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PathImpl && path.equals(((PathImpl) other).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path.toString();
    }

    /** The file system of traced paths over a file system. */
    private static final class TracedFileSystem extends FileSystem {
        private final FileSystem fs;
        private final TracedProvider provider;

        TracedFileSystem(FileSystem fs) {
            this.fs = fs;
            this.provider = new TracedProvider(fs.provider());
        }

        @Override
        public FileSystemProvider provider() {
            return provider;
        }

        @Override
        public void close() throws IOException {
            fs.close();
        }

        @Override
        public boolean isOpen() {
            return fs.isOpen();
        }

        @Override
        public boolean isReadOnly() {
            return fs.isReadOnly();
        }

        @Override
        public String getSeparator() {
            return fs.getSeparator();
        }

        @Override
        public Iterable<Path> getRootDirectories() {
            List<Path> roots = new ArrayList<>();
            fs.getRootDirectories().forEach(r -> roots.add(wrap(r)));
            return roots;
        }

        @Override
        public Iterable<FileStore> getFileStores() {
            return fs.getFileStores();
        }

        @Override
        public Set<String> supportedFileAttributeViews() {
            return fs.supportedFileAttributeViews();
        }

        @Override
        public Path getPath(String first, String... more) {
            return wrap(fs.getPath(first, more));
        }

        @Override
        public PathMatcher getPathMatcher(String syntaxAndPattern) {
            PathMatcher matcher = fs.getPathMatcher(syntaxAndPattern);
            return p -> matcher.matches(unwrap(p));
        }

        @Override
        public UserPrincipalLookupService getUserPrincipalLookupService() {
            return fs.getUserPrincipalLookupService();
        }

        @Override
        public WatchService newWatchService() throws IOException {
            return fs.newWatchService();
        }
    }

    /** Hands the operations on traced paths to the provider of the paths they stand for, tracing the changes. */
    private static final class TracedProvider extends FileSystemProvider {
        private final FileSystemProvider provider;

        TracedProvider(FileSystemProvider provider) {
            this.provider = provider;
        }

        @Override
        public String getScheme() {
            return provider.getScheme();
        }

        @Override
        public FileSystem newFileSystem(URI uri, Map<String, ?> env) throws IOException {
            return FILE_SYSTEMS.computeIfAbsent(provider.newFileSystem(uri, env), TracedFileSystem::new);
        }

        @Override
        public FileSystem getFileSystem(URI uri) {
            return FILE_SYSTEMS.computeIfAbsent(provider.getFileSystem(uri), TracedFileSystem::new);
        }

        @Override
        public Path getPath(URI uri) {
            return wrap(provider.getPath(uri));
        }

        @Override
        public SeekableByteChannel newByteChannel(Path p, Set<? extends OpenOption> options, FileAttribute<?>... attrs)
                throws IOException {
            FileFactory.log("open %s %s", p, options);
            return provider.newByteChannel(unwrap(p), options, attrs);
        }

        @Override
        public FileChannel newFileChannel(Path p, Set<? extends OpenOption> options, FileAttribute<?>... attrs)
                throws IOException {
            FileFactory.log("open %s %s", p, options);
            return provider.newFileChannel(unwrap(p), options, attrs);
        }

        @Override
        public void createSymbolicLink(Path link, Path target, FileAttribute<?>... attrs) throws IOException {
            FileFactory.log("link %s to %s", link, target);
            provider.createSymbolicLink(unwrap(link), unwrap(target), attrs);
        }

        @Override
        public Path readSymbolicLink(Path link) throws IOException {
            return wrap(provider.readSymbolicLink(unwrap(link)));
        }

        @Override
        public DirectoryStream<Path> newDirectoryStream(Path dir, DirectoryStream.Filter<? super Path> filter)
                throws IOException {
            FileFactory.log("list %s", dir);
            DirectoryStream<Path> stream = provider.newDirectoryStream(unwrap(dir), p -> filter.accept(wrap(p)));
            return new DirectoryStream<Path>() {
                @Override
                public Iterator<Path> iterator() {
                    Iterator<Path> it = stream.iterator();
                    return new Iterator<Path>() {
                        @Override
                        public boolean hasNext() {
                            return it.hasNext();
                        }

                        @Override
                        public Path next() {
                            return wrap(it.next());
                        }
                    };
                }

                @Override
                public void close() throws IOException {
                    stream.close();
                }
            };
        }

        @Override
        public void createDirectory(Path dir, FileAttribute<?>... attrs) throws IOException {
            FileFactory.log("mkdir %s", dir);
            provider.createDirectory(unwrap(dir), attrs);
        }

        @Override
        public void delete(Path p) throws IOException {
            FileFactory.log("delete %s", p);
            provider.delete(unwrap(p));
        }

        @Override
        public void copy(Path source, Path target, CopyOption... options) throws IOException {
            FileFactory.log("copy %s to %s", source, target);
            provider.copy(unwrap(source), unwrap(target), options);
        }

        @Override
        public void move(Path source, Path target, CopyOption... options) throws IOException {
            FileFactory.log("move %s to %s", source, target);
            provider.move(unwrap(source), unwrap(target), options);
        }

        @Override
        public boolean isSameFile(Path p, Path other) throws IOException {
            return provider.isSameFile(unwrap(p), unwrap(other));
        }

        @Override
        public boolean isHidden(Path p) throws IOException {
            return provider.isHidden(unwrap(p));
        }

        @Override
        public FileStore getFileStore(Path p) throws IOException {
            return provider.getFileStore(unwrap(p));
        }

        @Override
        public void checkAccess(Path p, AccessMode... modes) throws IOException {
            provider.checkAccess(unwrap(p), modes);
        }

        @Override
        public <V extends FileAttributeView> V getFileAttributeView(Path p, Class<V> type, LinkOption... options) {
            return provider.getFileAttributeView(unwrap(p), type, options);
        }

        @Override
        public <A extends BasicFileAttributes> A readAttributes(Path p, Class<A> type, LinkOption... options)
                throws IOException {
            return provider.readAttributes(unwrap(p), type, options);
        }

        @Override
        public Map<String, Object> readAttributes(Path p, String attributes, LinkOption... options)
                throws IOException {
            return provider.readAttributes(unwrap(p), attributes, options);
        }

        @Override
        public void setAttribute(Path p, String attribute, Object value, LinkOption... options) throws IOException {
            FileFactory.log("set %s of %s", attribute, p);
            provider.setAttribute(unwrap(p), attribute, value, options);
        }
    }
}
