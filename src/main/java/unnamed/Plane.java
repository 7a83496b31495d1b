package unnamed;

import java.util.Objects;

import geometry.Matrix4;

/**
 * A coordinate reference system (a projection plane): its name, its transform from system coordinates to world
 * coordinates, and the system it is a variant of (its owner), which knows its active variant.
 */
public class Plane {

    private final String name;
    private final Matrix4 transform;
    private final Plane owner;
    private Plane activePlane;

    public Plane(String name, Matrix4 transform, Plane owner) {
        this.name = name;
        this.transform = transform;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    /** System to world transform; null means the system is the world system. */
    public Matrix4 getTransform() {
        return transform;
    }

    /** The system this one is a variant of, or null. */
    public Plane getOwner() {
        return owner;
    }

    /** The variant of this system in use (this system itself when none is chosen). */
    public Plane getActivePlane() {
        return activePlane != null ? activePlane : this;
    }

    public void setActivePlane(Plane plane) {
        this.activePlane = plane;
    }

    /** True when the other system is this one or a variant with the same name and transform. */
    public boolean isSame(Plane other) {
        if (other == this) {
            return true;
        }
        if (other == null || !Objects.equals(name, other.name)) {
            return false;
        }
        return transform == null ? other.transform == null : transform.equals(other.transform);
    }

    @Override
    public String toString() {
        return name;
    }
}
