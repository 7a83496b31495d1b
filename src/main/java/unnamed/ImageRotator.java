/*
 * Pairs a project item with an image file of the same name from another tree, lets the user place
 * one hotspot on each of two panels so that the angle between them gives a rotation, and then
 * rewrites the project's color layers from the rotated image. scan walks the primary tree, builds
 * a rotator for each matching item and splits the rotators by canRender. bindUi wires the button,
 * label, panels and project listener, and reset undoes that wiring. The two hotspots, the UI sinks
 * and the rotation are shared state, and refresh keeps them consistent. process may copy the
 * project directory into other trees, then crops, rotates and scales the image onto a black canvas
 * and writes four layer files.
 */
package unnamed;

import static java.lang.Math.PI;
import static java.lang.Math.floor;
import static java.nio.file.Files.walk;
import static java.util.stream.Collectors.groupingBy;
import static unnamed.ImageSpec.COLOR_ORIG;
import static unnamed.ImageSpec.COLOR_ORIG_FLIPX;
import static unnamed.ImageSpec.COLOR_Z;
import static unnamed.ImageSpec.COLOR_Z_FLIPX;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JLabel;

import imaging.Bitmap;
import imaging.ConvertMode;
import imaging.Holder;
import core.image.ImageLoader;
import geometry.Point3;

public class ImageRotator
{
  private final ImageItem project;
  /**
   * Image matched by name in the secondary tree; null when createProcessor finds no match.
   */
  private Path imagePath;
  /**
   * Rotation in radians; NaN means no rotation is known yet.
   */
  private double rotation;
  
  /**
   * UI sinks; bindUi points them at the button and label, and reset sets them back to no-ops so
   * that refresh does nothing visible while unbound.
   */
  private Consumer<Boolean> enabledSetter = EMPTY_BOOLEAN_SINK;
  private Consumer<Double> rotationSetter = EMPTY_DOUBLE_SINK;
  Holder<ImageItem> projectListener = Holder.of (this);
  /**
   * The wiring crosses over: the first panel's callback stores into secondPreview and the second
   * panel's into firstPreview, matching the setSecondPreview(firstHotspot) call in bindUi.
   */
  private ImageCallback firstListener = this::setSecondPreview;
  private ImageCallback secondListener = this::setFirstPreview;
  private Hotspot firstPreview;
  private Hotspot secondPreview;
  
  
  public ImageRotator (final ImageItem project, final Path imagePath)
  {
    this.project = project;
    this.imagePath = imagePath;
    // NaN makes hasRotation false until a rotation is set, derived from hotspots or taken from
    // setup.
    this.rotation = Double.NaN;
  }
  
  public void setRotation (final double rotation)
  {
    this.rotation = rotation;
  }
  
  public double getRotation ()
  {
    return this.rotation;
  }
  
  public boolean hasRotation ()
  {
    return !Double.isNaN (this.rotation);
  }
  
  /**
   * The checks run in order and each can reject. A rotation must come from this object or from
   * setup.parsedValue2, so with a NaN rotation and a parsedValue2 of 0.5 the result is still true.
   */
  public boolean canRender (final PathSetupRunner setup)
  {
    if (getProject () == null)
    {
      return false;
    }
    
    if (this.imagePath == null)
    {
      return false;
    }
    
    if (!this.imagePath.toFile ().exists ())
    {
      return false;
    }
    
    if (!hasRotation () && Double.isNaN (setup.parsedValue2))
    {
      return false;
    }
    
    return true;
  }
  
  /**
   * Undoes bindUi: it removes both panel callbacks and the project listener, empties the panels,
   * restores the no-op sinks and drops both hotspots. It needs a non-null project.
   */
  public void reset (final InfoPanel first, final InfoPanel second)
  {
    first.removeImageCallback (this.firstListener);
    second.removeImageCallback (this.secondListener);
    
    getProject ().removeListener (this.projectListener);
    
    first.clearHotspots ();
    second.clearHotspots ();
    
    first.setImage ((BufferedImage) null);
    second.setImage ((BufferedImage) null);
    
    this.enabledSetter = EMPTY_BOOLEAN_SINK;
    this.rotationSetter = EMPTY_DOUBLE_SINK;
    
    this.firstPreview = null;
    this.secondPreview = null;
  }
  
