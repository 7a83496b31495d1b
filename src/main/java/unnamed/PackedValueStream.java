package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Values of {@code bitWidth} bits packed, lowest bits first, into words of {@code wordSize} bits. A value may be split
 * between the end of one buffer and the start of the next: the bits left over by the stream of the previous buffer
 * (its {@code bitOffset}) come first. Each value is given as {@code raw * scale + bias}.
 */
public class PackedValueStream extends ValueStream {

    private final int bitWidth;
    private final Supplier<Number> words;
    private final int wordSize;
    private final double bias;
    private final double scale;
    private final BigInteger mask;
    private final BigInteger wordMask;
    private BigInteger pending;
    /** The number of bits read from the words and not used by a value yet. */
    int bitOffset;

    public PackedValueStream(int bitWidth, Supplier<Number> words, int count, int wordSize,
            PackedValueStream predecessor, double bias, double scale) {
        super(null, count);
        this.bitWidth = bitWidth;
        this.words = words;
        this.wordSize = wordSize;
        this.bias = bias;
        this.scale = scale;
        this.mask = BigInteger.ONE.shiftLeft(bitWidth).subtract(BigInteger.ONE);
        this.wordMask = BigInteger.ONE.shiftLeft(wordSize).subtract(BigInteger.ONE);
        if (predecessor != null) {
            pending = predecessor.pending;
            bitOffset = predecessor.bitOffset;
        } else {
            pending = BigInteger.ZERO;
            bitOffset = 0;
        }
    }

    @Override
    protected Number readValue() {
        while (bitOffset < bitWidth) {
            Number word = words.get();
            BigInteger w = word instanceof BigInteger ? (BigInteger) word : BigInteger.valueOf(word.longValue());
            w = w.and(wordMask);
            pending = pending.or(w.shiftLeft(bitOffset));
            bitOffset += wordSize;
        }
        BigInteger raw = pending.and(mask);
        pending = pending.shiftRight(bitWidth);
        bitOffset -= bitWidth;
        return raw.doubleValue() * scale + bias;
    }
}
