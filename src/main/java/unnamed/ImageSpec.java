/*
 * Describes an image by color kind, output layout and two flip flags, and packs, hashes, prints
 * and serializes that description. Instances are immutable: every with, toggle and swap method
 * builds a new object. The base class always reports offsets of -1 and a PANORAMIC projection, and
 * SizedImageSpec overrides those getters, so equals, hashCode, hasOffset and isProjected pick up
 * subclass values through the getters. write and read use the same four-byte order: format
 * ordinal, layout ordinal, flipX, flipY.
 */
package unnamed;

import app.opencl.ClConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.stream.Stream;

public class ImageSpec {
    /**
     * Matches the four bytes that write emits and read consumes.
     */
    public static final int BYTE_SIZE = 4;
    public static final ImageSpec DEPTH_Z;
    public static final ImageSpec DEPTH_Z2;
    public static final ImageSpec DEPTH_Z2_FLIPY;
    public static final ImageSpec DEPTH_Z_FLIPY;
    public static final ImageSpec DEPTH_ORIG_FLIPY;
    public static final ImageSpec DEPTH_ORIG;
    public static final ImageSpec COLOR_Z;
    public static final ImageSpec COLOR_TB;
    public static final ImageSpec COLOR_Z_FLIPY;
    public static final ImageSpec GRAY_Z_FLIPY;
    public static final ImageSpec COLOR_ORIG_FLIPY;
    public static final ImageSpec GRAY_ORIG_FLIPY;
    public static final ImageSpec GRAY_Z;
    public static final ImageSpec COLOR_ORIG;
    public static final ImageSpec GRAY_ORIG;
    public static final ImageSpec COLOR_Z_FLIPX;
    public static final ImageSpec GRAY_Z_FLIPX;
    public static final ImageSpec COLOR_ORIG_FLIPX;
    public static final ImageSpec GRAY_ORIG_FLIPX;
    public static final ImageSpec COLOR_ORIG_MIPMAP;
    public static final ImageSpec DEFAULT_COLOR;
    @annotations.NonNull
    private final ColorKind format;
    private final boolean flipX;
    private final boolean flipY;
    @annotations.NonNull
    private final OutputMode layout;
    /**
     * Filled in the static block before any constant is built. toString shows index 1 for flipX
     * and index 0 for flipY.
     */
    private static final String[] strings;

    /**
     * Keeps DEPTH_Z2's layout and unflipped state, and replaces its format with the configured
     * color kind.
     */
    public static final ImageSpec defaultColor() {
        return DEPTH_Z2.withFormat(Settings.getInstance().getColorKind());
    }

    /**
     * Same as defaultColor but starts from layout Z.
     */
    public static final ImageSpec defaultGray() {
        return DEPTH_Z.withFormat(Settings.getInstance().getColorKind());
    }

    @Deprecated
    public static final ImageSpec legacyColor() {
        return COLOR_Z_FLIPX;
    }

    @Deprecated
    public static final ImageSpec legacyGray() {
        return GRAY_Z_FLIPX;
    }

    /**
     * For a base instance the offsets are always -1 and the projection is PANORAMIC, so only
     * packedBits varies. The getters make the same fields that equals compares count here too.
     */
    @Override // java.lang.Object
    public int hashCode() {
        return Objects.hash(Integer.valueOf(packedBits()), Byte.valueOf(getOffsetX()), Byte.valueOf(getOffsetY()), Integer.valueOf(getProjection().ordinal()));
    }

