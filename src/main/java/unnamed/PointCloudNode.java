/*
 * Builds a Java 3D branch group holding one Shape3D whose shader appearance carries per-node
 * values such as color, size, alpha, opacity, spread, pick position and selection flags, all
 * written through one static ShaderFactory. Point size and antialiasing live in a static
 * PointAttributes, so changing them affects every appearance made by createAppearance at once.
 * Geometry comes from PointData, given directly or built from a list of sample points, and a
 * Filter keeps the source data. The static block must finish before any instance exists, because
 * the appearance initializer and the constructors use the factory and attributes it creates.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import geometry.Point;
import geometry.RgbVector;
import geometry.Size;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {
	private static final float DEFAULT_POINT_SIZE = 1f;
	private static final boolean ANTIALIAS_DEFAULT = false;
	protected static final PointAttributes pointAttributesBase;
	protected static final PointAttributes pointAttributesTemp;
	protected static final PointAttributes pointAttributesAlt;
	/**
	 * Attached to each appearance from createAppearance, so the static size and antialias setters
	 * reach every node built that way.
	 */
	protected static final PointAttributes pointAttributes;
	/** 1/PI at float precision. */
	protected static final double INV_PI = 0.31830987334251404;
	private static final String internalKey;
	private static final String localKey;
	public static final String dataKey;
	@NotImplemented @Deprecated public static final String legacyKey;
	@NotImplemented @Deprecated public static final String legacyOptionKey;
	public static final String propertyKey;
	public static final String settingKey;
	public static final String optionKey;
	/**
	 * Made per instance, after the static block has set shaderFactory, which this call needs.
	 */
	private ShaderAppearance appearance = PointCloudNode.createAppearance();
	/**
	 * Copied from the last PointData given to setGeometryData, and reset to 0 when that data is
	 * null.
	 */
	private int level = 0;
	/**
	 * Null after the no-argument constructor; the other constructors replace it with a new Filter.
	 */
	private Filter dataCache;
	private Shape3D shape;
	/**
	 * If set, detach cancels it without interrupting a run already in progress.
	 */
	private ScheduledFuture<?> refreshTask;
	private boolean enabled;
	
	/**
	 * Bound in the constructor; setSpread creates it if it is still null.
	 */
	private Attribute spreadAttribute;
	/**
	 * Current pick position, or null when no pick is active; only its Y value is compared.
	 */
	private Point pickPoint;
	
	private Attribute colorAttribute;
	private Attribute alphaAttribute;
	private Attribute sizeAttribute;
	private Attribute scaleAttribute;
	private Attribute weightAttribute;
	private Attribute modeAttribute;
	private Attribute opacityAttribute;
	private static ShaderFactory shaderFactory;
	private static final String[] strings;

	public int getLevel() {
		return this.level;
	}

	/**
	 * Shaders receive the flag as a float, 1 for true and 0 for false.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		PointCloudNode.shaderFactory.set(this.appearance,
				strings[21],
				(this.enabled ? 1.0F : 0.0F));
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public Filter getDataCache() {
		return this.dataCache;
	}

	@Override public void detach() {
		super.detach();
		// cancel(false) lets a refresh already running finish before the task stops.
		if (this.refreshTask != null) this.refreshTask.cancel(false);
	}

	private static ShaderAppearance createAppearance() {
		// Passes no canvas to the factory, so the appearance is not tied to any Canvas3D.
		ShaderAppearance shaderAppearance2 = shaderFactory.newAppearance((Canvas3D) null);
		shaderAppearance2.setPointAttributes(pointAttributes);
		
		return shaderAppearance2;
	}

	public PointCloudNode() {
		// Takes the next id before any setup, so reserve can ask for id + 1 when no pool exists.
		int id = Optimizer.next();
		this.dataCache = null;
		setPickable(false);
		setCapability(17);
		setUserData(strings[3]);
		// Each attribute handle is bound to this node's own appearance, so setters affect only
		// this node while that appearance is on the shape.
		spreadAttribute = PointCloudNode.shaderFactory.attribute(appearance, strings[9], Float.class);
		colorAttribute = PointCloudNode.shaderFactory.attribute(this.appearance, strings[4], Size.class);
		alphaAttribute = PointCloudNode.shaderFactory.attribute(this.appearance, strings[0], Float.class);
		sizeAttribute = PointCloudNode.shaderFactory.attribute(this.appearance, strings[17], Float.class);
		scaleAttribute = PointCloudNode.shaderFactory.attribute(this.appearance, strings[20], Float.class);
		weightAttribute = PointCloudNode.shaderFactory.attribute(this.appearance, strings[6], Float.class);
		modeAttribute = PointCloudNode.shaderFactory.attribute(this.appearance, strings[27], Integer.class);
		opacityAttribute = PointCloudNode.shaderFactory.attribute(this.appearance, strings[26], Float.class);

		// Three shader values start at 1 before the shape exists, so the first draw sees them set.
		PointCloudNode.shaderFactory.set(this.appearance, strings[7], 1.0F);
		PointCloudNode.shaderFactory.set(this.appearance, strings[19], 1.0F);
		PointCloudNode.shaderFactory.set(this.appearance, strings[2], 1.0F);
		shape = new Shape3D();
		shape.setCapability(13);
		shape.setCapability(15);
		shape.setAppearance(this.appearance);
		addChild(shape);
		if (Registry.getPool() == null) Optimizer.reserve(id + 1);
	}

	/**
	 * Returns true only when a pick point replaces the current one. Example: with a stored Y of 2,
	 * a point at Y 3 is stored and returns true, while a point at Y 1 changes nothing and returns
	 * false. A null point turns the pick flag to 0, sends a default Point, clears pickPoint and
	 * returns false.
	 */
	public boolean applyPick(RgbVector point) {
		var isCloserPick = isCloserPick(point, pickPoint);
		if ((point == null) || isCloserPick) {
			var cleared = point == null;
			// The fourth component is 0, and the color part of the RgbVector is dropped.
			var pickPosition = cleared ? new Point() : new Point(point.x, point.y, point.z, 0.0F);
			PointCloudNode.shaderFactory.set(appearance, strings[28], cleared ? 0f : 1f);
			PointCloudNode.shaderFactory.set(appearance, strings[12], pickPosition);
			pickPoint = cleared ? null : pickPosition;
		}
		return isCloserPick;
	}

	private static boolean isCloserPick(RgbVector point, Point current) {
		// A strictly greater Y wins, so a point at equal height keeps the earlier pick.
		return (point != null) && ((current == null) || (point.getY() > current.getY()));
	}

	/**
	 * Sets the enabled field directly, then loads the geometry and sends write-enabled false to
	 * the shader last.
	 */
	public PointCloudNode(PointData data, boolean enabled) {
		this();
		this.enabled = enabled;
		this.dataCache = new Filter();
		if (data != null) {
			this.dataCache.setSource(data.source);
		}
		setGeometryData(data);
		setWriteEnabled(false);
	}

	/**
	 * With null data, the level drops to 0 but the current geometry and user data stay. The node's
	 * own appearance is always put back on the shape, undoing any setAppearance call.
	 */
	public void setGeometryData(PointData data) {
		String userData = data != null ? data.getName() : null;
		this.level = (data != null ? data.level : 0);
		this.shape.setAppearance(appearance);

		Geometry geometry = data != null ? data.geometry : null;
		if (geometry != null) {
			// Compared by reference, so the same Geometry is not set twice.
			if (shape.getGeometry() != geometry)
				shape.setGeometry(geometry);
			shape.setUserData(userData);
		}
	}

	public PointCloudNode(List<SamplePoint> list, Output output) {
		this();
		this.dataCache = new Filter();
		// A null or empty list leaves an empty cache and a shape with no geometry.
		if ((list == null) || list.isEmpty())
			return;
		this.dataCache.addAll(list);
		loadFromList(list, output);
	}

	private void loadFromList(List<SamplePoint> list, Output output) {
		if (ListUtil.isEmpty(list))
			return;
		// The point count comes from list.size(), so the list must not change while its stream is
		// read.
		PointData data = new PointData(list.stream(), list.size(), PointTreePage.DEFAULT, false, false, 10);
		// Invalid data is dropped and the node stays without geometry.
		if (data.isValid()) {
			setGeometryData(data);
		}
	}

	/**
	 * Swaps only the shape's appearance; the attribute setters keep writing to the node's own
	 * appearance.
	 */
	public void setAppearance(Appearance appearance) {
		if(this.shape != null)this.shape.setAppearance(appearance);
	}

	/**
	 * Registered as an App listener in the static block; takes the point size from the app and
	 * keeps the current antialias setting.
	 */
	public static void applyPointSettings(App app) {
		var antialias = PointCloudNode.pointAttributes.getPointAntialiasingEnable();
		PointCloudNode.setPointStyle(app.getPointSize(), antialias);
	}

	public static void setPointStyle(float newSize, boolean antialias) {
		PointCloudNode.setPointSize(newSize);
		PointCloudNode.setAntialias(antialias);
	}

	public static void setPointSize(float size) {
		pointAttributes.setPointSize(size);
	}

	public static void setAntialias(boolean antialias) {
		pointAttributes.setPointAntialiasingEnable(antialias);
	}

	public void onPickStub(float pickDistance, boolean distancePick, double range, RgbVector point, PropertyMap properties) {}

	public static boolean isAntialias() {
		return pointAttributes.getPointAntialiasingEnable();
	}

	public static PointAttributes getPointAttributes() {
		return PointCloudNode.pointAttributes;
	}

	/**
	 * Opacity and spread are left out; setWeight and setSpread write those.
	 */
	public void setAttributes(Size color, float size, float alpha, float scale, float weight, int mode) {
		colorAttribute.set(color);
		sizeAttribute.set(size);
		alphaAttribute.set(alpha);
		scaleAttribute.set(scale);
		weightAttribute.set(weight);
		modeAttribute.set(mode);
	}

	public void setWeight(double weight) {
		// Narrowed to float because the opacity attribute holds a Float.
		float tmp = (float) weight;
		opacityAttribute.set(tmp);
	}

	public void setSpread(float spread) {
		if (spreadAttribute == null) {
			spreadAttribute = PointCloudNode.shaderFactory.attribute(appearance, strings[18], Float.class);
		}
		spreadAttribute.set(spread);
	}

	public void setSelected(boolean selected) {
		PointCloudNode.shaderFactory.set(appearance, strings[8], (selected ? 1.0F : 0.0F));
	}

	public void refresh() {
		PointCloudNode.shaderFactory.refresh(this.appearance);
	}

	public void setHighlighted(boolean highlighted) {
		PointCloudNode.shaderFactory.set(this.appearance, strings[24], ( highlighted ? 1.0F : 0.0F));
	}

	/**
	 * Unlike the other flags, sends a boolean rather than 1 or 0.
	 */
	public void setWriteEnabled(boolean writeEnabled) {
		PointCloudNode.shaderFactory.set(this.appearance, strings[23], writeEnabled);
	}

	static {
		// decode the string table: two blocks of length-prefixed segments, each with its own key
		String[] decoded = new String[29];
		int count = 0;
		String encoded = "";
		int len = encoded.length();
		char segmentLength = 6;
		int off = -1;
		int key = 21;
		boolean lastBlock = false;

		while (true) {
			off++;
			// Each segment starts one position past its length character, because off is
			// incremented at the top of the loop.
			char[] chars = encoded.substring(off, off + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask depends on the position in the segment modulo 7, and is XORed with the
				// block key before it is applied.
				switch (index % 7) {
					case 0:
						mask = 5;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 95;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 94;
						break;
					default:
						mask = 16;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			// The character right after a segment gives the length of the next one; the block ends
			// when the offset passes its end.
			if ((off += segmentLength) < len) {
				segmentLength = encoded.charAt(off);
				continue;
			}
			// The second block reuses the loop with its own length and key; reaching its end stops
			// decoding.
			if (lastBlock) {
				break;
			}
			encoded = "";
			len = encoded.length();
			segmentLength = 11;
			off = -1;
			key = 26;
			lastBlock = true;
		}

		// Keys are taken by index from the decoded table, so the table's order must not change.
		strings = decoded;
		legacyKey = strings[10];
		settingKey = strings[15];
		dataKey = strings[25];
		localKey = strings[5];
		optionKey = strings[22];
		internalKey = strings[14];
		legacyOptionKey = strings[16];
		propertyKey = strings[1];
		pointAttributesBase = new PointAttributes(1f, false);
		pointAttributesTemp = new PointAttributes(1f, false);
		pointAttributesAlt = new PointAttributes(1f, false);
		pointAttributes = new PointAttributes(1f, false);
		// Capabilities go only on the shared attributes that appearances use.
		PointCloudNode.pointAttributes.setCapability(1);
		PointCloudNode.pointAttributes.setCapability(3);
		App.addListener(PointCloudNode::applyPointSettings, new Label(strings[11]));
		// Set last, so no instance may be made from code that runs before this point.
		shaderFactory = ShaderFactory.create(strings[13]);
	}
}
