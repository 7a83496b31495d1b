package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of points handed to a renderer. The points are dropped once drawn ({@link #clear()}); the sample count
 * keeps how many points the group was given in all, so that a render plan can still be compared with it.
 */
public class PointGroup implements PointContainer {

    private final List<PointSample> points = new ArrayList<>();
    private long sampleCount;

    public PointGroup() {
    }

    public PointGroup(List<PointSample> samples) {
        for (PointSample sample : samples) {
            add(sample);
        }
    }

    public void add(PointSample sample) {
        points.add(sample);
        sampleCount++;
    }

    @Override
    public int size() {
        return points.size();
    }

    @Override
    public void clear() {
        points.clear();
    }

    /** How many points the group was given in all (drawn ones included). */
    public long getSampleCount() {
        return sampleCount;
    }

    @Override
    public Iterator<PointSample> iterator() {
        return points.iterator();
    }
}
