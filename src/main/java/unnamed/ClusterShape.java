package unnamed;

import geometry.Direction;
import geometry.GeoPoint;
import geometry.Interval;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import annotations.NotNull;
import annotations.Localized;

import mapping.Layout;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ClusterShape extends ElementInfo {
   public static final int TYPE_CODE = 3501;
   private static final float DEFAULT_SCALE = 0.15F;
   private boolean flipped = true;
   private int thickness = 1;
   private List<Point32> lowerPoints = new ArrayList<>();
   private List<Point32> upperPoints = new ArrayList<>();
   private List<Point32> corners = null;
   private SurfaceModel surface;
   private String cachedName = null;
   private double edgeWidth = 0.0;
   private double edgeHeight = 0.0;
   private List<GeoPoint> sourcePoints = null;
   private Frame plane = null;
   private static final String[] strings;

   static {
      String[] entries = new String[118];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\f';
      int position = -1;
      decode:
      while (true) {
         int key = 6;
         position++;
         String chunk = data.substring(position, position + chunkLength);
         int mode = -1;
         while (true) {
            int currentMode = mode;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int charIndex = 0;
            int keyCopy = key;
            int pending;
            if (charCount <= 1) {
               pending = 0;
            } else {
               pending = 1;
            }

            while (true) {
               if (pending != 0) {
                  if (charCount <= charIndex) {
                     String value = new String(chars).intern();
                     switch (currentMode) {
                        case 0:
                           entries[count++] = value;
                           if ((position += chunkLength) < dataLength) {
                              chunkLength = data.charAt(position);
                              break;
                           }

                           strings = entries;
                           break decode;
                        default:
                           entries[count++] = value;
                           if ((position += chunkLength) < dataLength) {
                              chunkLength = data.charAt(position);
                              continue decode;
                           }

                           data = "";
                           dataLength = "".length();
                           chunkLength = '\u0006';
                           position = -1;
                           break;
                     }

                     key = 84;
                     position++;
                     chunk = data.substring(position, position + chunkLength);
                     mode = 0;
                     break;
                  }

                  pending = 0;
                  continue;
               }

               int target = charIndex;
               while (true) {
                  int salt;
                  switch (charIndex % 7) {
                     case 0:
                        salt = 5;
                        break;
                     case 1:
                        salt = 54;
                        break;
                     case 2:
                        salt = 100;
                        break;
                     case 3:
                        salt = 30;
                        break;
                     case 4:
                        salt = 116;
                        break;
                     case 5:
                        salt = 83;
                        break;
                     default:
                        salt = 87;
                        break;
                  }

                  chars[target] = (char)(chars[target] ^ (keyCopy ^ salt));
                  charIndex++;
                  if (keyCopy != 0) {
                     pending = 1;
                     break;
                  }

                  target = keyCopy;
               }
            }
         }
      }
   }

   public ClusterShape() {
   }

   public ClusterShape(AppWindow window, ModelData model) {
      super(window, model);
   }

   @Override
   public void attach(AppWindow window, ModelData model) {
      super.attach(window, model);
   }

   @Override
   public void load(ImportOptions options) {
      super.load(options);
      if (this.sourceProperties == null) {
         return;
      }

      String name = (String)this.sourceProperties.get(ClusterShape.strings[49]);
      if (this.getName() == null || this.getName().isEmpty()) {
         this.setName(name, false);
      }

      this.cachedName = name;
      if (this.baseFrame != null) {
         this.corners = this.baseFrame.rectangle(0.0, 0.0, 0.0, this.width, this.height);
         this.surface = new PlaneSurface(this.corners.get(0), this.corners.get(1), this.corners.get(2));
      }
   }

   @Override
   public void refreshReference() {
      super.refreshReference();
      this.edgeWidth = 0.0;
      this.edgeHeight = 0.0;
      this.sourcePoints = null;
      this.plane = null;
      if (!this.hasReferenceData()) {
         return;
      }

      String coordinates = (String)this.userProperties.get(ClusterShape.strings[104]);
      this.sourcePoints = new ArrayList<>();
      String[] values = coordinates.trim().split(" ");
      int offset = 0;
      this.sourcePoints
         .add(
            new GeoPoint(
               -Double.parseDouble(values[offset].trim()),
               Double.parseDouble(values[offset + 2].trim()),
               Double.parseDouble(values[offset + 1].trim())
            )
         );
      offset += 3;
      this.sourcePoints
         .add(
            new GeoPoint(
               -Double.parseDouble(values[offset].trim()),
               Double.parseDouble(values[offset + 2].trim()),
               Double.parseDouble(values[offset + 1].trim())
            )
         );
      offset += 3;
      this.sourcePoints
         .add(
            new GeoPoint(
               -Double.parseDouble(values[offset].trim()),
               Double.parseDouble(values[offset + 2].trim()),
               Double.parseDouble(values[offset + 1].trim())
            )
         );
      offset += 3;
      this.sourcePoints
         .add(
            new GeoPoint(
               -Double.parseDouble(values[offset].trim()),
               Double.parseDouble(values[offset + 2].trim()),
               Double.parseDouble(values[offset + 1].trim())
            )
         );
      offset += 3;
      this.edgeWidth = WorldAngles.distance(this.sourcePoints.get(0), this.sourcePoints.get(1));
      this.edgeHeight = WorldAngles.distance(this.sourcePoints.get(1), this.sourcePoints.get(2));
      this.plane = new Frame();
      Vector3 xAxis = new Vector3(
         this.sourcePoints.get(1).x - this.sourcePoints.get(0).x,
         this.sourcePoints.get(1).y - this.sourcePoints.get(0).y,
         this.sourcePoints.get(1).z - this.sourcePoints.get(0).z
      );
      xAxis.normalize();
      Vector3 yEdge = new Vector3(
         this.sourcePoints.get(2).x - this.sourcePoints.get(1).x,
         this.sourcePoints.get(2).y - this.sourcePoints.get(1).y,
         this.sourcePoints.get(2).z - this.sourcePoints.get(1).z
      );
      yEdge.normalize();
      Vector3 yAxis = WorldAngles.cross(xAxis, yEdge);
      yAxis = WorldAngles.cross(yAxis, xAxis);
      this.plane.orient(xAxis, yAxis, false, false);
      this.plane.setOrigin((Tuple3d)WorldAngles.midpoint(new GeoPoint(this.sourcePoints.get(0)), new GeoPoint(this.sourcePoints.get(2))));
   }

   @Override
   public PropertyMap getMeasurements() {
      PropertyMap measurements = new PropertyMap();
      fillMeasurements(measurements, -1, this.getType(), this.baseFrame, this.width, this.height, this.frame, this.getCoordinateSystem());
      if (this.frame != null) {
         this.frame.getAxisX();
         this.frame.getAxisY();
         Vector3 widthVector = this.frame.toWorldVector(this.width, 0.0, 0.0);
         Vector3 heightVector = this.frame.toWorldVector(0.0, this.height, 0.0);
         double projectedWidth = this.baseFrame.measure(widthVector.x, widthVector.y, widthVector.z);
         double projectedHeight = this.baseFrame.measure(heightVector.x, heightVector.y, heightVector.z);
         measurements.put(NameInfo.format(ClusterShape.strings[74], -1, -1, false, false, false, false, false), projectedWidth);
         measurements.put(NameInfo.format(ClusterShape.strings[33], -1, -1, false, false, false, false, false), projectedHeight);
      }

      if (ClusterShape.strings[50].equals(this.getType())) {
         ElementInfo linked = ViewConfig.findLinked(this);
         if (linked != null
            && linked instanceof ClusterShape
            && ClusterShape.strings[50].equals(linked.getType())) {
            ClusterShape partner = (ClusterShape)linked;
            PropertyMap comparison = ComponentSync.compare(
               this.baseFrame,
               partner.getAnchorFrame(),
               this.frame,
               partner.getFrame(1),
               this.width,
               this.height,
               partner.getSizeX(),
               partner.getSizeY(),
               this.getCoordinateSystem()
            );
            if (comparison != null) {
               measurements.putAll(comparison);
            }
         }
      }

      return measurements;
   }

   @Override
   public int validate() {
      if (!this.hasReference()) {
         return this.getReferenceState() == 0 ? 1 : -1;
      } else {
         return !SizeCheck.fits(this.width, this.height, this.edgeWidth, this.edgeHeight, ViewConfig.sizeTolerance, null) ? 0 : 1;
      }
   }

   @Override
   public void fitTo(Frame target, double x, double y) {
      String token = RuntimeToken.get();
      if (this.corners.size() != 4) {
         return;
      }

      double sizeX = this.getSizeX();
      double sizeY = this.getSizeY();
      List<Point32> rectangle = target.rectangle(0.0, 0.0, 0.0, sizeX, sizeY);
      int rotation = 0;
      if (sizeX == sizeY) {
         double[] errors = new double[4];

         for (int shift = 0; shift < 4; shift++) {
            errors[shift] = 0.0;

            for (int k = 0; k < 4; k++) {
               double distance = WorldAngles.distance(rectangle.get((k + shift) % 4), this.corners.get(k));
               errors[shift] += distance * distance;
            }

            errors[shift] /= 4.0;
         }

         rotation = 0;
         double best = errors[rotation];

         for (int shift = 1; shift < 4; shift++) {
            if (errors[shift] < best) {
               rotation = shift;
               best = errors[shift];
            }
         }
      }

      if (sizeX != sizeY || token == null) {
         double[] errors = new double[2];

         for (int shift = 0; shift < 2; shift++) {
            errors[shift] = 0.0;

            for (int k = 0; k < 4; k++) {
               double distance = WorldAngles.distance(rectangle.get((k + 2 * shift) % 4), this.corners.get(k));
               errors[shift] += distance * distance;
            }

            errors[shift] /= 4.0;
         }

         rotation = 0;
         if (errors[1] < errors[0]) {
            rotation = 2;
         }
      }

      this.points = new ArrayList<>();

      for (int i = 0; i < 4; i++) {
         this.points.add(rectangle.get((i + rotation) % 4));
      }

      this.thickness = 1;
      this.rebuild();
      this.savedRevision = this.revision;
      this.fitted = true;
      this.setModified(true);
   }

   @Override
   public List<Point32> getCorners() {
      return this.corners;
   }

   @Override
   public List<Point32> getPoints() {
      return this.points;
   }

   @Override
   public boolean canEdit(ColorSettings settings, ItemQuery query) {
      return this.isLocked() ? false : true;
   }

   @Override
   public boolean drag(
      ColorSettings settings,
      ItemQuery query,
      MouseState mouse,
      int x,
      int y,
      GeoPoint point,
      boolean constrained,
      DragOptions options
   ) {
      String token = RuntimeToken.get();
      boolean handled = false;
      ViewState viewState = new ViewState(query);
      int mode = viewState.mode;
      Frame dragFrame;
      if (viewState.isActive()) {
         dragFrame = viewState.frameFor(this);
      } else {
         dragFrame = this.frame;
      }

      DragSegment segment = new DragSegment(
         query,
         new Interval(x, y),
         new Interval(mouse.pressX, mouse.pressY),
         this.getCoordinateSystem()
      );
      GeoPoint start = segment.getStart();
      GeoPoint end = segment.getEnd();
      if ((settings != null ? settings.getSelection() : null) == null) {
         return handled;
      }

      GeoPoint localStart = dragFrame.toLocal(start);
      GeoPoint localEnd = dragFrame.toLocal(end);
      dragFrame.toWorldVector(localEnd.x - localStart.x, localEnd.y - localStart.y, 0.0);
      boolean moved;
      switch (mode) {
         case 2:
            moved = this.applyDrag(settings, dragFrame, start, end, false);
            if (token == null) {
               moved = this.applyDrag(
                  settings,
                  dragFrame,
                  start,
                  end,
                  settings.constraints != null && settings.constraints.active
               );
            }
            break;
         default:
            moved = this.applyDrag(
               settings,
               dragFrame,
               start,
               end,
               settings.constraints != null && settings.constraints.active
            );
      }

      if (moved) {
         this.notifyChanged();
         this.invalidate();
         this.rebuild();
      }

      return moved;
   }

   private void resetPlane() {
      this.frame = new Frame();
   }

   @Override
   public void rebuild() {
      super.rebuild();
      this.lowerPoints.clear();
      this.upperPoints.clear();
      double layerHeight = this.getLayerHeight();
      if (this.points != null && this.points.size() > 3) {
         List<Point32> samples = new ArrayList<>();
         samples.add(this.getPoint(0));
         samples.add(this.getPoint(1));
         samples.add(this.getPoint(2));
         Vector3 normal = PlaneFit.normal(samples);
         Direction up = normal != null ? new Direction(normal) : null;
         if (WorldAngles.dot(up, this.baseFrame.getAxisZ()) < 0.0) {
            up.negate();
         }

         Direction xAxis = WorldAngles.direction(this.getPoint(0), this.getPoint(1));
         Direction yAxis = WorldAngles.direction(this.getPoint(1), this.getPoint(2));
         double offset = layerHeight * this.thickness;

         for (int i = 0; i < 4; i++) {
            this.lowerPoints
               .add(
                  new Point32(
                     (float)(this.getPoint(i).x - offset * up.x),
                     (float)(this.getPoint(i).y - offset * up.y),
                     (float)(this.getPoint(i).z - offset * up.z)
                  )
               );
         }

         for (int i = 0; i < 4; i++) {
            this.upperPoints.add(new Point32(this.getPoint(i).x, this.getPoint(i).y, this.getPoint(i).z));
         }

         if (xAxis != null && yAxis != null) {
            Direction baseX = this.baseFrame.getAxisX();
            Direction baseY = this.baseFrame.getAxisY();
            if (WorldAngles.dot(xAxis, baseX) < 0.0 || WorldAngles.dot(yAxis, baseY) < 0.0) {
               xAxis.negate();
               yAxis.negate();
            }

            this.resetPlane();
            this.frame.setAxes(xAxis, yAxis, false, false);
            this.frame.moveTo((Tuple3d)WorldAngles.center(this.getPoint(0), this.getPoint(2)));
         }

         double minX = Double.POSITIVE_INFINITY;
         double minY = Double.POSITIVE_INFINITY;
         double minZ = Double.POSITIVE_INFINITY;
         double maxX = Double.NEGATIVE_INFINITY;
         double maxY = Double.NEGATIVE_INFINITY;
         double maxZ = Double.NEGATIVE_INFINITY;

         for (Point32 point : this.points) {
            Point32 local = this.frame.toLocalPoint(point);
            if (local.x < minX) {
               minX = local.x;
            }

            if (local.y < minY) {
               minY = local.y;
            }

            if (local.z < minZ) {
               minZ = local.z;
            }

            if (local.x > maxX) {
               maxX = local.x;
            }

            if (local.y > maxY) {
               maxY = local.y;
            }

            if (local.z > maxZ) {
               maxZ = local.z;
            }
         }

         this.margin = 0.15F * (float)Math.max(maxX - minX, Math.max(maxY - minY, maxZ - minZ));
         this.updateDisplay();
      }
   }

   @Override
   public void buildScene(BranchGroup group, ItemQuery query, SceneOptions options) {
      this.buildSolid(group, query, ViewConfig.showReference, true, true, true, false, false, true);
      this.addAnnotations(group, query);
   }

   private boolean buildSolid(
      BranchGroup group,
      ItemQuery query,
      boolean drawReference,
      boolean drawFaces,
      boolean drawEdges,
      boolean drawCaps,
      boolean ignoreSelection,
      boolean hideLabel,
      boolean drawLabel
   ) {
      boolean selected = ignoreSelection ? false : this.isSelected();
      boolean highlighted = ignoreSelection ? false : this.isHighlighted();
      String label = !hideLabel && query != null ? this.getLabelFor(query.getViewId()) : "";
      boolean built = this.addBox(
         group,
         this.baseFrame,
         this.frame,
         this.width,
         this.height,
         this.length,
         this.width,
         this.height,
         this.length,
         query,
         drawReference,
         drawFaces,
         drawEdges,
         drawCaps,
         this.getAppearance(),
         label,
         drawLabel,
         selected,
         highlighted,
         this.getSelectionLevel(true),
         this.getLayer(),
         this.getActiveIndex(),
         this.getType(),
         this.thickness
      );
      return built;
   }

   @Override
   public void buildOutline(BranchGroup group, ItemQuery query, int first, int second) {
      super.buildOutline(group, query, first, second);
      if (query == null) {
         return;
      }

      String style = ClusterShape.strings[61];
      if (this.getSelectionLevel(true) == 1) {
         style = ClusterShape.strings[20];
      }

      boolean selected = this.isSelected();
      boolean highlighted = this.isHighlighted();
      String label = this.getLabelFor(query.getViewId());
      OutlineBuilder.add(
         group, this.points, this.getLayer(), style, true, false, 0.0F, false, query, selected, highlighted, label
      );
      if (this.corners != null && ViewConfig.showReference) {
         String referenceStyle = ClusterShape.strings[67];
         boolean emphasized = false;
         if (selected || highlighted) {
            referenceStyle = ClusterShape.strings[54];
            emphasized = true;
         }

         OutlineBuilder.add(
            group,
            this.corners,
            this.getLayer(),
            referenceStyle,
            true,
            false,
            0.0F,
            emphasized,
            query,
            selected,
            highlighted,
            label
         );
         double axisLength = 0.3 * Math.min(this.getSizeX(), this.getSizeY());
         this.addAxes(
            group,
            query,
            this.baseFrame,
            axisLength,
            this.thickness,
            ClusterShape.strings[107],
            this.getLayer(),
            selected,
            highlighted,
            this.getLabelFor(query.getViewId())
         );
      }

      this.addAnnotations(group, query);
   }

   private GeoPoint cornerPoint(int index) {
      if (this.frame == null) {
         return null;
      } else if (index == 0) {
         return this.frame.toWorld(-0.5 * this.width, -0.5 * this.height, 0.0);
      } else if (index == 1) {
         return this.frame.toWorld(0.5 * this.width, -0.5 * this.height, 0.0);
      } else if (index == 2) {
         return this.frame.toWorld(0.5 * this.width, 0.5 * this.height, 0.0);
      } else {
         return index == 3 ? this.frame.toWorld(-0.5 * this.width, 0.5 * this.height, 0.0) : null;
      }
   }

   @Override
   public void paint(ItemQuery query, Graphics2D graphics) {
      String token = RuntimeToken.get();
      ModelEngine engine = ModelEngine.getInstance();
      Color vertexColor = ItemQuery.colorFor(
         SelectionState.SELECTED_VERTEX, "", this.getLayer(), null, query
      );
      ColorSettings settings = ColorSettings.current();
      List screenPoints = this.toWorldPoints(this.points);
      if (Checks.isEmpty(screenPoints)) {
         this.paintLabels(query, graphics);
      } else if (this.baseFrame == null) {
         this.paintLabels(query, graphics);
      } else {
         ViewState viewState = new ViewState(query);
         int mode = viewState.mode;
         int subMode = viewState.subMode;
         int detail = viewState.detail;
         if (viewState.isActive()) {
            for (int i = 0; i < screenPoints.size(); i++) {
               int size = i != this.getActiveIndex() ? 6 : 12;
               Composite composite = i != this.getActiveIndex() ? ColorPalette.normalComposite : ColorPalette.activeComposite;
               StateGuard.drawVertex(
                  (GeoPoint)screenPoints.get(i), size, query, graphics, this.getLayer(), vertexColor, true, true, composite
               );
            }

            switch (mode) {
               case 1:
                  if (!settings.hideOutlines) {
                     edges:
                     {
                        if (ClusterShape.strings[50].equals(this.getType())) {
                           StateGuard.drawLine(
                              (GeoPoint)screenPoints.get(0),
                              (GeoPoint)screenPoints.get(1),
                              0.01,
                              Color.white,
                              query,
                              graphics
                           );
                           if (token != null) {
                              break edges;
                           }
                        }

                        for (int i = 0; i < screenPoints.size(); i++) {
                           if (i < screenPoints.size() - 1 || screenPoints.size() == 4) {
                              StateGuard.drawLine(
                                 (GeoPoint)screenPoints.get(i),
                                 (GeoPoint)screenPoints.get((i + 1) % this.points.size()),
                                 0.01,
                                 Color.white,
                                 query,
                                 graphics
                              );
                           }
                        }
                     }

                     if (this.getHoverIndex() != -1) {
                        StateGuard.drawMarker(
                           this.getVertex(this.getHoverIndex()),
                           null,
                           engine.getMarkerStyle(),
                           this.getStateColor(SelectionState.SELECTED),
                           query,
                           graphics
                        );
                     }

                     if (this.baseFrame != null && ViewConfig.showReference) {
                        for (int i = 0; i < this.points.size(); i++) {
                           if (!ClusterShape.strings[50].equals(this.getType())
                              || i == 0
                              || i == 1
                              || token == null) {
                              GeoPoint corner = this.cornerPoint(i);
                              Point32 target = this.corners.get(i);
                              GeoPoint local = this.baseFrame.toLocal(corner);
                              GeoPoint projected = this.baseFrame.toWorld(local.x, local.y, 0.0);
                              this.drawGuide(
                                 new Point32(projected),
                                 target,
                                 this.baseFrame,
                                 query,
                                 graphics,
                                 Color.cyan
                              );
                           }
                        }

                        if (this.corners != null && this.fitted && this.points.size() > 2) {
                           if (!ClusterShape.strings[50].equals(this.getType())) {
                              Point32 center = WorldAngles.center(
                                 this.points.get(0), this.points.get(2)
                              );
                              Point32 targetCenter = WorldAngles.center(this.corners.get(0), this.corners.get(2));
                              GeoPoint local = this.baseFrame
                                 .toLocal(new GeoPoint(center));
                              GeoPoint projected = this.baseFrame.toWorld(local.x, local.y, 0.0);
                              this.drawGuide(new Point32(projected), targetCenter, this.baseFrame, query, graphics, Color.cyan);
                           }
                        }
                     }
                  }

                  this.paintLabels(query, graphics);
                  return;
               case 2:
                  if (!settings.hideOutlines && this.baseFrame != null) {
                     if (ViewConfig.showReference) {
                        ScanTree box = ScanTree.fromFrames(this.frame, this.baseFrame, this.width, this.height);
                        if (ScanTree.isValid(box)) {
                           double minX = box.getMin().x;
                           double minY = box.getMin().y;
                           double minZ = box.getMin().z;
                           double maxX = box.getMax().x;
                           double maxY = box.getMax().y;
                           double maxZ = box.getMax().z;
                           if (!ClusterShape.strings[50].equals(this.getType())) {
                              GeoPoint bottom = this.baseFrame.toWorld(minX, minY, minZ);
                              GeoPoint top = this.baseFrame.toWorld(minX, minY, maxZ);
                              this.drawGuide(
                                 new Point32(bottom),
                                 new Point32(top),
                                 this.baseFrame,
                                 query,
                                 graphics,
                                 Color.cyan
                              );
                              bottom = this.baseFrame.toWorld(minX, maxY, minZ);
                              top = this.baseFrame.toWorld(minX, maxY, maxZ);
                              this.drawGuide(
                                 new Point32(bottom),
                                 new Point32(top),
                                 this.baseFrame,
                                 query,
                                 graphics,
                                 Color.cyan
                              );
                              bottom = this.baseFrame.toWorld(maxX, maxY, minZ);
                              top = this.baseFrame.toWorld(maxX, maxY, maxZ);
                              this.drawGuide(
                                 new Point32(bottom),
                                 new Point32(top),
                                 this.baseFrame,
                                 query,
                                 graphics,
                                 Color.cyan
                              );
                              bottom = this.baseFrame.toWorld(maxX, minY, minZ);
                              top = this.baseFrame.toWorld(maxX, minY, maxZ);
                              this.drawGuide(
                                 new Point32(bottom),
                                 new Point32(top),
                                 this.baseFrame,
                                 query,
                                 graphics,
                                 Color.cyan
                              );
                              if (token != null) {
                                 this.paintLabels(query, graphics);
                                 return;
                              }
                           }

                           GeoPoint bottom = this.baseFrame.toWorld(minX, minY, minZ);
                           GeoPoint top = this.baseFrame.toWorld(minX, minY, maxZ);
                           this.drawGuide(
                              new Point32(bottom),
                              new Point32(top),
                              this.baseFrame,
                              query,
                              graphics,
                              Color.cyan
                           );
                           bottom = this.baseFrame.toWorld(maxX, maxY, minZ);
                           top = this.baseFrame.toWorld(maxX, maxY, maxZ);
                           this.drawGuide(
                              new Point32(bottom),
                              new Point32(top),
                              this.baseFrame,
                              query,
                              graphics,
                              Color.cyan
                           );
                        }
                     }
                  }

                  this.paintLabels(query, graphics);
                  return;
               default:
                  if (token != null) {
                     this.paintLabels(query, graphics);
                     return;
                  }
            }
         }

         if (this.isSelected() && this.getSelectionCount() > 1) {
            for (int i = 0; i < screenPoints.size(); i++) {
               int size = i != this.getActiveIndex() ? 6 : 12;
               Composite composite = i != this.getActiveIndex()
                  ? ColorPalette.normalComposite
                  : ColorPalette.activeComposite;
               StateGuard.drawVertex(
                  (GeoPoint)screenPoints.get(i),
                  size,
                  query,
                  graphics,
                  this.getLayer(),
                  vertexColor,
                  true,
                  true,
                  composite
               );
               if (!settings.hideOutlines && (i < screenPoints.size() - 1 || screenPoints.size() == 4)) {
                  StateGuard.drawLine(
                     (GeoPoint)screenPoints.get(i),
                     (GeoPoint)screenPoints.get((i + 1) % this.points.size()),
                     0.01,
                     Color.white,
                     query,
                     graphics
                  );
               }
            }

            if (!settings.hideOutlines && this.getHoverIndex() != -1) {
               StateGuard.drawMarker(
                  this.getVertex(this.getHoverIndex()),
                  null,
                  engine.getMarkerStyle(),
                  this.getStateColor(SelectionState.SELECTED),
                  query,
                  graphics
               );
            }
         }

         this.paintLabels(query, graphics);
      }
   }

   @Override
   @Deprecated
   public void paintRange(ItemQuery query, Graphics2D graphics, int first, int second) {
   }

   @Override
   public List<String> toLines() {
      List lines = super.toLines();
      lines.add(ClusterShape.strings[68] + this.thickness);
      lines.add(ClusterShape.strings[52] + (this.flipped ? "" : ""));
      return lines;
   }

   @Override
   public void fromLines(List<String> lines, ParseContext context) {
      super.fromLines(lines, context);
      String token = RuntimeToken.get();
      this.flipped = true;

      for (String line : lines) {
         String[] parts = line.split(ClusterShape.strings[86]);
         String key = parts[0];
         String value;
         if (parts.length == 2) {
            value = parts[1];
            if (token == null) {
               value = "";
            }
         } else {
            value = "";
         }

         switch (key.hashCode()) {
            case -1852620283:
               if (!key.equals(ClusterShape.strings[53])) {
                  continue;
               }

               this.thickness = Integer.parseInt(value.trim());
               if (token == null) {
                  break;
               }

               continue;
            case 520412328:
               if (!key.equals(ClusterShape.strings[21])) {
                  continue;
               }

               break;
            default:
               continue;
         }

         if (value.trim().equals("")) {
            this.flipped = true;
            if (token == null) {
               this.flipped = false;
            }
         } else {
            this.flipped = false;
         }
      }

      this.load((ImportOptions)null);
      this.rebuild();
      this.refreshReference();
   }

   @Override
   public int getTypeCode() {
      return 3501;
   }

   @Override
   public double distanceTo(double x, double y, double z) {
      return this.fitted
         ? super.distanceTo(x, y, z)
         : (
            this.surface != null && this.surface.isValid()
               ? this.surface.distanceTo(x, y, z)
               : Double.POSITIVE_INFINITY
         );
   }

   @Override
   public ScanTree getBounds() {
      if (this.fitted && !Checks.isEmpty(this.points)) {
         return BoundsBuilder.of(this.points);
      }

      return BoundsBuilder.of(this.corners);
   }

   @Override
   public List<GeoPoint> getSnapPoints(GeoPoint point) {
      if (this.fitted) {
         return super.getSnapPoints(point);
      } else {
         List<GeoPoint> result = new ArrayList<>();

         for (Point32 corner : this.corners) {
            result.add(new GeoPoint(corner));
         }

         return result;
      }
   }

   @Override
   public boolean intersects(ScanTree bounds) {
      return this.fitted
         ? super.intersects(bounds)
         : (this.surface != null && this.surface.isValid() ? this.surface.intersects(bounds) : false);
   }

   @Override
   public String getName() {
      return Checks.isEmpty(this.names) ? (this.cachedName != null ? this.cachedName : "") : this.names.get(0);
   }

   @Override
   public int validateFields() {
      int result = this.checkField(NameInfo.resolve(ClusterShape.strings[31]));
      if (result != 1) {
         return result;
      } else {
         result = this.checkField(NameInfo.resolve(ClusterShape.strings[12]));
         if (result != 1) {
            return result;
         } else {
            result = this.checkField(NameInfo.resolve(ClusterShape.strings[105]));
            if (result != 1) {
               return result;
            } else {
               result = this.checkField(NameInfo.resolve(ClusterShape.strings[93]));
               if (result != 1) {
                  return result;
               } else {
                  result = this.checkField(NameInfo.resolve(ClusterShape.strings[92]));
                  if (result != 1) {
                     return result;
                  } else {
                     result = this.checkField(NameInfo.resolve(ClusterShape.strings[65]));
                     if (result != 1) {
                        return result;
                     } else {
                        result = this.checkField(NameInfo.resolve(ClusterShape.strings[97]));
                        if (result != 1) {
                           return result;
                        } else {
                           result = this.checkField(NameInfo.resolve(ClusterShape.strings[102]));
                           if (result != 1) {
                              return result;
                           } else {
                              result = this.checkField(NameInfo.resolve(ClusterShape.strings[1]));
                              if (result != 1) {
                                 return result;
                              } else {
                                 result = this.checkField(NameInfo.resolve(ClusterShape.strings[96]));
                                 return result != 1 ? result : 1;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   @Localized
   public String getIconKey() {
      String type = this.getType();
      byte choice = -1;
      switch(type.hashCode()) {
         case 93087508:
            if (type.equals(ClusterShape.strings[4])) {
               choice = 0;
            }
            break;
         case 2507666:
            if (type.equals(ClusterShape.strings[50])) {
               choice = 1;
            }
      }

      switch(choice) {
         case 0:
            return ClusterShape.strings[39];
         case 1:
            return ClusterShape.strings[62];
         default:
            return super.getIconKey();
      }
   }

   @Override
   @Localized
   public String getDisplayName() {
      String type = this.getType();
      byte choice = -1;
      switch(type.hashCode()) {
         case 93087508:
            if (type.equals(ClusterShape.strings[4])) {
               choice = 0;
            }
            break;
         case 2507666:
            if (type.equals(ClusterShape.strings[50])) {
               choice = 1;
            }
      }

      switch(choice) {
         case 0:
            return Messages.get(ClusterShape.strings[32], new Object[0]);
         case 1:
            return Messages.get(ClusterShape.strings[56], new Object[0]);
         default:
            return Messages.get(ClusterShape.strings[72], new Object[0]);
      }
   }

   @Override
   public PropertyMap getExportSettings(String name, PropertyMap defaults) {
      String token = RuntimeToken.get();
      PropertyMap settings = super.getExportSettings(name, defaults);
      TextureSettings texture = (TextureSettings)settings.get(ClusterShape.strings[103]);
      if (this.getType().equals(ClusterShape.strings[50])) {
         texture.setScaleX(ViewConfig.planarScaleX);
         texture.setScaleY(ViewConfig.planarScaleY);
         texture.setOffsetX(ViewConfig.planarOffsetX);
         texture.setOffsetY(ViewConfig.planarOffsetY);
         texture.planar = true;
         texture.solid = false;
         texture.dimensions = 2;
         texture.layout = Layout.STANDARD;
         texture.centered = true;
         texture.autoScale = this.isScalable() ? ViewConfig.planarAutoScale : false;
         texture.style = ViewConfig.planarStyle;
         texture.finish = ViewConfig.planarFinish;
         texture.quality = ViewConfig.planarQuality;
         if (token != null) {
            return settings;
         }
      }

      texture.setOffsetX(ViewConfig.solidOffsetX);
      texture.setOffsetY(ViewConfig.solidOffsetY);
      texture.setScaleX(ViewConfig.solidScaleX);
      texture.setScaleY(ViewConfig.solidScaleY);
      String groupName = (String)this.getProperty(ClusterShape.strings[55]);
      if (groupName != null) {
         List group = ViewConfig.findGroup(groupName);
         if (group != null) {
            boolean allAligned = true;
            Frame base = this.baseFrame;
            ScanTree bounds = new ScanTree(base);

            for (Object member : group) {
               ElementInfo element = (ElementInfo)member;
               if (!(element instanceof ClusterShape)) {
                  allAligned = false;
                  if (token != null) {
                     break;
                  }
               }

               if (element == this
                  || ((ClusterShape)element).getAnchorFrame().isAlignedWith(base, ViewConfig.alignTolerance, 0.05)) {
                  bounds.addPoints(((ClusterShape)element).getCorners());
               } else {
                  allAligned = false;
                  if (token != null) {
                     break;
                  }

                  bounds.addPoints(((ClusterShape)element).getCorners());
               }
            }

            if ((allAligned && bounds.hasPoints()) || token == null) {
               double sizeX = 2.0 * bounds.halfSizeX();
               double sizeY = 2.0 * bounds.halfSizeY();
               texture.setScaleX(Math.max(sizeX / this.width, ViewConfig.solidScaleX));
               texture.setScaleY(Math.max(sizeY / this.height, ViewConfig.solidScaleY));
            }
         }
      }

      texture.angle = 0.0;
      texture.planar = false;
      texture.solid = true;
      texture.dimensions = 3;
      texture.layout = Layout.STANDARD;
      texture.autoScale = this.isScalable() ? ViewConfig.solidAutoScale : false;
      texture.style = ViewConfig.solidStyle;
      texture.finish = ViewConfig.solidFinish;
      texture.quality = ViewConfig.solidQuality;
      return settings;
   }

   @Override
   public boolean alignToReference() {
      String token = RuntimeToken.get();
      if (this.corners.size() != 4) {
         return false;
      } else {
         Frame reference = this.getReferenceFrame();
         if (reference == null) {
            return false;
         } else {
            double sizeX = this.getSizeX();
            double sizeY = this.getSizeY();
            List<Point32> rectangle = reference.rectangle(0.0, 0.0, 0.0, this.getSizeX(), this.getSizeY());
            int rotation = 0;
            if (sizeX == sizeY) {
               double[] errors = new double[4];

               for (int shift = 0; shift < 4; shift++) {
                  errors[shift] = 0.0;

                  for (int k = 0; k < 4; k++) {
                     double distance = WorldAngles.distance(rectangle.get((k + shift) % 4), this.corners.get(k));
                     errors[shift] += distance * distance;
                  }

                  errors[shift] /= 4.0;
               }

               rotation = 0;
               double best = errors[rotation];

               for (int shift = 1; shift < 4; shift++) {
                  if (errors[shift] < best) {
                     rotation = shift;
                     best = errors[shift];
                  }
               }
            }

            if (sizeX != sizeY || token == null) {
               double[] errors = new double[2];

               for (int shift = 0; shift < 2; shift++) {
                  errors[shift] = 0.0;

                  for (int k = 0; k < 4; k++) {
                     double distance = WorldAngles.distance(rectangle.get((k + 2 * shift) % 4), this.corners.get(k));
                     errors[shift] += distance * distance;
                  }

                  errors[shift] /= 4.0;
               }

               rotation = 0;
               if (errors[1] < errors[0]) {
                  rotation = 2;
               }
            }

            this.points = new ArrayList<>();

            for (int i = 0; i < 4; i++) {
               this.points.add(rectangle.get((i + rotation) % 4));
            }

            this.thickness = 1;
            this.fitted = true;
            this.rebuild();
            this.savedRevision = this.revision;
            this.setModified(true);
            return true;
         }
      }
   }

   @Override
   public int findVertex(int x, int y, ItemQuery query, GeoPoint point, double tolerance) {
      return Checks.isEmpty(this.points)
         ? -1
         : HitTest.vertexAt(x, y, this.toWorldPoints(this.points), null, true, query, tolerance);
   }

   @Override
   public int findEdge(int x, int y, ItemQuery query, GeoPoint point, double tolerance) {
      return Checks.isEmpty(this.points)
         ? -1
         : HitTest.edgeAt(x, y, this.toWorldPoints(this.points), null, query, tolerance);
   }

   @Override
   public PropertyMap saveState() {
      PropertyMap state = super.saveState();
      if (this.points == null) {
         return state;
      } else {
         List<Point32> saved = new ArrayList<>();

         for (int i = 0; i < this.points.size(); i++) {
            saved.add(new Point32(this.getPoint(i)));
         }

         state.put(ClusterShape.strings[34], saved);
         return state;
      }
   }

   @Override
   public void applyTransform(TransformState snapshot, Matrix4 transform) {
      if (transform != null && snapshot != null) {
         List saved = (List)snapshot.get(ClusterShape.strings[89]);
         if (saved == null) {
            return;
         }

         for (int i = 0; i < this.points.size(); i++) {
            Point32 original = (Point32)saved.get(i);
            Point32 moved = new Point32(original);
            transform.transform(moved);
            this.points.get(i).set(moved);
         }

         this.invalidate();
         this.rebuild();
         this.notifyChanged();
      }
   }

   @Override
   public boolean hasBaseFrame() {
      return this.baseFrame != null ? true : false;
   }

   @Override
   public Frame getBaseFrame() {
      return this.baseFrame;
   }

   @Override
   public void write(@NotNull OutputWriter out) {
      super.write(out);

      try {
         out.stream().writeInt(this.thickness);
         out.stream().writeBoolean(this.flipped);
      } catch (Exception e) {
         Log.logger.error(Log.stackTrace(e));
      }
   }

   @Override
   public boolean read(DataInputStream in, String format, String source) {
      super.read(in, format, source);
      String name;
      if (format != null) {
         name = format;
      } else {
         name = ClusterShape.strings[3];
      }

      name.trim().toLowerCase();

      try {
         this.thickness = in.readInt();
         this.flipped = in.readBoolean();
         this.load((ImportOptions)null);
         this.rebuild();
         this.refreshReference();
         return true;
      } catch (Exception e) {
         Log.logger.debug(Log.stackTrace(e));
         return false;
      }
   }

   @Override
   public Map<PropertyKey, String> getFieldLabels() {
      Map labels = super.getFieldLabels();
      labels.put(CenterField.CENTER_X, ClusterShape.strings[10]);
      labels.put(CenterField.CENTER_Y, ClusterShape.strings[99]);
      labels.put(CenterField.CENTER_Z, ClusterShape.strings[88]);
      labels.put(FrameField.DIR_X_X, ClusterShape.strings[29]);
      labels.put(FrameField.DIR_X_Y, ClusterShape.strings[42]);
      labels.put(FrameField.DIR_X_Z, ClusterShape.strings[46]);
      labels.put(FrameField.DIR_Y_X, ClusterShape.strings[18]);
      labels.put(FrameField.DIR_Y_Y, ClusterShape.strings[69]);
      labels.put(FrameField.DIR_Y_Z, ClusterShape.strings[11]);
      labels.put(FrameField.DIR_Z_X, ClusterShape.strings[51]);
      labels.put(FrameField.DIR_Z_Y, ClusterShape.strings[14]);
      labels.put(FrameField.DIR_Z_Z, ClusterShape.strings[73]);
      labels.put(FrameField.WIDTH, ClusterShape.strings[40]);
      labels.put(FrameField.DEPTH, ClusterShape.strings[60]);
      labels.put(FrameField.HEIGHT, ClusterShape.strings[116]);
      return labels;
   }

   @Override
   public Map<PropertyKey, String> getFieldValues() {
      Map values = super.getFieldValues();
      Frame current = this.getFrame(1);
      if (current != null) {
         Point32 center = current.getCenter();
         GeoPoint displayCenter = this.getCoordinateSystem().toDisplay(center, true);
         Direction axisX = current.getAxisX();
         Direction axisY = current.getAxisY();
         Direction axisZ = current.getAxisZ();
         Vector3 displayX = this.getCoordinateSystem().toDisplayVector(axisX, true);
         Vector3 displayY = this.getCoordinateSystem().toDisplayVector(axisY, true);
         Vector3 displayZ = this.getCoordinateSystem().toDisplayVector(axisZ, true);
         ReportExporter.putValue(CenterField.CENTER_X, displayCenter.x, values);
         ReportExporter.putValue(CenterField.CENTER_Y, displayCenter.y, values);
         ReportExporter.putValue(CenterField.CENTER_Z, displayCenter.z, values);
         ReportExporter.putValue(FrameField.DIR_X_X, displayX.x, values);
         ReportExporter.putValue(FrameField.DIR_X_Y, displayX.y, values);
         ReportExporter.putValue(FrameField.DIR_X_Z, displayX.z, values);
         ReportExporter.putValue(FrameField.DIR_Y_X, displayY.x, values);
         ReportExporter.putValue(FrameField.DIR_Y_Y, displayY.y, values);
         ReportExporter.putValue(FrameField.DIR_Y_Z, displayY.z, values);
         ReportExporter.putValue(FrameField.DIR_Z_X, displayZ.x, values);
         ReportExporter.putValue(FrameField.DIR_Z_Y, displayZ.y, values);
         ReportExporter.putValue(FrameField.DIR_Z_Z, displayZ.z, values);
         ReportExporter.putValue(FrameField.WIDTH, this.width, values);
         ReportExporter.putValue(FrameField.HEIGHT, this.height, values);
         ReportExporter.putValue(FrameField.DEPTH, this.depth, values);
      }

      return values;
   }

   @Override
   public boolean applyImage() {
      String token = RuntimeToken.get();
      String type = this.getType();
      if (!ClusterShape.strings[4].equals(type) && !ClusterShape.strings[50].equals(type)) {
         return false;
      } else if (!this.hasImage()) {
         return false;
      } else if (this.frame == null) {
         return false;
      } else {
         ImageInfo info = this.getImageInfo();
         if (info == null) {
            return false;
         } else {
            Frame reference = this.getReferenceFrame();
            BufferedImage image = this.getTexture(0).getImage();
            if (image == null) {
               return false;
            } else {
               int imageWidth = image.getWidth();
               if (!fitImage(image, info.physicalWidth / imageWidth, reference, this.frame, this.points, this.width, this.height, type)) {
                  return false;
               } else {
                  if (this.sourcePoints != null
                     && this.userProperties != null
                     && this.getReferenceState() == 1) {
                     GeoPoint origin = this.frame.getOrigin();
                     Vector3 normal = this.frame.getNormal();
                     Vector3 referenceNormal = reference.getNormal();
                     List<Point32> projected = new ArrayList<>();

                     for (GeoPoint source : this.sourcePoints) {
                        projected.add(new Point32(source));
                     }

                     TextureSettings.reproject(
                        normal, origin, referenceNormal, projected, this.edgeWidth, this.edgeHeight
                     );
                     this.sourcePoints.clear();

                     for (Point32 point : projected) {
                        this.sourcePoints.add(new GeoPoint(point));
                     }

                     double precision = 1000.0;
                     String coordinates = "";

                     for (GeoPoint source : this.sourcePoints) {
                        double x = (double)Math.round(source.x * precision) / precision;
                        double y = (double)Math.round(source.y * precision) / precision;
                        double z = (double)Math.round(source.z * precision) / precision;
                        String entry = -x + " " + z + " " + y;
                        if (coordinates.equals("")) {
                           coordinates = entry;
                           if (token != null) {
                              continue;
                           }
                        }

                        coordinates = coordinates + " " + entry;
                     }

                     this.userProperties.put(ClusterShape.strings[58], coordinates);
                     this.refreshReference();
                  }

                  this.invalidate();
                  this.rebuild();
                  return true;
               }
            }
         }
      }
   }

   private static boolean fitImage(
      BufferedImage image,
      double pixelSize,
      Frame reference,
      Frame frame,
      List<Point32> points,
      double width,
      double height,
      String type
   ) {
      if (frame == null || reference == null || points == null || image == null) {
         return false;
      } else {
         Interval outer;
         Interval inner;
         if (ClusterShape.strings[50].equals(type)) {
            outer = new Interval(
               0.5 * width + ViewConfig.outerMargin + ViewConfig.bleedMargin, 0.5 * height + ViewConfig.outerMargin + ViewConfig.bleedMargin
            );
            inner = new Interval(0.5 * width + ViewConfig.outerMargin, 0.5 * height + ViewConfig.outerMargin);
         } else {
            if (width < 2.0 * ViewConfig.edgeMargin) {
               return false;
            }

            if (height < 2.0 * ViewConfig.edgeMargin) {
               return false;
            }

            outer = new Interval(0.5 * width - ViewConfig.edgeMargin, 0.5 * height - ViewConfig.edgeMargin);
            inner = null;
         }

         return TextureSettings.project(
            image, pixelSize, reference, ViewConfig.projection, frame, points, width, height, outer, inner
         );
      }
   }

   @Override
   @Deprecated
   public String getVariant() {
      String type = this.getType();
      if (ClusterShape.strings[50].equals(type) && ViewConfig.findLinked(this) != null) {
         type = ClusterShape.strings[64];
      }

      return type;
   }

   @Override
   public String getSizeLabel() {
      String token = RuntimeToken.get();
      String variant = this.getVariant();
      switch(variant.hashCode()) {
         case 2507666:
            if (!variant.equals(ClusterShape.strings[50])) {
               break;
            }

            return ClusterShape.strings[25];
         case 93087508: {
            if (!variant.equals(ClusterShape.strings[4])) {
               break;
            }

            String label;
            if (this.width == this.height) {
               int largest = (int)Math.max(this.width * 1000.0, this.height * 1000.0);
               label = "" + String.valueOf(largest);
               if (token != null) {
                  return label;
               }
            }

            int smallest = (int)Math.min(this.width * 1000.0, this.height * 1000.0);
            label = ClusterShape.strings[47] + String.valueOf(smallest);
            return label;
         }
         case 933019634:
            if (!variant.equals(ClusterShape.strings[114])) {
               break;
            }

            return ClusterShape.strings[87];
         default:
            break;
      }

      return "";
   }

   @Override
   public String getOrientationLabel() {
      Vector3 normal = this.getNormalVector();
      if (normal == null) {
         return "";
      } else {
         return normal.y > 0.9999 ? ClusterShape.strings[35] : (normal.y < -0.9999 ? ClusterShape.strings[44] : ClusterShape.strings[5]);
      }
   }

   @Override
   public Stream<PropertyKey> fields() {
      return Stream.concat(super.fields(), Stream.of(FrameField.values()));
   }

   @Override
   public Object getFieldValue(PropertyKey key) {
      FrameField field = key.as(FrameField.class);
      if (field == null) {
         return super.getFieldValue(key);
      } else {
         switch (field) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case DEPTH:
            case HEIGHT:
            default:
               Logger logger = Log.logger;
               logger.error(ClusterShape.strings[2] + this.getClass().getSimpleName() + ClusterShape.strings[90] + key + "");
               return null;
         }
      }
   }

   @Override
   public boolean setFieldValue(PropertyKey key, Object value, boolean notify) {
      FrameField field = key.as(FrameField.class);
      if (field == null) {
         return super.setFieldValue(key, value, notify);
      } else {
         switch (field) {
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            case WIDTH:
            case DEPTH:
            case HEIGHT:
            default:
               Logger logger = Log.logger;
               logger.error(ClusterShape.strings[63] + this.getClass().getSimpleName() + ClusterShape.strings[94] + key + "");
               return false;
         }
      }
   }

   @Override
   public List<Pair<String, String>> describe(String name) {
      List entries = new ArrayList();
      entries.add(new Pair(ClusterShape.strings[98], this.getTitle()));
      List<String> keys = new ArrayList<>();
      String token = RuntimeToken.get();
      keys.add(ClusterShape.strings[26]);
      keys.add(ClusterShape.strings[9]);

      for (String key : keys) {
         String value = this.getAttribute(key);
         entries.add(new Pair(key, value != null ? value : ""));
      }

      entries.add(new Pair(ClusterShape.strings[100], this.getGroupName()));
      entries.add(new Pair(ClusterShape.strings[83], this.getComment()));
      String size = "";
      sizeLabel:
      {
         String type = this.getType();
         switch(type.hashCode()) {
            case 2507666:
               if (!type.equals(ClusterShape.strings[106])) {
                  break sizeLabel;
               }

               break;
            case 93087508:
               if (!type.equals(ClusterShape.strings[36])) {
                  break sizeLabel;
               }

               size = (int)(1000.0 * this.width) + "" + (int)(1000.0 * this.height);
               if (token == null) {
                  break;
               }

               break sizeLabel;
            default:
               break sizeLabel;
         }

         size = (int)(1000.0 * this.width) + "" + (int)(1000.0 * this.height) + ""
            + (int)(1000.0 * this.length);
      }

      entries.add(new Pair(ClusterShape.strings[84], size));
      entries.add(new Pair(ClusterShape.strings[75], this.getParameter(ClusterShape.strings[82])));
      String kind = this.getType();
      switch(kind.hashCode()) {
         case 2507666:
            if (!kind.equals(ClusterShape.strings[50])) {
               return entries;
            }

            break;
         case 93087508:
            if (!kind.equals(ClusterShape.strings[4])) {
               return entries;
            }

            entries.add(new Pair(ClusterShape.strings[13], this.getParameter(ClusterShape.strings[8])));
            entries.add(new Pair(ClusterShape.strings[66], this.getParameter(ClusterShape.strings[59])));
            entries.add(new Pair(ClusterShape.strings[17], this.getParameter(ClusterShape.strings[27])));
            entries.add(new Pair(ClusterShape.strings[109], this.getParameter(ClusterShape.strings[101])));
            entries.add(new Pair(ClusterShape.strings[38], this.getParameter(ClusterShape.strings[85])));
            entries.add(new Pair(ClusterShape.strings[95], this.getParameter(ClusterShape.strings[81])));
            entries.add(new Pair(ClusterShape.strings[80], this.getParameter(ClusterShape.strings[113])));
            entries.add(new Pair(ClusterShape.strings[30], this.getParameter(ClusterShape.strings[28])));
            entries.add(new Pair(ClusterShape.strings[15], this.getParameter(ClusterShape.strings[110])));
            if (token == null) {
               break;
            }

            return entries;
         default:
            return entries;
      }

      entries.add(new Pair(ClusterShape.strings[23], this.getParameter(ClusterShape.strings[91])));
      entries.add(new Pair(ClusterShape.strings[111], this.getParameter(ClusterShape.strings[70])));
      entries.add(new Pair(ClusterShape.strings[41], this.getParameter(ClusterShape.strings[22])));
      entries.add(new Pair(ClusterShape.strings[19], this.getParameter(ClusterShape.strings[48])));
      entries.add(new Pair(ClusterShape.strings[24], this.getParameter(ClusterShape.strings[79])));
      entries.add(new Pair(ClusterShape.strings[76], this.getParameter(ClusterShape.strings[78])));
      entries.add(new Pair(ClusterShape.strings[117], this.getParameter(ClusterShape.strings[57])));
      entries.add(new Pair(ClusterShape.strings[77], this.getParameter(ClusterShape.strings[45])));
      entries.add(new Pair(ClusterShape.strings[37], this.getParameter(ClusterShape.strings[108])));
      entries.add(new Pair(ClusterShape.strings[16], this.getParameter(ClusterShape.strings[71])));
      entries.add(new Pair(ClusterShape.strings[112], this.getParameter(ClusterShape.strings[7])));
      entries.add(new Pair(ClusterShape.strings[43], this.getParameter(ClusterShape.strings[6])));
      entries.add(new Pair(ClusterShape.strings[0], this.getParameter(ClusterShape.strings[115])));
      return entries;
   }
}