  /**
   * If the project has no context, it logs and returns after the sinks and project listener are
   * already set, with no images or hotspots placed.
   */
  public void bindUi (final InfoPanel first, final InfoPanel second, final JButton button, final JLabel label)
  {
    this.enabledSetter = button::setEnabled;
    this.rotationSetter = angle -> label.setText (formatAngle (angle));
    getProject ().addListener (this.projectListener);
    
    final ImageLayerFiles spec = getProject ().getContext ();
    if (spec == null)
    {
      Log.logger.error (messages[6] + getProject ().getName ());
      return;
    }
    
    final BufferedImage firstImage = spec.readImage (COLOR_ORIG);
    first.setImage (firstImage);
    
    final Hotspot firstHotspot = new Hotspot (firstImage);
    // normalizeAngle(PI) is 0.5, so the first hotspot starts at the horizontal middle, for example
    // x = 1000 on a 2000-wide image.
    final double firstOffset = firstImage.getWidth () * normalizeAngle (PI);
    firstHotspot.setPosition (new Point3 ((float) firstOffset, 0));
    first.addHotspot (firstHotspot, true);
    setSecondPreview (firstHotspot);
    
    final BufferedImage secondImage = ImageLoader.load (this.imagePath).getImage ();
    second.setImage (secondImage);
    
    final Hotspot secondHotspot = new Hotspot (secondImage);
    // The second hotspot is shifted by the known rotation: with rotation π/2, normalizeAngle(1.5π)
    // = 0.75, giving x = 1500 on a 2000-wide image. NaN counts as no shift.
    secondHotspot.setPosition (new Point3 (
      (float) (secondImage.getWidth () * normalizeAngle (PI + (Double.isNaN (this.rotation) ? 0 : this.rotation))),
      0));
    second.addHotspot (secondHotspot, true);
    // After this call both hotspots are set, so refresh enables the button and replaces the
    // rotation with the angle between the hotspots.
    setFirstPreview (secondHotspot);
    
    // Panel callbacks are registered only after both hotspots are in place.
    first.addImageCallback (this.firstListener);
    second.addImageCallback (this.secondListener);
  }
  
  private static void logImage (final BufferedImage image, final String s)
  {
    // no-op
  }
  
  /**
   * NaN gets messages[12]. Otherwise the cast truncates the degrees toward zero, so 1.0 rad shows
   * as 57.
   */
  private String formatAngle (final Double angle)
  {
    if (Double.isNaN (angle))
    {
      return messages[12];
    }
    return messages[18] + (int) Math.toDegrees (angle) + "";
  }
  
