/*
 * Plain mutable holder for a track's points, size, frame, segment points and text, with no
 * methods.
 */
package unnamed;

import geometry.Point3;
import geometry.Point32;
import java.util.List;

public class TrackRecord 
{
    /**
     * The lists, frame and text fields start null until a caller assigns them.
     */
    public List<Point32> points = null;
    public double width = 0.0D;
    public double height = 0.0D;
    public OrthonormalFrame frame = null;
    public List<Point3> segments = null;
    public String title = null;
    public String note = null;
}
