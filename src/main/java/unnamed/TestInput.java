/*
 * Holds a path and the Bitmap loaded from it, once, at construction.
 */
package unnamed;

import java.nio.file.Path;

import imaging.Bitmap;
import imaging.ImageFactory;

class TestInput {
  final Path path;
  final Bitmap data;
  
  /**
   * The path field is assigned before load runs.
   */
  public TestInput(final Path path) { data = ImageFactory.instance.load((this.path = path)); }
  
  public Path getPath() { return path; }
  
  public Bitmap getData() { return data; }
}
