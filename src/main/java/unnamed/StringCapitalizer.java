/*
 * Title-cases the first character of each word and leaves every other character as it is.
 */
package unnamed;

import android.text.TextUtils;

public class StringCapitalizer {
    public static String capitalizeWords(String str) {
        return capitalizeWordsWithDelimiters(str, null);
    }

    public static String capitalizeWordsWithDelimiters(String str, char... delimiters) {
        // A null delimiter array means "split on whitespace" and is marked by -1. An empty array
        // means there are no delimiters, so the string comes back unchanged. A null or empty str
        // is also returned as is.
        final int delimLen = delimiters == null ? -1 : delimiters.length;
        if (TextUtils.isEmpty(str) || delimLen == 0) {
            return str;
        }
        final char[] buffer = str.toCharArray();
        boolean capitalizeNext = true;
        // The first non-delimiter character, and the first after each run of delimiters, is
        // title-cased. Example: "mIXED  case" gives "MIXED  Case", since nothing is ever
        // lowercased.
        for (int i = 0; i < buffer.length; i++) {
            final char ch = buffer[i];
            if (isDelimiter(ch, delimiters)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }
        return new String(buffer);
    }

    private static boolean isDelimiter(final char ch, final char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        }
        for (final char delimiter : delimiters) {
            if (ch == delimiter) {
                return true;
            }
        }
        return false;
    }
}
