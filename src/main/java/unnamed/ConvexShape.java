package unnamed;

import annotations.Generated;
import annotations.NonNull;

import fitting.FitMode;

import geometry.Matrix4;
import org.jogamp.vecmath.Point2d;
import geometry.Point32;
import geometry.Point3f;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3f;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import javax.imageio.ImageIO;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ConvexShape
  extends DocumentSession
{
  public static final int TYPE_ID = 3501;

  private static final float MARGIN_RATIO = 0.15F;
  private boolean closed = true;
  private int rotation = 1;
  private List<Point3f> innerPoints = new ArrayList<>();
  private List<Point3f> outerPoints = new ArrayList<>();
  private List<Point3f> basePoints = null;

  private Surface surface;
  private String label = null;
  private OrthonormalFrame frame = null;
  private double lengthA = 0.0D;
  private double lengthB = 0.0D;
  private List<Point32> rawPoints = null;
  private OrthonormalFrame baseFrame = null;
  private static final String[] strings;

  static
  {
    String[] decoded = new String[172];
    int count = decode(decoded, 0, "", '\u0012', 49);
    decode(decoded, count, "", '\u000b', 15);
    strings = decoded;
  }

  // Reads length-prefixed chunks of an encoded table into target and returns the new count.
  private static int decode(String[] target, int count, String blob, int chunkLength, int key)
  {
    int index = -1;
    while (true) {
      index++;
      char[] chars = blob.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
        case 0:
          mask = 105;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 78;
          break;
        case 3:
          mask = 27;
          break;
        case 4:
          mask = 66;
          break;
        case 5:
          mask = 5;
          break;
        default:
          mask = 54;
          break;
        }
        chars[position] = (char)(chars[position] ^ (key ^ mask));
      } while (++position < chars.length);
      target[count++] = new String(chars).intern();
      index += chunkLength;
      if (index >= blob.length()) {
        return count;
      }
      chunkLength = blob.charAt(index);
    }
  }

  public List<Point3f> getBasePoints()
  {
    return this.basePoints;
  }

  @Override
  public OrthonormalFrame getFrame(int index)
  {
    return this.frame;
  }

  public ConvexShape()
  {
  }

  public ConvexShape(App app, ConnectionConfig config)
  {
    super(app, config);
  }

  @Override
  public void init(App app, ConnectionConfig config)
  {
    super.init(app, config);
  }

  @Override
  public void refresh(ActionSet actions)
  {
    super.refresh(actions);
    if (this.propertyMap == null) {
      return;
    }
    String name = (String)this.propertyMap.get(strings[95]);

    if ((getName() == null) || getName().isEmpty()) {
      setName(name, false);
    }
    this.label = name;

    if (this.parentFrame != null)
    {
      this.basePoints = this.parentFrame.corners(0.0D, 0.0D, 0.0D, this.width, this.height);

      Point3f first = this.basePoints.get(0);
      Point3f second = this.basePoints.get(1);
      Point3f third = this.basePoints.get(2);
      this.surface = new PlaneSurface(first.x, first.y, first.z,
        second.x, second.y, second.z,
        third.x, third.y, third.z);

      List<Point3f> flattened = new ArrayList<>();

      for (Point3f point : this.basePoints) {
        flattened.add(new Point3f(point.x, 0.0F, point.z));
      }
    }
  }

  @Override
  public void parsePoints() {
    super.parsePoints();

    this.lengthA = 0.0D;
    this.lengthB = 0.0D;
    this.rawPoints = null;
    this.baseFrame = null;

    if (!hasRawPoints()) {
      return;
    }

    String dataString = (String)this.stateMap
      .get(strings[167]);

    this.rawPoints = new ArrayList<>();
    String[] dataArray = dataString.trim().split(" ");

    int i = 0;
    this.rawPoints.add(new Point32(-Double.parseDouble(dataArray[i].trim()),
      Double.parseDouble(dataArray[(i + 2)].trim()),
      Double.parseDouble(dataArray[(i + 1)].trim())));

    i += 3;
    this.rawPoints.add(new Point32(-Double.parseDouble(dataArray[i].trim()),
      Double.parseDouble(dataArray[(i + 2)].trim()),
      Double.parseDouble(dataArray[(i + 1)].trim())));

    i += 3;
    this.rawPoints.add(new Point32(-Double.parseDouble(dataArray[i].trim()),
      Double.parseDouble(dataArray[(i + 2)].trim()),
      Double.parseDouble(dataArray[(i + 1)].trim())));

    i += 3;
    this.rawPoints.add(new Point32(-Double.parseDouble(dataArray[i].trim()),
      Double.parseDouble(dataArray[(i + 2)].trim()),
      Double.parseDouble(dataArray[(i + 1)].trim())));

    i += 3;
    this.lengthA = VectorMath.distance(this.rawPoints.get(0), this.rawPoints.get(1));
    this.lengthB = VectorMath.distance(this.rawPoints.get(1), this.rawPoints.get(2));

    this.baseFrame = new OrthonormalFrame();
    Vector3 x = new Vector3(this.rawPoints.get(1).x - this.rawPoints.get(0).x, this.rawPoints.get(1).y - this.rawPoints.get(0).y, this.rawPoints.get(1).z - this.rawPoints.get(0).z);

    x.normalize();
    Vector3 y = new Vector3(this.rawPoints.get(2).x - this.rawPoints.get(1).x, this.rawPoints.get(2).y - this.rawPoints.get(1).y, this.rawPoints.get(2).z - this.rawPoints.get(1).z);

    y.normalize();

    Vector3 orthogonalY = VectorMath.cross(VectorMath.cross(x, y), x);
    this.baseFrame.setAxes(x, orthogonalY, false, false);
    this.baseFrame.setOrigin((Tuple3d)VectorMath.midpoint(new Point32(this.rawPoints.get(0)), new Point32(this.rawPoints.get(2))));
  }

  @Override
  public PropertyMap describe()
  {
    PropertyMap description = new PropertyMap();

    describeFrame(description, -1, getShapeType(), this.parentFrame, this.width, this.height, this.frame, getProjection());

    if (this.frame != null)
    {
      this.frame.getXAxis();
      this.frame.getYAxis();

      Vector3 widthVector = this.frame.transformVector(this.width, 0.0D, 0.0D);
      Vector3 heightVector = this.frame.transformVector(0.0D, this.height, 0.0D);
      double widthLength = this.parentFrame.measure(widthVector.x, widthVector.y, widthVector.z);
      double heightLength = this.parentFrame.measure(heightVector.x, heightVector.y, heightVector.z);

      description.put(Designator.buildKey(strings[73], -1, -1, false, false, false, false, false), Double.valueOf(widthLength));
      description.put(Designator.buildKey(strings[45], -1, -1, false, false, false, false, false), Double.valueOf(heightLength));
    }

    if (strings[154].equals(getShapeType()))
    {
      DocumentSession partner = ShapeConfig.findPartner(this);
      if ((partner != null) && ((partner instanceof ConvexShape)) && (strings[154].equals(partner.getShapeType())))
      {
        ConvexShape other = (ConvexShape)partner;
        PropertyMap pairDescription = PairDescriber.describe(this.parentFrame, other
          .getReferenceFrame(), this.frame, other
          .getFrame(1), this.width, this.height, other.getLengthA(), other.getLengthB(), getProjection());

        if (pairDescription != null) {
          description.putAll(pairDescription);
        }
      }
    }

    return description;
  }

  @Override
  public int validate()
  {
    if (!isComplete()) {
      int validationState = getFitState();
      return validationState == 0 ? 1 : -1;
    }

    if (SizeMatcher.matches(this.width, this.height, this.lengthA, this.lengthB, ShapeConfig.sizeTolerance, null))
    {
      return 1;
    }

    return 0;
  }

  @Override
  public void fitToFrame(OrthonormalFrame target, double offsetX, double offsetY, ImageItem image)
  {
    if (this.basePoints.size() != 4) {
      return;
    }

    double sideA = getLengthA();
    double sideB = getLengthB();
    List<Point3f> corners = target
      .corners(0.0D, 0.0D, 0.0D, sideA, sideB);

    // Pick the corner order that lies closest to the base points.
    int rotate = 0;
    if (sideA == sideB)
    {
      double[] matchScore = new double[4];
      for (int shift = 0; shift < 4; shift++) {
        matchScore[shift] = 0.0D;
        for (int j = 0; j < 4; j++)
        {
          double gap = VectorMath.distance(corners.get((j + shift) % 4), this.basePoints.get(j));

          matchScore[shift] += gap * gap;
        }
        matchScore[shift] /= 4.0D;
      }

      double best = matchScore[0];
      for (int shift = 1; shift < 4; shift++) {
        if (matchScore[shift] < best) {
          rotate = shift;
          best = matchScore[shift];
        }
      }
    }
    else {
      double[] matchScore = new double[2];
      for (int shift = 0; shift < 2; shift++) {
        matchScore[shift] = 0.0D;
        for (int j = 0; j < 4; j++)
        {
          double gap = VectorMath.distance(corners.get((j + 2 * shift) % 4), this.basePoints.get(j));

          matchScore[shift] += gap * gap;
        }
        matchScore[shift] /= 4.0D;
      }

      if (matchScore[1] < matchScore[0]) {
        rotate = 2;
      }
    }
    this.points = new ArrayList<>();
    for (int k = 0; k < 4; k++) {
      this.points.add(corners.get((k + rotate) % 4));
    }
    this.rotation = 1;
    rebuildGeometry();
    this.changeCount = this.baseChangeCount;
    this.pointsMode = true;
    notifyListeners(true);
  }

  @Override
  public boolean canHandle(ViewEditSession session, SceneCanvas canvas)
  {
    if (isDisabled()) {
      return false;
    }

    return true;
  }

  @Override
  public boolean onPointerEvent(boolean counted, SceneCanvas canvas, DragEvent event, int x, int y, Point32 position, boolean force, boolean dirty)
  {
    if (counted) {
      this.changeCount += 1;
    }
    Environment environment = null; if (canvas != null) {
      environment = canvas.getEnvironment();
    }
    ImageItem image = null; if (environment != null) {
      image = environment.getImage();
    }
    ViewEditSession session = ViewEditSession.current();
    boolean handled = canHandle(session, canvas);
    String message = "";

    EditMode mode = session != null ? session.editMode : EditMode.DEFAULT;

    if ((session == null) || (session.isIdle()) || (mode == EditMode.DEFAULT)) {
      if ((!force) && (handled)) {
        return handled;
      }

      setModified(new Date());

      if (getSnapConfig().getXSnap() != -1) {
        applyAction(strings[90], session, canvas, event, x, y, position, image);
      }
      else if (getSnapConfig().getYSnap() != -1) {
        applyAction(strings[75], session, canvas, event, x, y, position, image);
      }
      else if (getSnapConfig().getZSnap() != -1) {
        applyAction(strings[149], session, canvas, event, x, y, position, image);
      }
      else {
        boolean flagged = isFlagged();
        markDirty(dirty);

        if (flagged) {
          applyAction(strings[85], session, canvas, event, x, y, position, image);
        }
        else {
          applyAction(strings[18], session, canvas, event, x, y, position, image);
        }

        if (this.changeCount == this.baseChangeCount) {
          rebuildGeometry();
          notifyListeners(true);
        }
      }

      fireChange(ChangeKind.STRUCTURE_MODIFIED, true);

      return handled;
    }

    switch (mode) {
    case TRANSLATE:
      applyAction(strings[25], session, canvas, event, x, y, position, image);
      fireChange(ChangeKind.STRUCTURE_MODIFIED, true);
      return handled;
    case ROTATE:
      applyAction(strings[31], session, canvas, event, x, y, position, image);
      fireChange(ChangeKind.STRUCTURE_MODIFIED, true);
      return handled;
    default:
      return handled;
    }
  }

  protected void applyAction(String action, ViewEditSession session, SceneCanvas canvas, DragEvent event, int x, int y, Point32 position, ImageItem image)
  {
    if (canvas == null) {
      return;
    }

    ViewMode view = new ViewMode(canvas);
    int mode = view.mode;

    OrthonormalFrame workFrame = view.isPlanar() ? view.frameFor(this) : this.frame;

    DragProjection drag = new DragProjection(canvas, new Point2d(x, y), new Point2d(event.startX, event.startY), getProjection());

    Point32 start = drag.getStart();
    Point32 end = drag.getEnd();

    List<Point3f> originalPoints = this.points;
    switch (action.hashCode())
    {
    case -1093694296:
    {
      if (!action.equals(strings[84])) break;
      PropertyMap dragState = session != null ? session.getDragState() : null;
      if (dragState == null) {
        return;
      }
      Point32 localStart = workFrame.toLocal(start);
      Point32 localEnd = workFrame.toLocal(end);
      Vector3 offset = workFrame.transformVector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0D);

      ArrayList startPoints = (ArrayList)dragState
        .get(strings[24]);

      if (startPoints == null) {
        startPoints = new ArrayList();
        dragState.put(strings[111], startPoints);
        for (Point3f point : this.points) {
          startPoints.add(new Point3f(point));
        }
      }

      boolean moved = false;
      List movedPoints;
      if (mode == 2) {
        if ((movedPoints = PolylineMath.translate(startPoints, offset)) != null) {
          this.points = movedPoints;
          moved = true;
        }
      }
      else if ((session.options != null) && (session.options.keepOpposite))
      {
        int selected = getSelectedIndex();

        if (selected != -1) {
          if ((movedPoints = PolylineMath.stretch(startPoints, selected, (selected + 2) % 4, offset)) != null) {
            this.points = movedPoints;
            moved = true;
          }
        }
      }
      else if ((movedPoints = PolylineMath.translate(startPoints, offset)) != null) {
        this.points = movedPoints;
        moved = true;
      }

      if (moved) {
        resetCaches();
        updateScene();
        rebuildGeometry();
      }
      break;
    }
    default:
      break;
    }

    EditActions.record(this, action, canvas, event.startX, event.startY, x, y);
  }

  @Override
  public void rebuildGeometry()
  {
    super.rebuildGeometry();

    this.innerPoints.clear();
    this.outerPoints.clear();
    this.frame = null;

    double radius = getBaseRadius();
    if ((this.points == null) || (this.points.size() <= 3)) {
      return;
    }
    List<Point3f> plane = new ArrayList<>();
    plane.add(getPoint(0));
    plane.add(getPoint(1));
    plane.add(getPoint(2));

    Vector3 normal = PolylineMath.normalOf(plane);
    Vector3f offsetDirection = normal != null ? new Vector3f(normal) : null;
    if (VectorMath.dot(offsetDirection, this.parentFrame.getZAxis()) < 0.0F)
      offsetDirection.negate();
    Vector3f xAxis = VectorMath.direction(getPoint(0), getPoint(1));

    Vector3f yAxis = VectorMath.direction(getPoint(1), getPoint(2));

    double offset = radius * this.rotation;

    for (int i = 0; i < 4; i++) {
      this.innerPoints.add(new Point3f(
        (float)(getPoint(i).x - offset * offsetDirection.x),
        (float)(getPoint(i).y - offset * offsetDirection.y),
        (float)(getPoint(i).z - offset * offsetDirection.z)));
    }

    for (int i = 0; i < 4; i++) {
      this.outerPoints.add(new Point3f(getPoint(i).x,
        getPoint(i).y, getPoint(i).z));
    }

    this.frame = null;
    if ((xAxis != null) && (yAxis != null))
    {
      Vector3f parentX = this.parentFrame.getXAxis();
      Vector3f parentY = this.parentFrame.getYAxis();

      if ((VectorMath.dot(xAxis, parentX) < 0.0F) ||
        (VectorMath.dot(yAxis, parentY) < 0.0F))
      {
        xAxis.negate();
        yAxis.negate();
      }

      this.frame = new OrthonormalFrame();
      this.frame.setAxes(xAxis, yAxis, false, false);
      this.frame.setOrigin((Tuple3f)VectorMath.midpoint(getPoint(0), getPoint(2)));
    }

    double minX = Double.POSITIVE_INFINITY; double minY = Double.POSITIVE_INFINITY; double minZ = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY; double maxY = Double.NEGATIVE_INFINITY; double maxZ = Double.NEGATIVE_INFINITY;
    for (Point3f point : this.points) {
      Point3f local = this.frame.toLocal(point);

      if (local.x < minX) minX = local.x;
      if (local.y < minY) minY = local.y;
      if (local.z < minZ) minZ = local.z;

      if (local.x > maxX) maxX = local.x;
      if (local.y > maxY) maxY = local.y;
      if (local.z > maxZ) maxZ = local.z;
    }
    this.scaleFactor = (0.15F * (float)Math.max(maxX - minX,
      Math.max(maxY - minY, maxZ - minZ)));

    updateBounds();
  }

  @Override
  public void buildScene(BranchGroup group, SceneCanvas canvas, RenderPass pass)
  {
    buildShape(group, canvas, ShapeConfig.showGuides,
				true, true, true,
				false, false, true);

    addDecorations(group, canvas);
  }

  private boolean buildShape(BranchGroup group, SceneCanvas canvas, boolean guides, boolean faces, boolean edges, boolean labels, boolean plain, boolean unstyled, boolean outline)
  {
    if (canvas == null) {
      return false;
    }
    boolean selected = plain ? false : isSelected();
    boolean highlighted = plain ? false : isHighlighted();

    String styleKey = unstyled ? "" : getStyleKey(canvas
      .getViewName());

    return buildShapeGeometry(group, this.parentFrame, this.frame, this.width, this.height, this.thickness, this.width, this.height, this.thickness, canvas, guides, faces, edges, labels,

      getMaterial(), styleKey, outline, selected, highlighted,
      getDisplayMode(true), getStyle(), getSelectedIndex(),

      getShapeType(), this.rotation);
  }

  @Override
  public void buildEditScene(BranchGroup group, SceneCanvas canvas, int x, int y)
  {
    super.buildEditScene(group, canvas, x, y);

    if (canvas == null) {
      return;
    }
    String outlineStyle = strings[151];
    if (getDisplayMode(true) == 1)
      outlineStyle = strings[34];
    boolean selected = isSelected();
    boolean highlighted = isHighlighted();

    String styleKey = getStyleKey(canvas
      .getViewName());

    MeshBuilder.addOutline(group, this.points,

      getStyle(), outlineStyle, true, false, 0.0F, false, canvas, selected, highlighted, styleKey);

    if ((this.basePoints != null) && (ShapeConfig.showGuides)) {
      String baseStyle = strings[98];
      boolean emphasized = false;
      if ((selected) || (highlighted)) {
        baseStyle = strings[123];
        emphasized = true;
      }
      MeshBuilder.addOutline(group, this.basePoints,

        getStyle(), baseStyle, true, false, 0.0F, emphasized, canvas, selected, highlighted, styleKey);

      double markerSize = 0.3D * Math.min(
        getLengthA(), getLengthB());
      addRotationMarker(group, canvas, this.parentFrame, markerSize, this.rotation, strings[131], getStyle(), selected, highlighted, getStyleKey(canvas
        .getViewName()));
    }

    addDecorations(group, canvas);
  }

  private Point32 getCornerPoint(int index)
  {
    if (this.frame == null) {
      return null;
    }
    if (index == 0)
      return this.frame.toWorld(-0.5D * this.width,
        -0.5D * this.height, 0.0D);
    if (index == 1) {
      return this.frame.toWorld(0.5D * this.width,
        -0.5D * this.height, 0.0D);
    }
    if (index == 2) {
      return this.frame.toWorld(0.5D * this.width, 0.5D * this.height,
        0.0D);
    }
    if (index == 3) {
      return this.frame.toWorld(-0.5D * this.width,
        0.5D * this.height, 0.0D);
    }
    return null;
  }

  @Override
  public void draw(SceneCanvas canvas, Graphics2D graphics)
  {
    DrawingContext context = DrawingContext.getInstance();

    Color vertexColor = SceneCanvas.resolveColor(SelectionState.SELECTED_VERTEX, "", getStyle(),

      null, canvas);

    ViewEditSession session = ViewEditSession.current();
    List displayPoints = toDisplayPoints(this.points);
    if ((Lists.isEmpty(displayPoints)) || (this.parentFrame == null)) {
      paintLabels(canvas, graphics);

      return;
    }
    ViewMode view = new ViewMode(canvas);
    int mode = view.mode;
    int axis = view.axis;
    int plane = view.plane;

    if (view.isPlanar()) {
      for (int i = 0; i < displayPoints.size(); i++) {
        int pointSize = i != getSelectedIndex() ? 6 : 12;
        Composite composite = i != getSelectedIndex() ? AppearanceStyles.POINT : AppearanceStyles.SELECTED_POINT;

        DrawingUtils.drawPoint((Point32)displayPoints.get(i), pointSize, canvas, graphics,
          getStyle(), vertexColor, true, true, composite);
      }

      switch (mode) {
      case 1:
        if (!session.hideGuides)
        {
          if (strings[154].equals(getShapeType()))
            DrawingUtils.drawLine((Point32)displayPoints.get(0),
              (Point32)displayPoints
              .get(1), 0.01D, Color.white, canvas, graphics);
          else for (int i = 0; i < displayPoints.size(); i++)
              if ((i < displayPoints.size() - 1) ||
                (displayPoints.size() == 4))
                DrawingUtils.drawLine((Point32)displayPoints.get(i),
                  (Point32)displayPoints
                  .get((i + 1) % this.points.size()),
                  0.01D, Color.white, canvas, graphics);

          if (getFirstIndex() != -1) {
            DrawingUtils.drawLine(getVertex(getFirstIndex()), null, context.getMarkerSize(), getStateColor(SelectionState.SELECTED), canvas, graphics);
          }

          if ((this.parentFrame != null) && (ShapeConfig.showGuides)) {
            for (int i = 0; i < this.points.size(); i++)
            {
              if ((!strings[154].equals(getShapeType())) ||
                (i == 0) || (i == 1))
              {
                Point32 corner = getCornerPoint(i);
                Point3f basePoint = this.basePoints
                  .get(i);
                Point32 local = this.parentFrame.toLocal(corner);
                Point32 projected = this.parentFrame
                  .toWorld(local.x, local.y, 0.0D);
                drawGuide(new Point3f(projected), basePoint,
                  this.parentFrame, canvas, graphics, Color.cyan);
              }
            }
            if ((this.basePoints != null) && (this.pointsMode) &&
              (this.points.size() > 2) &&
              (!strings[154].equals(getShapeType())))
            {
              Point3f center = VectorMath.midpoint(this.points
                .get(0), this.points.get(2));

              Point3f baseCenter =
                VectorMath.midpoint(this.basePoints
                .get(0), this.basePoints.get(2));

              Point32 local = this.parentFrame.toLocal(new Point32(center));

              Point32 projected = this.parentFrame.toWorld(local.x, local.y, 0.0D);
              drawGuide(new Point3f(projected), baseCenter,
                this.parentFrame, canvas, graphics, Color.cyan);
            }
          }
        }

        paintLabels(canvas, graphics);

        return;
      case 2:
        if ((!session.hideGuides) && (this.parentFrame != null) &&
          (ShapeConfig.showGuides)) {
          Options bounds = Options.fromFrame(this.frame, this.parentFrame,
            this.width, this.height);

          if (Options.isValid(bounds)) {
            double minX = bounds.getMin().x;
            double minY = bounds.getMin().y;
            double minZ = bounds.getMin().z;
            double maxX = bounds.getMax().x;
            double maxY = bounds.getMax().y;
            double maxZ = bounds.getMax().z;

            if (!strings[154].equals(getShapeType())) {
              Point32 bottom = this.parentFrame.toWorld(minX, minY, minZ);
              Point32 top = this.parentFrame.toWorld(minX, minY, maxZ);
              drawGuide(new Point3f(bottom),
                new Point3f(top),
                this.parentFrame, canvas, graphics, Color.cyan);

              bottom = this.parentFrame.toWorld(minX, maxY, minZ);
              top = this.parentFrame.toWorld(minX, maxY, maxZ);
              drawGuide(new Point3f(bottom),
                new Point3f(top),
                this.parentFrame, canvas, graphics, Color.cyan);

              bottom = this.parentFrame.toWorld(maxX, maxY, minZ);
              top = this.parentFrame.toWorld(maxX, maxY, maxZ);
              drawGuide(new Point3f(bottom),
                new Point3f(top),
                this.parentFrame, canvas, graphics, Color.cyan);

              bottom = this.parentFrame.toWorld(maxX, minY, minZ);
              top = this.parentFrame.toWorld(maxX, minY, maxZ);
              drawGuide(new Point3f(bottom),
                new Point3f(top),
                this.parentFrame, canvas, graphics, Color.cyan);

              paintLabels(canvas, graphics);

              return;
            }

            Point32 bottom = this.parentFrame.toWorld(minX, minY, minZ);
            Point32 top = this.parentFrame.toWorld(minX, minY, maxZ);
            drawGuide(new Point3f(bottom),
              new Point3f(top),
              this.parentFrame, canvas, graphics, Color.cyan);

            bottom = this.parentFrame.toWorld(maxX, maxY, minZ);
            top = this.parentFrame.toWorld(maxX, maxY, maxZ);
            drawGuide(new Point3f(bottom),
              new Point3f(top),
              this.parentFrame, canvas, graphics, Color.cyan);
          }
        }

        paintLabels(canvas, graphics);

        return;
      default:
        paintLabels(canvas, graphics);
        return;
      }
    }

    if ((isSelected()) && (getSelectionCount() > 1)) {
      for (int i = 0; i < displayPoints.size(); i++) {
        int pointSize = i != getSelectedIndex() ? 6 : 12;
        Composite composite = i != getSelectedIndex() ? AppearanceStyles.POINT : AppearanceStyles.SELECTED_POINT;

        DrawingUtils.drawPoint((Point32)displayPoints.get(i), pointSize, canvas, graphics,
          getStyle(), vertexColor, true, true, composite);

        if ((!session.hideGuides) && ((i < displayPoints.size() - 1) ||
          (displayPoints.size() == 4))) {
          DrawingUtils.drawLine((Point32)displayPoints.get(i),
            (Point32)displayPoints
            .get((i + 1) % this.points.size()),
            0.01D, Color.white, canvas, graphics);
        }
      }

      if ((!session.hideGuides) &&
        (getFirstIndex() != -1)) {
        DrawingUtils.drawLine(getVertex(getFirstIndex()), null, context.getMarkerSize(), getStateColor(SelectionState.SELECTED), canvas, graphics);
      }
    }

    paintLabels(canvas, graphics);
  }

  @Override
  @Deprecated
  public void drawRegion(SceneCanvas canvas, Graphics2D graphics, int x, int y)
  {
  }

  @Override
  public List<String> getDebugInfo()
  {
    List infoList = super.getDebugInfo();
    infoList.add(strings[42] + this.rotation);
    infoList.add(strings[136] + (this.closed ? "" : ""));
    return infoList;
  }

  @Override
  public void readAttributes(List<String> lines, VectorFormatter formatter)
  {
    super.readAttributes(lines, formatter);
    this.closed = true;

    for (String line : lines) {
      String[] parts = line.split(strings[29]);
      String key = parts[0];
      String value = parts.length == 2 ? parts[1] : "";

      switch (key.hashCode()) {
      case -1852620283:
        if (key.equals(strings[103])) {
          this.rotation = Integer.parseInt(value.trim());
        }
        break;
      case 520412328:
        if (key.equals(strings[140])) {
          if (value.trim().equals("")) {
            this.closed = true;
          }
          else {
            this.closed = false;
          }
        }
        break;
      default:
        break;
      }
    }

    refresh((ActionSet)null);
    rebuildGeometry();
    parsePoints();
  }

  @Override
  public int getTypeId() {
    return TYPE_ID;
  }

  @Override
  public double distance(double x, double y, double z)
  {
    if (this.pointsMode) {
      return super.pointDistance(x, y, z);
    }

    if (this.surface != null) {
      if (this.surface.isValid()) {
        return this.surface
          .distance(x, y, z);
      }
    }
    return Double.POSITIVE_INFINITY;
  }

  @Override
  public double surfaceDistance(double x, double y, double z)
  {
    if (this.pointsMode) {
      return super.surfaceDistance(x, y, z);
    }

    if (this.surface != null) {
      if (this.surface.isValid()) {
        return this.surface
          .distance(x, y, z);
      }
    }
    return Double.POSITIVE_INFINITY;
  }

  @Override
  public ScanTree getBounds()
  {
    if ((this.pointsMode) && (!Lists.isEmpty(this.points))) {
      return BoundsBuilder.of(this.points);
    }

    return BoundsBuilder.of(this.basePoints);
  }

  @Override
  public List<Point32> getPoints(Point32 position)
  {
    if (this.pointsMode) {
      return super.getPoints(position);
    }
    List<Point32> result = new ArrayList<>();

    for (Point3f point : this.basePoints) {
      result.add(new Point32(point));
    }

    return result;
  }

  @Override
  public boolean intersects(Options bounds)
  {
    if (this.pointsMode) {
      return super.intersects(bounds);
    }

    if (this.surface != null) {
      if (this.surface.isValid()) {
        return this.surface.intersects(bounds);
      }
    }
    return false;
  }

  @Override
  public ArrayList<String> findCandidates(int index, ActionSet actions)
  {
    VectorFormatter formatter = getFormatter();
    ArrayList<String> preferred = null;
    String preferredName = (String)getAttribute(strings[2]);
    if (preferredName != null) {
      preferred = new ArrayList<>();
      preferred.add(preferredName);
    }

    return ShapeConfig.listNames(getCode(), this.parentFrame
      .getOrigin(), this.parentFrame
      .getZAxis(), preferred, index, formatter, actions);
  }

  @Override
  public boolean namesChanged(PropertyMap state)
  {
    if (state == null) {
      return false;
    }

    ArrayList<String> stateNames = (ArrayList<String>)state
      .get(strings[92]);
    if (stateNames == null) {
      return false;
    }
    if ((this.names == null) || (this.names.size() != stateNames.size())) {
      return true;
    }
    for (String name : stateNames) {
      if (!this.names.contains(name)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public String resolveName(String name)
  {
    return getName();
  }

  @Override
  public String getName()
  {
    return Lists.isEmpty(this.names) ?
      this.label != null ? this.label : "" : this.names.get(0);
  }

  @Override
  public PropertyMap describeCandidates(int index, String name, ActionSet actions)
  {
    PropertyMap description = new PropertyMap();

    ArrayList<String> candidates = findCandidates(index, actions);

    description.put(strings[70], candidates);

    if ((candidates != null) && (candidates.size() > 0)) {
      description.put(strings[26], candidates
        .get(0));
    }
    return description;
  }

  @Override
  public boolean canRemove(String name)
  {
    if ((this.frame != null) &&
      (this.parentFrame != null)) {
      return false;
    }

    return true;
  }

  @Override
  public int getLayerOrder()
  {
    List<String> layerNames =
      ShapeConfig.getLayerNames(getLegacyShapeType());
    if (layerNames != null) {
      for (String layerName : layerNames) {
        int order = checkLayer(Designator
          .buildPrefix(layerName));
        if (order != 1)
          return order;
      }
      return 1;
    }
    int order = checkLayer(Designator.buildPrefix(strings[157]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[77]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[63]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[108]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[58]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[23]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[39]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[161]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[122]));
    if (order != 1) return order; order =
      checkLayer(Designator
      .buildPrefix(strings[20]));
    if (order != 1) return order;

    return 1;
  }

  @Override
  public String getKind() {
    return super.getKind();
  }

  @Override
  public void export(SceneExporter exporter, Matrix4 transform)
  {
    BranchGroup group = new BranchGroup();
    boolean built = buildShape(group, null, false, false, false,
      false, true, true, false);

    if (!built) {
      return;
    }
    Matrix4 outputTransform = OutputLocation.transformFor(getProjection(), true);

    try
    {
      exporter.export(group, outputTransform);
    }
    catch (InterruptedIOException e) {
      Log.logger.debug(Log.stackTrace(e));
    }
    catch (IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }

  @Override
  public Object getProperty(String name)
  {
    return PropertyResolver.resolve(name, this);
  }

  @Override
  public String getPropertyText(String name)
  {
    Object value = getProperty(name);
    if (value == null) {
      return "";
    }
    return value.toString();
  }

  @Override
  public String getShapeType()
  {
    return (String)getAttribute(strings[49]);
  }

  @Override
  @Generated
  public String getIconKey()
  {
    String type;
    switch ((type = getShapeType()).hashCode()) {
    case 2507666:
      if (type.equals(strings[154])) return strings[17]; break;
    case 93087508:
      if (type.equals(strings[62])) return strings[146]; break;
    default:
      break;
    }
    return super.getIconKey();
  }

  @Override
  @Generated
  public String getTitle()
  {
    String type;
    switch ((type = getShapeType()).hashCode()) {
    case 2507666:
      if (type.equals(strings[154]))
        return Messages.format(strings[80], new Object[0]);
      break;
    case 93087508:
      if (type.equals(strings[62])) return Messages.format(strings[76], new Object[0]);
      break;
    default:
      break;
    }
    return Messages.format(strings[109], new Object[0]);
  }

  @Override
  @Generated
  public String getHelpText()
  {
    if ((this.stateMap != null) && (
      (this.stateMap
      .containsKey(strings[16])) && (this.stateMap
      .get(strings[141]).equals(""))))
    {
      return strings[51];
    }

    if (this.pointsMode) {
      return strings[125];
    }
    return strings[148];
  }

  @Override
  @Generated
  public String getDescription()
  {
    return super.getDescription();
  }

  @Override
  public PropertyMap createFitSettings(String name, PropertyMap defaults)
  {
    PropertyMap settings = super.createFitSettings(name, defaults);

    ImageFitOptions filter = (ImageFitOptions)settings
      .get(strings[56]);

    if (getShapeType().equals(strings[154])) {
      filter.scaleX = ShapeConfig.pairScaleX;
      filter.scaleY = ShapeConfig.pairScaleY;

      filter.scaleXLimit = ShapeConfig.pairScaleXLimit;
      filter.scaleYLimit = ShapeConfig.pairScaleYLimit;

      filter.symmetric = true;
      filter.perspective = false;

      filter.passes = 2;
      filter.fitMode = FitMode.STANDARD;

      filter.snapEdges = true;
      filter.detectCorners = (canDetectCorners() ? ShapeConfig.pairDetectCorners : false);

      filter.edgeThreshold = ShapeConfig.pairEdgeThreshold;
      filter.cornerThreshold = ShapeConfig.pairCornerThreshold;
      filter.colorThreshold = ShapeConfig.pairColorThreshold;

      filter.preview = false;

      return settings;
    }

    filter.scaleXLimit = ShapeConfig.scaleXLimit;
    filter.scaleYLimit = ShapeConfig.scaleYLimit;
    filter.scaleX = ShapeConfig.scaleX;
    filter.scaleY = ShapeConfig.scaleY;

    boolean allAligned = false;
    String groupName = (String)getAttribute(strings[155]);
    if (groupName != null) {
      List<DocumentSession> members = ShapeConfig.getGroupMembers(groupName);

      if (members != null) {
        allAligned = true;

        OrthonormalFrame reference = this.parentFrame;
        Options bounds = new Options(reference);

        for (DocumentSession member : members) {
          if (!((member instanceof ConvexShape)))
          {
            allAligned = false;
            break;
          }

          if ((member != this) &&
            (!((ConvexShape)member).getReferenceFrame()
            .isAligned(reference, ShapeConfig.alignTolerance, 0.05D)))
          {
            allAligned = false;
            break;
          }
          bounds.addAll(((ConvexShape)member)
            .getBasePoints());
        }

        if ((allAligned) && (bounds.isNonEmpty())) {
          double extentX = 2.0D * bounds.getExtentX();
          double extentY = 2.0D * bounds.getExtentY();

          filter.scaleX = Math.max(extentX / this.width, ShapeConfig.scaleX);
          filter.scaleY = Math.max(extentY / this.height, ShapeConfig.scaleY);
        }
      }
    }

    filter.rotationOffset = 0.0D;

    filter.symmetric = false;
    filter.perspective = true;

    filter.passes = 3;
    filter.fitMode = FitMode.STANDARD;

    filter.detectCorners = (canDetectCorners() ? ShapeConfig.detectCorners : false);

    filter.edgeThreshold = ShapeConfig.edgeThreshold;
    filter.cornerThreshold = ShapeConfig.cornerThreshold;
    filter.colorThreshold = ShapeConfig.colorThreshold;

    filter.preview = false;

    return settings;
  }

  public static PropertyMap describeItem(Item item)
  {
    PropertyMap description = new PropertyMap();

    description.put(strings[129], Integer.valueOf((int)item
      .getSerial()));
    description.put((Object)strings[165], (Object)item
      .getClass().getName());

    OutputLocation location = ServiceContext.findLocation(item);
    if (location == null) {
      Log.logger.error(strings[13] + item.getCode() + strings[71]);

      return null;
    }
    description.put(strings[67],
      Integer.valueOf(location.getTarget().getId()));

    description.put(strings[3], Integer.valueOf(-1));

    description.put(strings[132], Integer.valueOf((int)item.getLayerNumber()));

    description.put(strings[162], Integer.valueOf(0));

    description.put((Object)strings[93], (Object)item
      .getName());

    description.put(strings[169], Integer.valueOf(item.getVersion()));

    description.put((Object)strings[105], (Object)item
      .getOwner());

    description.put(strings[37], new java.sql.Date(item
      .getCreated().getTime()));

    if (item.getModified() == null) {
      description.put(strings[145], new java.sql.Date(item
        .getCreated().getTime()));
    }
    else {
      description.put(strings[99], new java.sql.Date(item
        .getModified().getTime()));
    }
    description.put((Object)strings[32], (Object)item
      .getCode());

    description.put(strings[163], Integer.valueOf(item
      .isHidden() ? 1 : 0));
    description.put(strings[10], Integer.valueOf(item
      .isLocked() ? 1 : 0));
    description.put(strings[54], Integer.valueOf(item
      .isFrozen() ? 1 : 0));
    description.put(strings[0], Integer.valueOf(item
      .isExported() ? 1 : 0));
    description.put(strings[150], Integer.valueOf(item
      .isShared() ? 1 : 0));

    description.put((Object)strings[91], (Object)item
      .getGroupName());
    description.put((Object)strings[94], (Object)item
      .getCategory());
    description.put(strings[50], Integer.valueOf(item
      .isTemplate() ? 1 : 0));
    description.put((Object)strings[1], (Object)item
      .getComment());
    description.put((Object)strings[137], (Object)item
      .getSource());
    description.put((Object)strings[142], (Object)item
      .getExternalId());

    description.put(strings[104], new Timestamp(item
      .getCreated().getTime()));

    if (item.getModified() == null) {
      description.put(strings[38], new Timestamp(item
        .getCreated().getTime()));
    }
    else {
      description.put(strings[152], new Timestamp(item
        .getModified().getTime()));
    }

    String creatorName = item.getCreator().getName();

    if (creatorName == null) {
      creatorName = "";
    }

    description.put((Object)strings[119], (Object)creatorName);

    description.put(strings[78], Integer.valueOf(item
      .getTypeId()));

    return description;
  }

  @Override
  public boolean alignToFrame()
  {
    if (this.basePoints.size() != 4) {
      return false;
    }
    OrthonormalFrame target = getFitFrame();
    if (target == null) {
      return false;
    }
    double sideA = getLengthA();
    double sideB = getLengthB();
    List<Point3f> corners = target
      .corners(0.0D, 0.0D, 0.0D, getLengthA(), getLengthB());

    // Pick the corner order that lies closest to the base points.
    int rotate = 0;
    if (sideA == sideB)
    {
      double[] matchScore = new double[4];
      for (int shift = 0; shift < 4; shift++) {
        matchScore[shift] = 0.0D;
        for (int j = 0; j < 4; j++)
        {
          double gap = VectorMath.distance(corners.get((j + shift) % 4), this.basePoints.get(j));

          matchScore[shift] += gap * gap;
        }
        matchScore[shift] /= 4.0D;
      }

      double best = matchScore[0];
      for (int shift = 1; shift < 4; shift++) {
        if (matchScore[shift] < best) {
          rotate = shift;
          best = matchScore[shift];
        }
      }
    }
    else {
      double[] matchScore = new double[2];
      for (int shift = 0; shift < 2; shift++) {
        matchScore[shift] = 0.0D;
        for (int j = 0; j < 4; j++)
        {
          double gap = VectorMath.distance(corners.get((j + 2 * shift) % 4),
            this.basePoints.get(j));

          matchScore[shift] += gap * gap;
        }
        matchScore[shift] /= 4.0D;
      }

      if (matchScore[1] < matchScore[0]) {
        rotate = 2;
      }
    }
    this.points = new ArrayList<>();

    for (int k = 0; k < 4; k++) {
      this.points.add(corners.get((k + rotate) % 4));
    }
    this.rotation = 1;
    this.pointsMode = true;

    rebuildGeometry();
    this.changeCount = this.baseChangeCount;
    notifyListeners(true);

    return true;
  }

  @Override
  public int pickVertex(int x, int y, SceneCanvas canvas, Point32 position, double tolerance)
  {
    if (Lists.isEmpty(this.points)) {
      return -1;
    }
    List pts = toDisplayPoints(this.points);

    return VertexPicker.pickVertex(x, y, pts, null, true, canvas, tolerance);
  }

  @Override
  public int pickEdge(int x, int y, SceneCanvas canvas, Point32 position, double tolerance)
  {
    if (Lists.isEmpty(this.points)) {
      return -1;
    }
    List pts = toDisplayPoints(this.points);

    return VertexPicker.pickEdge(x, y, pts, null, canvas, tolerance);
  }

  @Override
  public boolean hasHandles()
  {
    return false;
  }

  @Override
  public void dispose()
  {
    MeasureAnnotation.getInstance().reset();
    super.dispose();
  }

  @Override
  public PropertyMap snapshot() {
    PropertyMap state = super.snapshot();

    if (this.points == null) {
      return state;
    }
    List<Point3f> copies = new ArrayList<>();

    for (int i = 0; i < this.points.size(); i++) {
      copies.add(new Point3f(getPoint(i)));
    }

    state.put(strings[72], copies);

    return state;
  }

  @Override
  public float getSize()
  {
    return this.scaleFactor;
  }

  @Override
  public boolean allowsMode(EditMode mode, int index)
  {
    return true;
  }

  @Override
  public Point3f[] getOutline(int index, boolean transformed) {
    return null;
  }

  @Override
  public ArrayList<Point3f> getOutlineList(int index, boolean transformed) {
    return null;
  }

  @Override
  public void applyTransform(RenderStyle style, Matrix4 transform)
  {
    if ((transform == null) || (style == null)) {
      return;
    }
    List source = (List)style
      .get(strings[6]);
    if (source == null) {
      return;
    }
    for (int i = 0; i < this.points.size(); i++) {
      Point3f original = (Point3f)source.get(i);
      Point3f transformed = new Point3f(original);

      transform.transform(transformed);
      this.points.get(i).set(transformed);
    }

    updateScene();
    rebuildGeometry();
    resetCaches();
  }

  @Override
  public boolean hasFrame() {
    return this.parentFrame != null;
  }

  @Override
  public OrthonormalFrame getSurfaceFrame() {
    return this.parentFrame;
  }

  @Override
  public void write(@NonNull OutputWriter writer)
  {
    super.write(writer);
    try
    {
      writer.getStream().writeInt(this.rotation);
      writer.getStream().writeBoolean(this.closed);
    } catch (IOException e) {
      Log.logger.error(Log.stackTrace(e));
      throw new java.io.UncheckedIOException(e);
    }
  }

  @Override
  public boolean read(DataInputStream stream, String version, String variant)
  {
    super.read(stream, version, variant);
    if (version == null) {
      version = strings[4];
    }
    version = version.trim().toLowerCase();
    try
    {
      this.rotation = stream.readInt();
      this.closed = stream.readBoolean();

      refresh((ActionSet)null);
      rebuildGeometry();
      parsePoints();

      return true;
    } catch (Exception e) {
      Log.logger.debug(Log.stackTrace(e));
    }

    return false;
  }

  @Override
  public double distanceToPlane(Point32 position, int index)
  {
    if (this.frame == null) {
      return Double.POSITIVE_INFINITY;
    }

    return this.frame.planeDistance(position.x, position.y,
      position.z);
  }

  @Override
  public Map<Plugin, String> getDimensionKeys() {
    Map keys = super.getDimensionKeys();
    keys.put(CenterKey.CENTER_X, strings[88]);
    keys.put(CenterKey.CENTER_Y, strings[11]);
    keys.put(CenterKey.CENTER_Z, strings[100]);

    keys.put(FrameKey.DIR_X_X, strings[156]);
    keys.put(FrameKey.DIR_X_Y, strings[8]);
    keys.put(FrameKey.DIR_X_Z, strings[21]);

    keys.put(FrameKey.DIR_Y_X, strings[126]);
    keys.put(FrameKey.DIR_Y_Y, strings[83]);
    keys.put(FrameKey.DIR_Y_Z, strings[36]);

    keys.put(FrameKey.DIR_Z_X, strings[22]);
    keys.put(FrameKey.DIR_Z_Y, strings[81]);
    keys.put(FrameKey.DIR_Z_Z, strings[116]);

    keys.put(FrameKey.WIDTH, strings[87]);
    keys.put(FrameKey.DEPTH, strings[60]);
    keys.put(FrameKey.HEIGHT, strings[65]);

    return keys;
  }

  @Override
  public Map<Plugin, String> getDimensionValues() {
    Map values = super.getDimensionValues();
    OrthonormalFrame shapeFrame = getFrame(1);

    if (shapeFrame != null) {
      Point3f origin = new Point3f(shapeFrame.getOrigin());
      Point32 center = getProjection().toDisplay(origin, true);
      Vector3f xAxis = shapeFrame.getXAxis();
      Vector3f yAxis = shapeFrame.getYAxis();
      Vector3f zAxis = shapeFrame.getZAxis();

      Vector3 displayX = getProjection().toDisplay(xAxis, true);
      Vector3 displayY = getProjection().toDisplay(yAxis, true);
      Vector3 displayZ = getProjection().toDisplay(zAxis, true);

      FileExporter.putFormattedValue(CenterKey.CENTER_X, Double.valueOf(center.x), values);
      FileExporter.putFormattedValue(CenterKey.CENTER_Y, Double.valueOf(center.y), values);
      FileExporter.putFormattedValue(CenterKey.CENTER_Z, Double.valueOf(center.z), values);

      FileExporter.putFormattedValue(FrameKey.DIR_X_X, Double.valueOf(displayX.x), values);
      FileExporter.putFormattedValue(FrameKey.DIR_X_Y, Double.valueOf(displayX.y), values);
      FileExporter.putFormattedValue(FrameKey.DIR_X_Z, Double.valueOf(displayX.z), values);

      FileExporter.putFormattedValue(FrameKey.DIR_Y_X, Double.valueOf(displayY.x), values);
      FileExporter.putFormattedValue(FrameKey.DIR_Y_Y, Double.valueOf(displayY.y), values);
      FileExporter.putFormattedValue(FrameKey.DIR_Y_Z, Double.valueOf(displayY.z), values);

      FileExporter.putFormattedValue(FrameKey.DIR_Z_X, Double.valueOf(displayZ.x), values);
      FileExporter.putFormattedValue(FrameKey.DIR_Z_Y, Double.valueOf(displayZ.y), values);
      FileExporter.putFormattedValue(FrameKey.DIR_Z_Z, Double.valueOf(displayZ.z), values);

      FileExporter.putFormattedValue(FrameKey.WIDTH, Double.valueOf(this.width), values);
      FileExporter.putFormattedValue(FrameKey.HEIGHT, Double.valueOf(this.height), values);
      FileExporter.putFormattedValue(FrameKey.DEPTH, Double.valueOf(this.depth), values);
    }

    return values;
  }

  @Override
  public boolean fitToImage()
  {
    String type = getShapeType();
    if ((!strings[57].equals(type)) &&
      (!strings[154].equals(type))) {
      return false;
    }
    if (!isReady()) {
      return false;
    }
    if (this.frame == null) {
      return false;
    }
    int contentType = 1;

    TextureInfo loc = getTexture(contentType);
    if (loc == null) {
      return false;
    }
    OrthonormalFrame imageFrame = getTextureFrame(contentType);

    BufferedImage image = null;
    String path = loc.path;

    if (path != null) {
      try {
        image = ImageIO.read(
          new File(path));
      } catch (IOException e) {
        Log.logger.error(strings[120] + path);
      }
    }

    if (image == null) {
      return false;
    }

    int imageWidth = image.getWidth();
    boolean fitted =
      fitImage(image, loc.pixelSize / imageWidth,
      imageFrame,
      this.frame, this.points,
      this.width, this.height, type);

    if (!fitted) {
      return false;
    }
    if ((this.rawPoints != null) && (this.stateMap != null) &&
      (getFitState() == 1))
    {
      Point32 center = this.frame.getCenter();
      Vector3 xnew = this.frame.getNormal();
      Vector3 y = imageFrame.getNormal();
      List<Point3f> points = new ArrayList<>();

      for (Point32 rawPoint : this.rawPoints) {
        points.add(new Point3f(rawPoint));
      }

      ImageFitOptions.alignPoints(xnew, center, y, points, this.lengthA, this.lengthB);

      this.rawPoints.clear();

      for (Point3f point : points) {
        this.rawPoints.add(new Point32(point));
      }

      double factor = 1000.0D;
      String encoded = "";

      for (Point32 rawPoint : this.rawPoints) {
        double roundedX = Math.round(rawPoint.x * factor) / factor;
        double roundedY = Math.round(rawPoint.y * factor) / factor;
        double roundedZ = Math.round(rawPoint.z * factor) / factor;

        String entry = -roundedX + " " + roundedZ +
          " " + roundedY;

        if (encoded.equals("")) {
          encoded = entry;
        }
        else {
          encoded = encoded + " " + entry;
        }
      }
      this.stateMap.put((Object)strings[127], (Object)encoded);

      parsePoints();
    }

    updateScene();
    rebuildGeometry();

    return true;
  }

  private static boolean fitImage(BufferedImage image, double pixelSize, OrthonormalFrame imageFrame, OrthonormalFrame shapeFrame, List<Point3f> points, double width, double height, String type)
  {
    if ((shapeFrame == null) || (imageFrame == null) || (points == null) || (image == null)) {
      return false;
    }

    Point2d outerSize = null;
    Point2d innerSize = null;

    if (strings[154].equals(type)) {
      outerSize = new Point2d(0.5D * width + ShapeConfig.innerMargin +
        ShapeConfig.outerMargin, 0.5D * height + ShapeConfig.innerMargin +
        ShapeConfig.outerMargin);

      innerSize = new Point2d(0.5D * width + ShapeConfig.innerMargin,
        0.5D * height + ShapeConfig.innerMargin);
    } else {
      if (width < 2.0D * ShapeConfig.edgeMargin) return false; if (height < 2.0D * ShapeConfig.edgeMargin) return false;
      outerSize = new Point2d(0.5D * width - ShapeConfig.edgeMargin,
        0.5D * height - ShapeConfig.edgeMargin);
    }

    if (outerSize == null) {
      return false;
    }
    return
      ImageFitOptions.fitImage(image, pixelSize, imageFrame,
      ShapeConfig.imageOptions, shapeFrame, points, width, height, outerSize, innerSize);
  }

  @Override
  @Deprecated
  public String getLegacyShapeType()
  {
    String type = getShapeType();

    if ((strings[166].equals(type)) && (ShapeConfig.findPartner(this) != null))
    {
      type = strings[9];
    }

    return type;
  }

  @Override
  public String getSizeLabel()
  {
    String type =
      getLegacyShapeType();
    switch (type.hashCode()) {
    case 2507666:
      if (type.equals(strings[154])) return strings[134];
      break;
    case 93087508:
      if (type.equals(strings[62])) {
        if (this.width == this.height) {
          return "" +
            (int)Math.max(this.width * 1000.0D, this.height * 1000.0D);
        }
        return strings[46] +
          (int)Math.min(this.width * 1000.0D, this.height * 1000.0D);
      }
      break;
    case 933019634:
      if (type.equals(strings[89])) return strings[138];
      break;
    default:
      break;
    }
    return "";
  }

  @Override
  public String getOrientation()
  {
    Vector3 yAxis = getYAxis();

    if (yAxis == null) {
      return "";
    }
    if (yAxis.y > 0.9999D) {
      return strings[158];
    }
    if (yAxis.y < -0.9999D) {
      return strings[40];
    }
    return strings[153];
  }

  @Override
  public Stream<Plugin> streamDimensions()
  {
    return Stream.concat(super.streamDimensions(),
      Stream.of(FrameKey.values()));
  }

  @Override
  public Object getDimensionValue(Plugin dimension)
  {
    FrameKey key = dimension.as(FrameKey.class);
    if (key == null) {
      return super.getDimensionValue(dimension);
    }
    Log.logger.error(strings[66] + getClass().getSimpleName() + strings[144] + dimension + "");
    return null;
  }

  @Override
  public boolean setDimensionValue(Plugin dimension, Object value, boolean notify)
  {
    FrameKey key = dimension.as(FrameKey.class);
    if (key == null) {
      return super.setDimensionValue(dimension, value, notify);
    }
    Log.logger.error(strings[35] + getClass().getSimpleName() + strings[147] + dimension + "");
    return false;
  }

  @Override
  public List<Pair<String, String>> getInfoRows(String name) {
    List rows = new ArrayList();
    rows.add(new Pair(strings[61], getLabelText()));

    List<String> attributeKeys = new ArrayList<>();
    attributeKeys.add(strings[14]);
    attributeKeys.add(strings[79]);

    for (String attributeKey : attributeKeys) {
      String attributeValue = findAttribute(attributeKey);
      rows.add(new Pair(attributeKey, attributeValue != null ? attributeValue : ""));
    }

    rows.add(new Pair(strings[135], getFirstInfo()));
    rows.add(new Pair(strings[171], getSecondInfo()));

    String size = "";

    String type = getShapeType();
    switch (type.hashCode()) {
    case 2507666:
      if (type.equals(strings[154]))
        size =

          (int)(1000.0D * this.width) + "" +
          (int)(1000.0D * this.height) + "" +
          (int)(1000.0D * this.thickness); break;
    case 93087508:
      if (type.equals(strings[62]))
        size =

          (int)(1000.0D * this.width) + "" +
          (int)(1000.0D * this.height); break;
    default:
      break;
    }
    rows.add(new Pair(strings[47], size));

    rows.add(new Pair(strings[5],
      getAttributeText(strings[110])));

    switch (type.hashCode()) {
    case 2507666:
      if (!type.equals(strings[154])) {
        return rows;
      }
      rows.add(new Pair(strings[143],
        getAttributeText(strings[64])));
      rows.add(new Pair(strings[133],
        getAttributeText(strings[124])));
      rows.add(new Pair(strings[27],
        getAttributeText(strings[96])));
      rows.add(new Pair(strings[114],
        getAttributeText(strings[48])));
      rows.add(new Pair(strings[74],
        getAttributeText(strings[102])));
      rows.add(new Pair(strings[160],
        getAttributeText(strings[164])));
      rows.add(new Pair(strings[43],
        getAttributeText(strings[118])));
      rows.add(new Pair(strings[55],
        getAttributeText(strings[130])));
      rows.add(new Pair(strings[121],
        getAttributeText(strings[41])));
      rows.add(new Pair(strings[59],
        getAttributeText(strings[86])));
      rows.add(new Pair(strings[101],
        getAttributeText(strings[113])));
      rows.add(new Pair(strings[52],
        getAttributeText(strings[139])));
      rows.add(new Pair(strings[170],
        getAttributeText(strings[7])));
      rows.add(new Pair(strings[128],
        getAttributeText(strings[30])));
      return rows;
    case 93087508:
      if (!type.equals(strings[62])) {
        return rows;
      }
      rows.add(new Pair(strings[82],
        getAttributeText(strings[68])));
      rows.add(new Pair(strings[33],
        getAttributeText(strings[112])));
      rows.add(new Pair(strings[117],
        getAttributeText(strings[115])));
      rows.add(new Pair(strings[106],
        getAttributeText(strings[69])));
      rows.add(new Pair(strings[44],
        getAttributeText(strings[19])));
      rows.add(new Pair(strings[15],
        getAttributeText(strings[159])));
      rows.add(new Pair(strings[168],
        getAttributeText(strings[12])));
      rows.add(new Pair(strings[28],
        getAttributeText(strings[107])));
      rows.add(new Pair(strings[53],
        getAttributeText(strings[97])));
      return rows;
    default:
      return rows;
    }
  }

}
