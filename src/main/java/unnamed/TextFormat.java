package unnamed;

import java.awt.Color;

/**
 * 文本格式：为文本加上前缀、后缀
 */
public class TextFormat {
    public static String prefix;
    public static String suffix;
    public static String unitPrefix;
    public static String unitSuffix;
    private static final String[] labels;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0006';
        int position = -1;
        int key = 24;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 9;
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
                key = 90;
                lastBlock = true;
            } else {
                break;
            }
        }
        labels = decoded;
        prefix = labels[8];
        suffix = labels[6];
        unitPrefix = labels[9];
        unitSuffix = labels[3];
    }

    public static String formatWithUnit(String format, String value) {
        return new StringBuilder(String.valueOf(prefix)).append(String.format(format, new StringBuilder(String.valueOf(unitPrefix)).append(value).append(unitSuffix).toString()))
                .toString();
    }

    public static String wrap(String text) {
        return new StringBuilder(String.valueOf(prefix)).append(text.replaceAll(labels[1], labels[0]))
                .append(suffix)
                .toString();
    }

    public static String wrapPrefixOnly(String text) {
        return new StringBuilder(String.valueOf(prefix)).append(text.replaceAll(labels[7], labels[5]))
                .toString();
    }

    public static String toHex(Color color) {
        int rgba = color.getRGB() & 0xFF_FF_FF;
        return String.format(labels[2], rgba);
    }

    public static String toRgbString(Color color) {
        int rgb = color.getRGB();
        return String.format(labels[4], rgb);
    }
}
