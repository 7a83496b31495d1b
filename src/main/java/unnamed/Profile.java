package unnamed;

/**
 * The user's profile in the workspace: its name (which also names the folder of its documents) and the name shown.
 */
public class Profile {

    private final String name;
    private String displayName;

    public Profile(String name) {
        if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("profile name is empty");
        this.name = name.trim();
        this.displayName = this.name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName == null || displayName.isEmpty() ? name : displayName;
    }

    /** The name; PathResolver names the profile's folder after it. */
    @Override
    public String toString() {
        return name;
    }
}
