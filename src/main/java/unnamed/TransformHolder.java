/*
 * Holds one public transform matrix, null until assigned.
 */
package unnamed;

/**
 * 存储变换矩阵
 */
public class TransformHolder {
    public geometry.Matrix4 transform = null;
}
