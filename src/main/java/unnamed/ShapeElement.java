package unnamed;

import annotations.UiProperty;
import geometry.Direction3;
import geometry.Interval;
import geometry.Matrix4;
import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class ShapeElement extends ElementInfo {
    public static final int TYPE_CODE = 3504;

    private static final float WIDTH_SCALE = 0.15F;

    public static final int CIRCLE_SEGMENTS = 32;
    private static final String DEFAULT_TYPE;

    private static final Map<String, String> reversedNames;
    private static final Map<String, String> renamedProperties;

    public static final String DEFAULT_SHAPE;
    public static final String SHAPE_BOX;
    private List<Point32> outlinePoints = new ArrayList<>();
    private List<Point32> holePoints = new ArrayList<>();
    private Surface surface;

    private double lengthU;
    private double lengthV;

    @Override
    public List<Point32> getOutlinePoints() {
        return outlinePoints;
    }
    @Override
    public List<Point32> getHolePoints() {
        return holePoints;
    }

    private Entity renderable = null;

    private String cachedLabel = null;

    private static final String[] strings;

    public ShapeElement() {
    }

    public ShapeElement(AppWindow appRoot, ModelData data) {
        super(appRoot, data);
    }

    @Override
    public void applyConfig(AppWindow appRoot, ModelData data) {
        super.applyConfig(appRoot, data);
    }

    @Override
    public void refresh(ImportOptions settings) {
        super.refresh(settings);
        if (sourceRecord == null) {
            return;
        }
        this.renderable = null;
        Point3 endOffsetPoint = placement.toWorld(0.0, 0.0, -depth);
        Point3 endPoint = placement.toWorld(0.0, 0.0, 0.0);
        if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
            this.renderable = new BoxEntity(null, getAppConfig());
            ((BoxEntity) this.renderable).setBounds(placement, -sizeU / 2.0, -sizeV / 2.0, -depth, sizeU / 2.0, sizeV / 2.0, 0.0);
            ((BoxEntity) this.renderable).setOpenFaces(new boolean[] { false, true, true, true, true, false});
            this.renderable.setSelectable(true);
            outlinePoints = placement.rectangle(0.0, 0.0, 0.0, sizeU, sizeV);
            surface = new PlaneSurface(outlinePoints.get(0), outlinePoints.get(1), outlinePoints.get(2));
        } else {
            this.renderable = new CylinderEntity(null, getAppConfig());
            ((CylinderEntity) this.renderable).setAxis(endOffsetPoint, endPoint, 0.5 * sizeU);
            ((CylinderEntity) this.renderable).setOpenEnds(new boolean[] { false, false});
            this.renderable.rebuild();
            this.renderable.setSelectable(true);

            outlinePoints = Arrays.asList(CirclePoints.create(placement, 0.5 * sizeU, ShapeElement.CIRCLE_SEGMENTS));
            surface = new PolygonSurface(outlinePoints, false);
        }
        if (this.renderable != null) {
            this.renderable.setStyle(ShapeElement.strings[138], false);
            this.renderable.setColor(Color.YELLOW, false, false);
            this.renderable.setTag(ShapeElement.strings[100]);
        }
        String name = (String) sourceRecord.getValue(ShapeElement.strings[0]);
        if (this.getDisplayName() == null || "".equals(this.getDisplayName())) {
            setName(name, false);
        }
        cachedLabel = name;
    }

    @Override
    public PropertyMap buildProperties() {
        PropertyMap properties = new PropertyMap();

        addPlacementProperties(properties, -1, getTypeName(), placement, sizeU, sizeV, fittedPlacement, getAppConfig());

        ElementInfo linkedJoin = ViewConfig.findOtherEntry(this);
        Item linkedPoint = linkedJoin != null ? linkedJoin.getPlacementAt(1) : null;
        if (linkedPoint != null && fittedPlacement != null) {
            Point3 start = isReversed() ? fittedPlacement.getOrigin() : linkedPoint.getOrigin();
            Point3 end = isReversed() ? linkedPoint.getOrigin() : fittedPlacement.getOrigin();
            Item centerItem = isReversed() ? placement : linkedJoin.placement;

            Vector3 dir = WorldAngles.direction(start, end);
            Vector3 closeDir = centerItem.toLocalDirection(dir.x, dir.y, dir.z);
            double actualDistX = Math.abs(closeDir.x);
            double actualDistY = Math.abs(closeDir.y);
            properties.set(NameInfo.buildKey(ShapeElement.strings[8], -1, -1, false, false, false, false, false), actualDistX);
            properties.set(NameInfo.buildKey(ShapeElement.strings[38], -1, -1, false, false, false, false, false), actualDistY);
        }

        return properties;
    }

    @Override
    public double getSnapDistance() {
        if (fittedPlacement == null || placement == null) {
            return 0.0;
        }
        ElementInfo linkedJoin = ViewConfig.findOtherEntry(this);
        if (linkedJoin == null) {
            return 0.0;
        }
        Item linkedPoint = linkedJoin != null ? linkedJoin.getPlacementAt(1) : null;
        if (linkedPoint == null) {
            return 0.0;
        }

        Point3 start = isReversed() ? fittedPlacement.getOrigin() : linkedPoint.getOrigin();
        Point3 end = isReversed() ? linkedPoint.getOrigin() : fittedPlacement.getOrigin();
        Item centerItem = isReversed() ? placement : linkedJoin.placement;

        Vector3 dir = WorldAngles.direction(start, end);
        Vector3 closeDir = centerItem.toLocalDirection(dir.x, dir.y, dir.z);
        double distanceZ = Math.abs(closeDir.z);

        return Math.min(ViewConfig.snapFactor * distanceZ, ViewConfig.maxSnapDistance);
    }

    @Override
    public boolean canEdit(ColorSettings dataRecord, ItemQuery view) {
        if (isLocked()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hitTest(
                           ColorSettings dataRecord,
                           ItemQuery view,
                           ColorModel screenPos,
                           int zOffset,
                           int x,
                           Point3 mouseScreenPos,
                           boolean allowBufferLens,
                           DataRecord surfaceRecord) {
        boolean hit = false;

        DisplayMode displayMode = DisplayMode.of(view);

        Item baseCenterItem = displayMode.isActive() ? displayMode.placementFor(this) : fittedPlacement;

        PickRay screenInfo = new PickRay(view,
                                new Interval(zOffset, x),
                                new Interval(screenPos.x, screenPos.y),
                                getAppConfig());
        Point3 startPos = screenInfo.getNear();
        Point3 endPos = screenInfo.getFar();

        switch (displayMode.mode) {
            case 2 -> {
                if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
                    hit = pickPlane(dataRecord, baseCenterItem, startPos, endPos, false);
                }
            }
            default -> {
                if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
                    hit = pickPlane(dataRecord, baseCenterItem, startPos, endPos,
                            dataRecord.snapOptions != null && dataRecord.snapOptions.enabled);
                } else {
                    hit = pick(dataRecord, baseCenterItem, startPos, endPos);
                }
            }
        }

        if (hit) {
            notifyEdited();
            markModified();
            rebuildGeometry();
        }

        return hit;
    }

    @Override
    public Handle[] getHandles(ItemQuery view) {
        return Handles.NONE;
    }

    @Override
    public void rebuildGeometry() {
        super.rebuildGeometry();
        fittedPlacement = null;
        holePoints = null;
        if (vertices == null || !fitted) {
            return;
        }

        Vector3 surfaceNormal = PlaneMath.normalOf(vertices);

        Vector3 xDir = null;
        Vector3 yDir = null;

        List<Point32> sourcePoly = vertices;

        if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
            if (vertices.size() != 4) {
                return;
            }
            lengthU = WorldAngles.distance(vertices.get(0),
                    vertices.get(1));
            lengthV = WorldAngles.distance(vertices.get(1),
                    vertices.get(2));

            Point32 center = WorldAngles.midpoint(vertices.get(0),
                                                    vertices.get(2));

            Direction3 xCenterDir = WorldAngles.between(vertices.get(0),
                    vertices.get(1));
            Direction3 yCenterDir = WorldAngles.between(vertices.get(1),
                    vertices.get(2));

            xDir = WorldAngles.perpendicular(xCenterDir, surfaceNormal, false);
            xDir.normalize();

            yDir = WorldAngles.perpendicular(yCenterDir, surfaceNormal, false);
            yDir.normalize();

            fittedPlacement = new Item();
            fittedPlacement.setOrigin(center);
            fittedPlacement.setAxes(xDir, yDir, false, false);
        } else {
            if (vertices.size() <= 2) {
                return;
            }
            Point32 center = new Point32(CircleMath.center(vertices.get(0),
                    vertices.get(1), vertices.get(2)));

            lengthU = 2.0 * WorldAngles.distance(center, vertices.get(0));
            lengthV = lengthU;

            xDir = WorldAngles.perpendicular(placement.getAxisX(), surfaceNormal, false);
            xDir.normalize();

            yDir = WorldAngles.perpendicular(placement.getAxisY(), surfaceNormal, false);
            yDir.normalize();

            fittedPlacement = new Item();
            fittedPlacement.setOrigin(center);
            fittedPlacement.setAxes(xDir, yDir, false, false);
        }

        if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
            holePoints = sourcePoly;
        } else {
            holePoints = Arrays.asList(CirclePoints.create(
                    fittedPlacement, getLengthU() / 2.0, ShapeElement.CIRCLE_SEGMENTS));
        }

        markerSize = ShapeElement.WIDTH_SCALE * (float) Math.max(lengthU, lengthV);
        updateMarkers();
    }

    @Override
    public Entity getRenderable() {
        return renderable;
    }

    @Override
    public void addToScene(BranchGroup group,
                           ItemQuery view, SceneFlags flags) {
        int buffs = getHighlightLevel(true);

        String lightName = getLightName(view.getViewName());

        DisplayMode displayMode = DisplayMode.of(view);
        if (displayMode.isActive()) {
            addSurfaceToScene(group, getHolePoints(), getOutlinePoints(),
                    placement, view, ViewConfig.showShapes, false, false,
                               true, getOpacity(), "", true, isHighlighted(), getFadeMode(), buffs,
                    getStyleKey(), -1);

            addExtrasToScene(group, view);
            return;
        }

        String hitName = buffs == 1 ? ShapeElement.strings[48] : buffs == 0 ? ShapeElement.strings[51] : ShapeElement.strings[86];
        Color tagColor = ColorPalette.vectorToColor(
                ItemQuery.style(SelectionState.UNSELECTED,
                        hitName, null, view));

        if (ViewConfig.showShapes && renderable != null) {
            SceneNode shaftNode = renderable.createSceneObject(view, this).node;
            if (shaftNode != null) {
                group.addChild(shaftNode);
            }

            List<Point32> outlinePoly = getOutlinePoints();
            ImageOverlay.addOutline(group, outlinePoly, tagColor,
                    ShapeElement.strings[27], true, false, 0.0F, false, view, isHighlighted(), getFadeMode(), lightName);

            double tagSize = 0.3 *
                    Math.min(getExtentU(), getExtentV());
            addAxesToScene(group, view,
                    placement, tagSize, 1, ShapeElement.strings[26], getStyleKey(), isHighlighted(), getFadeMode(), lightName);
        }

        if (fitted && getHolePoints() != null && getHolePoints().size() >= 3) {
            ImageOverlay.addOutline(group, getHolePoints(), tagColor,
                    hitName, true, false, 0.0F, false, view, isHighlighted(), getFadeMode(), lightName);
        }
        addExtrasToScene(group, view);
    }

    @Override
    public void paintSelection(ItemQuery view,
                               Graphics2D g) {
        Color hintColor = ItemQuery.color(SelectionState.SELECTED_VERTEX,
                "", getStyleKey(), null, view);
        List<Point3> points = toPoints(vertices);

        if (Checks.isEmpty(points) || placement == null || getSelectionCount() <= 1) {
            paintLabels(view, g);
            return;
        }

        DisplayMode displayMode = DisplayMode.of(view);
        if (!displayMode.isActive() && !isHighlighted()) {
            paintLabels(view, g);
            return;
        }

        for (int i = 0; i < points.size(); i++) {
            int ss = i != getSelectedVertex() ? 6 : 12;
            Composite ac = i != getSelectedVertex() ?
                    ColorPalette.NORMAL
                    : ColorPalette.EMPHASIS;
            StateGuard.drawVertex(points.get(i), ss, view, g,
                    getStyleKey(), hintColor, true, true, ac, false);
        }
        paintLabels(view, g);
    }

    @Override
    public List<String> getProblems() {
        return super.getProblems();
    }

    @Override
    public void onLoaded(List<String> warnings, ResultHolder refs) {
        super.onLoaded(warnings, refs);

        refresh(null);
        rebuildGeometry();

        afterLoad();
    }

    @Override
    public int getTypeCode() {
        return ShapeElement.TYPE_CODE;
    }

    @Override
    public double distanceTo(double worldX, double worldY, double worldZ) {
        Item lookup = fitted ? fittedPlacement : placement;

        double result = Double.POSITIVE_INFINITY;

        if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
            Surface proxy = fitted && fittedSurface != null ? fittedSurface : surface;
            if (proxy != null && proxy.isValid()) {
                result = proxy.distanceTo(worldX, worldY, worldZ);
            }
        } else {
            result = Math.abs(CircleMath.distanceToRing(lookup.localX(worldX, worldY, worldZ),
                                    lookup.localY(worldX, worldY, worldZ), 0.0, 0.0, getLengthU() / 2.0));
        }

        if (renderable != null) {
            double renderableDistance =
                    renderable.distanceTo(worldX, worldY, worldZ);
            if (Math.abs(renderableDistance) < Math.abs(result)) {
                result = renderableDistance;
            }
        }

        return result;
    }

    @Override
    public ScanTree getBoundingBox() {
        ScanTree box = new ScanTree();

        if (renderable != null) {
            box.include(renderable.getBoundingBox());
        }

        List<Point32> polyline = getHolePoints();
        if (!Checks.isEmpty(polyline)) {
            box.include(BoundsBuilder.of(polyline));
        }

        return box;
    }

    @Override
    public List<Point3> getSnapPoints(Point3 mousePos) {
        return null;
    }

    @Override
    public String getDisplayName() {
        if (!Checks.isEmpty(names)) {
            return names.get(0);
        }
        if (cachedLabel != null) {
            return cachedLabel;
        }
        return "";
    }

    @Override
    public int getTagPriority() {
        int parentValue = lookupIndex(new NameInfo(ShapeElement.strings[17]));
        if (parentValue != 1) {
            return parentValue;
        }

        parentValue = lookupIndex(new NameInfo(ShapeElement.strings[7]));
        if (parentValue != 1) {
            return parentValue;
        }

        parentValue = lookupIndex(new NameInfo(ShapeElement.strings[15]));
        if (parentValue != 1) {
            return parentValue;
        }

        parentValue = lookupIndex(new NameInfo(ShapeElement.strings[54]));
        if (parentValue != 1) {
            return parentValue;
        }

        parentValue = lookupIndex(new NameInfo(ShapeElement.strings[126]));
        if (parentValue != 1) {
            return parentValue;
        }

        parentValue = lookupIndex(new NameInfo(ShapeElement.strings[139]));
        if (parentValue != 1) {
            return parentValue;
        }

        parentValue = lookupIndex(new NameInfo(ShapeElement.strings[69]));
        if (parentValue != 1) {
            return parentValue;
        }

        return 1;
    }

    @Override
    public String getSummary() {
        return super.getSummary();
    }

    @Override
    @Deprecated
    public String getShapeType() {
        String typeStr = getSetting(ShapeElement.strings[19]);
        if (typeStr != null && ShapeElement.strings[113].equalsIgnoreCase(typeStr)) {
            return ShapeElement.strings[110];
        }

        String given = getSetting(ShapeElement.strings[87]);
        if (ShapeElement.DEFAULT_SHAPE.equalsIgnoreCase(given)) {
            return ShapeElement.DEFAULT_SHAPE;
        }
        if (ShapeElement.SHAPE_BOX.equalsIgnoreCase(given)) {
            return ShapeElement.SHAPE_BOX;
        }
        return getTypeName();
    }

    @Override
    public Date getCreatedDate() {
        if (hasImage() && isReversed()) {
            return new Date();
        }
        return null;
    }
    @Override
    public Date getModifiedDate() {
        if (hasImage() && !isReversed()) {
            return new Date();
        }
        return null;
    }

    public boolean isReversed() {
        String name = getKey();
        return name.endsWith(ShapeElement.strings[21]);
    }

    @Override
    protected NameInfo mapProperty(NameInfo property) {
        if (property == null) {
            return null;
        }

        boolean inverted = isReversed();

        String renamed = renamedProperties.get(property.key);
        if (renamed != null) {
            return inverted ? null : new NameInfo(property.rawName.replace(property.key, renamed));
        }

        if (reversedNames.containsKey(property.key)) {
            return inverted ? property : null;
        }

        return property;
    }

    @Override
    public String getCombinedName() {
        ElementInfo linkedJoin = ViewConfig.findOtherEntry(this);
        return joinValues(getCode(), linkedJoin != null ? linkedJoin.getCode() : null, isReversed(), ShapeElement.strings[61]);
    }

    @Override
    public String getCombinedNotes() {
        boolean inverted = isReversed();

        ElementInfo linkedJoin = ViewConfig.findOtherEntry(this);

        String startValue;
        String endValue;

        if (inverted) {
            startValue = getNotes();
            endValue = linkedJoin != null ? linkedJoin.getNotes() : null;
        } else {
            startValue = linkedJoin != null ? linkedJoin.getNotes() : null;
            endValue = getNotes();
        }

        if (startValue == null && endValue == null) {
            return null;
        }
        if ("".equals(startValue) && "".equals(endValue)) {
            return "";
        }

        startValue = Checks.isBlank(startValue) ? "" : startValue;

        if (!Checks.isBlank(endValue)) {
            if (!Checks.isBlank(startValue)) {
                startValue = startValue + "\n" + endValue;
            } else {
                startValue = endValue;
            }
        }

        return startValue;
    }

    @Override
    public String getCombinedTags() {
        ElementInfo linkedJoin = ViewConfig.findOtherEntry(this);
        return joinValues(getTags(), linkedJoin != null ? linkedJoin.getTags() : null, isReversed(), "");
    }

    private static String joinValues(String v1, String v2, boolean reverse, String delimiter) {
        String startValue;
        String endValue;

        if (reverse) {
            startValue = v1;
            endValue = v2;
        } else {
            startValue = v2;
            endValue = v1;
        }

        if (startValue == null && endValue == null) {
            return null;
        }
        if ("".equals(startValue) && "".equals(endValue)) {
            return "";
        }

        startValue = Checks.isBlank(startValue) ? "" : startValue;
        endValue = Checks.isBlank(endValue) ? "" : endValue;

        return startValue + delimiter + endValue;
    }

    @UiProperty
    @Override
    public String getCategory() {
        return ShapeElement.strings[20];
    }

    @UiProperty
    @Override
    public String getDisplayTitle() {
        String type = getShapeType();
        if (type.equals(ShapeElement.strings[37])) {
            return Messages.get(ShapeElement.strings[74], new Object[0]);
        }
        if (type.equals(ShapeElement.strings[47])) {
            return Messages.get(ShapeElement.strings[71], new Object[0]);
        }
        if (type.equals(ShapeElement.strings[13])) {
            return Messages.get(ShapeElement.strings[40], new Object[0]);
        }
        return Messages.get(ShapeElement.strings[88], new Object[0]);
    }

    @Override
    public PropertyMap populateExport(String grade,
                                      PropertyMap properties) {
        if (placement == null) {
            return null;
        }

        properties = super.populateExport(grade, properties);

        ExportJob exportData = (ExportJob) properties.get(ShapeElement.strings[91]);
        exportData.enabled = true;

        Path newImageDir = Paths.get(
                Workspace.getInstance().getExportDir(), Long.toString(getId()));
        exportData.imageDir = newImageDir;
        exportData.fileType = ShapeElement.strings[124];

        exportData.outputDir = newImageDir;

        Item exportLocation =
                new Item(placement);
        exportLocation.moveOrigin(placement.toWorld(
                0.0,
                0.0,
                -0.5 * depth));
        exportData.setPlacement(exportLocation);
        exportData.setViewPlacement(exportLocation, getAppConfig());

        exportData.setScale(ViewConfig.exportScale);
        exportData.setQuality(ViewConfig.exportQuality);
        exportData.setFormat(ViewConfig.exportFormat);
        exportData.setLayout(ViewConfig.exportLayout);

        exportData.includeModel = true;
        exportData.includeImages = isExportEnabled() ? ViewConfig.exportImages : false;

        exportData.includeOverlays = ViewConfig.exportOverlays;
        exportData.includeLabels = ViewConfig.exportLabels;
        exportData.includeGrid = ViewConfig.exportGrid;
        exportData.formatVersion = 2;

        return properties;
    }

    @Override
    public boolean generateVertices() {
        if (placement == null) {
            return false;
        }

        Item computeSpace = getImagePlacement();
        if (computeSpace == null) {
            return false;
        }

        if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
            vertices = computeSpace.rectangle(
                    0.0,
                    0.0,
                    0.0,
                    sizeU,
                    sizeV);
        } else {
            double radius = 0.5 * sizeU;

            // three points on the circle, 120 degrees apart
            vertices = new ArrayList<>();
            vertices.add(new Point32(computeSpace.toWorld(
                    radius * Math.cos(0.0),
                    radius * Math.sin(0.0),
                    0.0)));
            vertices.add(new Point32(computeSpace.toWorld(
                    radius * Math.cos(2.0943951023931953),
                    radius * Math.sin(2.0943951023931953),
                    0.0)));
            vertices.add(new Point32(computeSpace.toWorld(
                    radius * Math.cos(4.1887902047863905),
                    radius * Math.sin(4.1887902047863905),
                    0.0)));
        }

        fitted = true;
        rebuildGeometry();
        computeFromImage();
        rebuildGeometry();
        fittedRevision = revision;
        this.fitted = true;

        commitVertices(true);

        return true;
    }

    @Override
    public boolean computeFromImage() {
        if (!hasImage()) {
            return false;
        }

        if (fittedPlacement == null) {
            return false;
        }

        ImageInfo imageSize = getImageInfo();
        if (imageSize == null) {
            return false;
        }

        Item basePlane = getImagePlacement();

        BufferedImage img = getImageLayer(0).getImage();
        if (img == null) {
            return false;
        }

        int bmpSize = img.getWidth();
        double domainSize = imageSize.width / bmpSize;
        double searchRadius = 0.5 * sizeU + ViewConfig.edgeMargin;

        List<Point3> lines;
        if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
            Interval cornerRadius = new Interval(
                    sizeU + 2.0 * ViewConfig.edgeMargin,
                    sizeV + 2.0 * ViewConfig.edgeMargin);

            lines = EdgeScanner.scanRectangle(img, domainSize,
                    basePlane, ViewConfig.edgeThreshold,
                    null, cornerRadius, null);
        } else {
            lines = EdgeScanner.scanCircle(img, domainSize,
                    basePlane, ViewConfig.edgeThreshold,
                    null, searchRadius, 0.0);
        }

        if (Checks.isEmpty(lines)) {
            return false;
        }

        CircleFit circle =
                CircleFit.fit(lines, DetectionSettings.circleOptions, true);

        if (circle.error > 1.0E-5 || circle.center == null) {
            return false;
        }

        List<Point32> hitLocations = new ArrayList<>();
        for (Point32 center : vertices) {
            Point3 ringPos = WorldAngles.projectToRing(circle.normal, circle.center, center, circle.center);
            if (ringPos == null) {
                return false;
            }
            hitLocations.add(new Point32(ringPos));
        }

        vertices = hitLocations;

        rebuildGeometry();
        fittedRevision = revision;
        fitted = true;
        commitVertices(true);
        markModified();
        return true;
    }

    @Override
    public int findNearestVertex(int screenX, int screenY,
                                 ItemQuery view,
                                 Point3 surfacePos, double minDist) {
        if (Checks.isEmpty(vertices)) {
            return -1;
        }

        return VertexPicker.nearest(screenX, screenY, toPoints(vertices), null,
                view, minDist);
    }

    @Override
    public PropertyMap createSnapshot() {
        PropertyMap snapshot = super.createSnapshot();

        List<Point32> polyPoints = new ArrayList<>(vertices.size());
        for (Point32 sourcePoint : vertices) {
            polyPoints.add(new Point32(sourcePoint));
        }
        snapshot.put(ShapeElement.strings[70], polyPoints);

        CoordinateSystem crs = getCoordinateSystem();
        if (crs != null) {
            snapshot.put(ShapeElement.strings[92],
                    lookupIndex(crs.getCode()));
        }

        return snapshot;
    }

    @Override
    public void applyEdit(EditEvent edit,
                          Matrix4 transform) {
        if (transform == null || edit == null) {
            return;
        }
        ArrayList<Point32> positions = (ArrayList<Point32>) edit.get(ShapeElement.strings[12]);
        if (positions == null) {
            return;
        }

        int vertexIdx = edit.getInt(ShapeElement.strings[50], -1);

        ColorModel handle = edit.getHandle();
        boolean moveWhole = handle == null ? true : !handle.partial;

        if (edit.getTarget() == null) {
            return;
        }

        boolean success = moveVertices(
                positions, transform,
                vertexIdx,
                -1,
                moveWhole,
                null,
                vertices);

        if (success) {
            markModified();
            rebuildGeometry();
            notifyEdited();
        }
    }

    private static boolean moveVertices(List<Point32> previousPoly,
                                   Matrix4 matPrev,
                                   int changedVertex,
                                   int changedEdge,
                                   boolean moveWhole,
                                   EditableMesh newMesh,
                                   List<Point32> newPoly) {
        if (newMesh == null && newPoly == null) {
            return false;
        }

        boolean moveVertex = !(changedVertex == -1 && changedEdge == -1);

        List<Integer> validVertices = new ArrayList<>();
        if (moveWhole || !moveVertex) {
            for (int i = 0; i < previousPoly.size(); i++) {
                validVertices.add(i);
            }
        } else if (changedVertex != -1) {
            validVertices.add(changedVertex);
        } else if (changedEdge != -1) {
            validVertices.add(changedEdge);
            validVertices.add((changedEdge + 1) % previousPoly.size());
        }

        if (Checks.isEmpty(validVertices)) {
            return false;
        }

        for (int vertexIdx : validVertices) {
            Point3 newVertexPos = Matrices.transform(previousPoly.get(vertexIdx), matPrev);
            if (newMesh != null) {
                newMesh.setVertex(vertexIdx, newVertexPos);
            }
            if (newPoly != null) {
                newPoly.set(vertexIdx, new Point32(newVertexPos));
            }
        }
        return true;
    }

    @Override
    public boolean isPlaced() {
        if (placement != null) {
            return true;
        }

        return false;
    }

    @Override
    public Item getPlacement() {
        return placement;
    }

    @Override
    public boolean loadFrom(DataInputStream s,
                            String encoding, String imageFileWritePath) {
        super.loadFrom(s, encoding, imageFileWritePath);

        String nameLower = (encoding != null ? encoding :
                ShapeElement.strings[3]).trim().toLowerCase();

        try {
            refresh(null);
            rebuildGeometry();
            afterLoad();
            return true;
        } catch (Exception exc) {
            Log.LOGGER.debug(Log.describe(exc));
            return false;
        }
    }

    @Override
    public Map<AttributeKey, String> getAttributeKeys() {
        Map<AttributeKey, String> m = super.getAttributeKeys();

        m.put(ShapeAttribute.CENTER_X, ShapeElement.strings[72]);
        m.put(ShapeAttribute.CENTER_Y, ShapeElement.strings[90]);
        m.put(ShapeAttribute.CENTER_Z,
                ShapeElement.strings[120]);
        m.put(ShapeAttribute.LENGTH_U,
                ShapeElement.strings[123]);
        m.put(ShapeAttribute.LENGTH_V,
                ShapeElement.strings[119]);

        m.put(ShapeAttribute.DIR_X_X,
                ShapeElement.strings[131]);
        m.put(ShapeAttribute.DIR_X_Y,
               ShapeElement.strings[60]);
        m.put(ShapeAttribute.DIR_X_Z,
                ShapeElement.strings[33]);
        m.put(ShapeAttribute.DIR_Y_X,
                ShapeElement.strings[42]);
        m.put(ShapeAttribute.DIR_Y_Y,
                ShapeElement.strings[31]);
        m.put(ShapeAttribute.DIR_Y_Z,
                ShapeElement.strings[73]);
        m.put(ShapeAttribute.DIR_Z_X,
               ShapeElement.strings[101]);
        m.put(ShapeAttribute.DIR_Z_Y,
               ShapeElement.strings[65]);
        m.put(ShapeAttribute.DIR_Z_Z,
                ShapeElement.strings[84]);

        return m;
    }

    @Override
    public Map<AttributeKey, String> getAttributeValues() {
        Map<AttributeKey, String> m = super.getAttributeValues();

        AppConfig config = getAppConfig();
        Item centerCoord = getPlacementAt(1);
        if (centerCoord != null) {
            Point3 convertedCenter =
                    config.toDisplay(
                            centerCoord.getCenter(),
                            true);
            Direction3 convertedDirX =
                    centerCoord.getAxisX();
            Direction3 convertedDirY =
                    centerCoord.getAxisY();
            Direction3 convertedDirZ =
                    centerCoord.getAxisZ();

            Vector3 dataX =
                    config.toDisplayDirection(convertedDirX, true);
            Vector3 dataY =
                    config.toDisplayDirection(convertedDirY, true);
            Vector3 dataZ =
                    config.toDisplayDirection(convertedDirZ, true);
            ReportExporter.put(CommonAttribute.CENTER_X,
                    convertedCenter.x, m);
            ReportExporter.put(CommonAttribute.CENTER_Y,
                    convertedCenter.y, m);
            ReportExporter.put(CommonAttribute.CENTER_Z,
                    convertedCenter.z, m);
            ReportExporter.put(ShapeAttribute.LENGTH_U, lengthU, m);
            ReportExporter.put(ShapeAttribute.LENGTH_V, lengthV, m);

            ReportExporter.put(ShapeAttribute.DIR_X_X, dataX.x, m);
            ReportExporter.put(ShapeAttribute.DIR_X_Y, dataX.y, m);
            ReportExporter.put(ShapeAttribute.DIR_X_Z, dataX.z, m);

            ReportExporter.put(ShapeAttribute.DIR_Y_X, dataY.x, m);
            ReportExporter.put(ShapeAttribute.DIR_Y_Y, dataY.y, m);
            ReportExporter.put(ShapeAttribute.DIR_Y_Z, dataY.z, m);

            ReportExporter.put(ShapeAttribute.DIR_Z_X, dataZ.x, m);
            ReportExporter.put(ShapeAttribute.DIR_Z_Y, dataZ.y, m);
            ReportExporter.put(ShapeAttribute.DIR_Z_Z, dataZ.z, m);
        }

        return m;
    }

    @Override
    public String getOrientationLabel() {
        Vector3 vec = getNormal();
        if (vec == null) {
            return "";
        }
        if (vec.y > 0.9999) {
            return ShapeElement.strings[96];
        }
        if (vec.y < -0.9999) {
            return ShapeElement.strings[108];
        }
        return ShapeElement.strings[129];
    }

    @Override
    public Stream<AttributeKey> streamAttributes() {
        return Stream.concat(
                super.streamAttributes(),
                Stream.of(ShapeAttribute.values()));
    }

    @Override
    public Object getAttribute(AttributeKey key) {
        ShapeAttribute field =
                key.as(ShapeAttribute.class);
        if (field == null) {
            return super.getAttribute(key);
        }

        Log.LOGGER.error(ShapeElement.strings[5] + getClass().getSimpleName() + ShapeElement.strings[39]
                + key + "");
        return null;
    }

    @Override
    public boolean setAttribute(AttributeKey key, Object value, boolean applyNow) {
        ShapeAttribute field =
                key.as(ShapeAttribute.class);
        if (field == null) {
            return super.setAttribute(key, value, applyNow);
        }

        Log.LOGGER.error(ShapeElement.strings[94] + getClass().getSimpleName() + ShapeElement.strings[133]
                + key + "");
        return false;
    }

    @Override
    public SelectionShape createSelectionShape(boolean withArrows,
                                                        boolean withOverlays, double arrowDelta,
                                                        int snapDist, double scaleZ, boolean stretchScaleText,
                                                        boolean stretchText) {
        return ShapeFactory.outline(
                getHolePoints() != null ? getHolePoints() : getOutlinePoints(), null);
    }

    public SelectionShape createBaseShape() {
        Item baseCoord;
        if (hasImage()) {
            baseCoord =
                    getPlacementAt(0);
        } else {
            baseCoord = getBasePlacement();
        }

        if (getSetting(ShapeElement.strings[87]).equals(ShapeElement.SHAPE_BOX)) {
            return ShapeFactory.box(baseCoord, getLengthU(),
                    getLengthV());
        }

        return ShapeFactory.disc(baseCoord, getLengthU() / 2.0);
    }

    public SelectionShape createJoinShape() {
        ElementInfo joinedElem =
                ViewConfig.findOtherEntry(this);
        if (!(joinedElem instanceof ShapeElement joinedNode)) {
            return null;
        }

        Item baseCoord =
                new Item(fittedPlacement != null ? fittedPlacement : placement);
        Item joinedCoord =
                new Item(joinedNode.fittedPlacement != null ?
                        joinedNode.fittedPlacement : joinedNode.placement);
        joinedCoord.invert();

        if (getSetting(ShapeElement.strings[16]).equals(ShapeElement.SHAPE_BOX)) {
            return ShapeFactory.boxBetween(baseCoord, getLengthU(),
                    getLengthV(), joinedCoord, joinedNode.getLengthU(),
                    joinedNode.getLengthV(), false);
        }

        return ShapeFactory.discBetween(baseCoord, getLengthU() / 2.0,
                joinedCoord, joinedNode.getLengthU() / 2.0,
                false);
    }

    public double getLengthU() {
        return fitted ? lengthU : sizeU;
    }

    public double getLengthV() {
        return fitted ? lengthV : sizeV;
    }

    @Override
    public List<Pair<String, String>> getPropertyPairs(String format) {
        ElementInfo joinedElem = ViewConfig.findOtherEntry(this);

        String type = getShapeType();

        List<Pair<String, String>> pairs = new ArrayList<>();

        pairs.add(new Pair(ShapeElement.strings[116], getLabel()));
        pairs.add(new Pair<>(ShapeElement.strings[87],
                getSetting(ShapeElement.strings[87])));
        pairs.add(new Pair<>(ShapeElement.strings[35],
                getSetting(ShapeElement.strings[35])));
        pairs.add(new Pair<>(ShapeElement.strings[63], getCombinedNotes()));

        int zMm = (int) (1000.0 * depth);

        int sizeX = (int) (1000.0 * sizeU);

        String strSize = zMm + "" + sizeX;
        pairs.add(new Pair<>(ShapeElement.strings[127], strSize));

        String strLocation = formatSetting(ShapeElement.strings[132]);
        if (!fitted && format.equals("") ||
                joinedElem != null && !joinedElem.hasImage() && format.equals(ShapeElement.strings[18])) {
            strLocation = "";
        }

        pairs.add(new Pair(ShapeElement.strings[78], strLocation));

        if (format.equals("")) {
            pairs.add(new Pair(ShapeElement.strings[56], getCode()));
            pairs.add(new Pair(ShapeElement.strings[89], formatSetting(ShapeElement.strings[128])));
            pairs.add(new Pair(ShapeElement.strings[118], formatSetting(ShapeElement.strings[98])));
            pairs.add(new Pair(ShapeElement.strings[95], formatSetting(ShapeElement.strings[29])));
            pairs.add(new Pair(ShapeElement.strings[82], formatSetting(ShapeElement.strings[134])));
            pairs.add(new Pair(ShapeElement.strings[114], formatSetting(ShapeElement.strings[104])));
            pairs.add(new Pair(ShapeElement.strings[41], formatSetting(ShapeElement.strings[109])));
        } else if (format.equals(ShapeElement.strings[23])) {
            pairs.add(new Pair(ShapeElement.strings[24], joinedElem != null ? joinedElem.getCode() : ""));
            pairs.add(new Pair(ShapeElement.strings[83], joinedElem != null ? joinedElem.formatSetting(ShapeElement.strings[9]) : ""));
            pairs.add(new Pair(ShapeElement.strings[80], joinedElem != null ? joinedElem.formatSetting(ShapeElement.strings[143]) : ""));
            pairs.add(new Pair(ShapeElement.strings[105], joinedElem != null ? joinedElem.formatSetting(ShapeElement.strings[53]) : ""));
            pairs.add(new Pair(ShapeElement.strings[34], joinedElem != null ? joinedElem.formatSetting(ShapeElement.strings[93]) : ""));
            pairs.add(new Pair(ShapeElement.strings[58], joinedElem != null ? joinedElem.formatSetting(ShapeElement.strings[106]) : ""));
            pairs.add(new Pair(ShapeElement.strings[137], joinedElem != null ? joinedElem.formatSetting(ShapeElement.strings[85]) : ""));
        } else if (format.equals(ShapeElement.strings[6])) {
            if (ViewConfig.isShown(ShapeElement.strings[107], this) ||
                    ViewConfig.isShown(ShapeElement.strings[122], this)) {
                pairs.add(new Pair(ShapeElement.strings[24], getCombinedName()));
                if (ViewConfig.isShown(ShapeElement.strings[107], this)) {
                    pairs.add(new Pair(ShapeElement.strings[130], formatSetting(ShapeElement.strings[77])));
                }
                if (ViewConfig.isShown(ShapeElement.strings[122], this)) {
                    pairs.add(new Pair(ShapeElement.strings[11], formatSetting(ShapeElement.strings[46])));
                }
            }
        }

        return pairs;
    }

    @Override
    public Intersection intersect(Point3 v0,
                                 Vector3 orientation) {
        if (!isPickable()) {
            return null;
        }

        Intersection intersection = null;
        if (renderable != null) {
            intersection = renderable.intersect(v0, orientation);
        }

        return intersection;
    }

    static {
        final String[] values = new String[144];
        int index = 0;
        String keyValue = "";
        int dividerValue = "".length();
        char salt = '\u0010';
        int saltIndex = -1;
        int tableKey = 126;
        boolean secondTable = false;
        // each entry is a length-prefixed run of characters; each character is
        // xored with the table key and a mask that depends on its position
        while (true) {
            saltIndex++;
            String part = keyValue.substring(saltIndex, saltIndex + salt);
            char[] array = part.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0 -> mask = 48;
                    case 1 -> mask = 96;
                    case 2 -> mask = 29;
                    case 3 -> mask = 78;
                    case 4 -> mask = 5;
                    case 5 -> mask = 59;
                    default -> mask = 28;
                }
                array[i] = (char) (array[i] ^ (tableKey ^ mask));
                i++;
            } while (i < array.length);
            values[index++] = new String(array).intern();
            saltIndex += salt;
            if (saltIndex < dividerValue) {
                salt = keyValue.charAt(saltIndex);
                continue;
            }
            if (secondTable) {
                break;
            }
            keyValue = "";
            dividerValue = "".length();
            salt = '\u0004';
            saltIndex = -1;
            tableKey = 58;
            secondTable = true;
        }
        strings = values;
        String[] values2 = ShapeElement.strings;
        DEFAULT_SHAPE = values2[140];
        DEFAULT_TYPE =    values2[136];
        SHAPE_BOX = values2[79];
        reversedNames = new HashMap<>();
        reversedNames.put(values2[111], values2[142]);
        reversedNames.put(values2[117], values2[102]);
        reversedNames.put(values2[14], values2[97]);
        reversedNames.put(values2[141], values2[125]);
        reversedNames.put(values2[67], values2[68]);
        reversedNames.put(values2[99], values2[49]);
        reversedNames.put(values2[22], values2[44]);
        reversedNames.put(values2[112], values2[30]);
        reversedNames.put(values2[135], values2[36]);
        reversedNames.put(values2[10], values2[45]);
        renamedProperties = new HashMap<>();
        renamedProperties.put(values2[25], values2[43]);
        renamedProperties.put(values2[2], values2[75]);
        renamedProperties.put(values2[76], values2[59]);
        renamedProperties.put(values2[57], values2[28]);
        renamedProperties.put(values2[103], values2[121]);
        renamedProperties.put(values2[81], values2[62]);
        renamedProperties.put(values2[4], values2[52]);
        renamedProperties.put(values2[55], values2[115]);
        renamedProperties.put(values2[66], values2[64]);
        renamedProperties.put(values2[32], values2[1]);
    }

}
