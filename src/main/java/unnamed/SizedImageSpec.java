/*
 * Extends an image description with a projection and two signed byte offsets, where -1 means "no
 * offset". Every constructor funnels into the seven-argument one, which rejects offsets above 127.
 * Serialization appends offsetX, offsetY and the projection ordinal after the base four bytes,
 * seven bytes in total. Because the base class reads offsets and projection through getters
 * overridden here, its equals, hashCode, hasOffset and isProjected include these fields.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public class SizedImageSpec extends ImageSpec {
    public static final int EXTRA_BYTES = 3;
    /**
     * 4 + 3 = 7, the value write returns.
     */
    public static final int FULL_BYTES = ImageSpec.BYTE_SIZE + 3;
    @annotations.NonNull
    private final Projection projection;
    private final byte offsetX;
    private final byte offsetY;
    private static final String[] lookupStrings;

    /**
     * The inherited formula already includes offsets and projection through the overridden
     * getters, so hashes stay consistent with equals.
     */
    @Override // unnamed.ImageSpec
    public int hashCode() {
        return super.hashCode();
    }

    @Override // unnamed.ImageSpec
    public boolean equals(Object candidate) {
        if (candidate instanceof SizedImageSpec) {
            SizedImageSpec other = (SizedImageSpec) candidate;
            return super.equals(other) && getOffsetX() == other.getOffsetX() && getOffsetY() == other.getOffsetY() && getProjection() == other.getProjection();
        }
        return false;
    }

    public SizedImageSpec(@annotations.NonNull ImageSpec source) {
        this(source, Projection.PANORAMIC);
    }

    public SizedImageSpec(@annotations.NonNull SizedImageSpec source) {
        this(source, source.getProjection(), source.getOffsetX(), source.getOffsetY());
    }

    public SizedImageSpec(@annotations.NonNull ImageSpec source, @annotations.NonNull Projection projection) {
        this(source, projection, -1, -1);
    }

    public SizedImageSpec(@annotations.NonNull ImageSpec source, int offsetX, int offsetY) {
        this(source, Projection.PANORAMIC, offsetX, offsetY);
    }

    public SizedImageSpec(@annotations.NonNull ImageSpec source, @annotations.NonNull Projection projection, int offsetX, int offsetY) {
        this(source.getFormat(), source.getLayout(), source.isFlipX(), source.isFlipY(), projection, offsetX, offsetY);
    }

    /**
     * An offset above 127 throws IllegalArgumentException before the byte cast; the shorter
     * constructors pass -1 when no offset is given.
     */
    public SizedImageSpec(@annotations.NonNull ColorKind colorKind, @annotations.NonNull OutputMode outputMode, boolean isFlippedX, boolean isFlippedY, @annotations.NonNull Projection projection, int offsetX, int offsetY) {
        super(colorKind, outputMode, isFlippedX, isFlippedY);
        if (offsetX <= 127 && offsetY <= 127) {
            this.offsetX = (byte) offsetX;
            this.offsetY = (byte) offsetY;
            this.projection = projection;
            return;
        }
        throw new IllegalArgumentException(lookupStrings[1]);
    }

    public SizedImageSpec(@annotations.NonNull ImageSpec source, @annotations.Nullable Hints hints) {
        this(source, Projection.fromHints(hints), -1, -1);
    }

    public SizedImageSpec(ImageSpec source, @annotations.Nullable Hints hints, int offsetX, int offsetY) {
        this(source, Projection.fromHints(hints), offsetX, offsetY);
    }

    @annotations.Nullable
    public static SizedImageSpec read(DataSource dataSource) throws IOException {
        ImageSpec read = ImageSpec.read(dataSource);
        byte offsetX = dataSource.readByte();
        byte offsetY = dataSource.readByte();
        return new SizedImageSpec(read, Projection.values()[dataSource.readByte()], (int) offsetX, (int) offsetY);
    }

    @Override // unnamed.ImageSpec
    public int write(DataOutputStream stream) throws IOException {
        // Adds 2 for the two offset bytes and then 1 at return for the projection, giving 7.
        int write = super.write(stream) + 2;
        stream.writeByte((int) getOffsetX());
        stream.writeByte((int) getOffsetY());
        stream.writeByte((int) ((byte) getProjection().ordinal()));
        return write + 1;
    }

    @Override // unnamed.ImageSpec
    public boolean isSpecial() {
        return !super.isMipmapMulti() && hasOffset();
    }

    @Override // unnamed.ImageSpec
    @annotations.NonNull
    public String getSuffix() {
        // Only MIPMAP_MULTI gets a suffix, formatted from lookupStrings[2] with both offsets; the
        // base suffix is always empty.
        String str = "";
        return new StringBuilder().append(super.getSuffix()).append(isMipmapMulti() ? Lists.format(lookupStrings[2], new Object[]{Byte.valueOf(getOffsetX()), Byte.valueOf(getOffsetY())}) : str).toString();
    }

    @Override // unnamed.ImageSpec
    public String toString() {
        // Trimming removes the blanks the base toString leaves after unset flips.
        String strip = super.toString().trim();
        String str = "" + strip + getSuffix();
        if (isProjected()) {
            str = str + " " + getProjection().name();
        }
        if (isSpecial()) {
            str = str + lookupStrings[0] + getOffsetX() + "" + getOffsetY() + "";
        }
        return str;
    }

    @Override // unnamed.ImageSpec
    public SizedImageSpec withSize(int offsetX, int offsetY) {
        // Unlike the base version, this keeps the current projection and layout.
        return withSizeAndLayout(offsetX, offsetY, false);
    }

    /**
     * true forces MIPMAP_MULTI; false keeps the current layout and never switches away from
     * MIPMAP_MULTI.
     */
    public SizedImageSpec withSizeAndLayout(int offsetX, int offsetY, boolean isMipmapMulti) {
        OutputMode outputMode;
        if (isMipmapMulti) {
            outputMode = OutputMode.MIPMAP_MULTI;
        } else {
            outputMode = getLayout();
        }
        return new SizedImageSpec(getFormat(), outputMode, isFlipX(), isFlipY(), getProjection(), offsetX, offsetY);
    }

    /**
     * After this, the getters report offsets of -1 and PANORAMIC again.
     */
    public ImageSpec asImageSpec() {
        return new ImageSpec(this);
    }

    @Override // unnamed.ImageSpec
    public byte getOffsetX() {
        return this.offsetX;
    }

    @Override // unnamed.ImageSpec
    public byte getOffsetY() {
        return this.offsetY;
    }

    @Override // unnamed.ImageSpec
    public Projection getProjection() {
        return this.projection;
    }

    static {
        // Three entries: index 0 prefixes the offsets in toString, index 1 is the constructor's
        // error message, and index 2 is getSuffix's format pattern.
        String[] strArr = new String[3];
        int index = 0;
        String packed = "";
        int length = packed.length();
        int segmentLength = 5;
        int start = -1;
        // every segment after the first one is preceded by its length
        while (true) {
            start++;
            char[] charArray = packed.substring(start, start + segmentLength).toCharArray();
            int key = 75;
            int pos = 0;
            do {
                char c = charArray[pos];
                switch (pos % 7) {
                    case 0:
                        charArray[pos] = (char) (c ^ (key ^ 62));
                        break;
                    case 1:
                        charArray[pos] = (char) (c ^ (key ^ 81));
                        break;
                    case 2:
                        charArray[pos] = (char) (c ^ (key ^ 69));
                        break;
                    case 3:
                        charArray[pos] = (char) (c ^ (key ^ 78));
                        break;
                    case 4:
                        charArray[pos] = (char) (c ^ (key ^ 11));
                        break;
                    case 5:
                        charArray[pos] = (char) (c ^ (key ^ 37));
                        break;
                    default:
                        charArray[pos] = (char) (c ^ (key ^ 18));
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
        lookupStrings = strArr;
    }
}
