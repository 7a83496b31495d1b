package unnamed;

import java.util.Objects;

/** The preset the user makes by moving the controls; it stands for a named preset when it has the same values. */
public class CustomPreset implements Preset {
    private int size = 10;
    private int strength = 0;
    private boolean enabled = true;

    public CustomPreset() {
    }

    public CustomPreset(int size, int strength, boolean enabled) {
        this.size = size;
        this.strength = strength;
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** The named preset with these values, or this custom one. */
    public Preset toPreset() {
        PresetLevel level = PresetLevel.find(strength, size, enabled);
        return level != null ? level : this;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CustomPreset)) {
            return false;
        }
        CustomPreset p = (CustomPreset) o;
        return size == p.size && strength == p.strength && enabled == p.enabled;
    }

    @Override
    public int hashCode() {
        return Objects.hash(size, strength, enabled);
    }

    @Override
    public String toString() {
        return Messages2.get("Custom");
    }
}
