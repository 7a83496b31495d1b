/*
 * Copies a directory tree when passed as the visitor to Files.walkFileTree. Each visited path is
 * taken relative to source and resolved against target. Each directory is created before its
 * entries are visited, files are copied with their attributes, and a failed visit rethrows so the
 * walk ends with that exception.
 */
package unnamed;

import static java.nio.file.FileVisitResult.CONTINUE;
import static java.nio.file.StandardCopyOption.COPY_ATTRIBUTES;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

class TreeCopier implements FileVisitor<Path>
{
  private final Path source;
  private final Path target;
  
  TreeCopier (final Path source, final Path target)
  {
    this.source = source;
    this.target = target;
  }
  
  // create the matching directory in the target tree before visiting its entries
  @Override
  public FileVisitResult preVisitDirectory (final Path dir,
                                            final BasicFileAttributes attrs)
    throws IOException
  {
    final Path newdir = this.source.relativize (dir);
    AppPaths.ensureDirectory (this.target.resolve (newdir), false);
    return CONTINUE;
  }
  
  @Override
  public FileVisitResult visitFile (final Path file,
                                    final BasicFileAttributes attrs)
    throws IOException
  {
    final Path newfile = this.source.relativize (file);
    // Without REPLACE_EXISTING, a file already present at the destination makes Files.copy throw,
    // which ends the walk.
    Files.copy (file, this.target.resolve (newfile), COPY_ATTRIBUTES);
    return CONTINUE;
  }
  
  @Override
  public FileVisitResult visitFileFailed (final Path file, final IOException exc)
    throws IOException
  {
    // Rethrowing makes walkFileTree stop and pass the failure to its caller.
    throw exc;
  }
  
  @Override
  public FileVisitResult postVisitDirectory (final Path dir, final IOException exc)
    throws IOException
  {
    // Returns CONTINUE whether or not exc is set.
    return CONTINUE;
  }
}
