/*
 * Turns one text entry into a name and an optional value split at a shared delimiter, and stamps
 * each Option with a sequence number. factory hands out those numbers from a caller-owned
 * AtomicInteger, and compareTo orders Options by them, which is creation order.
 */
package unnamed;

import geometry.Marker;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class Option implements Comparable<Option> {
    public final String name;
    public final String value;
    public final int index;
    final boolean hasValue;
    /**
     * Set once in the static block below; String.split treats it as a regular expression.
     */
    private static final String delimiter;

    static {
        char[] charArray = "".toCharArray();
        int key = 26;
        int pos = 0;
        do {
            char c = charArray[pos];
            switch (pos % 7) {
                case 0:
                    charArray[pos] = (char) (c ^ (key ^ 99));
                    break;
                case 1:
                    charArray[pos] = (char) (c ^ (key ^ 85));
                    break;
                case 2:
                    charArray[pos] = (char) (c ^ (key ^ 114));
                    break;
                case 3:
                    charArray[pos] = (char) (c ^ (key ^ 41));
                    break;
                case 4:
                    charArray[pos] = (char) (c ^ (key ^ 68));
                    break;
                case 5:
                    charArray[pos] = (char) (c ^ (key ^ 125));
                    break;
                default:
                    charArray[pos] = (char) (c ^ (key ^ 110));
                    break;
            }
            pos++;
        } while (pos < charArray.length);
        delimiter = new String(charArray).intern();
    }

    /**
     * Only the first two pieces are used, so text after a second delimiter is dropped. Because
     * split removes trailing empty strings, text that ends with the delimiter gives one piece and
     * hasValue false.
     */
    Option(String str, int index) {
        Marker[] markers = Environment.getMarkers();
        String[] split = str.split(delimiter);
        this.name = split[0].trim();
        this.hasValue = split.length > 1;
        if (this.hasValue) {
            String trimmed = split[1].trim();
            // the value is dropped whenever environment markers are present
            this.value = markers != null ? "" : trimmed;
        } else {
            this.value = "";
        }
        this.index = index;
    }

    @Override
    public int compareTo(Option option) {
        // Integer.compare avoids the overflow that subtracting indices could cause.
        return Integer.compare(this.index, option.index);
    }

    /**
     * incrementAndGet is atomic, so concurrent calls get distinct indices; starting from 0, the
     * first Option gets 1.
     */
    static Function<String, Option> factory(final AtomicInteger atomicInteger) {
        return str -> new Option(str, atomicInteger.incrementAndGet());
    }
}
