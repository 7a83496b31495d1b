package unnamed;

import java.util.Arrays;

/**
 * A version number of a plugin or its interface (e.g. 1.4.2.0): compared part by part, missing parts read as 0.
 */
public class PluginVersion implements Comparable<PluginVersion> {

    private final int[] parts;

    public PluginVersion(int... parts) {
        this.parts = parts == null ? new int[0] : parts.clone();
    }

    /** The part at {@code index} (0: major), 0 when there is none. */
    public int getPart(int index) {
        return index < parts.length ? parts[index] : 0;
    }

    @Override
    public int compareTo(PluginVersion other) {
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int c = Integer.compare(getPart(i), other.getPart(i));
            if (c != 0) return c;
        }
        return 0;
    }

    /** True when this version is the other one or newer. */
    public boolean isAtLeast(PluginVersion other) {
        return compareTo(other) >= 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PluginVersion && compareTo((PluginVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        int n = parts.length;
        while (n > 0 && parts[n - 1] == 0) n--;
        return Arrays.hashCode(Arrays.copyOf(parts, n));
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) s.append('.');
            s.append(parts[i]);
        }
        return s.length() == 0 ? "0" : s.toString();
    }
}
