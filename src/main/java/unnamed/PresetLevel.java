package unnamed;

/** The named presets of the colour effect. */
public enum PresetLevel implements Preset {
    SMALL("Small", 25, 5),
    MEDIUM("Medium", 50, 15),
    POWERFUL("Powerful", 100, 30);

    private final String titleKey;
    private final int strength;
    private final int size;

    PresetLevel(String titleKey, int strength, int size) {
        this.titleKey = titleKey;
        this.strength = strength;
        this.size = size;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getStrength() {
        return strength;
    }

    @Override
    public int getSize() {
        return size;
    }

    /** The preset with exactly these values, null if none. */
    public static PresetLevel find(int strength, int size, boolean enabled) {
        for (PresetLevel level : values()) {
            if (level.strength == strength && level.size == size && level.isEnabled() == enabled) {
                return level;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return Messages2.get(titleKey);
    }
}
