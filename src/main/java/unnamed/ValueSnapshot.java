/*
 * Holds four optional points. The setters store a newly constructed Point3f or Point3 built from
 * the argument, not the argument itself. The copy constructor copies all four fields, nulls
 * included, while copyFrom overwrites only the fields that are non-null in the source. equals
 * compares the four fields pairwise with Objects.equals.
 */
package unnamed;

import annotations.Nullable;

import java.util.Objects;

/**
 * Holds optional copies of two {@linkplain geometry.Point3f} values and
 * two {@linkplain geometry.Point3} values.
 */
public class ValueSnapshot {

    @Nullable
    geometry.Point3f firstX;
    @Nullable
    geometry.Point3 firstU;

    @Nullable
    geometry.Point3f secondX;
    @Nullable
    geometry.Point3 secondU;

    public ValueSnapshot() {
        // The fields already start out null, so this call only makes the empty state explicit.
        clear();
    }

    public ValueSnapshot(ValueSnapshot other) {
        setFirstX(other.firstX);
        setFirstU(other.firstU);
        setSecondX(other.secondX);
        setSecondU(other.secondU);
    }

    public void clear() {
        firstX = null;
        firstU = null;
        secondX = null;
        secondU = null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ValueSnapshot)) { return false; }
        ValueSnapshot o = (ValueSnapshot) other;
        if (!Objects.equals(firstX, o.firstX)) { return false; }
        if (!Objects.equals(firstU, o.firstU)) { return false; }
        if (!Objects.equals(secondX, o.secondX)) { return false; }
        if (!Objects.equals(secondU, o.secondU)) { return false; }
        return true;
    }

    public void setFirstX(geometry.Point3f value) {
        this.firstX = value == null? null : new geometry.Point3f(value);
    }

    public void setFirstU(geometry.Point3 value) {
        this.firstU = value == null? null : new geometry.Point3(value);
    }

    public void setSecondX(geometry.Point3f value) {
        this.secondX = value == null? null : new geometry.Point3f(value);
    }

    public void setSecondU(geometry.Point3 value) {
        this.secondU = value == null? null : new geometry.Point3(value);
    }

    /**
     * Null fields in other leave this object's values in place. For example, a source with only
     * firstX set replaces firstX and keeps the other three fields.
     */
    public void copyFrom(ValueSnapshot other) {
        if (other.firstU != null) { setFirstU(other.firstU); }
        if (other.firstX != null) { setFirstX(other.firstX); }
        if (other.secondU != null) { setSecondU(other.secondU); }
        if (other.secondX != null) { setSecondX(other.secondX); }
    }

}
