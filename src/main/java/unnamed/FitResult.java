package unnamed;

import geometry.Point32;

/** The outcome of fitting a span to measured points: its ends, the fitted span, the fit cost and what it joins. */
public class FitResult {
    public Point32 start;
    public Point32 end;
    public Span span;
    public Cost cost;
    /** The connector the fitted span joins (null when it stands alone). */
    public Connector connector;
}
