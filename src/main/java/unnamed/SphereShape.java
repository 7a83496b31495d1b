package unnamed;

import b.Project;
import geometry.Matrix4;
import org.jogamp.vecmath.Point2d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;

import annotations.Marker;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class SphereShape
extends DocumentSession
{
	public static final int TYPE_CODE = 3504;

	private static final float HANDLE_RATIO = 0.15f;

	public List<Point3f> getOutline() {
		return this.outline;
	}

	public List<Point3f> getPages() {
		return this.pages;
	}

	@Override
	public OrthonormalFrame getSphereFrame(int index) {
		return this.sphere;
	}

	public SphereShape() {
	}

	public SphereShape(App app, ConnectionConfig config) {
		super(app, config);
	}

	@Override
	public void attach(App app, ConnectionConfig config) {
		super.attach(app, config);
	}

	@Override
	public void initialize(ActionSet actions) {
		super.initialize(actions);
		if(this.sourceProperties == null) {
			return;
		}

		double defaultWidth = Document.defaultWidth;
		double defaultHeight = Document.defaultHeight;
		double radius = 0.5*this.diameter;
		this.handle = new Span(null, getOutputLocation());
		this.handle.setName(strings[14], false);
		Point32 bottom = this.frame.toWorld(0.0, 0.0, -this.height);
		Point32 top = this.frame.toWorld(0.0, 0.0, 0.0);
		this.handle.setColor(Color.YELLOW, false, false);
		this.handle.setStyle(strings[40]);
		this.handle.setEnds(bottom, top, radius);
		this.handle.setCaps(new boolean[]{false, false});
		this.handle.rebuildGeometry();
		this.handle.setModified(true);
		this.outline = Arrays.asList(SphereSampler.circle(this.frame, 0.5*this.diameter, SphereShape.SEGMENT_COUNT));
		this.handleLoop = new PointLoop(this.outline, false);
		String name = (String)this.sourceProperties.get(strings[123]);
		if(getDisplayName() == null || "".equals(getDisplayName())) {
			this.setDisplayName(name, false);
		}

		this.label = name;
	}

	@Override
	public PropertyMap collectProperties() {
		PropertyMap properties = new PropertyMap();
		this.addCommonProperties(properties, -1, this.getName(), this.frame, this.diameter, this.extent, this.sphere, this.getOutputLocation());
		DocumentSession counterpart = Document.counterpartOf(this);
		OrthonormalFrame otherFrame = counterpart != null?counterpart.getSphereFrame(1):null;
		if(otherFrame != null && this.sphere != null) {
			Point32 from = this.isReversed()?this.sphere.getCenter():otherFrame.getCenter();
			Point32 to = this.isReversed()?otherFrame.getCenter():this.sphere.getCenter();
			OrthonormalFrame reference = this.isReversed()?this.frame:counterpart.frame;
			Vector3 difference = VectorMath.difference(from, to);
			Vector3 local = reference.toLocalVector(difference.x, difference.y, difference.z);
			double offsetX = Math.abs(local.x);
			double offsetY = Math.abs(local.y);
			properties.put(Designator.format(strings[59], -1, -1, false, false, false, false, false), Double.valueOf(offsetX));
			properties.put(Designator.format(strings[102], -1, -1, false, false, false, false, false), Double.valueOf(offsetY));
		}

		return properties;
	}

	@Override
	public double getHandleDistance() {
		if(this.sphere == null || this.frame == null) {
			return 0.0;
		}

		DocumentSession counterpart = Document.counterpartOf(this);
		if(counterpart == null) {
			return 0.0;
		}

		OrthonormalFrame otherFrame = counterpart != null?counterpart.getSphereFrame(1):null;
		if(otherFrame == null) {
			return 0.0;
		}

		Point32 from = this.isReversed()?this.sphere.getCenter():otherFrame.getCenter();
		Point32 to = this.isReversed()?otherFrame.getCenter():this.sphere.getCenter();
		OrthonormalFrame reference = this.isReversed()?this.frame:counterpart.frame;
		Vector3 difference = VectorMath.difference(from, to);
		Vector3 local = reference.toLocalVector(difference.x, difference.y, difference.z);
		double distance = Math.abs(local.z);
		return Math.min(Document.distanceScale*distance, Document.maxDistance);
	}

	@Override
	public boolean isSelectable(ViewEditSession session, SceneCanvas canvas) {
		return this.isLocked()?false:true;
	}

	@Override
	public boolean pick(ViewEditSession session, SceneCanvas canvas, DragEvent event, int x, int y, Point32 point, boolean extend, Project project) {
		boolean changed = false;
		OrthonormalFrame pickFrame = this.sphere;
		CanvasState canvasState = new CanvasState(canvas);
		if(canvasState.isPlanView()) {
			pickFrame = canvasState.frameFor(this);
		}

		PickRay pickRay = new PickRay(canvas, new Point2d(x, y), new Point2d(event.startX, event.startY), this.getOutputLocation());
		Point32 start = pickRay.getStartPoint();
		Point32 end = pickRay.getEndPoint();
		PropertyMap dragState = session != null?session.getDragState():null;
		if(dragState == null) {
			return changed;
		}

		// Dragging is not handled in mode 2.
		if(canvasState.mode != 2) {
			List original = (ArrayList)dragState.get(strings[99]);
			int vertexIndex = dragState.getInt(strings[10], -1);
			if(original == null) {
				Log.logger.debug(strings[46]);
				original = new ArrayList();
				dragState.put(strings[134], original);
				Iterator iterator = this.vertices.iterator();
				while(iterator.hasNext()) {
					Point3f vertex = (Point3f)iterator.next();
					original.add(new Point3f(vertex));
				}

				vertexIndex = this.indexOf(this.getTitle());
				dragState.put(strings[5], Integer.valueOf(vertexIndex));
			}

			Point32 localStart = pickFrame.toLocal(start);
			Point32 localEnd = pickFrame.toLocal(end);
			Vector3 delta = pickFrame.toWorldVector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0);
			if(vertexIndex != -1) {
				Point3f vertex = (Point3f)original.get(vertexIndex);
				Point32 moved = VectorMath.offset(vertex.x, vertex.y, vertex.z, delta.x, delta.y, delta.z);
				if(session.keyState != null && session.keyState.shiftDown) {
					this.moveVertex(moved, vertexIndex, project, false, false);
				} else {
					this.vertices = PolylineMath.translate(original, new Vector3f(delta));
				}

				changed = true;
			}
		}

		if(changed) {
			this.invalidateView();
			this.fireChanged();
			this.rebuildGeometry();
		}

		return changed;
	}

	@Override
	public EditMode[] getSupportedModes(SceneCanvas canvas) {
		return EditTool.translateModes;
	}

	@Override
	public void rebuildGeometry() {
		super.rebuildGeometry();
		this.centerPoint = null;
		this.sphere = null;
		this.pages = null;
		this.outlineLoop = null;
		if(this.vertices != null && this.vertices.size() > 2 && this.defined) {
			this.outlineLoop = new PointLoop(this.vertices, false);
			this.centerPoint = new Point3f(GeometryUtil.circumcenter(this.vertices.get(0), this.vertices.get(1), this.vertices.get(2)));
			this.radius = VectorMath.distance(this.centerPoint, this.vertices.get(0));
			this.sphere = new OrthonormalFrame();
			this.sphere.moveTo((Tuple3f)this.centerPoint);
			Vector3 normal = PolylineMath.normal(this.vertices);
			Vector3 xAxis = VectorMath.cross(this.frame.getXAxis(), normal, false);
			xAxis.normalize();
			Vector3 yAxis = VectorMath.cross(this.frame.getYAxis(), normal, false);
			yAxis.normalize();
			this.sphere.setAxes(xAxis, yAxis, false, false);
			this.pages = Arrays.asList(SphereSampler.circle(this.sphere, this.radius, SphereShape.SEGMENT_COUNT));
			this.handleSize = SphereShape.HANDLE_RATIO*(float)this.radius;
			this.updateBounds();
		}

	}

	@Override
	public void addToScene(BranchGroup group, SceneCanvas canvas, GT gt) {
		this.addNodes(group, canvas, Document.showHandles, true, true, true, false, false, true);
		this.addLabelNodes(group, canvas);
	}

	private boolean addNodes(BranchGroup group, SceneCanvas canvas, boolean drawHandle, boolean drawSurface, boolean drawEdges, boolean drawRing, boolean ignoreState, boolean skipStyle, boolean drawDetail) {
		boolean added = false;
		if(canvas == null) {
			return false;
		}

		boolean selected = ignoreState?false:this.isSelected();
		boolean hovered = ignoreState?false:this.isHovered();
		String style = skipStyle?"":this.styleFor(canvas.getViewName());
		boolean planView = (new CanvasState(canvas)).isPlanView();
		if(planView) {
			added = this.addShapeNodes(group, this.pages, this.outline, this.frame, canvas, drawHandle, drawSurface, false, drawRing, this.getSurfaceStyle(), this.styleFor(canvas.getViewName()), drawDetail, selected, hovered, this.resolutionState(true), this.getDisplayScale(), -1);
			return added;
		}

		int state = this.resolutionState(true);
		String stateKey = state == 1?strings[97]:(state == 0?strings[23]:strings[152]);
		Color color = AppearanceStyles.resolve(SceneCanvas.colorFor(SelectionState.UNSELECTED, stateKey, null, canvas));
		if(drawHandle && this.handle != null) {
			LabelNode handleNode = this.handle.createNodes(canvas, this).node;
			if(handleNode != null) {
				group.addChild(handleNode);
			}

			LineRenderer.addPolyline(group, this.outline, color, strings[126], true, false, 0.0f, false, canvas, selected, hovered, style);
			double axisLength = 0.3*Math.min(this.getSizeX(), this.getSizeY());
			this.addAxisNodes(group, canvas, this.frame, axisLength, 1, strings[68], this.getDisplayScale(), selected, hovered, this.styleFor(canvas.getViewName()));
			added = true;
		}

		if(this.defined && this.pages != null && this.pages.size() >= 3 && drawRing) {
			LineRenderer.addPolyline(group, this.pages, color, stateKey, true, false, 0.0f, false, canvas, selected, hovered, style);
			added = true;
		}

		return added;
	}

	@Override
	public void drawOverlay(SceneCanvas canvas, Graphics2D graphics) {
		Painter.prepare();
		Color color = SceneCanvas.vertexColor(SelectionState.SELECTED_VERTEX, "", this.getDisplayScale(), null, canvas);
		ViewEditSession.sync();
		List points = this.projectPoints(this.vertices);
		if(Lists.isEmpty(points) || this.frame == null || this.vertexCount() <= 1) {
			this.drawDecorations(canvas, graphics);
			return;
		}

		if((new CanvasState(canvas)).isPlanView() || this.isSelected()) {
			for(int index = 0; index < points.size(); ++index) {
				int markerSize = index != this.getSelectedIndex()?6:12;
				Composite composite = index != this.getSelectedIndex()?AppearanceStyles.NORMAL_COMPOSITE:AppearanceStyles.SELECTED_COMPOSITE;
				DrawingUtils.drawMarker((Point32)points.get(index), markerSize, canvas, graphics, this.getDisplayScale(), color, true, true, composite, false);
			}
		}

		this.drawDecorations(canvas, graphics);
	}

	@Override
	public List<String> getTagList() {
		return super.getTagList();
	}

	@Override
	public void refreshFrom(List<String> lines, VectorFormatter formatter) {
		super.refreshFrom(lines, formatter);
		this.initialize((ActionSet)null);
		this.rebuildGeometry();
		this.refreshDependents();
	}

	@Override
	public int getTypeCode() {
		return 3504;
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		OrthonormalFrame reference = this.defined?this.sphere:this.frame;
		double circleRadius = this.defined?this.radius:0.5*this.diameter;
		double distance = GeometryUtil.circleDistance(reference.localX(x, y, z), reference.localY(x, y, z), 0.0, 0.0, circleRadius);
		if(this.handle != null) {
			double handleDistance = this.handle.distanceTo(x, y, z);
			if(Math.abs(handleDistance) < Math.abs(distance)) {
				distance = handleDistance;
			}
		}

		return distance;
	}

	@Override
	public Options getSummary() {
		Options options = new Options();
		if(this.handle != null) {
			options.add(this.handle.getSummary());
		}

		if(!Lists.isEmpty(this.pages)) {
			options.add(PointBounds.of(this.pages));
		}

		return options;
	}

	@Override
	public List<Point32> getCrossings(Point32 point) {
		return null;
	}

	@Override
	public ArrayList<String> getLines(int index, ActionSet actions) {
		VectorFormatter formatter = this.getFormatter();
		ArrayList extraLines = null;
		String propertyText = (String)this.getProperty(strings[135]);
		if(propertyText != null) {
			extraLines = new ArrayList();
			extraLines.add(propertyText);
		}

		Point3f position = this.frame.getPosition();
		return Document.buildLines(this.getFilePath(), position, this.frame.getZAxis(), extraLines, index, formatter, actions);
	}

	@Override
	public boolean hasChanged(PropertyMap state) {
		boolean changed = false;
		if(state == null) {
			return false;
		}

		ArrayList savedTags = (ArrayList)state.get(strings[155]);
		if(savedTags == null) {
			return false;
		}

		List currentTags = this.tags;
		if(this.tags == null || currentTags.size() != savedTags.size()) {
			changed = true;
		}

		Iterator iterator = savedTags.iterator();
		while(iterator.hasNext() && !changed) {
			String tag = (String)iterator.next();
			if(!currentTags.contains(tag)) {
				changed = true;
			}
		}

		return changed;
	}

	@Override
	public String getDisplayNameFor(String key) {
		return this.getDisplayName();
	}

	@Override
	public String getDisplayName() {
		return Lists.isEmpty(this.tags)?(this.label != null?this.label:""):this.tags.get(0);
	}

	@Override
	public PropertyMap getAttributesFor(int index, String key, ActionSet actions) {
		PropertyMap attributes = new PropertyMap();
		ArrayList lines = this.getLines(index, actions);
		attributes.put(strings[82], lines);
		if(lines != null && lines.size() > 0) {
			attributes.put(strings[122], lines.get(0));
		}

		return attributes;
	}

	@Override
	public boolean isPlaceholder(String key) {
		return this.sphere != null && this.frame != null?false:true;
	}

	@Override
	public int getLayerOrder() {
		if(!this.isActive()) {
			return -1;
		}

		DocumentSession counterpart = Document.counterpartOf(this);
		boolean strict = counterpart != null?counterpart.isStrict():false;
		List layerKeys = Document.layerKeysFor(this.getSubtitle());
		if(layerKeys != null) {
			int order = 1;
			Iterator iterator = layerKeys.iterator();
			while(iterator.hasNext()) {
				String layerKey = (String)iterator.next();
				int state = this.stateOf(Designator.keyOf(layerKey));
				if(state == 0) {
					return state;
				}

				if(state == -1 && strict) {
					order = -1;
				}
			}

			return order;
		}

		int state1 = this.stateOf(Designator.keyOf(strings[100]));
		if(state1 != 1) {
			return state1;
		}
		else {
			int state2 = this.stateOf(Designator.keyOf(strings[156]));
			if(state2 != 1) {
				return state2;
			}
			else {
				int state3 = this.stateOf(Designator.keyOf(strings[133]));
				if(state3 != 1) {
					return state3;
				}
				else {
					int state4 = this.stateOf(Designator.keyOf(strings[140]));
					if(state4 != 1) {
						return state4;
					}
					else {
						int state5 = this.stateOf(Designator.keyOf(strings[94]));
						if(state5 != 1) {
							return state5;
						}
						else {
							int state6 = this.stateOf(Designator.keyOf(strings[53]));
							if(state6 != 1) {
								return state6;
							}
							else {
								int state7 = this.stateOf(Designator.keyOf(strings[150]));
								return state7 != 1?state7:1;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public String getParentName() {
		return super.getParentName();
	}

	@Override
	@Deprecated
	public String getSubtitle() {
		String name = this.getName();
		String tag = this.getTag(strings[28]);
		return tag != null && strings[165].equalsIgnoreCase(tag)?strings[119]:name;
	}

	@Override
	public Date getCreatedDate() {
		return this.isActive() && this.isReversed()?new Date():null;
	}

	@Override
	public Date getModifiedDate() {
		return this.isActive() && !this.isReversed()?new Date():null;
	}

	public boolean isReversed() {
		return this.getLabelText().endsWith(strings[115]);
	}

	@Override
	public int indexOf(String key) {
		Designator designator = new Designator(key);
		Document.counterpartOf(this);
		if(designator.stateKey) {
			return this.resolutionState(false);
		}
		else if(!designator.valid) {
			return -1;
		}
		else {
			designator = this.resolveKey(designator);
			return designator == null?-1:this.stateOf(designator.key);
		}
	}

	private Designator resolveKey(Designator designator) {
		if(designator == null) {
			return null;
		}
		else {
			boolean reversed = this.isReversed();
			Designator resolved = null;
			String replacement = KEY_REWRITES.get(designator.group);
			if(replacement != null) {
				resolved = reversed?null:new Designator(designator.key.replace(designator.group, replacement));
			}
			else if(GROUP_ALIASES.containsKey(designator.group)) {
				resolved = reversed?designator:null;
			}
			else {
				resolved = designator;
			}

			return resolved == null?null:resolved;
		}
	}

	@Override
	public Object getValue(String key) {
		Designator designator = new Designator(key);
		if(designator.stateKey) {
			int state = this.resolutionState(false);
			return state == 0?(designator.compact?strings[26]:strings[111]):(state == -1?(designator.compact?"":""):(designator.compact?"":strings[127]));
		}
		else {
			designator = this.resolveKey(designator);
			return designator == null?null:this.getRawValue(designator.key);
		}
	}

	@Override
	public String getTopText() {
		DocumentSession counterpart = Document.counterpartOf(this);
		return joinText(this.getPrimaryText(), counterpart != null?counterpart.getPrimaryText():null, this.isReversed(), strings[128]);
	}

	@Override
	public String getBottomText() {
		boolean reversed = this.isReversed();
		DocumentSession counterpart = Document.counterpartOf(this);
		String first = null;
		String second = null;
		if(reversed) {
			first = this.getNote();
			second = counterpart != null?counterpart.getNote():null;
		}
		else {
			first = counterpart != null?counterpart.getNote():null;
			second = this.getNote();
		}

		if(first == null && second == null) {
			return null;
		}
		else if("".equals(first) && "".equals(second)) {
			return "";
		}
		else {
			String text = "";
			if(!Lists.isBlank(first)) {
				text = first;
			}

			if(!Lists.isBlank(second)) {
				text = Lists.isBlank(text)?second:text + "\n" + second;
			}

			return text;
		}
	}

	@Override
	public String getFooterText() {
		DocumentSession counterpart = Document.counterpartOf(this);
		return joinText(this.getFooter(), counterpart != null?counterpart.getFooter():null, this.isReversed(), "");
	}

	private static String joinText(String first, String second, boolean reversed, String separator) {
		String leading = null;
		String trailing = null;
		if(reversed) {
			leading = first;
			trailing = second;
		}
		else {
			leading = second;
			trailing = first;
		}

		if(leading == null && trailing == null) {
			return null;
		}
		else if("".equals(leading) && "".equals(trailing)) {
			return "";
		}
		else {
			if(Lists.isBlank(leading)) {
				leading = "";
			}

			if(Lists.isBlank(trailing)) {
				trailing = "";
			}

			return leading + separator + trailing;
		}
	}

	@Override
	public void exportTo(SceneWriter writer, Matrix4 matrix) {
		BranchGroup group = new BranchGroup();
		if(this.addNodes(group, (SceneCanvas)null, false, false, false, false, true, true, false)) {
			Matrix4 transform = OutputLocation.transformFor(this.getOutputLocation(), true);
			try {
				writer.write(group, transform);
			} catch (InterruptedIOException interruptedException) {
				Log.logger.debug(Log.describe(interruptedException));
			} catch (IOException ioException) {
				Log.logger.debug(Log.describe(ioException));
			}

		}
	}

	@Override
	public Object lookup(String key) {
		return NodeLookup.find(key, this);
	}

	@Override
	public String lookupText(String key) {
		Object value = this.lookup(key);
		return value == null?"":value.toString();
	}

	@Override
	public String getName() {
		return (String)this.getProperty(strings[41]);
	}

	@Override
	@Marker
	public String getKindName() {
		return strings[21];
	}

	@Override
	@Marker
	public String getTypeLabel() {
		return Messages.format(strings[39], new Object[0]);
	}

	@Override
	@Marker
	public String getIconName() {
		return this.attributes != null && this.attributes.has(strings[98]) && this.attributes.get(strings[125]).equals("")?strings[174]:(this.defined?strings[183]:strings[79]);
	}

	@Override
	@Marker
	public String getGroupName() {
		return super.getGroupName();
	}

	@Override
	public PropertyMap attachProperties(String key, PropertyMap properties) {
		if(this.frame == null) {
			return null;
		}
		else {
			PropertyMap result = super.attachProperties(key, properties);
			ImageTile tile = (ImageTile)result.get(strings[75]);
			tile.visible = true;
			tile.locked = false;
			Path tilePath = Paths.get(Config.get().getTileDirectory(), new String[]{Long.toString(this.getId())});
			tile.directory = tilePath;
			tile.sourceName = this.getFilePath();
			tile.prefix = strings[173];
			tile.suffix = strings[93];
			tile.outputDirectory = tilePath;
			OrthonormalFrame tileFrame = new OrthonormalFrame(this.frame);
			tileFrame.setOrigin((Tuple3d)this.frame.toWorld(0.0, 0.0, -0.5*this.height));
			tile.frame = tileFrame;
			tile.origin = new Point32(tileFrame.getPosition());
			tile.normal = new Vector3(tileFrame.getZAxis());
			tile.tileWidth = Document.tileWidth;
			tile.tileHeight = Document.tileHeight;
			tile.tileOffsetX = Document.tileOffsetX;
			tile.tileOffsetY = Document.tileOffsetY;
			tile.autoFit = true;
			tile.shaded = this.isShaded()?Document.shadingEnabled:false;
			tile.smoothEdges = Document.smoothEdges;
			tile.antialias = Document.antialias;
			tile.highQuality = Document.highQuality;
			tile.renderMode = 2;
			return result;
		}
	}

	public static PropertyMap buildProperties(Item item) {
		PropertyMap properties = new PropertyMap();
		properties.put(strings[45], Integer.valueOf((int)item.getId()));
		properties.put((Object)strings[77], (Object)item.getClass().getName());
		OutputLocation output = ServiceContext.outputFor(item);
		if(output == null) {
			Log.logger.error(strings[31] + item.getFilePath() + strings[153]);
			return null;
		}
		else {
			properties.put(strings[145], Integer.valueOf(output.getUnits().getCode()));
			properties.put(strings[42], Integer.valueOf(-1));
			properties.put(strings[104], Integer.valueOf((int)item.getGroupId()));
			properties.put(strings[167], Integer.valueOf(0));
			properties.put((Object)strings[29], (Object)item.getDisplayName());
			properties.put(strings[184], Integer.valueOf(item.getChildCount()));
			properties.put((Object)strings[90], (Object)item.getDetails());
			properties.put(strings[176], new java.sql.Date(item.getCreated().getTime()));
			if(item.getModified() == null) {
				properties.put(strings[179], new java.sql.Date(item.getCreated().getTime()));
			}
			else {
				properties.put(strings[172], new java.sql.Date(item.getModified().getTime()));
			}

			properties.put((Object)strings[151], (Object)item.getFilePath());
			int completeFlag = item.isComplete()?1:0;
			properties.put(strings[161], Integer.valueOf(completeFlag));
			int flag = item.isIgnored()?1:0;
			properties.put(strings[112], Integer.valueOf(flag));
			flag = item.isResolved()?1:0;
			properties.put(strings[142], Integer.valueOf(flag));
			flag = item.isHidden()?1:0;
			properties.put(strings[70], Integer.valueOf(flag));
			flag = item.isDetached()?1:0;
			properties.put(strings[69], Integer.valueOf(flag));
			properties.put((Object)strings[58], (Object)item.getNote());
			properties.put((Object)strings[138], (Object)item.getUuid());
			flag = item.isReference()?1:0;
			properties.put(strings[2], Integer.valueOf(flag));
			properties.put((Object)strings[89], (Object)item.getContext());
			properties.put((Object)strings[52], (Object)item.getRemarks());
			properties.put((Object)strings[25], (Object)item.getPageList());
			properties.put(strings[116], new Timestamp(item.getCreated().getTime()));
			if(item.getModified() == null) {
				properties.put(strings[117], new Timestamp(item.getCreated().getTime()));
			}
			else {
				properties.put(strings[132], new Timestamp(item.getModified().getTime()));
			}

			String binaryKey = item.getBinary().getKey();
			if(binaryKey == null) {
				binaryKey = "";
			}

			properties.put((Object)strings[3], (Object)binaryKey);
			properties.put(strings[163], Integer.valueOf(item.getTypeCode()));
			return properties;
		}
	}

	@Override
	public boolean createFromPoints() {
		if(this.frame == null) {
			return false;
		}
		else {
			OrthonormalFrame placement = this.getPlacementFrame();
			if(placement == null) {
				return false;
			}
			else {
				Point3f point = null;
				double size = this.getSizeX();
				this.getSizeZ();
				double circleRadius = 0.5*size;
				this.vertices = new ArrayList();
				point = new Point3f(placement.toWorld(circleRadius*Math.cos(0.0), circleRadius*Math.sin(0.0), 0.0));
				this.vertices.add(point);
				point = new Point3f(placement.toWorld(circleRadius*Math.cos(2.0943951023931953), circleRadius*Math.sin(2.0943951023931953), 0.0));
				this.vertices.add(point);
				point = new Point3f(placement.toWorld(circleRadius*Math.cos(4.1887902047863905), circleRadius*Math.sin(4.1887902047863905), 0.0));
				this.vertices.add(point);
				this.defined = true;
				this.rebuildGeometry();
				this.loadPageImage();
				this.rebuildGeometry();
				this.committedRevision = this.revision;
				this.defined = true;
				this.setModified(true);
				return true;
			}
		}
	}

	@Override
	public boolean loadPageImage() {
		if(!this.isActive()) {
			return false;
		}
		else if(this.sphere == null) {
			return false;
		}
		else {
			TrackRecord track = this.getTrack(1);
			if(track == null) {
				return false;
			}
			else {
				OrthonormalFrame trackFrame = this.getTrackFrame(1);
				BufferedImage image = null;
				String imagePath = track.imagePath;
				if(imagePath != null) {
					try {
						image = ImageIO.read(new File(imagePath));
					} catch (IOException e) {
						Log.logger.error(strings[91] + imagePath);
					}
				}

				if(image == null) {
					return false;
				}
				else {
					int width = image.getWidth();
					double pixelSize = track.width / (double)width;
					double circleRadius = 0.5*this.diameter;
					TraceResult traceResult = TraceResult.trace(ImageTile.fromImage(image, pixelSize, trackFrame, Document.traceThreshold, null, 2.5*circleRadius, 1.5*circleRadius), TraceModes.DEFAULT, true);
					if(traceResult.error <= 1e-05 && traceResult.normal != null) {
						ArrayList projected = new ArrayList();
						Iterator iterator = this.vertices.iterator();

						while(iterator.hasNext()) {
							Point3f vertex = (Point3f)iterator.next();
							Point32 projectedPoint = VectorMath.project(traceResult.origin, traceResult.normal, vertex, traceResult.normal);
							if(projectedPoint == null) {
								return false;
							}

							projected.add(new Point3f(projectedPoint));
						}

						this.vertices = projected;
						this.rebuildGeometry();
						this.committedRevision = this.revision;
						this.defined = true;
						this.setModified(true);
						this.fireChanged();
						return true;
					}
					else {
						return false;
					}
				}
			}
		}
	}

	@Override
	public int findHandle(int x, int y, SceneCanvas canvas, Point32 point, double tolerance) {
		return Lists.isEmpty(this.vertices)?-1:Snapper.nearestIndex(x, y, this.projectPoints(this.vertices), null, canvas, tolerance);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clearCaches() {
		Selection.get().clear();
		super.clearCaches();
	}

	@Override
	public PropertyMap copyState() {
		PropertyMap state = super.copyState();
		ArrayList copies = new ArrayList(this.vertices.size());
		Point3f vertex;
		for(Iterator iterator = this.vertices.iterator(); iterator.hasNext(); copies.add(new Point3f(vertex))) {
			vertex = (Point3f)iterator.next();
		}

		state.put(strings[139], copies);
		HandleRef activeHandle = this.getActiveHandle();
		if(activeHandle != null) {
			state.put(strings[154], Integer.valueOf(this.handleIndex(activeHandle.getTarget())));
		}

		return state;
	}

	@Override
	public float getScale() {
		return this.handleSize;
	}

	@Override
	public boolean supportsMode(EditMode mode, int index) {
		return true;
	}

	@Override
	public Point3f[] getPoints(int index, boolean world) {
		return null;
	}

	@Override
	public ArrayList<Point3f> getPointList(int index, boolean world) {
		return null;
	}

	@Override
	public void applyStyle(RenderStyle style, Matrix4 matrix) {
		if(matrix != null && style != null) {
			ArrayList items = (ArrayList)style.get(strings[35]);
			if(items == null) {
				return;
			}

			int handleIndex = style.getInt(strings[4], -1);
			DragEvent event = style.getEvent();
			if(style.getTarget() == null) {
				return;
			}

			if(EditableShape.applyDrag(items, matrix, handleIndex, -1, !event.shiftDown, null, this.vertices)) {
				this.fireChanged();
				this.rebuildGeometry();
				this.invalidateView();
			}

		}
	}

	@Override
	public boolean hasSphere() {
		return this.frame != null?true:false;
	}

	@Override
	public OrthonormalFrame getSphereTransform() {
		return this.frame;
	}

	@Override
	public boolean readFrom(DataInputStream stream, String format, String version) {
		try {
			super.readFrom(stream, format, version);
		} catch (Exception e) {
			throw rethrow(e);
		}

		if(format == null) {
			format = strings[144];
		}

		format.trim().toLowerCase();

		try {
			this.initialize((ActionSet)null);
			this.rebuildGeometry();
			this.refreshDependents();
			return true;
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			return false;
		}
	}

	@Override
	public double distanceFromPoint(Point32 point, int index) {
		return this.sphere == null?Double.POSITIVE_INFINITY:this.sphere.planeDistance(point.x, point.y, point.z);
	}

	@Override
	public Map<Plugin, String> getAttributeMap() {
		Map map = super.getAttributeMap();
		map.put(SphereKey.CENTER_X, strings[50]);
		map.put(SphereKey.CENTER_Y, strings[9]);
		map.put(SphereKey.CENTER_Z, strings[160]);
		map.put(SphereKey.DIAMETER, strings[95]);
		map.put(SphereKey.DIR_X_X, strings[13]);
		map.put(SphereKey.DIR_X_Y, strings[66]);
		map.put(SphereKey.DIR_X_Z, strings[34]);
		map.put(SphereKey.DIR_Y_X, strings[17]);
		map.put(SphereKey.DIR_Y_Y, strings[146]);
		map.put(SphereKey.DIR_Y_Z, strings[67]);
		map.put(SphereKey.DIR_Z_X, strings[38]);
		map.put(SphereKey.DIR_Z_Y, strings[180]);
		map.put(SphereKey.DIR_Z_Z, strings[106]);
		return map;
	}

	@Override
	public Map<Plugin, String> getFrameAttributes() {
		Map map = super.getFrameAttributes();
		OutputLocation output = this.getOutputLocation();
		OrthonormalFrame sphereFrame = this.getSphereFrame(1);
		if(sphereFrame != null) {
			Point32 center = output.toOutput(sphereFrame.getPosition(), true);
			Vector3f xAxis = sphereFrame.getXAxis();
			Vector3f yAxis = sphereFrame.getYAxis();
			Vector3f zAxis = sphereFrame.getZAxis();
			Vector3 outputX = output.toOutputVector(xAxis, true);
			Vector3 outputY = output.toOutputVector(yAxis, true);
			Vector3 outputZ = output.toOutputVector(zAxis, true);
			FileExporter.putValue(FrameKey.CENTER_X, Double.valueOf(center.x), map);
			FileExporter.putValue(FrameKey.CENTER_Y, Double.valueOf(center.y), map);
			FileExporter.putValue(FrameKey.CENTER_Z, Double.valueOf(center.z), map);
			FileExporter.putValue(SphereKey.DIAMETER, Double.valueOf(this.radius*2.0), map);
			FileExporter.putValue(SphereKey.DIR_X_X, Double.valueOf(outputX.x), map);
			FileExporter.putValue(SphereKey.DIR_X_Y, Double.valueOf(outputX.y), map);
			FileExporter.putValue(SphereKey.DIR_X_Z, Double.valueOf(outputX.z), map);
			FileExporter.putValue(SphereKey.DIR_Y_X, Double.valueOf(outputY.x), map);
			FileExporter.putValue(SphereKey.DIR_Y_Y, Double.valueOf(outputY.y), map);
			FileExporter.putValue(SphereKey.DIR_Y_Z, Double.valueOf(outputY.z), map);
			FileExporter.putValue(SphereKey.DIR_Z_X, Double.valueOf(outputZ.x), map);
			FileExporter.putValue(SphereKey.DIR_Z_Y, Double.valueOf(outputZ.y), map);
			FileExporter.putValue(SphereKey.DIR_Z_Z, Double.valueOf(outputZ.z), map);
		}

		return map;
	}

	@Override
	public String getAxisName() {
		Vector3 axis = this.getAxis();
		if(axis == null) {
			return "";
		}
		else {
			double limit = 0.9999;
			return axis.y > limit?strings[47]:(axis.y < -limit?strings[74]:strings[92]);
		}
	}

	@Override
	public Stream<Plugin> streamKeys() {
		return Stream.concat(super.streamKeys(), Stream.of(SphereKey.values()));
	}

	@Override
	public Object getValueFor(Plugin key) {
		SphereKey sphereKey = key.as(SphereKey.class);
		if(sphereKey == null) {
			return super.getValueFor(key);
		} else {
			switch(fieldIndexMap()[sphereKey.ordinal()]) {
			default:
				Log.logger.error(strings[12] + this.getClass().getSimpleName() + strings[49] + key + "");
				return null;
			}
		}
	}

	@Override
	public boolean setValueFor(Plugin key, Object value, boolean notify) {
		SphereKey sphereKey = key.as(SphereKey.class);
		if(sphereKey == null) {
			return super.setValueFor(key, value, notify);
		} else {
			switch(fieldIndexMap()[sphereKey.ordinal()]) {
			default:
				Log.logger.error(strings[22] + this.getClass().getSimpleName() + strings[143] + key + "");
				return false;
			}
		}
	}

	@Override
	public MeshBuilder buildMesh(boolean closed, boolean smooth, double tolerance, int segments, double offset, boolean flip, boolean cap) {
		return MeshFactory.fromOutline(this.pages != null?this.pages:this.outline, null);
	}

	public MeshBuilder buildSphereBlend() {
		if(!(Document.counterpartOf(this) instanceof SphereShape other)) {
			return null;
		} else {
			OrthonormalFrame ownFrame = new OrthonormalFrame(this.sphere != null?this.sphere:this.frame);
			OrthonormalFrame otherFrame = new OrthonormalFrame(other.sphere != null?other.sphere:other.frame);
			otherFrame.flip();
			ArrayList frames = new ArrayList();
			frames.add(ownFrame);
			frames.add(otherFrame);
			double ownRadius = this.isActive()?this.radius:0.5*this.diameter;
			double otherRadius = other.isActive()?other.radius:0.5*other.diameter;
			ArrayList radii = new ArrayList();
			radii.add(Double.valueOf(ownRadius));
			radii.add(Double.valueOf(otherRadius));
			return MeshFactory.blend(frames, radii, SphereShape.SEGMENT_COUNT, false);
		}
	}

	public double getSphereRadius() {
		return this.defined?this.radius:0.5*this.diameter;
	}

	@Override
	public List<Pair<String, String>> getInfoRows(String mode) {
		DocumentSession counterpart = Document.counterpartOf(this);
		String subtitle = this.getSubtitle();
		ArrayList rows = new ArrayList();
		rows.add(new Pair(strings[32], this.getParentText()));
		String firstTagKey = strings[44];
		rows.add(new Pair(firstTagKey, this.getTag(firstTagKey)));
		String secondTagKey = strings[18];
		rows.add(new Pair(secondTagKey, this.getTag(secondTagKey)));
		rows.add(new Pair(strings[6], this.getBottomText()));
		int heightMillis = (int)(1000.0*this.height);
		int diameterMillis = (int)(1000.0*this.diameter);
		String dimensions = heightMillis + "" + diameterMillis;
		rows.add(new Pair(strings[80], dimensions));
		String annotation = this.getText(strings[130]);
		if(!this.defined && mode.equals("") || counterpart != null && !counterpart.isActive() && mode.equals(strings[177])) {
			annotation = "";
		}

		rows.add(new Pair(strings[124], annotation));
		String modeName = mode;
		byte branch = -1;
		switch(mode.hashCode()) {
		case 80:
			if(modeName.equals("")) {
				branch = 0;
			}
			break;
		case 2622:
			if(modeName.equals(strings[170])) {
				branch = 1;
			}
			break;
		case 2044322:
			if(modeName.equals(strings[16])) {
				branch = 2;
			}
		}

		switch(branch) {
		case 0:
			rows.add(new Pair(strings[71], this.getPrimaryText()));
			rows.add(new Pair(strings[36], this.getText(strings[168])));
			rows.add(new Pair(strings[113], this.getText(strings[61])));
			rows.add(new Pair(strings[62], this.getText(strings[96])));
			rows.add(new Pair(strings[118], this.getText(strings[136])));
			rows.add(new Pair(strings[149], this.getText(strings[51])));
			rows.add(new Pair(strings[120], this.getText(strings[159])));
			break;
		case 1:
			rows.add(new Pair(strings[30], counterpart != null?counterpart.getPrimaryText():""));
			rows.add(new Pair(strings[48], counterpart != null?counterpart.getText(strings[11]):""));
			rows.add(new Pair(strings[182], counterpart != null?counterpart.getText(strings[78]):""));
			rows.add(new Pair(strings[157], counterpart != null?counterpart.getText(strings[84]):""));
			rows.add(new Pair(strings[114], counterpart != null?counterpart.getText(strings[27]):""));
			rows.add(new Pair(strings[181], counterpart != null?counterpart.getText(strings[87]):""));
			rows.add(new Pair(strings[55], counterpart != null?counterpart.getText(strings[64]):""));
			break;
		case 2:
			if(strings[7].equals(subtitle)) {
				rows.add(new Pair(strings[30], this.getTopText()));
				rows.add(new Pair(strings[101], this.getText(strings[148])));
				rows.add(new Pair(strings[175], this.getText(strings[73])));
			}
		}

		return rows;
	}

	@Override
	public Hit intersect(Point32 point, Vector3 direction) {
		if(!this.isVisible()) {
			return null;
		} else {
			Hit hit = null;
			if(this.handle != null) {
				hit = this.handle.intersect(point, direction);
			}

			return hit;
		}
	}

	static int[] fieldIndexMap() {
		int[] cached = SphereShape.fieldIndexMap;
		if(cached != null) {
			return cached;
		} else {
			int[] table = new int[SphereKey.values().length];

			try {
				table[SphereKey.CENTER_X.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.CENTER_Y.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.CENTER_Z.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIAMETER.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_X_X.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_X_Y.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_X_Z.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_Y_X.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_Y_Y.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_Y_Z.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_Z_X.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_Z_Y.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}

			try {
				table[SphereKey.DIR_Z_Z.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}

			fieldIndexMap = table;
			return table;
		}
	}

	public static final int SEGMENT_COUNT = 32;
	private double radius = 0.0;
	private Span handle = null;
	private static volatile int[] fieldIndexMap;
	private Point3f centerPoint = null;
	private static final String KEY_SECONDARY;
	private static final String KEY_PRIMARY;
	private static final Map<String, String> GROUP_ALIASES;
	private static final Map<String, String> KEY_REWRITES;
	private String label = null;
	private Surface handleLoop;
	private OrthonormalFrame sphere = null;
	private Surface outlineLoop;
	private List<Point3f> pages = new ArrayList<>();
	private List<Point3f> outline = new ArrayList<>();
	private static final String[] strings;

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T)thrown;
	}

	static {
		String[] decoded = new String[185];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char segmentLength = '\u0004';
		int position = -1;
		int key = 86;
		boolean secondBlob = false;

		// Decodes the string table; each segment is preceded by its length character.
		while(true) {
			position++;
			char[] chars = blob.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 68;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 102;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 114;
					break;
				}

				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);

			decoded[count++] = new String(chars).intern();
			if((position += segmentLength) < blobLength) {
				segmentLength = blob.charAt(position);
				continue;
			}

			if(secondBlob) {
				break;
			}

			blob = "";
			blobLength = "".length();
			segmentLength = '\u0006';
			position = -1;
			key = 57;
			secondBlob = true;
		}

		strings = decoded;
		KEY_SECONDARY = strings[169];
		KEY_PRIMARY = strings[37];
		GROUP_ALIASES = new HashMap<>();
		GROUP_ALIASES.put(strings[63], strings[33]);
		GROUP_ALIASES.put(strings[109], strings[60]);
		GROUP_ALIASES.put(strings[43], strings[54]);
		GROUP_ALIASES.put(strings[131], strings[15]);
		GROUP_ALIASES.put(strings[105], strings[24]);
		GROUP_ALIASES.put(strings[164], strings[107]);
		GROUP_ALIASES.put(strings[83], strings[72]);
		GROUP_ALIASES.put(strings[76], strings[86]);
		GROUP_ALIASES.put(strings[147], strings[85]);
		GROUP_ALIASES.put(strings[88], strings[171]);
		KEY_REWRITES = new HashMap<>();
		KEY_REWRITES.put(strings[178], strings[158]);
		KEY_REWRITES.put(strings[108], strings[8]);
		KEY_REWRITES.put(strings[20], strings[166]);
		KEY_REWRITES.put(strings[1], strings[19]);
		KEY_REWRITES.put(strings[121], strings[57]);
		KEY_REWRITES.put(strings[0], strings[103]);
		KEY_REWRITES.put(strings[141], strings[137]);
		KEY_REWRITES.put(strings[110], strings[65]);
		KEY_REWRITES.put(strings[56], strings[129]);
		KEY_REWRITES.put(strings[81], strings[162]);
	}
}
