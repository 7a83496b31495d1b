/*
 * Reads one XML element that describes a numeric field: its type, bit width, offset, length, scale
 * and bias. It then turns a byte buffer into a ValueStream that yields decoded numbers. The
 * constructor has to run before readBuffer, which relies on the type, bitWidth, offset, scale,
 * bias and partial fields that it sets. Widths of 8, 16, 32 and 64 bits are read through typed
 * views of the buffer. Any other width goes to a PackedValueStream, which can continue from the
 * bit offset of an earlier packed stream.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class ElementValue {
    String nodeName;
    private String type;
    /**
     * Stays 0 unless one of the constructor's typed branches sets it.
     */
    private int bitWidth = 0;
    /**
     * The defaults of scale 1 and offset 0 make applyScale return its input unchanged: (0 + v) * 1
     * = v.
     */
    double scale = 1;
    long offset = 0;
    long length = 0;
    private double bias = 0;
    /**
     * When true, packed reading counts one extra value beyond the whole values that fit in the
     * buffer's bits.
     */
    private boolean partial = false;
    private Number value;
    /**
     * True when assertions are disabled for Archive. readBuffer throws its AssertionError only
     * when this is false.
     */
    static final boolean ASSERTIONS_DISABLED;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        int chunkLength = 9;
        int position = -1;
        int key = 5;
        boolean lastPart = false;
        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 33;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // As in the first part, the character after each chunk gives the next chunk's length.
            // When the data runs out, the second part starts with length 5 and key 89.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = 5;
            position = -1;
            key = 89;
            lastPart = true;
        }
        strings = decoded;
        ASSERTIONS_DISABLED = !Archive.class.desiredAssertionStatus();
    }

    public ElementValue(Element currentElement) {
        this.nodeName = currentElement.getNodeName();
        // value starts at 0 and keeps that value whenever a branch below does not parse text.
        this.value = 0;
        if (currentElement.hasAttribute(strings[11])) {
            this.type = currentElement.getAttribute(strings[14]);
            String valueNode = currentElement.getTextContent();
            if (currentElement.hasAttribute(strings[4])) {
                bias = Double.valueOf(currentElement.getAttribute(strings[17]));
            }
            if (type.equals(strings[13])) {
                if (currentElement.hasAttribute(strings[0])) {
                    String valueType = currentElement.getAttribute(strings[5]);
                    if (valueType.equals(strings[21]))
                        bitWidth = 32;
                    else if (valueType.equals(strings[3]))
                        bitWidth = 64;
                    else {
                        // An unrecognised width attribute is logged and treated as 64 bits, the
                        // same width used when the attribute is absent.
                        bitWidth = 64;
                        Log.logger.warn(strings[23] + valueType);
                    }
                } else {
                    bitWidth = 64;
                }
                // The number is parsed by Archive.parseNumber with the node name plus a label as
                // context. This branch always marks the field as partial.
                value = Archive.parseNumber(valueNode, nodeName + "" + strings[13], false);
                partial = true;
            } else if (type.equals(strings[9])) {
                if (currentElement.hasAttribute(strings[15]) && currentElement.hasAttribute(strings[7])) {
                    offset = Long.parseLong(currentElement.getAttribute(strings[18]));
                    length = Long.parseLong(currentElement.getAttribute(strings[2]));
                    // Archive.computeBitWidth derives the bit width from offset and length. A
                    // negative offset also marks the field as partial.
                    bitWidth = Archive.computeBitWidth(offset, length);
                    if (Long.parseLong(currentElement.getAttribute(strings[18])) < 0) {
                        partial = true;
                    }
                }
                // Empty or missing text leaves value at 0 and returns early.
                if (valueNode == null || valueNode.length() <= 0)
                    return;
                value = Long.parseLong(valueNode);
            } else if (type.equals(strings[10])) {
                if (currentElement.hasAttribute(strings[18]) && currentElement.hasAttribute(strings[2]) && currentElement.hasAttribute(strings[22])) {
                    offset = Long.parseLong(currentElement.getAttribute(strings[18]));
                    length = Long.parseLong(currentElement.getAttribute(strings[2]));
                    if (offset < 0) {
                        partial = true;
                    }
                    scale = Double.parseDouble(currentElement.getAttribute(strings[19]));
                    bitWidth = Archive.computeBitWidth(offset, length);
                    if (valueNode == null || valueNode.length() <= 0)
                        return;
                    // For example, bias 2, text "5" and scale 0.5 give 2 * 5 * 0.5 = 5.0.
                    value = bias * Long.parseLong(valueNode) * scale;
                } else {
                    // If any of the three attributes is missing, a warning is logged and offset,
                    // length, scale and bitWidth keep their defaults.
                    Log.logger.warn(strings[20] + currentElement.toString());
                }
            } else {
                Log.logger.warn(strings[12] + type);
            }
        }
    }

    /**
     * prev is used only for packed widths. It lets the new stream carry on from the bit position
     * where the previous packed stream stopped.
     */
    public ValueStream readBuffer(ByteBuffer buffer, ValueStream prev) throws IOException {
        if (type.equals(strings[16])) {
            if (bitWidth == 32) {
                FloatBuffer floatBuffer = buffer.asFloatBuffer();
                // The count is the view's capacity, so a 16-byte buffer yields 4 floats. Each
                // float passes through applyScale.
                return new ValueStream(() -> applyScale(floatBuffer.get()), floatBuffer.capacity());
            } else if (bitWidth == 64) {
                DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
                return new ValueStream(() -> applyScale(doubleBuffer.get()), doubleBuffer.capacity());
            } else {
                if (!ASSERTIONS_DISABLED)
                    throw new AssertionError(strings[8]);
                return null;
            }
        } else if (type.equals(strings[6]) || type.equals(strings[1])) {
            Supplier<Number> buffInt;
            Supplier<Number> patchInt;
            int buffInt_intBuffer_length;
            int wordSize;
            switch(bitWidth)
            {
                case 8:
                    // Masking with 0xFF makes each byte unsigned, in the range 0 to 255.
                    buffInt = () -> buffer.get() & 0xFF;
                    buffInt_intBuffer_length = buffer.limit();
                    break;
                case 16:
                    // ByteBuffer.order changes the order of the shared buffer itself, so any later
                    // view of this buffer is also little-endian.
                    ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    buffInt = () -> shortBuffer.get() & 0xFFFF;
                    buffInt_intBuffer_length = shortBuffer.limit();
                    break;
                case 32:
                    IntBuffer intBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
                    // Converting to an unsigned long turns 0xFFFFFFFF into 4294967295 rather than
                    // -1.
                    buffInt = () -> { Number toReturn = Integer.toUnsignedLong(intBuffer.get());
                        return toReturn;};
                    buffInt_intBuffer_length = intBuffer.limit();
                    break;
                case 64:
                    LongBuffer longBuffer = buffer.asLongBuffer();
                    // 64-bit values are read in the buffer's current byte order and stay signed.
                    buffInt = () -> longBuffer.get();
                    buffInt_intBuffer_length = longBuffer.limit();
                    break;
                default:
                    // Packed values: read whole words of the next larger size
                    if(bitWidth < 8) {
                        patchInt = () -> buffer.get() & 0xFF;
                        wordSize = 8;
                    } else if(bitWidth < 16) {
                        ShortBuffer packedShortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        patchInt = () -> packedShortBuffer.get() & 0xFFFF;
                        wordSize = 16;
                    } else if(bitWidth < 32) {
                        IntBuffer packedIntBuffer = buffer.asIntBuffer();
                        patchInt = () -> packedIntBuffer.get() & 0xFFFFFFFF;
                        wordSize = 32;
                    } else {
                        LongBuffer packedLongBuffer = buffer.asLongBuffer();
                        // Going through the unsigned string keeps words above Long.MAX_VALUE
                        // positive as a BigInteger.
                        patchInt = () -> new BigInteger(Long.toUnsignedString(packedLongBuffer.get()));
                        wordSize = 64;
                    }

                    PackedValueStream predecessor = null;
                    int vertexCount = 0;
                    if (prev instanceof PackedValueStream) {
                        predecessor = (PackedValueStream) prev;
                        // Example: with a 10-byte buffer, bitWidth 12 and a predecessor bitOffset
                        // of 4, (4 + 80) / 12 = 7, or 8 when partial is set. Without a predecessor
                        // the count is 80 / 12 = 6.
                        vertexCount = ((predecessor.bitOffset + buffer.limit() * 8) / bitWidth) + (partial ? 1 : 0);
                    } else
                        vertexCount = ((buffer.limit() * 8) / bitWidth) + (partial ? 1 : 0);
                    return new PackedValueStream(bitWidth, patchInt, vertexCount, wordSize, predecessor, bias, scale);
            }
            // Only for the type handled by the constructor's scaled branch, bias is added after
            // scaling. For example, offset 0, raw 10, scale 0.5 and bias 1 give 6.0.
            if (strings[10].equals(type))
                return new ValueStream(() -> applyBias(applyScale(buffInt.get())), buffInt_intBuffer_length);
            return new ValueStream(() -> applyScale(buffInt.get()), buffInt_intBuffer_length);
        } else {
            // Types matched by neither the float check nor the integer checks produce no stream.
            return null;
        }
    }

    public Number applyScale(Number value) {
        // Offset is added before scaling: offset 3, value 7 and scale 2 give (3 + 7) * 2 = 20.0.
        return (offset + value.doubleValue()) * scale;
    }

    public Number applyBias(Number value) {
        return (value.doubleValue() + bias);
    }

    public Number getValue() {
        // Returns the number parsed in the constructor, or 0 when no branch parsed one.
        return this.value;
    }
}