  public boolean process (final PathSetupRunner setup)
    throws IOException
  {
    // A value parsed from setup overrides the stored or derived rotation.
    if (!Double.isNaN (setup.parsedValue2))
    {
      this.rotation = setup.parsedValue2;
    }
    
    if (!hasRotation ())
    {
      return false;
    }
    
    final double angle = this.rotation;
    
    ImageItem item = getProject ();
    final Path parent = item.getPath ().getParent ();
    
    if (setup.tertiaryPath != null)
    {
      // copy the project directory into the matching place of this tree
      final Path relative = setup.primaryPath.relativize (parent);
      final Path target = setup.tertiaryPath.resolve (relative);
      // This copy is made before any layer is rewritten, so it keeps the unmodified files.
      if (!copyTree (parent, target, false))
      {
        Log.logger.error (() -> MessageFormat.format (messages[0], target));
        return false;
      }
    }
    
    if (setup.quaternaryPath != null)
    {
      // copy the project directory into the matching place of this tree
      final Path relative = setup.primaryPath.relativize (parent);
      final Path target = setup.quaternaryPath.resolve (relative);
      if (!copyTree (parent, target, false))
      {
        Log.logger.error (() -> MessageFormat.format (messages[1], target));
        return false;
      }
      
      // continue with the copied item
      item = new ImageItem (target.resolve (getProject ().getPath ().getFileName ()), null, true);
    }
    
    BufferedImage image = ImageLoader.load (this.imagePath).getImage ();
    final double ratio = setup.ratio;
    final int width = image.getWidth ();
    final int height = image.getHeight ();
    // The crop keeps at most width × ratio rows from the top. For width 1000 and ratio 0.5,
    // maxHeight is 500: an 800-high image becomes 500 high, while a 300-high image stays 300 high
    // and is reported.
    final int maxHeight = (int) (width * ratio);
    if (height < maxHeight)
    {
      Log.logger.info (Lists.format (messages[5], ratio, width, maxHeight, width, height));
      Log.logger.info (messages[14]);
    }
    image = ImageSaver.crop (image, 0, 0, width, Math.min (height, maxHeight));
    if (image == null)
    {
      throw new IOException (messages[7]);
    }
    logImage (image, messages[9] + width + "" + image.getHeight ());
    
    final int itemWidth = item.getWidth ();
    final int itemHeight = item.getHeight ();
    new Dimension (itemWidth, itemHeight);
    image = rotateImage (image, angle);
    
    logImage (image, messages[13] + width + "" + image.getHeight ());
    
    final ImageLayerFiles spec = item.getContext ();
    if (spec == null)
    {
      Log.logger.error (messages[15] + item.getName ());
      return false;
    }
    final Bitmap bitmap = spec.getBitmap (COLOR_ORIG);
    
    // The canvas takes the size of the existing COLOR_ORIG bitmap and is filled black first, so
    // any area the scaled image does not cover stays black.
    final BufferedImage canvas = new BufferedImage (bitmap.getWidth (), bitmap.getHeight (), image.getType ());
    final Graphics2D graphics = canvas.createGraphics ();
    graphics.setColor (Color.black);
    graphics.fillRect (0, 0, canvas.getWidth (), canvas.getHeight ());
    // The image is stretched to the full canvas width with its aspect ratio kept. On a 2048-wide
    // canvas, a 1000×500 image becomes 2048×1024.
    final double scaledHeight = (double) canvas.getWidth () * (double) image.getHeight () / (double) width;
    graphics.drawImage (image, 0, 0, canvas.getWidth (), (int) scaledHeight, 0, 0, width, image.getHeight (), Color.black, null);
    graphics.dispose ();
    image = canvas;
    logImage (image, messages[3] + width + "" + image.getHeight ());
    
    // The original layer is written first, and the Z layer is converted from that same canvas.
    final File origFile = spec.getPath (COLOR_ORIG).toFile ();
    if (!ImageSaver.write (image, origFile, ImageFormat.forFile (origFile)))
    {
      throw new IOException (messages[11] + origFile.toString ());
    }
    
    final OutputMode mode = OutputMode.Z;
    final BufferedImage zImage = ImageSaver.convert (image, mode.getType (), mode.getDepth ());
    final File zFile = spec.getPath (COLOR_Z).toFile ();
    if (!ImageSaver.write (zImage, zFile, ImageFormat.forFile (zFile)))
    {
      throw new IOException (messages[4] + zFile.toString ());
    }
    
    // Both layers are reloaded into the item before the flipped variants are derived and written.
    item.convert (ConvertMode.RELOAD, COLOR_ORIG);
    item.convert (ConvertMode.RELOAD, COLOR_Z);
    
    final BufferedImage zFlipped = spec.deriveImage (COLOR_Z_FLIPX, zImage);
    final File zFlippedFile = spec.getPath (COLOR_Z_FLIPX).toFile ();
    logImage (zFlipped, this.project.getName () + messages[8]);
    if (!ImageSaver.write (zFlipped, zFlippedFile, ImageFormat.forFile (zFlippedFile)))
    {
      throw new IOException (messages[4] + zFlippedFile.toString ());
    }
    
    // The flipped original comes from canvas, which is the same image as the one written to
    // origFile.
    final BufferedImage origFlipped = spec.deriveImage (COLOR_ORIG_FLIPX, canvas);
    final File origFlippedFile = spec.getPath (COLOR_ORIG_FLIPX).toFile ();
    logImage (origFlipped, this.project.getName () + messages[10]);
    if (!ImageSaver.write (origFlipped, origFlippedFile, ImageFormat.forFile (origFlippedFile)))
    {
      throw new IOException (messages[4] + origFlippedFile.toString ());
    }
    
    return true;
  }
  
  private BufferedImage rotateImage (final BufferedImage img, final double angle)
  {
    // ImageSaver.rotate receives a fraction of a full turn, not radians: −π/2 becomes 0.75.
    return ImageSaver.rotate (img, (float) normalizeAngle (angle));
  }
  
  // fraction of a full turn, in [0, 1)
  private double normalizeAngle (final double angle)
  {
    // For −π/2, k = −0.25 and floor gives −1, so the result is 0.75. For 5π, k = 2.5 and the
    // result is 0.5.
    final double k = angle / (2 * PI);
    return k - floor (k);
  }
  
  /**
   * force is passed only to the target directory creation. Any IOException from the walk is logged
   * and turned into false, and the walk may already have copied part of the tree.
   */
  private boolean copyTree (final Path source, final Path target, final boolean force)
  {
    AppPaths.ensureDirectory (target, force);
    final TreeCopier visitor = new TreeCopier (source, target);
    try
    {
      Files.walkFileTree (source, visitor);
      return true;
    }
    catch (final IOException e)
    {
      Log.logger.error (messages[16]);
      Log.logger.error (Log.stackTrace (e));
    }
    return false;
  }
  
  void setSecondPreview (final Hotspot secondPreview)
  {
    this.secondPreview = secondPreview;
    refresh ();
  }
  
  void setFirstPreview (final Hotspot firstPreview)
  {
    this.firstPreview = firstPreview;
    refresh ();
  }
  
