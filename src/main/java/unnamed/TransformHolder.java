package unnamed;

/**
 * 存储变换矩阵
 */
public class TransformHolder {
    public d.r transform = null;
}
