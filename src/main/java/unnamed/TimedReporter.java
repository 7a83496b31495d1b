/*
 * Implements ProgressListener as a console and log reporter that measures wall-clock time from
 * construction or the last resetTimer call. Progress and summary text go to standard output using
 * two format strings from the static table, while info and titles go to the logger. Key-value
 * pairs go to an ActionSet that exists only when progress display was requested. The level,
 * status, text, line and component methods do nothing or return null, zero or an empty string.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class TimedReporter implements ProgressListener
{
    protected long startTime;
    /**
     * Null unless progress display was requested, and null again after detach; put does nothing
     * while it is null.
     */
    protected @Nullable ActionSet reporter;

    public TimedReporter()
    {
        this(false);
    }

    public TimedReporter(boolean showProgress)
    {
        this(showProgress,null);
    }

    public TimedReporter(boolean showProgress , @Nullable String tag)
    {
        this(showProgress, tag, null);
    }

    /**
     * Logs the tag and the message when they are given, then starts the timer. If no
     * ObservableNode pool exists yet, it then flips the global debug flag from the value read on
     * entry.
     */
    public TimedReporter(boolean showProgress, @Nullable String tag, @Nullable String message)
    {
        boolean debug = Flags.isDebug();
        if (showProgress)
        {
            reporter = new ActionSet();
        }
        if (null != tag) Log.logger.info(tag);
        if (null != message) Log.logger.info(message);

        resetTimer();
        if (null != ObservableNode.getPool()){return;}
        Flags.setDebug(!debug);

    }

    @Override
    public void printStats()
    {
        // Prints only when isEnabled is true, and in that case getReporter must return a non-null
        // reporter.
        if (isEnabled())
        {
            System.out.print(strings[1] + this.getReporter().getSummary());
        }
    }

    @Override
    public void detach()
    {
        // After this, put does nothing and getReporter returns null.
        this.reporter = null;
    }

    @Override
    public void printProgress(Float amountDone)
    {
        // Negative amounts print nothing; a null amount throws when it is unboxed for the
        // comparison.
        if (amountDone >= 0)
        {
            System.out.print(String.format(strings[0], amountDone));
        }
    }

    @Override
    public void info(@Nullable String item)
    {
        Log.logger.info(item);
    }

    @Override
    public void setTitle(String title)
    {
        Log.logger.info(title);
    }

    @Override
    @Nullable
    public ActionSet getReporter()
    {
        return reporter;
    }

    @Override
    public void put(String key, String val)
    {
        if (null != reporter)
        {
            reporter.put(key, val);
        }
    }

    @Override
    public void setLevel(int level)
    {
    }

    @Override
    public int getLevel()
    {
        return 0;
    }

    @Override
    public ProgressStatus getStatus()
    {
        return null;
    }

    @Override
    public String getText()
    {
        return "";
    }

    @Override
    public List<String> getLines()
    {
        return null;
    }

    @Override
    public void setText(String text)
    {
    }

    @Override
    public void setLines(String[] lines)
    {
    }

    @Override
    public void addLine(String line)
    {
    }

    @Override
    public void addLines(String[] lines)
    {
    }

    @Override
    public Component createComponent(ViewContext context)
    {
        return null;
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public AbstractButton getButton()
    {
        return null;
    }

    /**
     * Being final stops the constructor's call from running a subclass override.
     */
    @Override
    public final void resetTimer()
    {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public long getStartTime()
    {
        return this.startTime;
    }

    @Override
    public long getElapsed()
    {
        // Time in milliseconds since startTime: a start of 1000 and a current time of 3500 give
        // 2500. A change to the system clock can skew it.
        long stopTime = System.currentTimeMillis();
        return stopTime - this.startTime;
    }

    // Compact Strings
    private static final String[] strings;

    /**
     * Decodes the two-entry table the same way as MapEditor's block, but with one fixed key and a
     * single block. The first chunk length is fixed, and each later length is read from the char
     * after the previous chunk.
     */
    static
    {
        String[] decoded = new String[2];
        int decodedIdx = 0;
        String encoded = "";
        int encodedLen = "".length();
        int chunkLen = 21;
        int idx = -1;
        while (true)
        {
            idx++;
            char[] chars = encoded.substring(idx, idx + chunkLen).toCharArray();
            int charIndex = 0;
            do
            {
                char c = chars[charIndex];
                chars[charIndex] = (char) (c ^ (44 ^ ((charIndex % 7 == 0) ? 20
                    : (charIndex % 7 == 1) ? 22
                    : (charIndex % 7 == 2) ? 121
                    : (charIndex % 7 == 3) ? 97
                    : (charIndex % 7 == 4) ? 71
                    : (charIndex % 7 == 5) ? 26
                    : 12)));
                charIndex++;
            }
            while (charIndex < chars.length);
            decoded[decodedIdx++] = new String(chars).intern();
            if ((idx += chunkLen) < encodedLen)
            {
                chunkLen = encoded.charAt(idx);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
