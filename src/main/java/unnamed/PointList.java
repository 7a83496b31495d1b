package unnamed;

import java.util.ArrayList;

/** The points (vertices) of a shape in order, as a shape's vertex table holds them. */
public class PointList<T> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;
}
