/*
 * Converts between AWT colors and the CAD model's appearance and color objects, in both
 * directions. toAppearance takes a JointObject's color through fromColor to toModelColor, which
 * copies the red, green, blue and alpha channels, and toColor copies them back out. toModelColor
 * also reads the static Counter array held by GeometryConverter and logs failureMessage whenever
 * the color or that array is null.
 */
package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

public class Appearances {

    /**
     * Decoded once when the class loads; toModelColor logs it on its failure path.
     */
    private static final String failureMessage = decode("", 39);

    // Each char is XORed with the key and a mask chosen by its position.
    private static String decode(String encoded, int key) {
        // The mask repeats every seven positions, so position 9 is XORed with key ^ 113, the same
        // as position 2; intern() makes equal results share one instance.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Only a JointObject supplies a color; any other SceneObject, including null, gets a new
     * appearance with nothing set.
     */
    public static ModelData_Appearance toAppearance(SceneObject shape) {
        ModelData_Appearance appearance;
        if (shape instanceof JointObject) {
            JointObject jointObject = (JointObject) shape;
            appearance = fromColor(jointObject.getColor());
        } else {
            appearance = new ModelData_Appearance();
        }
        return appearance;
    }

    public static ModelData_Appearance fromColor(Color color) {
        ModelData_Appearance appearance = new ModelData_Appearance();
        // A null color leaves the appearance empty rather than returning null, so callers always
        // get an object.
        if (color != null) {
            appearance.Set(toModelColor(color));
        }
        return appearance;
    }

    public static ModelData_Color toModelColor(Color color) {
        // Returns early only when the color is non-null and GeometryConverter's cache is set;
        // otherwise it logs the error and still returns the color, which has no channels set when
        // the input was null.
        Counter[] counters = GeometryConverter.getCache();
        ModelData_Color modelColor = new ModelData_Color();
        if (color != null) {
            modelColor.Set(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
            if (counters != null) {
                return modelColor;
            }
        }
        Log.logger.error(failureMessage);
        return modelColor;
    }

    public static Color toColor(ModelData_Appearance appearance) {
        if (appearance != null) {
            ModelData_Color modelColor = new ModelData_Color();
            appearance.ToColor(modelColor);
            if (modelColor != null) {
                return new Color(modelColor.R(), modelColor.G(), modelColor.B(), modelColor.A());
            }
        }
        return null;
    }
}
