/*
 * Pairs an AWT cursor with a display text. The cursor is either a predefined cursor id or an image
 * turned into a custom cursor through the default Toolkit. The URL constructor loads the image and
 * delegates to the Image constructor. When no image is available, the Image constructor logs an
 * error and leaves the cursor null and the text empty. Static state is a shared `current` holder,
 * created during class initialisation with cursor id 0, and a `counts` array that starts null. Log
 * messages come from a string table filled in the static initialiser.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

public class CursorHolder
{

    public void setText(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public Cursor getCursor()
    {
        return cursor;
    }

    // Constructors

    public CursorHolder(int cursorId)
    {
        // This constructor leaves `text` at its initial empty string.
        cursor = new Cursor(cursorId);
    }

    public CursorHolder(URL resource, Point point, String text)
    {
        this(loadImage(resource), point, text);
    }

    private static Image loadImage(URL resource)
    {
        try
        {
            return Toolkit.getDefaultToolkit().getImage(resource);
        }
        catch (Exception e)
        {
            Log.logger.error(strings[0] + resource + "");
            Log.logger.error(Log.getStackTrace(e));
            // A failed load yields null, which sends the delegating constructor into its logging
            // branch instead of creating a cursor.
            return null;
        }
    }

    public CursorHolder(Image resource, Point point, String text)
    {
        // With a null image the holder keeps a null cursor and an empty text, and the text
        // argument only appears in the log message.
        if (resource != null)
        {
            // The point is the cursor's hotspot, the pixel of the image that is taken as the
            // pointer position.
            cursor = Toolkit.getDefaultToolkit().createCustomCursor(
                    resource, point, strings[2]);
            this.text = text;
        }
        else
        {
            Log.logger.error(strings[3] + text + strings[1]);
        }
    }

    private String text = "";

    private Cursor cursor = null;

    public static CursorHolder current;

    private static int counts[];

    public static void setCurrentCounts(int[] counts)
    {
        CursorHolder.counts = counts;
    }

    public static int[] getCurrentCounts()
    {
        return counts;
    }

    // Unpacks the obfuscated string table from its two packed parts
    private static String[] decodeStrings()
    {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 27;
        int key = 55;
        boolean lastPart = false;
        int index = -1;
        // Each chunk starts one character after the previous chunk ends, and that separating
        // character gives the next chunk's length. When the first part runs out, the loop switches
        // to the second part with its own starting length and key, and it returns after the second
        // part.
        while (true)
        {
            index++;
            decoded[count++] = decode(packed.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < packedLength)
            {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastPart)
            {
                return decoded;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            key = 95;
            index = -1;
        }
    }

    // Decodes one obfuscated chunk with the given key
    private static String decode(String chunk, int key)
    {
        char[] chars = chunk.toCharArray();
        int position = 0;
        do
        {
            // Each character is XORed with the key and with one of seven values picked by position
            // modulo 7, so position 8 uses the same value as position 1.
            chars[position] = (char) (chars[position] ^ key ^ ((position % 7) == 0 ? 60 : (position % 7) == 1 ? 121 : (position % 7) == 2 ? 91 : (position % 7) == 3 ? 100 : (position % 7) == 4 ? 111 : (position % 7) == 5 ? 45 : 34));
            position++;
        }
        while (position < chars.length);
        return new String(chars).intern();
    }

    private static String strings[];

    /**
     * The table must be filled before anything that logs with it runs, so it is decoded before the
     * shared `current` holder is created.
     */
    static 
    {
        setCurrentCounts(null);
        strings = decodeStrings();
        current = new CursorHolder(0);
    }
}
