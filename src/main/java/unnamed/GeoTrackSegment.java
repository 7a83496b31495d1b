package unnamed;

import org.jogamp.vecmath.Point2d;
import geometry.Point32;
import geometry.Vector3;
import org.jogamp.vecmath.Tuple3d;

public class GeoTrackSegment 
{
    private final static String[] labelStrings;

    public Point32 startPoint = null;
    public Vector3 startDirection = null;
    public Vector3 startUp = null;
    public Vector3 startNormal = null;
    public Point32 startOuterPoint = null;
    public Point32 startInnerPoint = null;
    public String startDirectionLabel;
    public String startNormalLabel;
    public OrthonormalFrame startFrame = null;

    public Point32 endPoint = null;
    public Vector3 endDirection = null;
    public Vector3 endUp = null;
    public Vector3 endNormal = null;
    public Point32 endOuterPoint = null;
    public Point32 endInnerPoint = null;
    public String endDirectionLabel;
    public String endNormalLabel;
    public OrthonormalFrame endFrame = null;

    public boolean hasStart = false;
    public Vector3 startAxis = null;
    public Vector3 outerAxis = null;
    public Vector3 innerAxis = null;
    public double startAxisDotDirection;
    public double startAxisDotUp;
    public double startAxisDotNormal;
    public double startAxisLength;
    public double outerDotDirection;
    public double outerDotUp;
    public double outerAxisLength;
    public double outerDotNormal;
    public double innerDotDirection;
    public double innerDotUp;
    public double innerAxisLength;
    public double innerDotNormal;

    public boolean hasEnd = false;

    private final static int DECIMALS = 3;
    private static int mode;

