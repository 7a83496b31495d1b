package unnamed;

import annotations.Nullable;
import geometry.Matrix4;
import geometry.Point32;
import geometry.RgbVector;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * 测量标注
 * 标注使用说明：
 * 全局使用一个唯一标注实例，该实例为单例
 * 进行标注操作时需要调用 apply()方法
 * 标注生效后，需要调用 draw() 来在画布上描绘标注图形
 * 新建其他标注操作时，可调用 reset() 方法清空上一个标注操作，再调用 apply()方法生成新的动作
 */
public class MeasureAnnotation {
    public static final RgbVector strokeA = AppearanceStyles.redVector;
    public static final RgbVector strokeB = AppearanceStyles.blueVector;
    public static final RgbVector strokeC = AppearanceStyles.greenVector;
    public static final RgbVector fontD = AppearanceStyles.redVector;
    public static final RgbVector fontE = AppearanceStyles.greenVector;
    public static final RgbVector fontF = AppearanceStyles.blueVector;
    public static final Color colorNormal = AppearanceStyles.redColor;
    public static final Color colorHover = AppearanceStyles.blueColor;
    public static final Color colorSelected = AppearanceStyles.greenColor;
    public static final RgbVector fontJ = AppearanceStyles.redVector;
    public static final RgbVector fontK = AppearanceStyles.greenVector;
    public static final RgbVector fontL = AppearanceStyles.blueVector;
    public static final Color colorM = AppearanceStyles.redColor;
    public static final Color colorN = AppearanceStyles.greenColor;
    public static final Color colorO = AppearanceStyles.blueColor;
    public static Engine factoryA = new PrimaryEngine(new OrthonormalFrame(), 0F);
    public static Engine factoryB = new SecondaryEngine(new OrthonormalFrame(), 0F);

    //存储操作过程中的数据
    //标注开始时，载入当前画布状态，投影数据，以及显示放大倍数
    private OrthonormalFrame state = null;

    public OrthonormalFrame getState() {
        return state;
    }

    public void setState(OrthonormalFrame state) {
        // 拷贝传入的state
        this.state = new OrthonormalFrame(state);
    }
    //标注开始时，载入当前画布的视图范围
    public Bounds projection = null;
    // 缩放倍数
    public float scale = 0F;
    // 标注文字变量
    public Object text = null;

    public RenderStyle getStyle() {
        return style;
    }

    // 标注的绘制风格
    @Nullable
    private RenderStyle style = new RenderStyle();
    public boolean applied = false;
    // 标注的操作模式
    public EditMode mode = EditMode.DEFAULT;

    // 测量开始锚点
    public Point32 startPoint = null;
    // 测量结束锚点
    public Point32 endPoint = null;

    public Vector3 arcNormal = null;
    public Vector3 arcDirection = null;
    // 半径值
    public double radius = 0D;

