package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The presets used in turn, the latest last; the same preset twice in a row is kept once. */
public class PresetHistory {
    private static final int MAX = 20;
    private final List<Preset> presets = new ArrayList<>();

    public void add(Preset preset) {
        if (preset == null || !presets.isEmpty() && presets.get(presets.size() - 1).equals(preset)) {
            return;
        }
        presets.add(preset);
        if (presets.size() > MAX) {
            presets.remove(0);
        }
    }

    /** The preset used last, null when none. */
    public Preset last() {
        return presets.isEmpty() ? null : presets.get(presets.size() - 1);
    }
}
