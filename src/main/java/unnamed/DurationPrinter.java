/*
 * Formats a millisecond duration as text such as "+1d2h3m4s5ms" and writes it to a PrintWriter.
 * Formatting fills a shared static char buffer, so printDuration holds a lock while it formats and
 * copies the result. When a field width is requested, the text is measured first and then
 * left-padded with spaces.
 */
package unnamed;

import java.io.PrintWriter;

public class DurationPrinter
{
    /**
     * Guards the shared buffer. Without it, concurrent callers would overwrite each other's
     * characters.
     */
    private static final Object lock = new Object();
    private static char[] buffer = new char[24];

    /**
     * Returns the characters a field will use: its digits plus the suffix length. For example,
     * value 5 with always and zeroPad 2 gives suffixLength + 2. An unforced zero gives 0.
     */
    private static int fieldWidth(int value, int suffixLength, boolean always, int zeroPad)
    {
        if (value > 99 || always && zeroPad >= 3)
            return suffixLength + 3;
        if (value > 9 || always && zeroPad >= 2)
            return suffixLength + 2;
        if (always || value > 0)
            return suffixLength + 1;
        return 0;
    }

    /**
     * Writes one field and returns the next write position. A zero that is not forced writes
     * nothing.
     */
    private static int appendField(char chars[], int value, char suffix, int pos, boolean always, int zeroPad)
    {
        if (always || value > 0)
        {
            int startPos = pos;
            if (always && zeroPad >= 3 || value > 99)
            {
                int digit = value / 100;
                // Adding 48 turns the digit 0 to 9 into the ASCII characters '0' to '9'.
                chars[pos] = (char)(digit + 48);
                pos++;
                value -= digit * 100;
            }
            // The startPos check forces the tens digit once a hundreds digit is written, so 105
            // prints as "105", not "15".
            if (always && zeroPad >= 2 || value > 9 || startPos != pos)
            {
                int digit = value / 10;
                chars[pos] = (char)(digit + 48);
                pos++;
                value -= digit * 10;
            }
            chars[pos] = (char)(value + 48);
            pos++;
            chars[pos] = suffix;
            pos++;
        }
        return pos;
    }

    // Writes the duration into the shared buffer as e.g. "+1d2h3m4s5ms" and returns its length.
    private static int formatDuration(long duration, int fieldLength)
    {
        if (buffer.length < fieldLength)
            buffer = new char[fieldLength];
        char chars[] = buffer;
        // For a zero duration, pads to fieldLength-1 and writes '0'. With fieldLength 0 the loop
        // is skipped and the result is the single character "0".
        if (duration == 0L)
        {
            int pos = 0;
            int last = fieldLength - 1;
            while (pos < last)
            {
                chars[pos] = ' ';
                pos++;
            }
            chars[pos] = '0';
            return pos + 1;
        }
        char sign;
        if (duration > 0L)
        {
            sign = '+';
        } else
        {
            sign = '-';
            duration = -duration;
        }
        // Example: 93784005 ms gives millis 5 and 93784 seconds, then 1 day, 2 hours, 3 minutes
        // and 4 seconds.
        int millis = (int)(duration % 1000L);
        int seconds = (int)Math.floor(duration / 1000L);
        int days = 0;
        if (seconds > 86400)
        {
            days = seconds / 86400;
            seconds -= 86400 * days;
        }
        int hours = 0;
        if (seconds > 3600)
        {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        int minutes = 0;
        if (seconds > 60)
        {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }
        int pos = 0;
        if (fieldLength != 0)
        {
            // Mirrors the append calls below. Padded, the example measures 2+3+3+3+5, plus 1 for
            // the sign, which is 17.
            int length = fieldWidth(days, 1, false, 0);
            length += fieldWidth(hours, 1, length > 0, 2);
            length += fieldWidth(minutes, 1, length > 0, 2);
            length += fieldWidth(seconds, 1, length > 0, 2);
            length += fieldWidth(millis, 2, true, length > 0 ? 3 : 0) + 1;
            // Left-pad with spaces up to the requested width
            while (length < fieldLength)
            {
                chars[pos] = ' ';
                length++;
                pos++;
            }
        }
        chars[pos] = sign;
        pos++;
        int start = pos;
        boolean padded = fieldLength != 0;
        // Each field after the first one written is forced, keeping the zeros between fields.
        // Padded, the example prints "+1d02h03m04s005ms".
        pos = appendField(chars, days, 'd', pos, false, 0);
        pos = appendField(chars, hours, 'h', pos, pos != start, padded ? 2 : 0);
        pos = appendField(chars, minutes, 'm', pos, pos != start, padded ? 2 : 0);
        pos = appendField(chars, seconds, 's', pos, pos != start, padded ? 2 : 0);
        pos = appendField(chars, millis, 'm', pos, true, (padded && pos != start) ? 3 : 0);
        // The millis field writes 'm' as its suffix, and this 's' completes "ms".
        chars[pos] = 's';
        return pos + 1;
    }

    public static void printDuration(long duration, PrintWriter printwriter, int fieldLength)
    {
        // The buffer is read right after formatting, inside the same lock.
        synchronized (lock)
        {
            int length = formatDuration(duration, fieldLength);
            printwriter.print(new String(buffer, 0, length));
        }
    }

    public static void printDuration(long duration, PrintWriter printwriter)
    {
        printDuration(duration, printwriter, 0);
    }

    public static void printElapsed(long time, long now, PrintWriter printwriter)
    {
        // A time of 0 prints "--". Otherwise time - now prints unpadded, so time 5000 and now 2000
        // print "+3s0ms".
        if (time == 0L)
            printwriter.print("--");
        else
            printDuration(time - now, printwriter, 0);
    }
}
