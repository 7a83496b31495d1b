/*
 * Models a prism-like solid: a planar base outline, held in the inherited vertex table, is copied
 * along the base plane normal by a stored height to form a top outline. rebuildGeometry derives
 * the top points, the local and world bounds, the frame matrices, the cached world points, and the
 * side quads and planes from that outline. Picking, drawing, meshing and serialisation all read
 * those derived lists, so it must run after any outline or height change; init, loadProperties and
 * readData all call it. Faces, vertices and edges share one numbering: faces are 0 for the base,
 * 1..n for the sides and n+1 for the top. Vertices run 0..n-1 on the base and n..2n-1 on the top.
 * Edges are 0..n-1 for the vertical edges, n..2n-1 for the base edges and 2n..3n-1 for the top
 * edges. Drag handlers write results back through setOutline or the vertex table and then clear
 * the cached area and volume.
 */
package unnamed;

import geometry.Point3f;
import geometry.Point32;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;
import geometry.Matrix4;
import org.jogamp.vecmath.Point2d;
import geometry.Zone;
import geometry.Tuple3;

import annotations.NonNull;
import annotations.Marker;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An extruded polygon: a base outline and a top outline that is offset along the base plane normal.
 */
public class ExtrudedPolygon extends EditableShape {

	/**
	 * Returned by getTypeId, and so by getTypeLabel through getTypeName.
	 */
	public static final int TYPE_ID = 3419;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_DOUBLE = 2;

	// Extrusion height, unscaled.
	private float height = 0.0F;

	// All coordinates are local. Relative to the 'local transform matrix'
	private List<Point3f> basePoints;  // Bottom vertices, in local base coordinates
	/**
	 * Rebuilt by rebuildGeometry and index-aligned with basePoints: topPoints.get(i) is
	 * basePoints.get(i) moved by height along the base plane normal.
	 */
	private List<Point3f> topPoints;   // Top vertices, in local base coordinates
	
	// Cached vertices that are transformed to world coordinates.
	private List<Point32> baseWorldPoints;
	/**
	 * Both lists are filled by toWorld in rebuildGeometry and read by draw and isInside. They are
	 * stale until the next rebuild.
	 */
	private List<Point32> topWorldPoints;
	
	// Side quads, used for drawing and hit testing.
	private List<List<Point3f>> sideQuads; // local coordinates
	/**
	 * Holds the world-space copies of sideQuads, built in the same loop, so entry i is
	 * sideQuads.get(i) transformed by the world matrix.
	 */
	private List<List<Point32>> sideNormals; // the same quads in world coordinates

	// Plane for each side, or null where it could not be determined.
	private List<OrthonormalFrame> sidePlanes;

	/**
	 * Filled once by the static initializer at the end of the class and read by fixed index for
	 * property keys, labels, help text and formats.
	 */
	private static final String[] strings;

	/**
	 * Constructor with zero height.
	 */
	public ExtrudedPolygon()
	{
		// Sets the same default flags as the other constructor; this constructor passes nothing to
		// the super constructor.
		setDefaultFlags();
	}

	public ExtrudedPolygon(App app, ConnectionConfig connectConfig)
	{
		// The app argument may be null, as createFromOutline passes null here.
		super(app, connectConfig);

		setDefaultFlags();
	}

	@Override
	public boolean isDraggable()
	{
		return false;
	}

	@Override
	public boolean isSplittable()
	{
		return false;
	}

	@Override
	public boolean isExtrudable()
	{
		return false;
	}

	@Override
	public boolean isMergeable()
	{
		return false;
	}

	@Override
	public boolean isPlanar()
	{
		return true;
	}

	public float getHeight(boolean isLocal)
	{
		// Example: with a stored height of 0.5 and a scale of 4, getHeight(true) gives 0.5 and
		// getHeight(false) gives 2.0.
		return height * (isLocal ? 1.0F : getScale());
	}

	@Override
	public void init()
	{
		// The order matters: the outline must be marked changed before rebuildGeometry reads it,
		// and invalidate comes last so that it sees the new geometry.
		outlineChanged();
		rebuildGeometry();
		invalidate(true);
	}
	
	/**
	 * Sets default flags for new objects.
	 */
	private void setDefaultFlags()
	{
		fillEnabled = true;
		selectableFlag = true;
		editableFlag = true;
		movableFlag = true;		
		hiddenFlag = false;
	}
	
	/**
	 * Sets the polygon outline.
	 *
	 * @param outlineVertices Outline vertices.
	 * @param height          Polygon depth along the polygon local normal vector.
	 */
	public void setOutline(List<Point3f> outlineVertices, double height)
	{
		// Defaults fixed to true, so a rectangular outline becomes box-shaped.
		setOutline(outlineVertices, null, height, true);
	}

	public void setOutline(List<Point3f> outlineVertices, double height, boolean fixed)
	{
		// Passes no vertex normals; fixed controls whether a rectangle is marked box-shaped.
		setOutline(outlineVertices, null, height, fixed);
	}	
	
	/**
	 * Sets the polygon outline.
	 *
	 * @param vertices       Outline vertices.
	 * @param vertexNormals  Optional vertex normals.
	 * @param height         Polygon depth along the polygon local normal vector.
	 */
	public void setOutline(List<Point3f> vertices, List<VertexNormal> vertexNormals, double height) {

		// Same as the four-argument form with fixed set to true.
		setOutline(vertices, vertexNormals, height, true);
	}

	/**
	 * Sets the polygon outline.
	 *
	 * @param vertices       Outline vertices.
	 * @param vertexNormals  Optional vertex normals.
	 * @param height         Polygon depth along the polygon local normal vector.
	 * @param fixed          True if a rectangular outline shall be marked as a box.
	 */	
	public void setOutline(List<Point3f> vertices, List<VertexNormal> vertexNormals, double height, boolean fixed)
	{
		if (Lists.isEmpty(vertices)) {
			// An empty or null list leaves the outline, the height and the box flag unchanged.
			return;
		}
		List<Point3f> outlineVertices = vertices;

		// A negative height reorders the outline.
		if(height < 0.0){
				// A negative height reverses the winding, which flips the outline normal so that
				// the solid extends to the other side; the height itself is stored as an absolute
				// value below.
				outlineVertices = PolylineMath.reverse(vertices, 0);
		}
		
		super.setVertices(outlineVertices, vertexNormals);

		// If outline is in fact a rectangle.
		if (FittingTuning.isRectangle(outlineVertices, Config.minSize) && fixed) {
			// boxShaped is only ever set here, never cleared, so a later non-rectangular outline
			// keeps the flag it had.
			boxShaped = true;
		}
		
		// Aim for non-zero height
		this.height = (float) Math.max(Math.abs(height), Config.minSize) / getScale();
	}

	/**
	 * Sets the dimensions for this shape.
	 *
	 * @param width the shape width
	 * @param depth the shape depth
	 * @param height the shape height
	 */
	public void setSize(double width, double depth, double height) {

		// Width and depth follow the same rule as the height: the absolute value, at least
		// Config.minSize, divided by the scale.
		super.setDimensions(Math.max(Math.abs(width), Config.minSize) / getScale(), Math.max(Math.abs(depth), Config.minSize) / getScale());
		
		// Aim for non-zero height
		this.height = (float) Math.max(Math.abs(height), Config.minSize) / getScale();
	}

    /**
     * Creates a new volume from the specified polyline, offset by the margin on both sides.
	 * @param polyline Source outline.
	 * @param margin margin value
	 * @param connConf ConnectionConfig object.
	 * @return The new volume, or null if the polyline is invalid.
     */
	public static ExtrudedPolygon createFromOutline(List<Point3f> polyline, double margin, ConnectionConfig connConf)
    {
        // Fewer than three points cannot define a plane, so no volume is made.
        if (Lists.isEmpty(polyline) || polyline.size() < 3) {
            return null;
        }

        // A null normal means the points do not span a plane, for example when they are all
        // collinear.
        Vector3 plNormal = PolylineMath.normal(polyline);
        if (plNormal == null) {
            return null;
        }

		// Invert for correct extrude direction
		List<Point3f> linePnts = new ArrayList<>();
        for (Point3f pnt : polyline) {
            // Each point moves back by margin against the outline normal. With a height of
            // 2*margin the solid then spans margin on each side of the original polyline; for
            // example, margin 0.1 gives a base 0.1 behind it and a height of 0.2.
            Point32 pnt2 = VectorMath.translate(pnt, plNormal, -margin);
            linePnts.add(new Point3f(pnt2));
        }
        
        ExtrudedPolygon volume = new ExtrudedPolygon(null, connConf);
        // Uses the two-argument setOutline, so a rectangular polyline becomes box-shaped.
        volume.setOutline(linePnts, 2.0*margin);
        // init runs rebuildGeometry, so the returned volume already has its top points and side
        // planes.
        volume.init();
        
        return volume;
    }    

	@Override
	@Deprecated
	public boolean parseProperties(String s) {

		if (s == null || "".equals(s)) {
			// An empty or null property string counts as success and changes nothing.
			return true;
		}
		
		boolean success = true;
		
		// A null map from the parser leaves the shape unchanged and still returns true.
		PropertyMap pm = NodeResolver.parse(s);
		if (pm != null) {

			// Negative infinity marks a value as not yet read, so that setSize below only runs
			// when all three keys were present.
			float w = Float.NEGATIVE_INFINITY;
			float l = Float.NEGATIVE_INFINITY;
			float h = Float.NEGATIVE_INFINITY;

			// Loop all properties.
			Set sets = pm.entries();
			for (Object item : sets) {
				Map.Entry entry = (Map.Entry) item;

				String key = (String) entry.getKey();
				String val = (String) entry.getValue();

				// Keys are matched in lower case, so their case in the input does not matter.
				String lowerKey = key.toLowerCase();
				if (lowerKey.equals(strings[0])) {
					w = Float.parseFloat(val);
				} else if (lowerKey.equals(strings[94])) {
					l = Float.parseFloat(val);
				} else if (lowerKey.equals(strings[5])) {
					h = Float.parseFloat(val);
				} else {
					// An unknown key makes the result false but does not stop parsing, so
					// recognised keys still apply.
					success = false;
				}
			}
			
			// Set size.
			if (w != Float.NEGATIVE_INFINITY && l != Float.NEGATIVE_INFINITY && h != Float.NEGATIVE_INFINITY) {
				// setSize applies its own absolute-value, minimum-size and scale rules to the
				// parsed values.
				setSize(w, l, h);
			}
		}
		
		return success;
	}
	
	/**
	 * Returns a quad, to be seen from outside, of given side.
	 * @param sideId Side number, 0-based numbering.
	 * @param isLocal True for local coordinates, false for transformed ones.
	 * @return List with 4 points or null on failure.
	 */
	private List<Point3f> getSideQuad(int sideId, boolean isLocal)
	{
		// Both lists come from the last rebuildGeometry; an out-of-range sideId returns null
		// rather than wrapping.
		List<Point3f> baseVerts = basePoints;
		List<Point3f> topVerts = topPoints;
		
		if (baseVerts == null || sideId >= baseVerts.size()) return null;
		if (topVerts == null || sideId >= topVerts.size()) return null;
				
		// Reversed vertex order.
		int pntCount = baseVerts.size();
		// Sides are numbered against the reversed vertex order so that each quad faces outward.
		// Example for four vertices: idx is [3,2,1,0], so side 0 uses vertices 3 and 2, and side 3
		// uses vertices 0 and 3.
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < pntCount; i++) {
			idx.add(pntCount - 1 - i);
		}

