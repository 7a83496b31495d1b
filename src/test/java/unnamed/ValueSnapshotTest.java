package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import geometry.Point3f;

class ValueSnapshotTest {

    @Test
    void keepsCopiesNotTheGivenPoints() {
        Point3f p = new Point3f(1f, 2f, 3f);
        ValueSnapshot snapshot = new ValueSnapshot();
        snapshot.setFirstX(p);
        ValueSnapshot copy = new ValueSnapshot(snapshot);

        p.x = 9f;

        assertEquals(new Point3f(1f, 2f, 3f), snapshot.firstX);
        assertEquals(snapshot, copy);
    }

    @Test
    void copyFromTakesOnlyTheSetValues() {
        ValueSnapshot target = new ValueSnapshot();
        target.setFirstX(new Point3f(1f, 1f, 1f));
        ValueSnapshot source = new ValueSnapshot();
        source.setSecondX(new Point3f(2f, 2f, 2f));

        target.copyFrom(source);

        assertEquals(new Point3f(1f, 1f, 1f), target.firstX);
        assertEquals(new Point3f(2f, 2f, 2f), target.secondX);
        assertNotEquals(source, target);
    }
}