    // Decodes the label strings: each part is XOR-ed with a key and a 7-value mask cycle.
    static
    {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0002';
        setMode(0);
        int pos = -1;
        int key = 38;
        boolean lastPart = false;
        while(true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch(index % 7)
                {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            if((pos += partLength) < dataLength)
            {
                partLength = data.charAt(pos);
                continue;
            }
            if(lastPart)
                break;
            lastPart = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0002';
            pos = -1;
            key = 86;
        }
        labelStrings = decoded;
    }

    public GeoTrackSegment(OrthonormalFrame theStartFrame, OrthonormalFrame theEndFrame, double crossWidth, ConnectionConfig theDirectory)
    {
        if(theStartFrame != null && theDirectory != null)
        {
            startPoint = theDirectory.transformPoint(theStartFrame.getPosition(), true);
            startDirection = theDirectory.transformVector(theStartFrame.getDirection(), 
                true);
            startUp = theDirectory.transformVector(theStartFrame.getUp(), true);
            startFrame = new OrthonormalFrame();
            startFrame.setPosition((Tuple3d)startPoint);
            startFrame.setOrientation(startDirection, startUp, false, false);
            startNormal = startFrame.getNormal();
            startOuterPoint = VectorMath.offset( startPoint, startDirection, 0.5 * crossWidth);
            startInnerPoint = VectorMath.offset( startPoint, startDirection, -0.5 * crossWidth);
            startDirectionLabel = labelStrings[14] + formatBearing(startDirection, DECIMALS);
            startNormalLabel = labelStrings[2] + formatBearing(startNormal, DECIMALS);
            hasStart = true;
            if(theEndFrame != null)
            {
                endPoint = theDirectory.transformPoint(theEndFrame.getPosition(), true);
                endDirection = theDirectory.transformVector(theEndFrame.getDirection(), 
                    true);
                endUp = theDirectory.transformVector(theEndFrame.getUp(), true);
                endFrame = new OrthonormalFrame();
                endFrame.setPosition((Tuple3d)endPoint);
                endFrame.setOrientation(endDirection, endUp, false, false);
                endNormal = endFrame.getNormal();
                endOuterPoint = VectorMath.offset( endPoint, endDirection, 0.5 * crossWidth);
                endInnerPoint = VectorMath.offset( endPoint, endDirection, -0.5 * crossWidth);
                startAxis = VectorMath.difference( startPoint, endPoint);
                outerAxis = VectorMath.difference( startOuterPoint, endOuterPoint);
                innerAxis = VectorMath.difference( startInnerPoint, endInnerPoint);
                startAxisDotDirection = VectorMath.dot( startAxis, startDirection);
                startAxisDotUp = VectorMath.dot( startAxis, startUp);
                startAxisDotNormal = VectorMath.dot( startAxis, startNormal);
                outerDotDirection = VectorMath.dot( outerAxis, startDirection);
                outerDotUp = VectorMath.dot( outerAxis, startUp);
                outerAxisLength = Math.sqrt(outerDotDirection * outerDotDirection + outerDotUp * outerDotUp);
                outerDotNormal = VectorMath.dot( outerAxis, startNormal);
                innerDotDirection = VectorMath.dot( innerAxis, startDirection);
                innerDotUp = VectorMath.dot( innerAxis, startUp);
                innerAxisLength = Math.sqrt(innerDotDirection * innerDotDirection + innerDotUp * innerDotUp);
                innerDotNormal = VectorMath.dot( innerAxis, startNormal);
                startAxisLength = Math.sqrt(startAxisDotDirection * startAxisDotDirection + startAxisDotUp * startAxisDotUp);
                endDirectionLabel = labelStrings[21] + formatBearing(endDirection, DECIMALS);
                endNormalLabel = labelStrings[16] + formatBearing(endNormal, DECIMALS);
                hasEnd = true;
            }
        }
    }

    // A non-zero jump flag makes each matching branch end the bearing text.
    private static String formatBearing(Vector3 v, int places)
    {
        int jumpFlag = getJumpFlag();
        if(v == null)
            return null;
        Point2d polar = new Point2d();
        Defaults.toPolar(v.x, v.y, v.z, polar);
        double azimuth = polar.x;
        double inclination = polar.y;
        double azimuthDegs = 57.295779513082323D * polar.x;
        double inclinationDegs = 57.295779513082323D * polar.y;
        double compassDegs = Double.NEGATIVE_INFINITY;
        double altitudeDegs = Double.NEGATIVE_INFINITY;
        if(inclinationDegs == 90D)
            return "";
        if(inclinationDegs == -90D)
            return "";
        String bearing = "";
        directionBlock:
        {
            if(azimuthDegs == 0.0D) {
                bearing += "";
                if(jumpFlag != 0)
                    break directionBlock;
            }
            if(azimuthDegs < 90D) {
                compassDegs = azimuthDegs;
                if(compassDegs <= 45D) {
                    bearing += labelStrings[13] + String.format(labelStrings[10] + places + "", new Object[] {
                        Double.valueOf(compassDegs)
                    }) + labelStrings[12];
                    if(jumpFlag != 0)
                        break directionBlock;
                }
                bearing += labelStrings[8] + String.format(labelStrings[20] + places + "", new Object[] {
                    Double.valueOf(90D - compassDegs)
                }) + labelStrings[3];
                if(jumpFlag != 0)
                    break directionBlock;
            }
            if(azimuthDegs == 90D) {
                bearing += "";
                if(jumpFlag != 0)
                    break directionBlock;
            }
            if(azimuthDegs < 180D) {
                compassDegs = azimuthDegs - 90D;
                if(compassDegs <= 45D) {
                    bearing += labelStrings[17] + String.format(labelStrings[20] + places + "", new Object[] {
                        Double.valueOf(compassDegs)
                    }) + labelStrings[23];
                    if(jumpFlag != 0)
                        break directionBlock;
                }
                bearing += labelStrings[18] + String.format(labelStrings[20] + places + "", new Object[] {
                    Double.valueOf(90D - compassDegs)
                }) + labelStrings[9];
                if(jumpFlag != 0)
                    break directionBlock;
            }
            if(azimuthDegs == 180D) {
                bearing += "";
                if(jumpFlag != 0)
                    break directionBlock;
            }
            if(azimuthDegs < 270D) {
                compassDegs = azimuthDegs - 180D;
                if(compassDegs <= 45D) {
                    bearing += labelStrings[6] + String.format(labelStrings[20] + places + "", new Object[] {
                        Double.valueOf(compassDegs)
                    }) + labelStrings[19];
                    if(jumpFlag != 0)
                        break directionBlock;
                }
                bearing += labelStrings[1] + String.format(labelStrings[20] + places + "", new Object[] {
                    Double.valueOf(90D - compassDegs)
                }) + labelStrings[0];
                if(jumpFlag != 0)
                    break directionBlock;
            }
            if(azimuthDegs == 270D) {
                bearing += "";
                if(jumpFlag != 0)
                    break directionBlock;
            }
            compassDegs = azimuthDegs - 270D;
            if(compassDegs <= 45D) {
                bearing += labelStrings[5] + String.format(labelStrings[20] + places + "", new Object[] {
                    Double.valueOf(compassDegs)
                }) + labelStrings[7];
                if(jumpFlag != 0)
                    break directionBlock;
            }
            bearing += labelStrings[15] + String.format(labelStrings[20] + places + "", new Object[] {
                Double.valueOf(90D - compassDegs)
            }) + labelStrings[4];
        }
        if(inclinationDegs == 0.0D)
            return bearing;
        if(inclinationDegs > 0.0D) {
            bearing += " " + String.format(labelStrings[20] + places + "", new Object[] {
                Double.valueOf(inclinationDegs)
            }) + labelStrings[11];
            if(jumpFlag != 0)
                return bearing;
        }
        if(inclinationDegs < 0.0D)
            bearing += " " + String.format(labelStrings[20] + places + "", new Object[] {
                Double.valueOf(-inclinationDegs)
            }) + labelStrings[22];
        return bearing;
    }

    public static void setMode(int m)
    {
        mode = m;
    }

    public static int getMode()
    {
        return mode;
    }

    public static int getJumpFlag()
    {
        if(getMode() == 0)
            return 14;
        
        else
            return 0;
    }

}