		// Index
		int i = sideId;
				
		// Quad corners
		List<Point3f> quad = new ArrayList<>();
		
		// First top corner
		quad.add(topVerts.get(idx.get(i)));
		
		// First base corner
		quad.add(baseVerts.get(idx.get(i)));

		// Second base corner
		quad.add(baseVerts.get(idx.get((i+1) % pntCount)));
		
		// Second top corner
		quad.add(topVerts.get(idx.get((i+1) % pntCount)));
		
		// The corners are copied before transforming, so the stored base and top lists stay in
		// local coordinates.
		if (!isLocal) {
			Zone mat = getTransform();
			for (int j = 0; j < quad.size(); j++) {
				Point3f p = new Point3f(quad.get(j));
				mat.transform(p);
				quad.set(j, p);
			}
		}
		
		// The corner order is top i, base i, base i+1, top i+1 under the reversed index.
		// rebuildGeometry relies on corners 0 and 1 being the vertical edge and on corners 0 and 2
		// being a diagonal.
		return quad;
	}
	
	/**
	 * Returns a side width, the side quad base.
	 * @param sideId Side number, 0-based numbering.
	 * @param isLocal True for the unscaled length, false for the scaled one.
	 * @return Side length.
	 */
	private double getSideLength(int sideId, boolean isLocal)
	{
		// Returns 0 until an outline polygon exists; basePoints is then expected to be set and
		// aligned with it.
		if (outlinePolygon == null) return 0.0;
		
		// Reversed vertex order.
		int pntCount = basePoints.size();
		List<Integer> idx = new ArrayList<>();
		// The same reversed mapping as getSideQuad; here it picks which outline edge length to
		// return.
		for (int i = 0; i < pntCount; i++) {
			idx.add(pntCount - 1 - i);
		}

		// Index
		int i = sideId;
		
		// Side length
		double len = outlinePolygon.edgeLength(idx.get(i)) * (isLocal ? 1.0F : getScale());

		return len;
	}
	
	/**
	 * Returns the plane of given side.
	 * @param sideId Side number, 0-based numbering.
	 * @return OrthonormalFrame instance or null if not available.
	 */
	private OrthonormalFrame getSidePlane(int sideId)
	{
		// sidePlanes is null until rebuildGeometry has reached its side loop.
		if (sidePlanes == null) return null;
		
		// Reversed vertex order.
		int pntCount = basePoints.size();
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < pntCount; i++) {
			idx.add(pntCount - 1 - i);
		}

		// Index
		int i = sideId;
				
		// Looks up the plane at the reversed position idx[sideId]. For example, sideId 0 of four
		// vertices reads sidePlanes.get(3).
		return sidePlanes.get(idx.get(i));
	}	
	
	/**
	 * Builds the corner indices of a side quad, but returns the reversed vertex order.
	 * @param sideId Side number, 0-based numbering.
	 * @return Reversed vertex indices, or null if there is no outline.
	 */
	private List<Integer> getSideIndices(int sideId)
	{
		// Indices 0..n-1 address base vertices and n..2n-1 address top vertices, matching the
		// numbering used by getVertex.
		if (basePoints == null) return null;
		
		// Reversed vertex order.
		int pntCount = basePoints.size();
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < pntCount; i++) {
			idx.add(pntCount - 1 - i);
		}

		// Index
		int i = sideId;
				
		// Quad corners
		List<Integer> quad = new ArrayList<>();
		
		// First top corner
		quad.add(pntCount + idx.get(i));
		
		// First base corner
		quad.add(idx.get(i));

		// Second base corner
		quad.add(idx.get((i+1) % pntCount));
		
		// Second top corner
		quad.add(pntCount + idx.get((i+1) % pntCount));
		
		// The corner list built above is discarded; callers receive the reversed index list.
		return idx;
	}	
	
	@Override
	public ButtonState getPropertyState(Plugin plugin, Object val) {
		
		// Built-in property?
		ShapeProperty key = plugin.unwrap(ShapeProperty.class);		
        // Keys that are not ShapeProperty values fall through to the superclass.
        if (key != null) {
			switch (key) {
				case AREA :
				case AREAUV :
				case VOLUME :
					// These three values are derived from the geometry, so they are never
					// editable.
					return ButtonState.READ_ONLY;
				
				default :
					return isReadOnly() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
			}
        }
		return super.getPropertyState(plugin, val);
	}
		
	@Override
    public Stream<Plugin> getPropertyKeys() {
        // The superclass keys come first, followed by every ShapeProperty constant.
        return Stream.concat(super.getPropertyKeys(), Stream.of(ShapeProperty.values()));
    }

    @Override
    public Object getProperty(Plugin key) {

		ShapeProperty shapeKey = key.unwrap(ShapeProperty.class);
        if (shapeKey == null) {
            return super.getProperty(key);
        }

        switch (shapeKey) {
            case HEIGHT:
                // HEIGHT reports the stored, unscaled height, whereas getPropertyValues reports
                // the scaled one.
                return new Quantity<>(Unit.METRE, height);
            case AREA:
                return new Quantity<>(AreaUnit.METRE2, getTotalArea());
            case AREAUV:
                // AREAUV reports the base outline area, while AREA reports the full surface area.
                return new Quantity<>(AreaUnit.METRE2, getBaseArea());
            case VOLUME:
                return new Quantity<>(VolumeUnit.METRE3, getScaledVolume());
        }
        // Reached only for a ShapeProperty constant that has no case above; the result is then
        // null.
        Log.logger.error(strings[61] + getClass().getSimpleName() + strings[20] + key + "");
        return null;
	}

	@Override
    public boolean setProperty(Plugin key, Object val, boolean setFlag) {
		
		ShapeProperty shapeKey =  key.unwrap(ShapeProperty.class);
        if (shapeKey == null) {
			return super.setProperty(key, val, setFlag);
        }

		// The old value is read before the change so that setState can record both the before and
		// after values.
		Object prevVal = getProperty(key);
        switch (shapeKey) {
        case HEIGHT:			
            if (val instanceof Quantity) {
                Quantity vol = (Quantity) val;
                // Only a length quantity is accepted; it is converted to metres before setHeight
                // applies the minimum size and the scale.
                if (vol.isKind(MeasureKind.LENGTH)) {
                    this.setHeight(vol.in(Unit.METRE).doubleValue(), setFlag);	
					setState(key, prevVal, true, setFlag, setFlag);
					return true;
                }
            }
			return false;
			
        case AREA : // These may not be set externally
        case AREAUV :
        case VOLUME :
			// Derived values are rejected without logging.
			return false;
        }
		
		Log.logger.error(strings[91] + getClass().getSimpleName() + strings[66] + key + "");
		return false;
	}

	
	/**
	 * Triggers a geometry update.
	 */
	@Override
	public void rebuildGeometry()
	{
		// Resets the inherited geometry state first, so bounds are rebuilt from scratch by the
		// include calls below.
		super.resetGeometry(false);
		
		if (height <= 0.0F) {
			// A zero or negative height is replaced by at least Config.minSize divided by the
			// scale, so the top never coincides with the base.
			height = (float) Math.max(Math.abs(height), Config.minSize / getScale());		
		}
		
		// Get outline.
		basePoints = vertexTable.getPoints(strings[102], (Zone) null);
		// With fewer than three outline points, the top points, caches and side lists keep their
		// previous contents.
		if (basePoints == null || basePoints.size() < 3) {
			return;
		}
		
		// Transform copies of all vertices into world coordinates to collect the local and world bounds.
		Zone trans = getModelTransform();
		// Without a model transform the rebuild also stops before the top points are made.
		if (trans == null) {
			return;
		}

		topPoints = new ArrayList<>();
		// One scratch point is reused for every world transform, so the include calls must finish
		// with it before the next set.
		Point3f vertWorld = new Point3f();
		
		for (Point3f vertex : basePoints) {

			// Add base vertex to the local and world bounds.
			localBounds.include((Tuple3) vertex);
			vertWorld.set(vertex);
			trans.transform(vertWorld);
			worldBounds.include((Tuple3) vertWorld);

			// Create top vertex.
			Point3f vertLocal = basePlane != null ? VectorMath.move(vertex, basePlane.getNormal(), height) : new Point3f(vertex);
			topPoints.add(vertLocal);

			// Add top vertex to the local and world bounds.
			localBounds.include((Tuple3) vertLocal);
			vertWorld.set(vertLocal);
			trans.transform(vertWorld);
			worldBounds.include((Tuple3) vertWorld);
		}

		// computeFrames returns offset, frame and inverse frame matrices in that order;
		// setTransform later relies on all three being set here.
		Zone[] arr = computeFrames(trans, localBounds);
        if (arr != null) {
            offsetMatrix = arr[0];
            frameMatrix = arr[1];
            inverseFrameMatrix = arr[2];
        }
        
		Matrix4 matIn = getWorldMatrix();

		// Update cached vertex array with vertices transformed to world coordinates.
		baseWorldPoints = toWorld(basePoints, matIn);
		topWorldPoints = toWorld(topPoints, matIn);

		// Create side quads (seen from outside).
		int pntCount = basePoints.size();
		sideQuads = new ArrayList<>(pntCount);
		sideNormals = new ArrayList<>(pntCount);
		sidePlanes = new ArrayList<>(pntCount);
		
		// Reversed vertex order.
		int pointCount = basePoints.size();
		List<Integer> idx = new ArrayList<>();
		for (int i = 0; i < pointCount; i++) {
			idx.add(pointCount - 1 - i);
		}
				
		for (int i = 0; i < pntCount; i++) {
			
			// getSideQuad(i, true) cannot return null here because i is below the sizes of both
			// lists.
			List<Point3f> quad = getSideQuad(i, true);
			sideQuads.add(quad);

			// The same quad in world coordinates.
			List<Point32> worldQuad = new ArrayList<>();
			for (Point3f p : quad) {
				Point32 p2 = new Point32(p);
				if (matIn != null) {
					matIn.transform(p2);
				}
				worldQuad.add(p2);
			}			
			sideNormals.add(worldQuad);				

			// Plane at side.
			double len = VectorMath.distance(quad.get(1), quad.get(0));
			// The vertical edge runs from corner 0 (top) to corner 1 (base). A null direction, as
			// at zero height, leaves that side without a plane.
			Vector3f vec = VectorMath.direction(quad.get(1), quad.get(0));
			if (vec == null) {
				sidePlanes.add(null);
				continue;
			}
			
			Vector3f nor = basePlane.getNormal();
			OrthonormalFrame plane = new OrthonormalFrame();
			// Corners 0 and 2 are opposite corners of the quad, so their midpoint is the centre of
			// the side face.
			plane.setOrigin((Tuple3f) VectorMath.midpoint(quad.get(0), quad.get(2)));
			// The plane axes come from the vertical edge direction and the base normal.
			plane.setAxes(vec, nor, false, false);
			sidePlanes.add(plane);
		}

		// Runs last so that the caches see the finished world points, side quads and planes.
		rebuildCaches();
	}
	
	@Override
	public BranchGroup createRenderGroup(SceneCanvas canvas) {

		if (canvas == null) {
			return null;
		}

		// The shape is hidden while its scene-graph group is rebuilt.
		this.setVisible(false);

		// State.
		ViewEditSession session = ViewEditSession.getCurrent();
		
		EditMode mode = session.editMode;
		boolean fillEnabled = isFillEnabled();
		boolean outlineEnabled = isOutlineEnabled();
		
		// Hover is only shown when filled and editing.
		Hover hoverState = null;
		// A hovered face or edge is only marked when filled and editing or in the default mode.
		// session.editMode is read before the session null check above.
		if (fillEnabled &&
				(session == null || session.isEditing() || mode == EditMode.DEFAULT)) { 
			hoverState = getHover();
		}

		Object shapeHandle = null;
		BranchGroup group = new BranchGroup();

		ExtrudedPolygon shape = this;

		List<Point3f> baseVerts = this.basePoints;
		List<Point3f> topVerts = this.topPoints;

		// Assumes rebuildGeometry has run, since the base and top lists are read directly.
		int pntCount = baseVerts.size();

		String appearHandle = getGroupName(canvas.getViewId());
		
		// Draw the edges.
		for (int i = 0; i < pntCount; i++) {

			// Vertical edge
			Point3f basePoint1 = baseVerts.get(i);
			Point3f basePoint2 = topVerts.get(i);

			String mark = "";
			// Vertical edge i is hover index i; base edge i is i+n and top edge i is i+2n. For
			// example, with four points, hover index 9 marks top edge 1.
			if (hoverState != null && hoverState.kind == HoverKind.EDGE && hoverState.index != -1 &&
					i == hoverState.index) {
				mark = strings[29];
			}
			Shape3D line = NodeResolver.createLine(basePoint1.x, basePoint1.y, basePoint1.z, basePoint2.x,
					basePoint2.y, basePoint2.z, getColor(), mark, isPickable(),  
					0.0F, true, canvas, fillEnabled, outlineEnabled, appearHandle);
			
			if (line != null) {
				group.addChild(line);
			}

			// Layer base
			basePoint1 = baseVerts.get(i);
			basePoint2 = baseVerts.get((i+1) % pntCount);
			mark = "";
			if (hoverState != null && hoverState.kind == HoverKind.EDGE && hoverState.index != -1 &&
					i + pntCount == hoverState.index) {
				mark = strings[1];
			}
			line = NodeResolver.createLine(basePoint1.x, basePoint1.y, basePoint1.z, basePoint2.x,
					basePoint2.y, basePoint2.z, getColor(), mark, isPickable(), 
					0.0F, true, canvas, fillEnabled, outlineEnabled, appearHandle);
			
			if (line != null) {
				group.addChild(line);
			}
			
			// Layer top
			basePoint1 = topVerts.get(i);
			basePoint2 = topVerts.get((i+1) % pntCount);
			mark = "";
			if (hoverState != null && hoverState.kind == HoverKind.EDGE && hoverState.index != -1 &&
					i + 2*pntCount == hoverState.index) {
				mark = strings[1];
			}
			
			line = NodeResolver.createLine(basePoint1.x, basePoint1.y, basePoint1.z,
					basePoint2.x,basePoint2.y,basePoint2.z, getColor(), mark,
					isPickable(), 0.0F, true, canvas, fillEnabled, outlineEnabled, appearHandle);
			
			if (line != null) {
				group.addChild(line);
			}
			
		}

		// Draw the faces. A hovered face is drawn separately.
		String baseId = strings[15];
		List<Integer> baseIndices = new ArrayList<>();
		List<Integer> sideIndices = new ArrayList<>();

		int pointCount = baseVerts.size();
		// Faces use the same numbering as getFacePoints: 0 base, 1..n sides, n+1 top.
		int hoveredIndex = hoverState != null && hoverState.kind == HoverKind.FACE ? hoverState.index : -1;
		if (hoveredIndex != -1) {
			// With a hovered face, every face index 0..n+1 except the hovered one goes into the
			// main part, and the hovered face alone goes into a second part with its own
			// appearance.
			for (int i = 0; i < 2 + pointCount; i++) {
				if (i != hoveredIndex) {
					baseIndices.add(i);
				} else {
					sideIndices.add(i);
				}
			}
			
		} else {
		
			// All faces.
			baseIndices = null; 
			sideIndices = null;
		}

		Appearance app = SceneCanvas.createAppearance(baseId, fillEnabled, outlineEnabled,
				getAppearanceKey(), appearHandle, null, getColor(), canvas, true);

		Shape3D part = new Shape3D();
		MeshBuilder.setGeometry(part, buildGeometries(baseIndices));
		// Both parts get the same two capability bits, the shape as user data and the same
		// pickability, so a pick on either part resolves to this shape.
		part.setCapability(12);
		part.setCapability(15);
		part.setUserData(shape);
		part.setPickable(isPickable());
		part.setAppearance(app);
		group.addChild(part);

		if (!Lists.isEmpty(sideIndices)) {
			Appearance app2 = SceneCanvas.createAppearance(strings[101], fillEnabled, outlineEnabled,
					getAppearanceKey(), appearHandle, null, getColor(), canvas, true);

			Shape3D part2 = new Shape3D();
			MeshBuilder.setGeometry(part2, buildGeometries(sideIndices));
			part2.setCapability(12);
			part2.setCapability(15);
			part2.setUserData(shape);
			part2.setPickable(isPickable());			
			part2.setAppearance(app2);
			group.addChild(part2);
		}
		
		// Include offset transform and outlines.
		Zone base = getBaseTransform();
		// The overlay receives the inverse of the base transform.
		Zone inverse = new Zone(base);
		inverse.invert();
		ViewEditSession.addOverlay(group, canvas, fillEnabled, outlineEnabled, appearHandle, getColor(),
                inverse, getCoordinateSystem());
		
		return group;
	}

    /**
     * Returns geometry nodes for this shape.
     */
	@Override
	public Object getGeometryNodes() {
		// Passing null asks for every face without any face split out.
		return buildGeometries(null);
	}
	
	/**
	* Returns geometry representation for this shape.
	*/
   	private List<Geometry> buildGeometries(List<Integer> explode) {
   		// Builds from the local base face, the local vertex normals and the unscaled height;
   		// explode lists which face indices go into this geometry.
   		return MeshBuilder.build(getFacePoints(0, true), getVerticesNormal(true),
                getHeight(true), explode);
   	}
	
	/**
	 * Returns descriptional text lines suitable for human interpretation.
	 * @return List with one text line per string entry.
	 */
	@Override
	public List<String> getDescriptionLines()
	{
		List<String> stringList = super.getDescriptionLines();
		
		// Appends the raw, unscaled height after the superclass lines.
		stringList.add(strings[95] + height);
					
		return stringList;
	}
	
	@Override
	public void loadProperties(List<String> lines, FileExporter version)
	{
		super.loadProperties(lines, version);

		for (String line : lines) {

			// Each line is split on a fixed separator; a line that does not split into exactly two
			// parts gets an empty value.
			String[] arr = line.split(strings[48]);
			String key = arr[0];
			String val = arr.length == 2 ? arr[1] : "";
			
			if (key.equals(strings[51])) {
				// Only the matching key sets the height; other lines have already been handled by
				// the superclass call above.
				height = Float.parseFloat(val.trim());
			}
		}

		// Rebuilds so that the top points and caches follow the loaded height.
		rebuildGeometry();
	}	
		
	@Override
	public String getDisplayName() {
		// The label depends only on whether a particular attribute is present.
		if (getAttribute(strings[54]) != null) {
			return strings[71];
		}
		return strings[80];
	}
	
	@Override
	public String getName() {
		// The name is always the display label.
		return getDisplayName();
	}
	
	@Override
	@Marker
	public String getTypeLabel() {
		return getTypeName(getTypeId());
	}
		
	/**
	 * @return The distance from this object to given point, or Double.POSITIVE_INFINITY if no result available.
	 */
	@Override
	public double getDistance(double x, double y, double z) {

		// If not a volume.
		if (height == 0.0F) {
			// A zero height falls back to the flat-polygon distance of the superclass.
			return super.getDistance(x, y, z);
		}

		if (basePlane == null) {
			return Double.POSITIVE_INFINITY;
		}
		if (outlinePolygon == null) {
			return Double.POSITIVE_INFINITY;
		}		
		
		// Transform point to local base coordinates.
		Zone mat = this.getInverseTransform();
		// The point is transformed with a w of 1.0, so the translation applies; collectHits uses w
		// 0.0 for directions.
		double oX = AxisAngleSolver.transformX(x, y, z, 1.0, (Matrix4f) mat);
		double oY = AxisAngleSolver.transformY(x, y, z, 1.0, mat);
		double oZ = AxisAngleSolver.transformZ(x, y, z, 1.0, mat);

		double maxDepth = Math.abs(height);
		
		// Depth along the normal and distance to the outline.
		double dist = basePlane.signedDistance(oX, oY, oZ);
		double outlineDist = outlinePolygon.distance(oX, oY, oZ);

		double planeDist = 0.0;
		
		// Outside the layers: add the distance to the nearer layer plane.
		if (dist < 0.0 || dist > maxDepth) {
			// Above the top, the top plane through the first top vertex is used; below the base,
			// the base plane through the first base vertex.
			Point3f outlinePoint = (dist > maxDepth ? topPoints : basePoints).get(0);
			Vector3f vec = basePlane.getNormal();
			planeDist = VectorMath.planeDistance(oX, oY, oZ, outlinePoint.x, outlinePoint.y,
					outlinePoint.z, vec.x, vec.y, vec.z);
		}

		// The outline distance and the plane distance combine like the sides of a right triangle.
		// For example, 3 and 4 give 5, which is then multiplied by the scale for world units.
		return Math.sqrt(outlineDist * outlineDist + planeDist * planeDist) * getScale();
	}	
	
	@Override
	public Selection findNearestHit(Point32 pnt, Vector3 ray)
	{
		// Hits come from collectHits in local base coordinates, with the base, the sides and the
		// top keyed by face index.
		List<Pair<Integer, Selection>> couples = collectHits(pnt, ray, true);
		if (Lists.isEmpty(couples)) return null;
		
		Selection selection = null;
		double dist = Double.POSITIVE_INFINITY;
		for (Pair<Integer, Selection> couple : couples) {
			Selection hit = couple.getValue();

			// Skip if not hit.
			if (hit == null) {
				continue;
			}
	
			// The nearest hit is the one whose point is closest to the ray origin; ties keep the
			// earlier face.
			double sqdist = VectorMath.distanceBetween(hit.getPoint(), pnt);
			if (sqdist < dist) {
				dist = sqdist;
				selection = hit;
			}
		}
		
		if (selection == null) {
			return null;
		}
		
		// Color mark.
		selection.setColor(this.getColor() != null ? this.getColor().getRGB() : 0);

		return selection;
	}

	/**
	 * Collects hit points for this polygon.
	 * @return List of hit pairs: {face index, hit}.
	 */
	private List<Pair<Integer, Selection>> collectHits(Point32 pnt, Vector3 ray, boolean withSelectionValue)
	{
		// Returns null, not an empty list, when picking is off or the geometry is not built;
		// callers treat both cases as no hit.
		if (!isPickingEnabled()) return null;
		
		if (!selectableFlag || basePoints == null || topPoints == null) {
			return null;
		}
		int pntCount = basePoints.size();

		// Convert point and ray to base coordinates.
		Zone base = this.getInverseTransform();
		
		double x2 = AxisAngleSolver.transformX(pnt.x, pnt.y, pnt.z, 1.0, (Matrix4f) base);
		double y2 = AxisAngleSolver.transformY(pnt.x, pnt.y, pnt.z, 1.0, base);
		double z2 = AxisAngleSolver.transformZ(pnt.x, pnt.y, pnt.z, 1.0, base);
		
		// The ray uses a w of 0.0 so that it is rotated and scaled but not translated.
		double rx2 = AxisAngleSolver.transformX(ray.x, ray.y, ray.z, 0.0, (Matrix4f) base);
		double ry2 = AxisAngleSolver.transformY(ray.x, ray.y, ray.z, 0.0, base);
		double rz2 = AxisAngleSolver.transformZ(ray.x, ray.y, ray.z, 0.0, base);

		Point32 localPoint = new Point32(x2, y2, z2);
		Vector3 localRay = new Vector3(rx2, ry2, rz2);
		
		// Result.
		List<Pair<Integer, Selection>> couples = new ArrayList<>();

		// Base face.
		Selection result = outlinePolygon.pick(localPoint, localRay,
				withSelectionValue, Double.POSITIVE_INFINITY);	

		if (result != null) {
			Vector3f n = result.getNormal();
			if (n != null) {
				// The base face is seen from below, so its picked normal is negated before
				// encoding.
				n.negate();
				result.setNormal(NormalEncoder.encode(n.x, n.y, n.z, 10));			
			}
			result.setTransform(getTransform());
			couples.add(new Pair<>(0, result));
		}
		
		// Side faces.
		for (int i = 0; i < pntCount; i++) {

			// Each side plane is bounded by its edge length and the height, which limits hits to
			// that face.
			double maxHeight = getSideLength(i, true);

			// Ignore if no plane at side.
			OrthonormalFrame plane = getSidePlane(i);
			if (plane == null) continue;

			Selection sideHit = plane.intersect(localPoint, localRay, withSelectionValue,
					maxHeight, height);
			if (sideHit != null) {
				sideHit.setTransform(getTransform());
				couples.add(new Pair<>(1 + i, sideHit));
			}
		}

		// Top face: pick against the base outline moved down by the height.
		Point32 localPoint2 = VectorMath.shift(localPoint, basePlane.getNormal(), -height);
		
		Selection topHit = outlinePolygon.pick(localPoint2, localRay,
				withSelectionValue, Double.POSITIVE_INFINITY);

		if (topHit != null) {
			topHit.setPoint(VectorMath.shift(topHit.getPoint(), basePlane.getNormal(), height));
			topHit.setTransform(getTransform());
			// The key pntCount + 1 matches the top face index used by getFacePoints and
			// dragFaceHandle.
			couples.add(new Pair<>(pntCount + 1, topHit));
		}		
		
		return couples;
	}
	
	@Override
	public boolean intersects(Options dc)
	{
		// If not a volume.
		if (height == 0.0F) {
			// A zero height uses the flat-polygon test of the superclass.
			return super.intersects(dc);
		}
		
		if (basePlane == null) {
			return false;
		}
		if (outlinePolygon == null) {
			return false;
		}		

		// Bounds intersection.
        if (worldBounds != null && worldBounds.isValid()) {
			// Only the world bounding box is tested, not the actual faces, so a region near a
			// slanted side can still report an intersection.
			return worldBounds.intersects(dc);
		}
		return false;
	}
	
    /**
     * Returns true if the specified point is inside this volume.
     */
	@Override
	public boolean isPointInside(double clusterPosX, double clusterPosY, double clusterPosZ)
	{
		// If not a volume.
		if (height == 0.0F) {
			return super.isPointInside(clusterPosX, clusterPosY, clusterPosZ);
		}
		
		// Return if no data set.
		if (basePlane == null) {
			return false;
		}
		if (outlinePolygon == null) {
			return false;
		}		
		
		double kHeight = Math.abs(height);
		
		// Transform point to local base coordinate.
		Zone mat = this.getInverseTransform();

		double x = AxisAngleSolver.transformX(clusterPosX, clusterPosY, clusterPosZ, 1.0, (Matrix4f) mat);
		double y = AxisAngleSolver.transformY(clusterPosX, clusterPosY, clusterPosZ, 1.0, mat);
		double z = AxisAngleSolver.transformZ(clusterPosX, clusterPosY, clusterPosZ, 1.0, mat);

		// Check depth.
		double dist = basePlane.signedDistance(x, y, z);
		// Points outside the slab between the base plane and the top are outside, whatever the
		// outline says.
		if (dist < 0.0 || dist > kHeight) {
			return false;
		}

		// Use outline points to test intersection.
		return outlinePolygon.contains(x, y, z);
	}
	
    public void setHeight(double height, boolean isWriting) {
		// With fewer than three points, height changes are ignored.
		if (getPointCount() < 3) {
			return;
		}
		// Old values are captured before the change so that they can be cached and reported
		// through setState as the previous state.
		Quantity oldHeight = new Quantity<>(Unit.METRE, this.height);
		Quantity oldAreaUV = new Quantity<>(Unit.METRE, getTotalArea());
		Quantity oldBaseArea = new Quantity<>(Unit.METRE, getBaseArea());
		Quantity oldVolume = new Quantity<>(Unit.METRE, getScaledVolume());

		// Same rule as setOutline: the absolute value, at least Config.minSize, divided by the
		// scale.
		this.height = (float) Math.max(Math.abs(height), Config.minSize) / getScale();

        // The AREA slot receives the old total area and the AREAUV slot the old base area.
        this.cacheProperty(ShapeProperty.AREA, oldAreaUV);
        this.cacheProperty(ShapeProperty.AREAUV, oldBaseArea);
        this.cacheProperty(ShapeProperty.VOLUME, oldVolume);
        this.setState(ShapeProperty.HEIGHT, oldHeight, true, isWriting, isWriting);
    }

    public double getScaledVolume() {
		return getVolume();
	}
	
	@Override
	public double getVolume() {
		// Scaled height times base area; for example, a stored height of 2 at scale 1 over a base
		// area of 3 gives 6.
		return getScale() * Math.abs(height)
		        * getBaseArea();
	}
	
	@Override
    public double getTotalArea() {
		return getSurfaceArea();
    }

	@Override
    public double getSurfaceArea() {
        if (height == 0.0F || basePoints == null) {
			return super.getSurfaceArea();
		}
        // Base and top areas are equal, hence the doubling; each side adds the scaled height times
        // the scaled edge length. Example: a unit square with a height of 2 at scale 1 gives 2 + 4
        // × 2 × 1 = 10.
        double ret = 2.0 * getBaseArea();
        double h = getScale() * Math.abs(height);
        int pointCount = basePoints.size();
        for (int i = 0; i < pointCount; i++) {
            ret += h * (getScale() * VectorMath.distance(basePoints.get(i), basePoints.get((i+1) % pointCount)));
        }
        return ret;
	}

	/**
	* @return Area of the base outline.
	*/
	public double getBaseArea() {
		// Calls the superclass directly, because the override above would add the sides.
		return super.getSurfaceArea();
	}	
	
	@Override
	public boolean isInside(FrustumWrapper fw) {

		if (height == 0.0F) {
			return super.isInside(fw);
		}
		
		// Check zone points.
		if (fw.containsAny(baseWorldPoints, true)) {
			return true;
		}
		
		if (fw.containsAny(topWorldPoints, true)) {
			return true;
		}
		
		// Assumes both world point lists are filled and of equal length, which rebuildGeometry
		// ensures.
		for (int i = 0; i < baseWorldPoints.size(); i++ ) {
			if (fw.intersectsSegment(baseWorldPoints.get(i), topWorldPoints.get(i))) {
				return true;
			}
		}

		return false;
	}
	
	@Override
	public Map<Plugin, String> getPropertyLabels() {
		
		Map<Plugin, String> props = super.getPropertyLabels(); 
		// Adds labels for the point count, height, AREAUV and volume on top of the superclass
		// labels.
		props.put(CountProperty.NUM_POINTS, Messages.get(strings[131], new Object[0]));
		props.put(ShapeProperty.HEIGHT, Messages.get(strings[70], new Object[0]));
		props.put(ShapeProperty.AREAUV, Messages.get(strings[45], new Object[0]));
		props.put(ShapeProperty.VOLUME, Messages.get(strings[93], new Object[0]));
				
		return props;
	}

	@Override
	public Map<Plugin, String> getPropertyValues() {

		Map<Plugin, String> props = super.getPropertyValues();
        PropertyFormat.put(CountProperty.NUM_POINTS, Integer.valueOf(getPointCount()), props);
        // Here the height is scaled, unlike getProperty, and AREAUV shows the total surface area.
        PropertyFormat.put(ShapeProperty.HEIGHT, Float.valueOf(this.getHeight(false)), props);
        PropertyFormat.put(ShapeProperty.AREAUV, Double.valueOf(getTotalArea()), props);
        PropertyFormat.put(ShapeProperty.VOLUME, Double.valueOf(getScaledVolume()), props);

		return props;
	}	
	
	@Override
	public int getLineVertexCount() {
		// Two per outline vertex: one on the base and one on the top.
		return 2 * getPointCount();
	}

	@Override
	public int getFaceVertexCount() {
		// For n points this is 2(n-2) for the base and top plus 2n for the sides; for example,
		// four points give 4 + 8 = 12.
		return 2 * (getPointCount() - 2) + 2 * getPointCount();
	}

	@Override
	public int getLineIndexCount() {
		return 2 * getPointCount();
	}

	@Override
	public int getFaceIndexCount() {
		return 2 * (getPointCount() - 2) + 2 * getPointCount();
	}
		
	@Override
	public int getTypeId() {
		return TYPE_ID;
	}	
	
	@Override
	public int findVertexAt(int x, int y, SceneCanvas canvas, Point32 pos, double hitTolerance)
	{
		// Picks among the vertical edge segments in screen space; the result is the vertical edge
		// index, or what ScreenPicker returns when nothing is hit.
		return ScreenPicker.pickSegment(
            x, y, getEdgeSegments(getWorldMatrix()), null, canvas, hitTolerance);
	}
	
	/**
	 * Returns the vertical edges as pairs of base and top world points.
	 */
	private List<Pair<Point32, Point32>> getEdgeSegments(Matrix4 trans) {
		// The points are collected untransformed and then transformed one by one with trans.
		List<Point32> b = toWorld(basePoints, null);
		List<Point32> t = toWorld(topPoints, null);
		if(Lists.isEmpty(b) || Lists.isEmpty(t))
			return null;
		int size = b.size();
		List<Pair<Point32,Point32>> p = new ArrayList<>();
		for(int i = 0; i < size; ++i) {
			Point32 b1 = b.get(i);
			Point32 t1 = t.get(i);
			if(trans != null){
				// Copies are transformed so that the lists returned by toWorld are not changed.
				b1 = new Point32(b1);
				trans.transform(b1);
				t1 = new Point32(t1);
				trans.transform(t1);
			}
			p.add(new Pair<>(b1,t1));
		}
		return p;
	}
	
	@Override
	public int findClosestVertexIndex(int x, int y, SceneCanvas canvas, Point32 pos,
			double hitTolerance)
	{
		Matrix4 trans = getWorldMatrix();
		List<Point32> b = toWorld(basePoints, trans);
		List<Point32> t = toWorld(topPoints, trans);
		if(b == null || t == null) {
			return -1;
		}
		int size = b.size();
		if(size == 0) {
			return -1;
		}
		// Base vertices are tried first, so where a base and a top vertex overlap on screen, the
		// base wins.
		int i = ScreenPicker.pickPoint(
            x, y, b, null, canvas, hitTolerance);
		if(i != -1) {
			return i;
		}
		else {
			i = ScreenPicker.pickPoint(
                    x, y, t, null, canvas, hitTolerance);
			// A top hit is offset by the base size, so that top vertex k of an n-gon returns n+k.
			return i != -1 ? size + i : -1;
		}
	}
	
	@Override
	public Point3f getVertex(int vertexIdx, boolean isLocal)
	{
		if (basePoints == null || topPoints == null) return null;
	
		int size = basePoints.size();
		if (size == 0) return null;
		
		Point3f vert = new Point3f();
		// Indices below the base size read the base; the rest read the top at index minus size.
		// For example, index 5 of a square reads top vertex 1.
		if (vertexIdx < size) {
			vert.set(basePoints.get(vertexIdx));
		} else {
			vert.set(topPoints.get(vertexIdx - size));
		}
		
		// The result is a new point, so transforming it to world space leaves the stored lists
		// unchanged.
		if (!isLocal) getModelTransform().transform(vert);
		
		return vert;
	}

	@Override
	public int findNearestVertex(int x, int y, SceneCanvas canvas, Point32 pos,
			double hitTolerance) {
		// The screen position is turned into a ray origin and direction in the scene's coordinate
		// system.
		Offset offset = new Offset(canvas, null, new Point2d(x, y), getCoordinateSystem());
		Point32 displayPnt = offset.point;
		List<Pair<Integer, Selection>> couples = collectHits(displayPnt, offset.direction, true);
		if (Lists.isEmpty(couples)) {
			return -1;
		}
		
		double minDist = Double.POSITIVE_INFINITY;
		int hitIdx = -1;
		
		for (Pair<Integer, Selection> couple : couples) {
			int index = couple.getKey();
			Selection hit = couple.getValue();
			if (hit == null) {
				continue;
			}
			// The face whose hit lies closest to the ray origin wins, and its face index, not a
			// vertex index, is returned.
			double dist = VectorMath.distanceBetween((Tuple3d) displayPnt, (Tuple3d) hit.getWorldPoint());
			if (dist < minDist) {
				minDist = dist;
				hitIdx = index;
			}
		}
		
		return hitIdx;
	}

	@Override
	public boolean handleVertexDrag(ViewEditSession session, SceneCanvas canvas, DragEvent activeEvent, int startDragX, int startDragY, Point32 pos, boolean insidePolygon, ImageItem image) {
		
		// The previous hover colour is captured before the drag so that invalidateCaches can
		// receive it.
		NamedColor oldHSV = getHoverColor(false);
		Hover hoverState = getHover();
		// Only a vertex hovered in the scene starts a vertex drag.
		if (hoverState == null || hoverState.kind != HoverKind.VERTEX || hoverState.scope != HoverScope.SCENE) {
			return false;
		}
		
		int selectedIndex = hoverState.index;
		if (selectedIndex == -1) return false;

		EditMode editMode = session.editMode;				
		// The drag context is started for this shape before the vertex style is read from it,
		// since dragEdge reads the outline and transforms from that style.
		DragContext.getInstance().begin(editMode, null, this, session.viewMatrix);
		
		RenderStyle style = DragContext.getInstance().getVertexStyle();
		Offset offset = new Offset(canvas, new Point2d(startDragX, startDragY), new Point2d(activeEvent.x, activeEvent.y), getCoordinateSystem());
		boolean success = dragVertex(selectedIndex, style, offset.point, offset.direction, offset.target);

		if (success) invalidateCaches(oldHSV);
		
		return success;
	}
	
	@Override
	protected void invalidateCaches(NamedColor<Point3f> oldHSV) {
		
		// The superclass runs first; the three derived values are then cleared so that they are
		// recomputed from the new vertices.
		super.invalidateCaches(oldHSV);

		// Computed values change with the vertices.
		cacheProperty(ShapeProperty.AREA, null);
        cacheProperty(ShapeProperty.AREAUV, null);
		cacheProperty(ShapeProperty.VOLUME, null);
	}
	
	@Override
	public boolean handleEdgeDrag(ViewEditSession session, SceneCanvas canvas, DragEvent activeEvent, int startDragX, int startDragY, Point32 pos, boolean insidePolygon, ImageItem image) {

		NamedColor oldHSV = getHoverColor(false);
		Hover hoverState = getHover();
		// Only an edge hovered in the scene starts an edge drag.
		if (hoverState == null || hoverState.kind != HoverKind.EDGE || hoverState.scope != HoverScope.SCENE) {
			return false;
		}
		int selectedIndex = hoverState.index;
		if (selectedIndex == -1) {
			return false;
		}

		EditMode editMode = session.editMode;				
		DragContext.getInstance().begin(editMode, null, this, session.viewMatrix);
		RenderStyle style = DragContext.getInstance().getVertexStyle();
		Offset offset = new Offset(canvas, new Point2d(startDragX, startDragY), new Point2d(activeEvent.x, activeEvent.y), getCoordinateSystem());
		boolean success = dragEdge(selectedIndex, style, offset.point, offset.direction, offset.target);

		if (success) invalidateCaches(oldHSV);
		
		return success;
	}

	@Override
	public boolean handleFaceDrag(ViewEditSession session, SceneCanvas canvas, DragEvent activeEvent, int startDragX, int startDragY, Point32 pos, boolean insidePolygon, ImageItem image) {

		NamedColor oldHSV = getHoverColor(false);
		Hover hoverState = getHover();
		// Only a face hovered in the scene starts a face drag.
		if (hoverState == null || hoverState.kind != HoverKind.FACE || hoverState.scope != HoverScope.SCENE) {
			return false;
		}
		int selectedIndex = hoverState.index;
		if (selectedIndex == -1) {
			return false;
		}

		EditMode editMode = session.editMode;				
		DragContext.getInstance().begin(editMode, null, this, session.viewMatrix);
		// Faces read their outline, normal and transforms from the face properties of the drag
		// context rather than from the vertex style.
		PropertyMap properties = DragContext.getInstance().getFaceProperties();
		Offset offset = new Offset(canvas, new Point2d(startDragX, startDragY), new Point2d(activeEvent.x, activeEvent.y), getCoordinateSystem());
		boolean success = dragFaceHandle(selectedIndex, properties, offset.point, offset.direction, offset.target);

		if (success) invalidateCaches(oldHSV);
		
		return success;
	}

	/**
	 * Drags a vertex; vertical edges and vertices share their indices.
	 */
	private boolean dragVertex(int selectedIndex, RenderStyle stack, Point32 offset, Vector3 offsetVector, Vector3 targetMousePos) {
		if (selectedIndex != -1 && stack != null && basePoints != null) {
			// A vertex index is reduced modulo the base size, so base vertex k and top vertex n+k
			// both drag vertical edge k.
			return dragEdge(selectedIndex % basePoints.size(), stack, offset, offsetVector, targetMousePos);
		}
		return false;
	}

	@Override
	public void deleteVertex(ViewEditSession session, int index, boolean notify) {
		// Box-shaped or locked shapes never lose vertices.
		if (!boxShaped && !locked && basePoints != null) {
			int size = basePoints.size();
			// A triangle is the smallest outline kept.
			if (size <= 3) {
				return;
			}
			NamedColor oldHSV = getHoverColor(false);
			// Indices are taken modulo the size so that a top vertex removes its base partner; for
			// example, index 7 on a pentagon removes base vertex 2.
			int removeIndex = index % size;
			List<Point3f> outline = new ArrayList<>();
			outline.addAll(basePoints);
			outline.remove(removeIndex);
			// Rebuilding through setOutline keeps the current height, since the stored height is
			// non-negative.
			setOutline(outline, getVerticesNormal(true), height);
			setState(CountProperty.VERTEX_TABLE, oldHSV, true, false, false);
		}
	}

	@Override
	public void deleteEdge(ViewEditSession session, int index, boolean notify) {
		if (!boxShaped && !locked && basePoints != null) {
			int size = basePoints.size();
			if (size <= 3) {
				return;
			}
			// Only vertical edges, indices 0..n-1, delete a vertex; base and top edge indices are
			// ignored.
			if (index < size) {
				deleteVertex(session, index, notify);
			}
		}
	}

	/**
	 * Offsets an edge. Indices below the vertex count move a vertical edge, the others move a base edge and its top.
	 * @param selectedIndex Edge index.
	 * @param style Drag state with the outline and transforms.
	 * @return True if the outline was changed.
	 */	
	private boolean dragEdge(int selectedIndex, RenderStyle style, Point32 offset, Vector3 offsetVector3, Vector3 sourceMousePos) {
		boolean success = false;
		if (selectedIndex == -1 || style == null || sourceMousePos == null || offsetVector3 == null || offset == null) {
			return false;
		}

		List<Point3f> basePolygon = (List<Point3f>) style.get(strings[33]);
		if (basePolygon == null) return false;

		int size = basePolygon.size();
		// The drag is refused when the shape is not selectable or the stored outline has fewer
		// than three points.
		if (!selectableFlag || basePolygon.size() < 3) return false;

		// Base normal.
		Vector3 baseNormal = (Vector3) style.get(strings[105]);
		if (baseNormal == null) return false;
		Vector3f baseNormalF = new Vector3f(baseNormal);

		Zone base2world = (Zone) style.get(strings[141]);
		if (base2world == null) return false;
		
		Zone screen2world = (Zone) style.get(strings[129]);
		if (screen2world == null) return false;
		
		// Mouse point, direction and target in local coordinates.
		Point3f posWorld = new Point3f(offset);
		// The mouse origin, direction and target are all taken from screen space into the space of
		// the stored outline with one matrix.
		screen2world.transform(posWorld);
		Vector3f dirWorld = new Vector3f(offsetVector3);
		screen2world.transform(dirWorld);
		Vector3f targetWorld = new Vector3f(sourceMousePos);
		screen2world.transform(targetWorld);

		// Indices 0..n-1 are vertical edges. Moving such an edge moves its base vertex in the base
		// plane; the top follows at the next rebuild.
		if (selectedIndex < size) {
			// Vertical edge: move the vertex within the base plane.
			Point3f vertex = basePolygon.get(selectedIndex);
			Vector3f normal = new Vector3f(baseNormalF);
			Point3f closest = VectorMath.closestPoint(posWorld, targetWorld, vertex, normal, false);
			Point3f hit = VectorMath.intersect(closest, normal, posWorld, dirWorld);
			if (closest != null && hit != null) {
				// computeMove may return several index-to-point moves, for example when box-shaped
				// outlines adjust neighbouring corners; only non-null points with real indices are
				// applied.
				PropertyMap moves = VertexTable.computeMove(basePolygon, selectedIndex, new Point32(hit), boxShaped, selectableFlag, normal, null);
				if (moves != null) {
					List<Point3f> moved = new ArrayList<>();
					moved.addAll(basePolygon);
					for (Object item : moves.entries()) {
						Map.Entry entry = (Map.Entry) item;
						int index = (Integer) entry.getKey();
						Point3f value = (Point3f) entry.getValue();
						if (value != null && index != -1) {
							moved.set(index, value);
						}
					}

					// Reject moves that overturn the outline.
					Vector3 oldBaseNormal = PolylineMath.normal(basePolygon);
					Vector3 newBaseNormal = PolylineMath.normal(moved);
					// The move is kept only if the outline normal keeps its direction, that is the
					// dot product stays positive; a negative or zero value means the outline
					// folded over.
					if (oldBaseNormal != null && newBaseNormal != null && VectorMath.dot(oldBaseNormal, newBaseNormal) > 0.0) {
						Point3f worldHit = new Point3f(hit);
						base2world.transform(worldHit);
						// The hit is taken back to world space before vertexTable.moveVertex is
						// called.
						this.vertexTable.moveVertex(selectedIndex, new Point32(worldHit), getModelTransform(), getPivot(), locked, boxShaped, selectableFlag, basePlane);
						success = true;
					}
					return success;
				}
				return success;
			}
			return false;
		}

		// Base edge: move both end vertices along the side normal.
		int i1 = selectedIndex % size;
		int i2 = (i1 + 1) % size;
		Point3f p1 = basePolygon.get(i1);
		Point3f p2 = basePolygon.get(i2);

		// The cross product of the base normal and the edge direction gives the outward or inward
		// normal of that side, in the base plane.
		Vector3f sideNormal = VectorMath.cross(baseNormalF, VectorMath.direction(p1, p2));
		Point3f facePlanePos = VectorMath.intersect(p1, sideNormal, posWorld, targetWorld);
		// The signed offset is the projection, onto the side normal, of the gap between the
		// side-plane hit and the closest point on the mouse ray.
		double dist = VectorMath.project(VectorMath.subtract(facePlanePos, VectorMath.closestPoint(posWorld, dirWorld, facePlanePos, sideNormal, false)), sideNormal);

		VertexTable table = this.vertexTable;
		table.setAttribute(i1, strings[114], (Point3f) null, (Zone) null, (String) null);
		// Both ends of the edge move by the same offset, so the side keeps its direction.
		Point3f moved1 = VectorMath.move(p1, sideNormal, dist);
		this.vertexTable.setAttribute(i1, strings[139], moved1, null, null);
		this.vertexTable.setAttribute(i2, strings[122], (Point3f) null, (Zone) null, (String) null);
		Point3f moved2 = VectorMath.move(p2, sideNormal, dist);
		this.vertexTable.setAttribute(i2, strings[102], moved2, null, null);
		// Marks the outline as changed after the vertex table writes; there is no overturn check
		// on this path.
		outlineChanged();
		success = true;
		return success;
	}
	
	/**
	 * Offsets a face: the base, the top or a side.
	 * @param selectedIndex Face index.
	 * @param properties Drag properties, that contain the outline and transforms.
	 * @return True if the outline was changed.
	 */
	private boolean dragFaceHandle(int selectedIndex, PropertyMap properties, Point32 offset, Vector3 offsetVector, Vector3 sourceMousePos) {
		boolean success = false;
		
		if (selectedIndex == -1) return false;
		if (properties == null) return false;

		List<Point3f> basePolygon = (List<Point3f>) properties.get(strings[33]);
		if (basePolygon == null) return false;

		if (!selectableFlag) return false;
		if (basePolygon.size() < 3) return false;

		// Base normal.
		Vector3 baseNormal = (Vector3) properties.get(strings[105]);
		if (baseNormal == null) return false;
		Vector3f baseNormalF = new Vector3f(baseNormal);

		// sideLen holds the current height from the properties and defaults to 0.
		double sideLen = properties.getDouble(strings[37], 0.0);
		
		// A missing transform under this key aborts the drag, although the transform itself is not
		// used here.
		if ((Zone) properties.get(strings[68]) == null) return false;
		
		Zone screen2world = (Zone) properties.get(strings[136]);
		if (screen2world == null) return false;
		
		// Mouse point, direction and target in local coordinates.
		Point3f posWorld = new Point3f(offset);
		screen2world.transform(posWorld);
		Vector3f dirWorld = new Vector3f(offsetVector);
		screen2world.transform(dirWorld);
		Vector3f offsetVector32 = new Vector3f(sourceMousePos);
		screen2world.transform(offsetVector32);

		Vector3f handlePlaneNormal;
		Point3f handlePlanePos;
		
		int pntCount = basePolygon.size();
		// Face 0 is the base; its drag plane has the base normal and passes through the first base
		// vertex.
		if (selectedIndex == 0) {
			
			// Base layer.
			handlePlaneNormal = baseNormalF;
			handlePlanePos = basePolygon.get(0);		
		
		} else if (selectedIndex == pntCount + 1) {
			
			// Top layer.
			handlePlaneNormal = baseNormalF;
			// The top face plane is the base plane moved by the height.
			handlePlanePos = VectorMath.move(basePolygon.get(0), baseNormalF, sideLen);				
		
		} else {

			// Side faces come from getFacePoints, so selectedIndex k uses side k-1 with the same
			// reversed corner order.
			List<Point3f> face = getFacePoints(selectedIndex, true);
			Vector3 sideNormal = PolylineMath.normal(face);
			if (sideNormal == null) return false;

			handlePlaneNormal = new Vector3f(sideNormal);
			handlePlaneNormal.normalize();
			handlePlanePos = face.get(0);
		}

		Point3f faceHit = VectorMath.intersect(handlePlanePos, handlePlaneNormal, posWorld, offsetVector32);
		// The face hit and the closest point on the mouse ray differ along the plane normal by the
		// amount to move.
		Point3f camHit = VectorMath.closestPoint(posWorld, dirWorld, faceHit, handlePlaneNormal, false);

		// Rays that are nearly parallel can return no result.
		if (faceHit == null || camHit == null) return false;
		
		// Get signed distance along plane normal.
		double dist = VectorMath.project(VectorMath.subtract(faceHit, camHit), handlePlaneNormal);
		
		// Move the base layer.
		if (selectedIndex == 0) {
			// Moving the base by dist while shrinking the height by dist keeps the top in place.
			// Example: height 2 and dist 0.5 give a new height of 1.5 and a base moved 0.5 along
			// the normal.
			double newHeight = sideLen - dist;
			if (newHeight < Config.minSize) {
				newHeight = Config.minSize;
				// After clamping, dist is recomputed so that the top still stays put; for example,
				// height 2 and dist 2.5 stop at Config.minSize with dist = 2 - minSize.
				dist = sideLen - newHeight;
			}

			List<Point3f> outline = new ArrayList<>();
			for (int i = 0; i < pntCount; i++) {
				outline.add(VectorMath.move(basePolygon.get(i), baseNormalF, dist));
			}

			this.setOutline(outline, getVerticesNormal(true), newHeight);
			success = true;
			return success;
		}

		// Move the top layer.
		if (selectedIndex == pntCount + 1) {
			// Only the height changes here; the base outline is passed back unchanged.
			double newHeight = sideLen + dist;
			if (newHeight < Config.minSize) {
				newHeight = Config.minSize;
			}

			this.setOutline(basePolygon, getVerticesNormal(true), newHeight);
			success = true;
			return success;
		}

		// Side faces are hereafter relative a zero base.
		int sideIndex = selectedIndex - 1;
		int sideCount = pntCount;
		List<Integer> sideVerticesIdx = new ArrayList<>();
		for (int i = 0; i < sideCount; i++) {
			sideVerticesIdx.add(sideCount - 1 - i);
		}

		int i1 = sideVerticesIdx.get(sideIndex);
		int i2 = sideVerticesIdx.get((sideIndex + 1) % sideCount);

		Point3f p1 = basePolygon.get(i1);
		Point3f p2 = basePolygon.get(i2);
		Point3f moved1 = VectorMath.move(p1, handlePlaneNormal, dist);
		Point3f moved2 = VectorMath.move(p2, handlePlaneNormal, dist);

		List<Point3f> outline2 = new ArrayList<>();
		outline2.addAll(basePolygon);
		outline2.set(i1, moved1);
		outline2.set(i2, moved2);

		// Keep the outline unless it has been overturned.
		Vector3 oldBaseNormal = PolylineMath.normal(basePolygon);
		Vector3 newBaseNormal = PolylineMath.normal(outline2);
		// As in dragEdge, the moved outline is only written back if its normal keeps its
		// direction.
		if (oldBaseNormal != null && newBaseNormal != null && VectorMath.dot(oldBaseNormal, newBaseNormal) > 0.0) {
			VertexTable table = this.vertexTable;
			table.setAttribute(i1, strings[122], (Point3f) null, (Zone) null, (String) null);
			this.vertexTable.setAttribute(i1, strings[102], moved1, null, null);
			this.vertexTable.setAttribute(i2, strings[122], (Point3f) null, (Zone) null, (String) null);
			this.vertexTable.setAttribute(i2, strings[102], moved2, null, null);
			outlineChanged();
			success = true;
		}
		
		return success;
	}
	
	@Override
	public PropertyMap getProperties() {

		PropertyMap stack = super.getProperties();
		List<Point3f> base = basePoints;
		List<Point3f> top = topPoints;

		// Returns only the superclass properties until both outlines exist.
		if (Lists.isEmpty(base) || Lists.isEmpty(top)) return stack;
		
		// basePlane is read without a null check and is expected to exist whenever the outlines
		// do.
		Vector3 baseNormal = new Vector3(basePlane.getNormal());
		
		// Copy the outlines.
		int pntCount = base.size();
		List<Point3f> baseClone = new ArrayList<>();
		List<Point3f> topClone = new ArrayList<>();
		// Copies are stored so that later edits to the shape do not change the snapshot held by a
		// drag.
		for (int i = 0; i < pntCount; i++) {
			baseClone.add(new Point3f((Tuple3f) base.get(i)));
			topClone.add(new Point3f((Tuple3f) top.get(i)));
		}
		
		stack.put(strings[4], baseClone);
		stack.put(strings[64], topClone);
		stack.put(strings[57], baseNormal);
		// The height is stored as an absolute and unscaled value.
		stack.put(strings[146], Float.valueOf(Math.abs(height)));
			
		return stack;
	}

	@Override
	public Point3f[] getOutlineVertices(int vertexIdx, boolean isLocal) {
		if (vertexIdx == -1) return null;
		
		if (basePoints == null || topPoints == null) return null;
	
		int size = basePoints.size();
		if (size == 0) return null;
		
		Point3f[] verts = new Point3f[2];
		for (int i = 0; i < 2; i++) {
			verts[i] = new Point3f();
		}
		
		// Edge index ranges: below n is the vertical edge from base to top; n..2n-1 is a base edge
		// to the next vertex; 2n and above is a top edge. For example, n = 4 and index 11 give top
		// vertices 3 and 0.
		if (vertexIdx < size) {
			verts[0].set(basePoints.get(vertexIdx));
			verts[1].set(topPoints.get(vertexIdx));
			
		} else if (vertexIdx < 2*size) {
			verts[0].set(basePoints.get(vertexIdx - size));
			verts[1].set(basePoints.get((vertexIdx - size + 1)% size));
			
		} else {
			verts[0].set(topPoints.get(vertexIdx - 2*size));
			verts[1].set(topPoints.get((vertexIdx - 2*size + 1) % size));
		}
		
		if (!isLocal) {
			Zone mat = getModelTransform();
			mat.transform(verts[0]);
			mat.transform(verts[1]);			
		}
		
		return verts;
	}

	@Override
	public List<Point3f> getFacePoints(int sId, boolean isLocal) {

		if (!selectableFlag) {
			return null;
		}

		// Both outlines need three points before any face is returned.
		if (basePoints == null || basePoints.size() < 3) return null;
		if (topPoints == null || topPoints.size() < 3) return null;

		int size = basePoints.size();
		
		// Valid face indices are 0..n+1; anything else gives null.
		if (sId < 0 || sId > size+1) return null;
		
		Zone mat = getModelTransform();
		
		// Face 0 is the base, face size + 1 the top, the others are sides.
		if (sId == 0 || sId == size + 1) {
			
			List<Point3f> coords = (sId == 0 ? basePoints : topPoints);
			List<Point3f> points = new ArrayList<>();
			for (Point3f p : coords) {
				Point3f p2 = new Point3f(p);
				if (!isLocal) mat.transform(p2);
				points.add(p2);
			}
			return points;
			
		} else {

			// Side faces are numbered from 1, so getSideQuad receives sId - 1.
			return getSideQuad(sId - 1, isLocal);
		}
	}
		
	@Override
    public void draw(SceneCanvas canvas, Graphics2D graphics) {

		// Without outlines, the superclass draws the shape.
		if (Lists.isEmpty(basePoints) || Lists.isEmpty(topPoints)) {
			super.draw(canvas, graphics);
			return;
		}

        DrawingContext app = DrawingContext.getInstance();
        
		boolean isSelected = isSelected(canvas.getViewId(), false, true);
		
		// Vertex, label, and edge colors.
		Color vertexColor = SceneCanvas.getStateColor(SelectionState.SELECTED_VERTEX, "", getColor(), null, canvas);
		Color labelColor = Color.DARK_GRAY;

		Color edgeColor = Color.WHITE;
		// Selected shapes use their own colour for edges and the vertex state colour for labels.
		if (isSelected) {
			edgeColor = getColor();
			labelColor = vertexColor;
		}

		int vertexIdx = getSelectedIndex();

		int basePointsCount = basePoints.size();
		
		Point32 s = new Point32();
		Point32 screen = new Point32();

		ViewEditSession session = ViewEditSession.getCurrent();
		
		if (isHovered() && getPointCount() > 1) {
		
			// Markers are hidden during a drag. The selected vertex index, counted base first and
			// then top, gets the larger selected marker.
			if (!session.dragging) {

				for (int i = 0; i < basePointsCount; i++) {
					Point32 displayPnt = baseWorldPoints.get(i);
					
					if (i != vertexIdx) {
						MarkerStyles.drawMarker(displayPnt, 6, canvas, graphics, 
								edgeColor, labelColor, true, true, AppearanceStyles.markerStyle);
					} else {
						MarkerStyles.drawMarker(displayPnt, 12, canvas, graphics, 
								edgeColor, labelColor, true, true, AppearanceStyles.selectedMarkerStyle);
					}
				}

				for (int i = 0; i < basePointsCount; i++) {
					Point32 displayPnt = topWorldPoints.get(i);
					
					if (i + basePointsCount != vertexIdx) {
						MarkerStyles.drawMarker(displayPnt, 6, canvas, graphics, 
								edgeColor, labelColor, true, true, AppearanceStyles.markerStyle);
					} else {
						MarkerStyles.drawMarker(displayPnt, 12, canvas, graphics, 
								edgeColor, labelColor, true, true, AppearanceStyles.selectedMarkerStyle);
					}
				
				}
			}
		
			if (boxShaped) {
				
				// The guides below assume exactly four base corners.
				if (basePointsCount == 4) {

					// Find the closest base vertex.
					Point32 mouse = canvas.getCursorPoint(null);
					double dist = Double.POSITIVE_INFINITY;
					int closest = -1;
					
					for (int i = 0; i < basePointsCount; i++) {		
						
						double dist2 = VectorMath.distanceBetween(mouse, (Tuple3d) baseWorldPoints.get(i));
						if (dist2 < dist) {
							dist = dist2;
							closest = i;
						}
					}
					
					Point32 start = baseWorldPoints.get(closest);
					// In a four-cycle, vertices closest+1 and closest+3 are the two neighbours of
					// the corner nearest the cursor, so both of its base edges are drawn.
					MarkerStyles.drawLine(start, baseWorldPoints.get((closest + 1) % basePointsCount), 0.01, Color.white, canvas, graphics);
					MarkerStyles.drawLine(start, baseWorldPoints.get((closest + 3) % basePointsCount), 0.01, Color.white, canvas, graphics);
					
					closest = -1;
					dist = Double.POSITIVE_INFINITY;
					
					// Closest top vertex.
					for (int i = 0; i < basePointsCount; i++) {
						double dist2 = VectorMath.distanceBetween(mouse, (Tuple3d) topWorldPoints.get(i));
						if (dist2 < dist) {
							dist = dist2;
							closest = i;
						}
					}
					
					if (closest != -1) {
						// The vertical edge at the top vertex nearest the cursor is drawn in cyan
						// from its base partner.
						MarkerStyles.drawLine(baseWorldPoints.get(closest), topWorldPoints.get(closest), 0.01, Color.cyan, canvas, graphics);	
					}
				}
				
			} else {
				
				// For non-box shapes, base vertex i is joined to top vertex i+1 for every i but
				// the last; the closing base edge is added only when filled.
				for (int i = 0; i < basePointsCount - 1; i++) {
					MarkerStyles.drawLine(baseWorldPoints.get(i), topWorldPoints.get((i + 1) % basePointsCount),
							0.01, Color.white, canvas, graphics);
				}
				
				if (fillEnabled) {
					MarkerStyles.drawLine(baseWorldPoints.get(basePointsCount-1), baseWorldPoints.get(0), 0.01, Color.white, canvas, graphics);
				}
			}
											
			if (getSelectedIndex() != -1) {
				MarkerStyles.drawEdge(getEdge(getSelectedIndex()),
						null, app.getHighlightStroke(), getSelectionColor(SelectionState.SELECTED), canvas, graphics);					
			}
		}
		
		// The inherited overlay is always drawn, hovered or not.
		super.drawOverlay(canvas, graphics);
	}

	@Override
	public int getEditMode() {

		if (!selectableFlag) {
			// -1 means the shape cannot be edited; box-shaped and free outlines get different mode
			// codes.
			return -1;
		}
		
		if (!boxShaped)
			return 11;
		
		return 2;
	}

	@Override
	public Zone getAnchorTransform() {
		
		if (!selectableFlag) {
			return null;
		}
		
		if (!boxShaped) {
			return getModelTransform();
		}

		// Box shapes are anchored at the bounding box center on the base plane.
		OrthonormalFrame frame = new OrthonormalFrame();
		// A missing bounding-box centre means no anchor.
		Point32 center = getBoundingBox().getCenter();
		if (center == null) {
			return null;
		}
		// The anchor keeps the base plane orientation and is moved to the bounding-box centre.
		frame.copyFrom(basePlane);
		frame.setPosition((Tuple3d) center);
		
		return new Zone(frame.toMatrix());
	}
	
	@Override
	public List<String> getStatusLines()
	{
		if (!selectableFlag) {
			return null;
		}
		
		List<String> textList = new ArrayList<>();
		
		if (boxShaped) {
			
			// Side lengths in millimetres.
			double width = getWidth(false) * 1000.0F;
			double length = getDepth(false) * 1000.0F;
			double height = getHeight(false) * 1000.0F;
			
			textList.add(strings[112] + String.format(Locale.US, strings[84], width) + strings[87] + 
					String.format(Locale.US, strings[143], length) + strings[18]
					+ String.format(Locale.US, strings[143], height));
			return textList;
		}
				
		CompositeShape parent = getParentShape();
		if (parent != null) {
			// Non-box shapes show their parent's status lines, or an empty list without a parent.
			textList = parent.getStatusLines();
		}
		
		return textList;
	}
	
    @Override
	public void writeData(@NonNull ObservableNodeWriter stream) {
		
		super.writeData(stream);
		
		try {
			// The flag written before the height lets readData tell whether a height follows.
			stream.getOutput().writeBoolean(true);
			stream.getOutput().writeFloat(height);
		} catch (java.io.IOException e) {
			Log.logger.error(Log.format(e));
			// The write error is logged and rethrown unchecked, since the signature cannot throw
			// IOException.
			throw new java.io.UncheckedIOException(e);
		}
	}
	
	@Override
	public boolean readData(DataInputStream stream, String layerName, String catalogRoot) {
		
		super.readData(stream, layerName, catalogRoot);

		try {
			// The height starts at 0 so that a false flag leaves the shape flat until
			// rebuildGeometry raises it to the minimum.
			height = 0.0F;
			
			boolean vol = stream.readBoolean();
			if (vol) {
				height = stream.readFloat();
			}

			rebuildGeometry();
			return true;

		} catch (Exception e) {
			// Any read failure is logged at debug level and reported as false.
			Log.logger.debug(Log.format(e));
			return false;
		}
	}		
	
	@Override
	public Mesh buildMesh(boolean uvCentered, boolean textured, double shininessFactor, int sharpPoints,
			double sharpAngle, boolean lightThemeColor, boolean useTexture) {

		List<Point3f> baseVerts = basePoints;
		List<Point3f> topVerts = topPoints;

		if (baseVerts == null || baseVerts.size() < 3) {
			return null;
		}
		if (topVerts == null || topVerts.size() < 3) {
			return null;
		}		
		if (basePlane == null) {
			return null;
		}
		
		String catalogName = getCatalog() != null ? getCatalog().getTitle() : "";
        List textures = Preferences.getTextures();
		
		int sides = baseVerts.size();
		
		Mesh fw = new Mesh(null);
		// Vertices 0..n-1 are the base and n..2n-1 the top; normals 0..n-1 are the sides, n is the
		// base plane normal and n+1 its negation.
		fw.vertices = new Point32[2*sides];		
		fw.normals = new Vector3f[sides+2];
		int faceOffset = 0;
		if (uvCentered) {
			fw.texCoords = new TexCoord2f[2*sides+sides*4];	
		}
		
		Zone infoMat = getTransform();
		fw.setTransform(new Matrix4(infoMat));
		
		// Base vertices first, then top vertices.
		for (int i = 0; i < sides; i++) {
			fw.vertices[i] = new Point32((Tuple3f) baseVerts.get(i));
			fw.vertices[sides + i] = new Point32((Tuple3f) topVerts.get(i));
		}
		
		// Side normals.
		for (int i = 0; i < sides; i++) {
					
			List<Point3f> tempVerts = new ArrayList<>();
			tempVerts.add(baseVerts.get(i));
			tempVerts.add(baseVerts.get((i+1) % sides));
			tempVerts.add(topVerts.get((i+1) % sides));
			tempVerts.add(topVerts.get(i));

			// Each side normal comes from the quad base i, base i+1, top i+1, top i.
			Vector3 normal = PolylineMath.normal(tempVerts);
			fw.normals[i] = new Vector3f(normal);
		}
					
		// Add top and base normals to the end of the normal list.
		fw.normals[sides] = basePlane.getNormal();
		// A separate copy is negated so that the normal stored at index n is not changed.
		fw.normals[sides + 1] = new Vector3f(basePlane.getNormal());
		fw.normals[sides + 1].negate();
		
		// Create the faces.
		fw.faceGroups = new ArrayList<>();
		FaceGroup ff = new FaceGroup("");
		fw.faceGroups.add(ff);
		
		// Sides.
		for (int i = sides-1; i >= 0; i--) {
							
			FaceIndex fd = new FaceIndex();
			ff.add(fd);

			fd.addVertex(i);
			fd.addNormal(i);
			
			fd.addVertex((i+1) % sides);
			fd.addNormal(i);
			
			fd.addVertex(sides + (i+1) % sides);
			fd.addNormal(i);
			
			fd.addVertex(sides + i);
			fd.addNormal(i);
		}
		
		// Top.
		FaceIndex fd = new FaceIndex();
		ff.add(fd);

		for (int i = 0; i < sides; i++) {			
			fd.addVertex(sides+i);
			// The top face walks the top vertices forward with normal n.
			fd.addNormal(sides);
		}
		
		// Base.
		FaceIndex fd1 = new FaceIndex();
		ff.add(fd1);

		for (int i = 0; i < sides; i++) {
			// The base face walks the base vertices backwards with the negated normal n+1, so it
			// faces away from the top.
			fd1.addVertex(sides - 1 - i);
			fd1.addNormal(sides+1);
		}
		
		if (textured) {
			for (Object item : ff.faces) {
				FaceIndex face = (FaceIndex) item;
				// Each face gets a name built from a fixed prefix and a timestamp, and faceOffset
				// carries the running offset from one face to the next.
				String faceName = strings[43] + String.valueOf(Log.timestamp());
				faceOffset = fw.addFace(face, getCoordinateSystem(), catalogName, faceName, faceOffset, textures, textured, shininessFactor,
						sharpAngle, sharpPoints, false, null);
			}
		}
		
		// finish is called whether or not faces were textured.
		fw.finish();
		return fw;
	}
	
	@Override
	public boolean isVisibleInEditor() {
		return true;
	}
	
	@Override
	public boolean isSelectable() {
		return true;
	}
	
	@Override
	public boolean isFixed() {
		return true;
	}

	@Override
	public int getSerializedSize() {
		List<Point3f> lines = basePoints;
		if (Lists.isEmpty(lines)) {
			return 0;
		}

		int vCount = lines.size();
		// Estimate for n points: 1 + 2(17 + 7n) + 45n; for example, four points give 1 + 90 + 180
		// = 271.
		int bytes = 1 // 1 - header
		+ 2*(17 + 7*vCount) // 2 - base and top arrays
		+ 3*15*vCount; // 3 - side quads

		return bytes;
	}
	
	@Override
	public boolean writeBuffer(ByteBuffer byteBuffer) {
		
		List<Point3f> lines = basePoints;
		int vCount = lines.size();
		
		// An invalid base polyline writes nothing and returns false.
		if (!new PolylineBuffer(lines, false).isValid()) {
			return false;
		}
		
		// 1 - height.
		byteBuffer.putFloat(Math.abs(height));
		
		// 2 - Write base and top arrays.
		PolylineBuffer.write(byteBuffer, lines);
		PolylineBuffer.write(byteBuffer, topPoints);
	
		// 3 - Write sides arrays.
		for (int i = 0; i < vCount; i++) {
			PolylineBuffer.write(byteBuffer, getSideQuad(i, true));			
		}

		return true;
	}
	
	/**
	 * Returns a generated help text.
	 */
	public static String getHelpText() {
		
		List<String> lines = new ArrayList<>();

		lines.addAll(getShortcutLines());
		
		lines.add(strings[41]);
		lines.add("");
		lines.add(strings[10]);
		lines.add(strings[19]);
		lines.add(strings[82]);
		lines.add(strings[117]);
		lines.add(strings[28]);
		lines.add(strings[11]);
		lines.add(strings[126]);
		lines.add(strings[9]);
		lines.add("");
		lines.add("");
		lines.add("");

		// The lines are joined with newlines; the empty entries become blank lines.
		return String.join("\n",lines);
	}
	
	/**
	 * Returns the help lines on keyboard shortcuts.
	 */	
	public static List<String> getShortcutLines() {
		// Lines come from the string table in a fixed order; some entries appear more than once.
		List<String> lines = new ArrayList<>();
		
		lines.add(strings[107]);
		lines.add("");
		lines.add(strings[17]);
		lines.add(strings[125]);
		lines.add(strings[145]);
		lines.add(strings[59]);
		lines.add(strings[138]);
		lines.add(strings[31]);
		lines.add(strings[24]);
		lines.add(strings[128]);
		lines.add(strings[149]);
		lines.add(strings[83]);
		lines.add(strings[106]);
		lines.add(strings[39]);
		lines.add(strings[96]);
		lines.add(strings[52]);
		lines.add(strings[56]);
		lines.add(strings[78]);
		lines.add(strings[47]);
		lines.add(strings[99]);
		lines.add(strings[34]);
		lines.add(strings[104]);
		lines.add(strings[140]);
		lines.add(strings[44]);
		lines.add(strings[26]);
		lines.add(strings[69]);
		lines.add(strings[36]);
		lines.add(strings[147]);
		lines.add(strings[82]);
		lines.add(strings[30]);
		lines.add(strings[3]);
		lines.add(strings[92]);
		lines.add(strings[74]);
		lines.add(strings[90]);
		lines.add(strings[14]);
		lines.add(strings[127]);
		lines.add(strings[115]);
		lines.add(strings[25]);
		lines.add(strings[89]);
		lines.add(strings[16]);
		lines.add(strings[13]);
		lines.add(strings[132]);
		lines.add(strings[22]);
		lines.add(strings[62]);
		lines.add(strings[79]);
		lines.add(strings[119]);
		lines.add(strings[110]);
		lines.add(strings[63]);
		lines.add(strings[142]);
		lines.add(strings[121]);
		lines.add(strings[42]);
		lines.add(strings[32]);
		lines.add(strings[116]);
		lines.add(strings[23]);
		lines.add(strings[12]);
		lines.add(strings[111]);
		lines.add(strings[40]);
		lines.add(strings[67]);
		lines.add(strings[134]);
		lines.add(strings[133]);
		lines.add(strings[108]);
		lines.add(strings[81]);
		lines.add(strings[76]);
		lines.add(strings[86]);
		lines.add(strings[118]);
		lines.add(strings[27]);
		lines.add(strings[58]);
		lines.add(strings[73]);
		lines.add(strings[118]);
		lines.add(strings[144]);
		lines.add("");
		
		return lines;
	}	
	
	/**
	 * Returns descriptional text lines suitable for human interpretation.
	 * @return List with one text line per string entry.
	 */
	public static List<String> getAboutLines()
	{
		// The lines are read from the string table in a fixed order, ending with an empty line.
		List<String> stringList = new ArrayList<>();

		stringList.add(strings[35]);
		stringList.add("");

		stringList.add(strings[6]);
		
		stringList.add(strings[46]);
		
		stringList.add(strings[72]);
	
		stringList.add(strings[55]);
		
		stringList.add(strings[38]);
		
		stringList.add(strings[98]);

		stringList.add(strings[60]);
		
		stringList.add(strings[148]);
		
		stringList.add(strings[150]);
		
		stringList.add(strings[65]);
		
		stringList.add(strings[21]);
		stringList.add(strings[8]);

		stringList.add(strings[130]);
		
		stringList.add(strings[103]);	
		
		stringList.add(strings[77]);
		
		stringList.add(strings[75]);
		
		stringList.add(strings[124]);
		
		stringList.add(strings[58]);
		stringList.add(strings[97]);
		stringList.add(strings[109]);
		stringList.add(strings[100]);
		stringList.add(strings[86]);
		stringList.add(strings[118]);
		stringList.add(strings[120]);
		
		stringList.add(strings[2]);
		stringList.add(strings[7]);
		stringList.add(strings[58]);

		stringList.add(strings[135]);

		stringList.add(strings[88]);
		stringList.add(strings[109]);

		stringList.add(strings[85]);

		stringList.add(strings[53]);
		stringList.add(strings[50]);
		stringList.add(strings[113]);
		stringList.add(strings[86]);
		stringList.add(strings[123]);
		stringList.add(strings[137]);
		stringList.add(strings[118]);
		stringList.add(strings[49]);
		
		stringList.add("");
		
		return stringList;
	}
	
	@Override
	public List<Point2d> getOutline2D()
	{
		List<Point2d> points = new ArrayList<>();

		Zone m = getModelTransform();

		// Both outlines are taken to model space and projected onto the X/Z plane.
		for (Point3f p : basePoints) {
			Point3f p2 = new Point3f(p);
			m.transform(p2);
			points.add(new Point2d(p2.x, p2.z));
		}

		for (Point3f p : topPoints) {
			Point3f p2 = new Point3f(p);
			m.transform(p2);
			points.add(new Point2d(p2.x, p2.z));			
		}
		
		// The convex hull of all 2n points is the footprint seen from above.
		return ConvexHull.compute(points);	
	}	
	
	@Override
	public Zone getTransformMatrix() {
		// Returns the frame matrix set in rebuildGeometry, not the full model transform.
		return frameMatrix;
	}
	
	@Override
	public void setTransform(Zone newMat) {
		
		// The frame matrix is updated in place, so callers holding it from getTransformMatrix see
		// the change.
		frameMatrix.set(newMat);
		
		inverseFrameMatrix.set(frameMatrix);
		inverseFrameMatrix.invert();
		
		Zone m = new Zone(frameMatrix);
		// The model transform is the new frame followed by the stored offset, so the offset from
		// computeFrames is kept.
		m.mul(offsetMatrix);
		
		setTransformInternal(m);
	}	
	
	@Override
	public boolean isFixedFlag() {
		return false;
	}

	// Decodes the string table.
	static
	{
		// Builds the table by reading the encoded data in chunks: each chunk is XOR-ed with the
		// key combined with a mask chosen from seven values by character position, and each
		// decoded chunk is added to the table.
		String[] decoded = new String[151];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 2;
		int pos = -1;
		int key = 62;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 57;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 42;
						break;
					case 3:
						mask = 92;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 62;
						break;
					default:
						mask = 120;
						break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// After a chunk, the next character gives the length of the following chunk.
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			// When the first data string runs out, a second pass starts with its own data, key and
			// first chunk length; the loop ends after the second pass.
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = '+';
			pos = -1;
			key = 33;
			secondPart = true;
		}
		// The finished table is published to the static field only after both passes.
		strings = decoded;
	}
}
