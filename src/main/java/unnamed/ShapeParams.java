package unnamed;

import java.util.List;

import geometry.Point32;

/** What a shape is built from by {@link ShapeFitter#buildFromParams}: the guide point, constraints and settings. */
public class ShapeParams {
    public List<Constraint> constraints;
    public Point32 guidePoint;
    public ConnectionConfig config;
    public boolean allowMisfit;
    public int maxTries;
    public String logName;
    /** The settings of the item (a properties text) that override the defaults, or null. */
    public Object settings;
    public DocumentRef docRef;
    /** The name (a message pattern taking the size) given to the built item, or null. */
    public String name;
}