  // once both hotspots are set, derive the rotation from them
  private void refresh ()
  {
    // The button follows readiness on every call. The rotation and label change only when both
    // hotspots are present, so clearing one keeps the last rotation.
    final boolean ready = this.secondPreview != null && this.firstPreview != null;
    this.enabledSetter.accept (ready);
    if (ready)
    {
      this.rotation = MapPage.angleBetween (this.secondPreview, this.firstPreview);
      this.rotationSetter.accept (this.rotation);
    }
  }
  
  /**
   * The result has true for rotators that can render and false for the rest. A key is absent when
   * no rotator falls under it.
   */
  public static Map<Boolean, List<ImageRotator>> scan (final PathSetupRunner setup)
    throws IOException
  {
    try (final Stream<Path> stream = walk (setup.primaryPath))
    {
      return stream.filter (ImageItem.fileFilter ()).map (path -> new ImageItem (path, null, true))
          .map (createProcessor (setup.secondaryPath)).collect (groupingBy (rotator -> rotator.canRender (setup)));
    }
    catch (final UncheckedIOException e)
    {
      // Search failures inside createProcessor are wrapped so they can leave the stream, and here
      // they are unwrapped back into the declared IOException.
      throw e.getCause ();
    }
  }
  
  private static Function<ImageItem, ImageRotator> createProcessor (final Path secondaryPath)
  {
    // Walks the whole secondary tree once per item, matching file names case-insensitively against
    // the item name plus either of two suffixes. findAny takes any one match, and no match gives a
    // null path.
    return item -> {
      final String name = item.getName ();
      Path imageFile;
      try
      {
        imageFile = Files.walk (secondaryPath)
            .filter (candidate -> candidate.getFileName ().toString ().equalsIgnoreCase (name + messages[2]) ||
                candidate.getFileName ().toString ().equalsIgnoreCase (name + messages[17]))
            .findAny ().orElse (null);
      }
      catch (final IOException e)
      {
        throw new UncheckedIOException (e);
      }
      return new ImageRotator (item, imageFile);
    };
  }
  
  public ImageItem getProject ()
  {
    return this.project;
  }
  
  
  private static final boolean ENABLED = true;
  
  private static final boolean DISABLED = false;
  
  private static final Consumer<Boolean> EMPTY_BOOLEAN_SINK;
  
  private static final Consumer<Double> EMPTY_DOUBLE_SINK;
  
  /**
   * Cleared by the static initializer and only reachable through its accessors.
   */
  private static int[] keys;
  
  public static void setKeys (final int[] keys)
  {
    ImageRotator.keys = keys;
  }
  
  public static int[] getKeys ()
  {
    return keys;
  }
  
  /**
   * Nineteen entries, filled in order by the static initializer and used by index in log and error
   * texts.
   */
  private static final String[] messages;
  
  static
  {
    final String[] ss = new String[19];
    int count = 0;
    setKeys (null);
    String encoded = "";
    int length = "".length ();
    char chunkLen = 19;
    int pos = -1;
    int seed = 98;
    boolean lastBlock = false;
    // two blocks of length-prefixed chunks, each XOR-decoded with its block seed and a 7-entry key cycle
    while (true)
    {
      pos++;
      final char[] chars = encoded.substring (pos, pos + chunkLen).toCharArray ();
      int idx = 0;
      do
      {
        final int mark;
        switch (idx % 7)
        {
          case 0:
            mark = 102;
            break;
          case 1:
            mark = 3;
            break;
          case 2:
            mark = 112;
            break;
          case 3:
            mark = 119;
            break;
          case 4:
            mark = 108;
            break;
          case 5:
            mark = 35;
            break;
          default:
            mark = 83;
            break;
        }
        chars[idx] = (char) (chars[idx] ^ (seed ^ mark));
        idx++;
      }
      while (idx < chars.length);
      ss[count++] = new String (chars).intern ();
      // pos moves past the chunk just decoded. If input remains, the next character gives the next
      // chunk's length and the pos++ at the loop top skips it.
      if ((pos += chunkLen) < length)
      {
        chunkLen = encoded.charAt (pos);
        continue;
      }
      // The first exhausted block switches to the second block with its own seed and first length,
      // and the second one ends the loop.
      if (lastBlock)
      {
        break;
      }
      encoded = "";
      length = "".length ();
      chunkLen = 5;
      pos = -1;
      seed = 36;
      lastBlock = true;
    }
  
    messages = ss;
  
    // No-op sinks used before bindUi and after reset.
    EMPTY_BOOLEAN_SINK = flag -> {
    };
  
    EMPTY_DOUBLE_SINK = amount -> {
    };
  }
}