    // 单例
    private static final MeasureAnnotation instance = new MeasureAnnotation();
    private static final String[] texts;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0006';
        int position = -1;
        int key = 87;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 38;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // 下一段的长度保存在当前段之后
                chunkLength = data.charAt(position);
            } else if (!lastBlock) {
                data = "";
                dataLength = data.length();
                chunkLength = '\u0006';
                position = -1;
                key = 75;
                lastBlock = true;
            } else {
                break;
            }
        }
        texts = decoded;
    }

    /**
     * 获取标注风格中的变换矩阵
     */
    public Matrix4 getTransform() {
        return style != null ? style.getTransform() : null;
    }

    /**
     * 设置标注风格中的变换矩阵
     */
    public void setTransform(Matrix4 transform) {
        if (this.style != null) {
            this.style.setTransform(transform);
        }
    }

    /**
     * 获取测量单例
     */
    public static MeasureAnnotation getInstance() {
        return instance;
    }

    /**
     * 标注重置
     */
    public void reset() {
        // 传入的 global state
        this.state = null;
        // 传入的 global 视野范围
        this.projection = null;
        //传入的 global 缩放倍数值
        this.scale = 0F;
        //标注通用属性
        this.text = null;
        this.style = new RenderStyle();
        this.applied = false;

        //本次标注相关属性
        this.mode = EditMode.DEFAULT;
        startPoint = null;
        endPoint = null;
        arcNormal = null;
        arcDirection = null;
        radius = 0D;
    }

    /**
     * 标注属性配置
     */
    public boolean apply(EditMode editMode, Engine engine, OpenDocument cad, DragEvent options) {
        // 有可能会多次重复调用此方法，需保证仅执行一次
        if (this.applied || cad == null) {
            return false;
        }
        // 标注操作模式
        this.mode = editMode;
        // 标注显示风格
        this.style = cad.getRenderStyle();
        if (this.style != null) {
            this.style.setMode(editMode);
            this.style.setOptions(options);
            this.style.setTransform(null);
        }
        this.applied = true;

        // 标注配置属性设置
        if (engine == null) {
            return false;
        }
        // 获取当前标注引用的 frame
        this.setState(engine.getFrame());
        // 获取当前视图缩小倍数
        this.scale = engine.getScale();
        //当前显示坐标映射
        this.projection = (Bounds) cad.getBounds();

        // 距离测量
        this.startPoint = null;
        this.endPoint = null;

        // 角度测量
        this.arcNormal = null;
        this.arcDirection = null;
        this.radius = 0D;
        return true;
    }

    /**
     * 标注绘制
     */
    public void draw(SceneCanvas sceneCanvas, Graphics2D g2) {
        String kind = EditMode.getTag();

        String text = "";
        Matrix4 matrix = style != null ? style.getTransform() : null;
        if (matrix == null || state == null) {
            return;
        }
        Color lineColor = Color.WHITE;
        if (this.text != null) text = (String) this.text;
        boolean known = true;
        if (text.equals(texts[4]) || text.equals(texts[2])) {
            lineColor = colorNormal;
        } else if (text.equals(texts[6]) || text.equals(texts[1])) {
            lineColor = colorHover;
        } else if (text.equals(texts[5]) || text.equals(texts[0])) {
            lineColor = colorSelected;
        } else {
            known = false;
        }
        // 没有标识时，所有已知文字都使用同一颜色
        if (known && kind == null) {
            lineColor = colorSelected;
        }
        Point32 origin = state.getOrigin();
        if (startPoint == null) {
            return;
        }
        Point32 a = new Point32(origin);
        Point32 b = new Point32(startPoint);
        Point32 c = new Point32(b);
        matrix.transform(c);
        Point32 projectedA = Bounds.project(a, projection);
        Point32 projectedB = Bounds.project(b, projection);
        Point32 projectedC = Bounds.project(c, projection);
        Point32 origin2 = Bounds.project(new Point32(VectorMath.midpoint(b, c)), projection);
        if (arcDirection != null) {
            DrawingUtils.drawArc(projectedA, projectedB, projectedC, (float) Math.abs(radius), lineColor, sceneCanvas, g2);
            DrawingUtils.drawLabel(origin2, Lists.formatNumber(radius, 2), true, true, AppearanceStyles.darkGrayColor, AppearanceStyles.lightGrayColor, 0, 0, 5, null, sceneCanvas, g2, true);
            if (kind != null) {
                return;
            }
        }
        if (arcNormal != null) {
            String arcNormalCoord = Lists.formatCoordinates(state.transformX(arcNormal.x, arcNormal.y, arcNormal.z),
                    state.transformY(arcNormal.x, arcNormal.y, arcNormal.z),
                    state.transformZ(arcNormal.x, arcNormal.y, arcNormal.z),
                    texts[3], MeasureKind.LENGTH.getUnit());
            DrawingUtils.drawLine(projectedB.x, projectedB.y, projectedB.z, projectedC.x, projectedC.y, projectedC.z,
                    false, true, 0D, true, true, AppearanceStyles.whiteColor, AppearanceStyles.whiteColor, null,
                    null, null, null, sceneCanvas, g2);
            DrawingUtils.drawLabel(origin2, arcNormalCoord, true, true, AppearanceStyles.darkGrayColor, AppearanceStyles.lightGrayColor, 0, 0, 5, null, sceneCanvas, g2, true);
        }
    }

    /**
     * 标注绘制角度
     *
     * @param vertex       起点
     * @param firstEndAt   第一个角度点
     * @param secondEndAt  第二个角度点
     * @param radiusWidth  半径宽度
     * @param currentColor 角度曲线颜色
     * @param projection   投影信息
     * @param sceneCanvas  画布
     * @param g2           graphics2D
     */
    public static void drawAngle(Point32 vertex, Point32 firstEndAt, Point32 secondEndAt, double radiusWidth, Color currentColor, Bounds projection, SceneCanvas sceneCanvas, Graphics2D g2) {
        if (vertex == null || firstEndAt == null || secondEndAt == null) {
            return;
        }
        // 角度标注
        Vector3 vectorA = VectorMath.direction(vertex, firstEndAt);
        if (vectorA == null) {
            return;
        }
        Vector3 vectorB = VectorMath.direction(vertex, secondEndAt);
        if (vectorB == null) {
            return;
        }
        double radius = Defaults.angleBetween(vectorA, vectorB);
        Point32 c = VectorMath.offset(vertex, vectorA, radiusWidth);
        Point32 arcEnd = VectorMath.offset(vertex, vectorB, radiusWidth);
        Point32 a = Bounds.projectCoordinates(vertex.x, vertex.y, vertex.z, projection);
        Point32 projectedC = Bounds.projectCoordinates(c.x, c.y, c.z, projection);
        Point32 projectedEnd = Bounds.projectCoordinates(arcEnd.x, arcEnd.y, arcEnd.z, projection);
        DrawingUtils.drawArc(a, projectedC, projectedEnd, (float) Math.abs(radius), currentColor, sceneCanvas, g2);
        String content = Lists.formatNumber(radius, 2);
        Point32 e = VectorMath.midpoint(c, arcEnd);
        e = Bounds.projectCoordinates(e.x, e.y, e.z, projection);
        DrawingUtils.drawLabel(e, content, true, true, AppearanceStyles.darkGrayColor, AppearanceStyles.lightGrayColor, 0, 0, 5, null, sceneCanvas, g2, true);
    }

    @Nullable
    public PropertyMap getFont() {
        return this.getStyle() == null ? null : this.getStyle().legacyFont;
    }
}