    /**
     * Compares through getters rather than fields, so a subclass's offsets and projection take
     * part without this method changing.
     */
    @Override // java.lang.Object
    public boolean equals(Object arg) {
        if (!(arg == this)) {
            if (arg instanceof ImageSpec) {
                ImageSpec imageSpec = (ImageSpec) arg;
                if (imageSpec.getFormat() == getFormat() && imageSpec.getLayout() == getLayout() && imageSpec.getOffsetY() == getOffsetY() && imageSpec.getOffsetX() == getOffsetX() && imageSpec.getProjection() == getProjection() && imageSpec.isFlipX() == isFlipX() && imageSpec.isFlipY() == isFlipY()) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public ColorKind getFormat() {
        return this.format;
    }

    public boolean isFlipX() {
        return this.flipX;
    }

    public boolean isFlipY() {
        return this.flipY;
    }

    public OutputMode getLayout() {
        return this.layout;
    }

    /**
     * -1 marks "no offset"; hasOffset treats only the pair (-1, -1) as absent.
     */
    public byte getOffsetX() {
        return (byte) -1;
    }

    public byte getOffsetY() {
        return (byte) -1;
    }

    public Projection getProjection() {
        return Projection.PANORAMIC;
    }

    /**
     * Only DEPTH maps to its own constant; every other format maps to ANY.
     */
    public ClConstants toLibType() {
        switch (getFormat()) {
            case DEPTH:
                return ClConstants.DEPTH;
            default:
                return ClConstants.ANY;
        }
    }

    /**
     * Like the other with, toggle and swap methods, this builds a plain ImageSpec, so a
     * SizedImageSpec receiver loses its offsets and projection.
     */
    public ImageSpec withFormat(@annotations.NonNull ColorKind colorKind) {
        return new ImageSpec(colorKind, getLayout(), isFlipX(), isFlipY());
    }

    /**
     * GRAY becomes COLOR; any other format, DEPTH included, becomes GRAY.
     */
    public ImageSpec swapFormat() {
        return new ImageSpec(getFormat() == ColorKind.GRAY ? ColorKind.COLOR : ColorKind.GRAY, getLayout(), isFlipX(), isFlipY());
    }

    /**
     * ORIG becomes Z; any other layout becomes ORIG.
     */
    public ImageSpec swapLayout() {
        return new ImageSpec(getFormat(), getLayout() == OutputMode.ORIG ? OutputMode.Z : OutputMode.ORIG, isFlipX(), isFlipY());
    }

    public ImageSpec withLayout(@annotations.NonNull OutputMode outputMode) {
        return new ImageSpec(getFormat(), outputMode, isFlipX(), isFlipY());
    }

    public ImageSpec toggleFlipX() {
        return new ImageSpec(getFormat(), getLayout(), !isFlipX(), isFlipY());
    }

    public ImageSpec withFlipX(boolean flipX) {
        return new ImageSpec(getFormat(), getLayout(), flipX, isFlipY());
    }

    public ImageSpec toggleFlipY() {
        return new ImageSpec(getFormat(), getLayout(), isFlipX(), !isFlipY());
    }

    public ImageSpec withFlipY(boolean flipY) {
        return new ImageSpec(getFormat(), getLayout(), isFlipX(), flipY);
    }

    /**
     * Copies only the four base fields, so a SizedImageSpec argument yields a spec without offsets
     * or projection; asImageSpec relies on this.
     */
    public ImageSpec(@annotations.NonNull ImageSpec imageSpec) {
        this(imageSpec.getFormat(), imageSpec.getLayout(), imageSpec.isFlipX(), imageSpec.isFlipY());
    }

    public ImageSpec(@annotations.NonNull ColorKind colorKind) {
        this(colorKind, OutputMode.ORIG);
    }

    public ImageSpec(@annotations.NonNull ColorKind colorKind, @annotations.NonNull OutputMode outputMode) {
        this(colorKind, outputMode, false);
    }

    public ImageSpec(@annotations.NonNull ColorKind colorKind, @annotations.NonNull OutputMode outputMode, boolean flipX) {
        this(colorKind, outputMode, flipX, false);
    }

    /**
     * requireNonNull throws NullPointerException for a null format or layout; the other
     * constructors funnel here with layout ORIG and both flips false as their defaults.
     */
    public ImageSpec(@annotations.NonNull ColorKind colorKind, @annotations.NonNull OutputMode outputMode, boolean flipX, boolean flipY) {
        this.format = Objects.requireNonNull(colorKind);
        this.layout = Objects.requireNonNull(outputMode);
        this.flipX = flipX;
        this.flipY = flipY;
    }

    @Override // java.lang.Object
    public String toString() {
        // The separating spaces are always emitted, so an unflipped spec ends in blanks;
        // SizedImageSpec.toString trims them.
        return this.format + " " + this.layout + " " + (this.flipX ? strings[1] : "") + " " + (this.flipY ? strings[0] : "");
    }

    /**
     * The result equals format<<6 + layout<<3 + flipX<<1 + flipY, and bit 2 stays zero. For
     * example, format 1, layout 2, flipX true and flipY false give 0+1=1, <<3=8, +2=10, <<2=40,
     * +1=41, <<1=82, +0=82. Values stay distinct while layout ordinals fit in three bits.
     */
    public int packedBits() {
        int i = 0;
        return ((((((i + this.format.ordinal()) << 3) + this.layout.ordinal()) << 2) + (this.flipX ? 1 : 0)) << 1) + (this.flipY ? 1 : 0);
    }

    @annotations.Factory
    public static ImageSpec read(DataInputStream dataInputStream) throws IOException {
        // Reads the bytes in write's order. An ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException, and a flip counts as set only when its byte is exactly
        // 1.
        return new ImageSpec(ColorKind.values()[dataInputStream.readByte()], OutputMode.values()[dataInputStream.readByte()], dataInputStream.readByte() == 1, dataInputStream.readByte() == 1);
    }

    /**
     * Same four-byte layout as the stream version, read from a DataSource.
     */
    public static ImageSpec read(DataSource dataSource) throws IOException {
        return new ImageSpec(ColorKind.values()[dataSource.readByte()], OutputMode.values()[dataSource.readByte()], dataSource.readByte() == 1, dataSource.readByte() == 1);
    }

    /**
     * Yields four flip combinations for each format and layout pair, format-major, so the count is
     * formats × layouts × 4.
     */
    public static Stream<ImageSpec> allValues() {
        return Stream.of(ColorKind.values()).flatMap(colorKind -> {
            return Stream.of(OutputMode.values()).flatMap(outputMode -> {
                return Stream.of(new ImageSpec[]{new ImageSpec(colorKind, outputMode, false, false), new ImageSpec(colorKind, outputMode, false, true), new ImageSpec(colorKind, outputMode, true, false), new ImageSpec(colorKind, outputMode, true, true)});
            });
        });
    }

    /**
     * Always false for a base instance; only a SizedImageSpec with a non-PANORAMIC projection
     * returns true.
     */
    public boolean isProjected() {
        return getProjection() != Projection.PANORAMIC;
    }

    /**
     * Counts zero as well as -1 as no offset. Because hasOffset checks only for -1, a pair such as
     * (0, 0) satisfies both methods.
     */
    public boolean hasNoOffset() {
        return (getOffsetX() <= 0) && (getOffsetY() <= 0);
    }

    public String getSuffix() {
        return "";
    }

    public boolean isMipmapMulti() {
        return getLayout() == OutputMode.MIPMAP_MULTI;
    }

    public boolean isSpecial() {
        return false;
    }

    /**
     * True as soon as either offset differs from -1; for example, (-1, 5) counts as an offset.
     */
    public boolean hasOffset() {
        return (getOffsetX() == -1) && (getOffsetY() == -1) ? false : true;
    }

    /**
     * Gives COLOR, MIPMAP_MULTI, unflipped and PANORAMIC with the given offsets.
     */
    public static ImageSpec fromOffsets(byte offsetX, byte offsetY) {
        return COLOR_ORIG_MIPMAP.withSize(offsetX, offsetY);
    }

    /**
     * The base version always attaches PANORAMIC; SizedImageSpec overrides it to keep its own
     * projection and layout.
     */
    public SizedImageSpec withSize(int offsetX, int offsetY) {
        return withProjectionAndSize(Projection.PANORAMIC, offsetX, offsetY);
    }

    public SizedImageSpec withProjectionAndSize(@annotations.NonNull Projection projection, int offsetX, int offsetY) {
        return new SizedImageSpec(this, projection, offsetX, offsetY);
    }

    /**
     * True only for the COLOR format with neither axis flipped; the layout is ignored.
     */
    public boolean isPlainColor() {
        return isColor() && !isFlipY() && !isFlipX();
    }

    public boolean isColor() {
        return getFormat() == ColorKind.COLOR;
    }

    public boolean isDepth() {
        return getFormat() == ColorKind.DEPTH;
    }

    /**
     * writeByte keeps the low eight bits of each ordinal. The returned count equals BYTE_SIZE, and
     * the subclass adds its extra bytes to it.
     */
    public int write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeByte(this.format.ordinal());
        dataOutputStream.writeByte(this.layout.ordinal());
        dataOutputStream.writeByte(this.flipX ? 1 : 0);
        dataOutputStream.writeByte(this.flipY ? 1 : 0);
        return 4;
    }

    static {
        // The strings table must be filled before the constants below, because toString reads it.
        String[] strArr = new String[2];
        int index = 0;
        String packed = "";
        int length = packed.length();
        int segmentLength = 5;
        int start = -1;
        // every segment after the first one is preceded by its length
        while (true) {
            start++;
            char[] charArray = packed.substring(start, start + segmentLength).toCharArray();
            int key = 102;
            int pos = 0;
            do {
                char c = charArray[pos];
                switch (pos % 7) {
                    case 0:
                        charArray[pos] = (char) (c ^ (key ^ 7));
                        break;
                    case 1:
                        charArray[pos] = (char) (c ^ (key ^ 72));
                        break;
                    case 2:
                        charArray[pos] = (char) (c ^ (key ^ 106));
                        break;
                    case 3:
                        charArray[pos] = (char) (c ^ (key ^ 60));
                        break;
                    case 4:
                        charArray[pos] = (char) (c ^ (key ^ 119));
                        break;
                    case 5:
                        charArray[pos] = (char) (c ^ (key ^ 36));
                        break;
                    default:
                        charArray[pos] = (char) (c ^ (key ^ 19));
                        break;
                }
                pos++;
            } while (pos < charArray.length);
            strArr[index++] = new String(charArray).intern();
            start += segmentLength;
            if (start >= length) {
                break;
            }
            segmentLength = packed.charAt(start);
        }
        strings = strArr;
        DEPTH_Z = new ImageSpec(ColorKind.DEPTH, OutputMode.Z);
        DEPTH_Z2 = new ImageSpec(ColorKind.DEPTH, OutputMode.Z2);
        DEPTH_Z2_FLIPY = new ImageSpec(ColorKind.DEPTH, OutputMode.Z2, false, true);
        DEPTH_Z_FLIPY = new ImageSpec(ColorKind.DEPTH, OutputMode.Z, false, true);
        DEPTH_ORIG_FLIPY = new ImageSpec(ColorKind.DEPTH, OutputMode.ORIG, false, true);
        DEPTH_ORIG = new ImageSpec(ColorKind.DEPTH, OutputMode.ORIG);
        COLOR_Z = new ImageSpec(ColorKind.COLOR, OutputMode.Z);
        COLOR_TB = new ImageSpec(ColorKind.COLOR, OutputMode.TB);
        COLOR_Z_FLIPY = new ImageSpec(ColorKind.COLOR, OutputMode.Z, false, true);
        GRAY_Z_FLIPY = new ImageSpec(ColorKind.GRAY, OutputMode.Z, false, true);
        COLOR_ORIG_FLIPY = new ImageSpec(ColorKind.COLOR, OutputMode.ORIG, false, true);
        GRAY_ORIG_FLIPY = new ImageSpec(ColorKind.GRAY, OutputMode.ORIG, false, true);
        GRAY_Z = new ImageSpec(ColorKind.GRAY, OutputMode.Z);
        COLOR_ORIG = new ImageSpec(ColorKind.COLOR, OutputMode.ORIG);
        GRAY_ORIG = new ImageSpec(ColorKind.GRAY, OutputMode.ORIG);
        COLOR_Z_FLIPX = new ImageSpec(ColorKind.COLOR, OutputMode.Z, true);
        GRAY_Z_FLIPX = new ImageSpec(ColorKind.GRAY, OutputMode.Z, true);
        COLOR_ORIG_FLIPX = new ImageSpec(ColorKind.COLOR, OutputMode.ORIG, true);
        GRAY_ORIG_FLIPX = new ImageSpec(ColorKind.GRAY, OutputMode.ORIG, true);
        // Derived from COLOR_ORIG, so this must stay after COLOR_ORIG's assignment in the static
        // initializer.
        COLOR_ORIG_MIPMAP = COLOR_ORIG.withLayout(OutputMode.MIPMAP_MULTI);
        // An alias for the COLOR_Z instance itself, not a separate object.
        DEFAULT_COLOR = COLOR_Z;
    }
}
